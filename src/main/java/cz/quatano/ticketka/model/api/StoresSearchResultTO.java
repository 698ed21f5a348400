/*
 * Store search result, read by Gson and passed between components as a Parcelable.
 * filterItemsWhichWillNotBeShown builds a new result holding only displayable stores, each cut
 * down to its currently valid offers. getCenter picks a map centre. Only the store array is
 * parceled, so mapCenter is lost, and getCenter on an unparceled result falls back to the stores.
 */
package cz.quatano.ticketka.model.api;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Object for storing info about searched stores.
 */
@Keep
public class StoresSearchResultTO implements Parcelable
{

	@SerializedName("stores")
	@Expose
	public StoreTO[] mobileSearchResult;

	@SerializedName("mapCenter")
	public LocationTO mapCenter;

	/**
	 * Changes the kept StoreTO objects in place by trimming their offers, so the input's stores
	 * change too. The returned result has no mapCenter. A null response or store array gives an
	 * empty array, not null.
	 */
	public static final StoresSearchResultTO filterItemsWhichWillNotBeShown(
			  StoresSearchResultTO response)
	{
		List<StoreTO> visibleStoreTOs = new ArrayList<>();
		if (response != null && response.mobileSearchResult != null)
		{
			for (StoreTO storeTO : response.mobileSearchResult)
			{
				// Hidden stores are skipped before trimming, so their offers are left untouched.
				if (storeTO.shouldBeItemShown())
				{
					storeTO.keepOnlyValidOffers();
					visibleStoreTOs.add(storeTO);
				}
			}
		}

		return new StoresSearchResultTO(
				  visibleStoreTOs.toArray(new StoreTO[visibleStoreTOs.size()]));
	}

	/**
	 * The centre is chosen in this order: the server's mapCenter, then the only store when there
	 * is exactly one and it has coordinates, then the store named ILLEGAL_ITEM_NAME. If none
	 * applies, the result is null.
	 */
	public static final Location getCenter(StoresSearchResultTO searchResult)
	{
		if (searchResult == null)
		{
			return null;
		}

		if (searchResult.mapCenter != null)
		{
			return searchResult.mapCenter.getLocation();
		}

		if (searchResult.mobileSearchResult != null)
		{
			// A single store with coordinates takes priority over the centre-named store. For
			// example, a result with one store at 50.08, 14.42 is centred there.
			if (searchResult.mobileSearchResult.length == 1 && searchResult.mobileSearchResult[0].latitude != null
					&& searchResult.mobileSearchResult[0].longitude != null)
			{
				Location location = new Location("");
				location.setLatitude(searchResult.mobileSearchResult[0].latitude);
				location.setLongitude(searchResult.mobileSearchResult[0].longitude);
				return location;
			}

			// Reached when there are zero or several stores, or the only one lacks coordinates.
			// The coordinates are unboxed, so the centre-named store must have both set.
			for (StoreTO store : searchResult.mobileSearchResult)
			{
				if (StoreTO.ILLEGAL_ITEM_NAME.equals(store.name))
				{
					Location location = new Location("");
					location.setLongitude(store.longitude);
					location.setLatitude(store.latitude);
					return location;
				}
			}
		}

		return null;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Writes the stores as a parcelable array, which the private constructor reads back.
		dest.writeParcelableArray(this.mobileSearchResult, flags);
	}

	public StoresSearchResultTO(
			  StoreTO[] mobileSearchResult)
	{
		this.mobileSearchResult = mobileSearchResult;
	}

	private StoresSearchResultTO(Parcel in)
	{
		// readParcelableArray returns Parcelable[], which can't be cast to StoreTO[].
		// Arrays.copyOf builds an array of the right component type.
		Parcelable[] tmpMobileSearchResult = in.readParcelableArray(StoreTO.class.getClassLoader());
		this.mobileSearchResult =
				  tmpMobileSearchResult != null ? Arrays.copyOf(tmpMobileSearchResult,
							 tmpMobileSearchResult.length,
							 StoreTO[].class) : null;
	}

	public static final Parcelable.Creator<StoresSearchResultTO> CREATOR =
			  new Parcelable.Creator<StoresSearchResultTO>()
	{
		@Override
		public StoresSearchResultTO createFromParcel(Parcel source)
		{
			return new StoresSearchResultTO(source);
		}

		@Override
		public StoresSearchResultTO[] newArray(int size)
		{
			return new StoresSearchResultTO[size];
		}
	};

	public class LocationTO
	{
		@SerializedName("latitude")
		public float latitude;

		@SerializedName("longitude")
		public float longitude;


		// a cache, not part of the JSON (transient keeps Gson out of android.location.Location)
		private transient Location location;

		private LocationTO()
		{
		}

		/**
		 * Builds the Location once from the float fields and returns the same instance afterwards,
		 * so a caller that changes it changes the cached object.
		 */
		public Location getLocation()
		{
			if (location == null)
			{
				location = new Location("");
				location.setLatitude(latitude);
				location.setLongitude(longitude);
			}
			return location;
		}
	}

}
