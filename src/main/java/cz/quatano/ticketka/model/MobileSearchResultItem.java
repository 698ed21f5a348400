/*
 * One place in a search result, mapped from JSON by Gson and passed between components as a
 * Parcelable. writeToParcel and the Parcel constructor must list the fields in the same order.
 * destinationInMeters has no @Expose and is carried only through the parcel and its getter and
 * setter. An item whose Name equals ILLEGAL_ITEM_NAME is kept out of display.
 */
package cz.quatano.ticketka.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;

public class MobileSearchResultItem implements Parcelable {

    /**
     * Name that marks the centre pseudo-item; shouldBeItemShown and MobileSearchResult.getCenter
     * both test for it.
     */
    public static final String ILLEGAL_ITEM_NAME = "center";
    @Expose
    public int tra_code;
    @Expose
    public String Address1;
    /**
     * Boxed Double so a missing coordinate stays null; writeValue and readValue keep that null
     * through the parcel.
     */
    @Expose
    public Double Latitude;
    @Expose
    public Double Longitude;
    @Expose
    public String Name;
    @Expose
    public String[] PhoneNumbers;
    @Expose
    public String[] Urls;
    @Expose
    public String[] Emails;
    @Expose
    String[] Categories;
    @Expose
    public String[] Payments;
    @Expose
    public String[] Products;
    @Expose
    Double Distance;
    @Expose
    public String Town;
    @Expose
    public int Zip;
    /**
     * Set through setDestination and kept across parcelling, since it is written last and read
     * last.
     */
    private int destinationInMeters;

    public int getDestination() {
        return destinationInMeters;
    }

    public void setDestination(int destinationInMeters) {
        this.destinationInMeters = destinationInMeters;
    }

    public MobileSearchResultItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Address1);
        dest.writeInt(tra_code);
        dest.writeValue(Latitude);
        dest.writeValue(Longitude);
        dest.writeString(Name);
        dest.writeStringArray(Categories);
        dest.writeStringArray(Payments);
        dest.writeStringArray(Products);
        dest.writeValue(Distance);
        dest.writeString(Town);
        dest.writeInt(Zip);
        dest.writeStringArray(PhoneNumbers);
        dest.writeStringArray(Urls);
        dest.writeStringArray(Emails);
        dest.writeInt(destinationInMeters);
    }

    /**
     * Mirrors writeToParcel field by field; Double values are read with readValue so a null
     * written earlier is restored as null.
     */
    protected MobileSearchResultItem(Parcel in) {
        Address1 = in.readString();
        tra_code = in.readInt();
        Latitude = (Double) in.readValue(Double.class.getClassLoader());
        Longitude = (Double) in.readValue(Double.class.getClassLoader());
        Name = in.readString();
        Categories = in.createStringArray();
        Payments = in.createStringArray();
        Products = in.createStringArray();
        Distance = (Double) in.readValue(Double.class.getClassLoader());
        Town = in.readString();
        Zip = in.readInt();
        PhoneNumbers = in.createStringArray();
        Urls = in.createStringArray();
        Emails = in.createStringArray();
        destinationInMeters = in.readInt();
    }

    /**
     * Compares with TextUtils.equals, so an item with a null Name is still shown; only the exact
     * name center is hidden.
     */
    public boolean shouldBeItemShown() {
        return !TextUtils.equals(Name, MobileSearchResultItem.ILLEGAL_ITEM_NAME);
    }


    public static final Parcelable.Creator<MobileSearchResultItem>
            CREATOR =
            new Parcelable.Creator<MobileSearchResultItem>() {
                @Override
                public MobileSearchResultItem createFromParcel(Parcel source) {
                    return new MobileSearchResultItem(source);
                }

                @Override
                public MobileSearchResultItem[] newArray(int size) {
                    return new MobileSearchResultItem[size];
                }
            };
}
