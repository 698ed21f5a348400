/*
 * Parcelable holder for a card's number, PIN, dual-wallet flag, wallet balances and wallet names.
 * The balances are nullable Floats, so each is written as a presence byte optionally followed by
 * the value. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them.
 */
package cz.quatano.ticketka.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stores only the necessary card data, which enables few values to be changed.
 */
public class CardData implements Parcelable{

    //region declarations

    public String number;
    public String pin;
    public Float mainWalletBalance;
    public Float freeTimeWalletBalance;
    public boolean isDualWallet;
    public String mainWalletName;
    public String freeTimeWalletName;

    //endregion

    //region ctor

    public CardData(String number, String pin, boolean isDualWallet, String mainWalletName, String freeTimeWalletName) {
        // Both balances are left null here and are filled in later through the public fields.
        this.number = number;
        this.pin = pin;
        this.isDualWallet = isDualWallet;
        this.mainWalletName = mainWalletName;
        this.freeTimeWalletName = freeTimeWalletName;
    }

    //endregion

    //region Parcel implementation

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeString(pin);
        dest.writeByte((byte) (isDualWallet ? 1 : 0));
        // A Parcel has no nullable float, so null becomes a single 0 byte. A balance of 12.5
        // becomes byte 1 followed by float 12.5.
        if(mainWalletBalance==null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(mainWalletBalance);
        }
        if(freeTimeWalletBalance==null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(freeTimeWalletBalance);
        }
        dest.writeString(mainWalletName);
        dest.writeString(freeTimeWalletName);
    }

    public static final Parcelable.Creator<CardData> CREATOR = new Parcelable.Creator<CardData>() {
        @Override
        public CardData createFromParcel(Parcel in) {
            return new CardData(in);
        }

        @Override
        public CardData[] newArray(int size) {
            return new CardData[size];
        }
    };

    /**
     * Reads number, pin, dual flag, main balance, free-time balance and then the names. Each
     * balance's presence byte decides whether a float follows, so a mismatch with writeToParcel
     * would shift every later read.
     */
    public CardData(Parcel in) {
        number = in.readString();
        pin = in.readString();
        isDualWallet = in.readByte() != 0;
        if(in.readByte()==0) {
            mainWalletBalance = null;
        } else {
            mainWalletBalance = in.readFloat();
        }
        if(in.readByte()==0) {
            freeTimeWalletBalance = null;
        } else {
            freeTimeWalletBalance = in.readFloat();
        }
        mainWalletName = in.readString();
        freeTimeWalletName = in.readString();
    }

    //endregion
}
