/*
 * Stores one card's saved data, including optional main and freetime wallet balances, and passes
 * it between Android components as a Parcel. The Parcel constructor must read fields in exactly
 * the order writeToParcel writes them. Each nullable balance is preceded by a one-byte presence
 * flag. compareTo orders cards by id alone.
 */
package cz.quatano.ticketka.model.db;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Basic Card DB entity class
 */
public class CardDB implements Parcelable, Comparable<CardDB>
{
    //Card DB id
    public int id;

    //Card name
    public String name;

    //Number used for payments
    public String number;

    //PAN some cards are created with this number only
    public String pan;

    //If card has 2 wallets or not
    public boolean isDualWallet;
    //Main wallet (not freetime) balance
    public Float mainWalletBalance;
    public String mainWalletName;
    //Freetime wallet balance
    public Float freeTimeWalletBalance;
    public String freeTimeWalletName;

    //Icon path
    public String iconPath;

    //Last update time as timestamp
    public long lastBalanceUpdate;
    //Error of the last failed balance update
    public String lastBalanceUpdateError;

    public boolean hidden;
    public boolean freeHidden;

    /**
     * Copies every argument as given with no checks, so either balance may be null to mark it as
     * unknown.
     */
    public CardDB(int id, String name, String number, String pan, boolean isDualWallet, Float mainWalletBalance,
                  String mainWalletName, Float freeTimeWalletBalance, String freeTimeWalletName, String iconPath,
                  long lastBalanceUpdate, String lastBalanceUpdateError, boolean hidden, boolean freeHidden)
    {

        this.id = id;
        this.name = name;
        this.number = number;
        this.pan = pan;
        this.isDualWallet = isDualWallet;
        this.mainWalletBalance = mainWalletBalance;
        this.mainWalletName = mainWalletName;
        this.freeTimeWalletBalance = freeTimeWalletBalance;
        this.freeTimeWalletName = freeTimeWalletName;
        this.iconPath = iconPath;
        this.lastBalanceUpdate = lastBalanceUpdate;
        this.lastBalanceUpdateError = lastBalanceUpdateError;
        this.hidden = hidden;
        this.freeHidden = freeHidden;
    }

    public CardDB(Parcel in)
    {
        id = in.readInt();
        name = in.readString();
        number = in.readString();
        pan = in.readString();
        isDualWallet = in.readByte() != 0;
        // A flag byte of 0 means the balance was null when written, and the float follows only
        // when the flag is 1; reading the float without checking the flag would shift every later
        // field.
        if (in.readByte() == 0) {
            mainWalletBalance = null;
        } else {
            mainWalletBalance = in.readFloat();
        }
        mainWalletName = in.readString();
        if (in.readByte() == 0) {
            freeTimeWalletBalance = null;
        } else {
            freeTimeWalletBalance = in.readFloat();
        }
        freeTimeWalletName = in.readString();
        lastBalanceUpdate = in.readLong();
        lastBalanceUpdateError = in.readString();
        // iconPath is read after lastBalanceUpdateError rather than in declaration order, which
        // matches the order writeToParcel uses.
        iconPath = in.readString();
        hidden = in.readByte() != 0;
        freeHidden = in.readByte() != 0;
    }

    /**
     * Parcelable requires this CREATOR so Android can rebuild single cards and card arrays from a
     * Parcel.
     */
    public static final Creator<CardDB> CREATOR = new Creator<CardDB>() {
        @Override
        public CardDB createFromParcel(Parcel in) {
            return new CardDB(in);
        }

        @Override
        public CardDB[] newArray(int size) {
            return new CardDB[size];
        }
    };

    /**
     * Ignores both arguments and returns true for any input, including null.
     */
    public static boolean isSearchable(Context context, String searchName)
    {
        // every card is searchable
        return true;
    }

    @Override
    public int describeContents()
    {
        // 0 declares that the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(number);
        dest.writeString(pan);
        dest.writeByte((byte) (isDualWallet ? 1 : 0));
        // A null balance is written as a single 0 byte with no float, and a present one as 1
        // followed by the float, so a null survives the round trip.
        if (mainWalletBalance == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(mainWalletBalance);
        }
        dest.writeString(mainWalletName);
        if (freeTimeWalletBalance == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(freeTimeWalletBalance);
        }
        dest.writeString(freeTimeWalletName);
        dest.writeLong(lastBalanceUpdate);
        dest.writeString(lastBalanceUpdateError);
        dest.writeString(iconPath);
        dest.writeByte((byte) (hidden ? 1 : 0));
        dest.writeByte((byte) (freeHidden ? 1 : 0));
    }

    /**
     * Compares the ids directly instead of subtracting them, so ids at the int extremes cannot
     * overflow; for example, ids 3 and 7 give -1. No other field takes part, so two cards with the
     * same id compare as 0.
     */
    @Override
    public int compareTo(CardDB another)
    {
        // Compare by ID
        return id == another.id ? 0 : id < another.id ? -1 : 1;
    }
}
