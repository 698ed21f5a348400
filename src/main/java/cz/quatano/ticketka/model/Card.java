/*
 * A stored card that can be passed between components as a Parcelable and sorted by id.
 * writeToParcel and the private Parcel constructor must handle the same fields in the same order.
 */
package cz.quatano.ticketka.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cz.quatano.ticketka.R;

public class Card implements Parcelable, Comparable<Card> {
    public int id;
    public String name;
    public String number;
    public String pin;
    public float balance;
    public String iconPath;
    public long lastBalanceUpdate;
    public String lastBalanceUpdateError;

    /**
     * A card is searchable unless its name equals the const_TPC string resource; a null name
     * counts as searchable.
     */
    public boolean isSearchable(Context context) {
        return !TextUtils.equals(name, context.getString(R.string.const_TPC));
    }

    @Override
    public int compareTo(Card card) {
        // Comparing ids explicitly rather than subtracting them avoids int overflow, e.g. ids 3
        // and 7 give -1, and equal ids give 0.
        if (id == card.id) {
            return 0;
        } else if (id < card.id) {
            return -1;
        } else {
            return 1;
        }
    }

    public Card(int id, String name, String number, String pin, float balance, String iconPath, long lastBalanceUpdate, String lastBalanceUpdateError) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.pin = pin;
        this.balance = balance;
        this.iconPath = iconPath;
        this.lastBalanceUpdate = lastBalanceUpdate;
        this.lastBalanceUpdateError = lastBalanceUpdateError;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order must match the reads in the Parcel constructor exactly: int, three strings,
        // float, long, string.
        out.writeInt(id);
        out.writeString(name);
        out.writeString(number);
        out.writeString(pin);
        out.writeFloat(balance);
        out.writeLong(lastBalanceUpdate);
        out.writeString(lastBalanceUpdateError);
    }

    public static final Creator<Card> CREATOR = new Creator<Card>() {
        public Card createFromParcel(Parcel in) {
            return new Card(in);
        }

        public Card[] newArray(int size) {
            return new Card[size];
        }
    };

    /**
     * Reads in the same order as writeToParcel; a change to one side needs the same change to the
     * other.
     */
    private Card(Parcel in) {
        id = in.readInt();
        name = in.readString();
        number = in.readString();
        pin = in.readString();
        balance = in.readFloat();
        lastBalanceUpdate = in.readLong();
        lastBalanceUpdateError = in.readString();
    }

}
