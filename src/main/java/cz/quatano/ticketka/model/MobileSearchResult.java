/*
 * Wraps the array of search result items, which is also the Gson-mapped field, and makes it
 * parcelable. An item named center is treated as the search centre rather than as a result.
 * filterItemsWhichWillNotBeShown drops such items. getCenter returns the first one as a Location.
 */
package cz.quatano.ticketka.model;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Arrays;

public class MobileSearchResult implements Parcelable {

    @Expose
    public MobileSearchResultItem[] MobileSearchResult;

    public MobileSearchResult() {

    }

    public MobileSearchResult(MobileSearchResultItem[] result) {
        this.MobileSearchResult = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelableArray(MobileSearchResult, flags);
    }

    private MobileSearchResult(Parcel in) {
        // readParcelableArray yields a Parcelable[] array, so Arrays.copyOf with the typed class
        // converts it, since a plain cast to MobileSearchResultItem[] would fail at run time.
        Parcelable[] parcelableArray = in.readParcelableArray(MobileSearchResultItem.class.getClassLoader());
        MobileSearchResult = parcelableArray != null ? Arrays.copyOf(parcelableArray, parcelableArray.length, MobileSearchResultItem[].class)
                : null;
    }

    /**
     * Returns a new result every time, never null: null input or a null array gives an empty
     * result, and [A, center, B] gives [A, B].
     */
    public static final MobileSearchResult filterItemsWhichWillNotBeShown(MobileSearchResult mobileSearchResult) {
        ArrayList<MobileSearchResultItem> mobileSearchResultArrayList = new ArrayList<>();
        if (mobileSearchResult != null && mobileSearchResult.MobileSearchResult != null) {
            for (MobileSearchResultItem item : mobileSearchResult.MobileSearchResult) {
                if (item.shouldBeItemShown()) {
                    mobileSearchResultArrayList.add(item);
                }

            }
        }
        MobileSearchResultItem[] mobileSearchResultItems = new MobileSearchResultItem[mobileSearchResultArrayList
                .size()];
        return new MobileSearchResult(mobileSearchResultArrayList.toArray(mobileSearchResultItems));
    }

    /**
     * Returns the coordinates of the first item named center, or null when there is none. That
     * item must have both Latitude and Longitude set, since they are unboxed here.
     */
    public static final Location getCenter(MobileSearchResult mobileSearchResult) {
        ArrayList<MobileSearchResultItem> mobileSearchResultArrayList = new ArrayList<>();
        if (mobileSearchResult != null && mobileSearchResult.MobileSearchResult != null) {
            for (MobileSearchResultItem item : mobileSearchResult.MobileSearchResult) {
                if (MobileSearchResultItem.ILLEGAL_ITEM_NAME.equals(item.Name)) {
                    Location centerLocation = new Location("");
                    centerLocation.setLongitude(item.Longitude);
                    centerLocation.setLatitude(item.Latitude);
                    return centerLocation;
                }
            }
        }
        return null;
    }

    public static final Parcelable.Creator<MobileSearchResult>
            CREATOR =
            new Parcelable.Creator<MobileSearchResult>() {
                public MobileSearchResult createFromParcel(Parcel source) {
                    return new MobileSearchResult(source);
                }

                public MobileSearchResult[] newArray(int size) {
                    return new MobileSearchResult[size];
                }
            };

}
