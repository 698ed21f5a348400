/*
 * Holds a search place as address text, a location, or both, plus a flag telling whether the
 * location came from the user's own position. setAddress and setLocation each clear the other
 * value, so setAddressAndLocation and the Parcel constructor are the only ways to hold both at
 * once. The object travels between components as a Parcelable.
 */
package cz.quatano.ticketka.model;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Enables to work with addresses and gps locations and switch between them
 *
 */
public class AddressLocationModel implements Parcelable {

    //region declarations

    private Location mLocation;
    private String mAddress;
    private boolean mLocationRetrivedFromUserPosition;

    //endregion

    //region ctor

    public AddressLocationModel(String address){
        mAddress = address;
    };

    //endregion

    //region public functions

    public String getAddress() {
        return mAddress;
    }

    public Location getLocation() {
        return mLocation;
    }

    public boolean getLocationRetrivedFromUserPosition(){
        return mLocationRetrivedFromUserPosition;
    }

    /**
     * Clearing the location keeps an old location from staying paired with a new address.
     */
    public void setAddress(String address) {
        this.mAddress = address;
        this.mLocation = null;
    }

    public void setAddressAndLocation(String address, Location location){
        this.mAddress = address;
        this.mLocation = location;
    }

    /**
     * Clearing the address keeps an old address from staying paired with a new location.
     */
    public void setLocation(Location location) {
        this.mLocation = location;
        this.mAddress = null;
    }

    /**
     * None of the address or location setters touch this flag, so callers must set or reset it
     * themselves.
     */
    public void setLocationRetrievedFromUserPosition(boolean fromUserPosition){
        mLocationRetrivedFromUserPosition = fromUserPosition;
    }

    //endregion

    /**** To Parcelable *****/

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the flag as a byte, then the location, then the address. The Parcel constructor
        // must read them in the same order.
        dest.writeByte(mLocationRetrivedFromUserPosition ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.mLocation, flags);
        dest.writeString(this.mAddress);
    }

    public AddressLocationModel(Parcel in) {
        // Any nonzero byte reads as true.
        this.mLocationRetrivedFromUserPosition = in.readByte() != 0;
        this.mLocation = in.readParcelable(Location.class.getClassLoader());
        this.mAddress = in.readString();
    }

    public static final Parcelable.Creator<AddressLocationModel> CREATOR = new Parcelable.Creator<AddressLocationModel>() {
        @Override
        public AddressLocationModel createFromParcel(Parcel source) {
            return new AddressLocationModel(source);
        }

        @Override
        public AddressLocationModel[] newArray(int size) {
            return new AddressLocationModel[size];
        }
    };
}
