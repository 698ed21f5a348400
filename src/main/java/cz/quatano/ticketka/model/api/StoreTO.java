/*
 * Store record from the store search, read by Gson and handed between Android components as a
 * Parcelable. Besides the JSON fields, it carries a distance in meters set through setDestination
 * and a separately assigned HDR card offer, and both go through the parcel. equals and hashCode
 * cover the data fields. DIFF_CALLBACK uses id for identity and equals for content, so list
 * updates rebind only stores whose data changed. keepOnlyValidOffers and shouldBeItemShown decide
 * what is displayed.
 */
package cz.quatano.ticketka.model.api;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.DiffUtil;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

@Keep
public class StoreTO implements Parcelable
{
	public static final DiffUtil.ItemCallback<StoreTO> DIFF_CALLBACK = new DiffUtil.ItemCallback<StoreTO>()
	{
		@Override
		public boolean areItemsTheSame(StoreTO oldItem, StoreTO newItem)
		{
			return oldItem.id == newItem.id;
		}

		@SuppressLint("DiffUtilEquals")
		@Override
		public boolean areContentsTheSame(StoreTO oldItem, StoreTO newItem)
		{
			return oldItem.equals(newItem);
		}

	};

	/**
	 * A store with exactly this name is dropped from lists by StoresSearchResultTO, which uses it
	 * instead as a map centre.
	 */
	public static final String ILLEGAL_ITEM_NAME = "center";
	@SerializedName("id")
	public int id;

	@SerializedName("payments")
	public String[] payments;

	@SerializedName("name")
	public String name;

	@SerializedName("location")
	public String address;

	@SerializedName("distance")
	public Double distance;

	/**
	 * Package-private, unlike the other arrays, but still filled by Gson and included in equals,
	 * hashCode and the parcel.
	 */
	@SerializedName("Categories")
	String[] categories;

	@SerializedName("Products")
	public String[] products;

	@SerializedName("latitude")
	public Double latitude;

	@SerializedName("longitude")
	public Double longitude;

	/**
	 * town and zip have no JSON annotation, so Gson can map them only by their own names. Both
	 * still take part in equals, hashCode and the parcel.
	 */
	@Deprecated
	private String town;

	@Deprecated
	private int zip;


	@SerializedName("phoneNumbers")
	public String[] phoneNumbers;

	@SerializedName("urls")
	public String[] urls;

	@SerializedName("emails")
	public String[] emails;

	/**
	 * Parceled but left out of equals and hashCode, so two stores that differ only in tra_code
	 * compare equal.
	 */
	public int tra_code ;

	/**
	 * Set by setDestination and kept apart from the server's distance field. It is left out of
	 * equals, so a new value alone doesn't make DIFF_CALLBACK report changed content.
	 */
	private int distanceInMeters;

	@SerializedName("actions")
	public Offer[] offers;

	/**
	 * Kept apart from offers, so keepOnlyValidOffers doesn't filter it. It is also left out of
	 * equals and hashCode.
	 */
	private Offer HDRCardOffer;


	public StoreTO()
	{
		// Public constructor for GSON.
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}

		if (!(o instanceof StoreTO))
		{
			return false;
		}

		StoreTO storeTO = (StoreTO) o;
		// Arrays are compared element by element. Offer does not override equals, though, so two
		// offers arrays are equal only when they hold the same Offer instances.
		return (id == storeTO.id &&
				  zip == storeTO.zip &&
				  Objects.equals(address, storeTO.address) &&
				  Objects.equals(latitude, storeTO.latitude) &&
				  Objects.equals(longitude, storeTO.longitude) &&
				  Objects.equals(name, storeTO.name) &&
				  Arrays.equals(categories, storeTO.categories) &&
				  Arrays.equals(payments, storeTO.payments) &&
				  Arrays.equals(products, storeTO.products) &&
				  Objects.equals(distance, storeTO.distance) &&
				  Objects.equals(town, storeTO.town) &&
				  Arrays.equals(phoneNumbers, storeTO.phoneNumbers) &&
				  Arrays.equals(urls, storeTO.urls) &&
				  Arrays.equals(emails, storeTO.emails) &&
				  Arrays.equals(offers, storeTO.offers));
	}

	public int getDistance()
	{
		return distanceInMeters;
	}

	/**
	 * Removes every backslash, since the regex \\\\ matches one literal backslash. For example,
	 * Joe\'s becomes Joe's. A null or empty name is returned as is.
	 */
	public String getEscapedName()
	{
		if (TextUtils.isEmpty(name))
		{
			return name;
		}

		return name.replaceAll("\\\\", "");
	}

	public String getFirstUrl()
	{
		// Returns null when urls is null or empty.
		return (this.urls == null || this.urls.length <= 0) ? null : this.urls[0];
	}

	public Offer getHDRCardOffer()
	{
		return HDRCardOffer;
	}

	public boolean hasOffers()
	{
		return offers != null && offers.length > 0;
	}

	public boolean hasPhoneNumber()
	{
		return phoneNumbers != null && phoneNumbers.length > 0;
	}

	@Override
	public int hashCode()
	{
		// Hashes the same fields that equals compares, with arrays hashed by content, so equal
		// stores get equal hashes.
		int result = Objects.hash(id, address, latitude, longitude, name, distance, town, zip);
		result = 31 * result + Arrays.hashCode(categories);
		result = 31 * result + Arrays.hashCode(payments);
		result = 31 * result + Arrays.hashCode(products);
		result = 31 * result + Arrays.hashCode(phoneNumbers);
		result = 31 * result + Arrays.hashCode(urls);
		result = 31 * result + Arrays.hashCode(emails);
		result = 31 * result + Arrays.hashCode(offers);
		return result;
	}

	/**
	 * Replaces offers with a new array holding only the offers Offer.isValid accepts at this
	 * moment. null stays null. If no offer is valid, the array becomes empty and hasOffers returns
	 * false.
	 */
	public void keepOnlyValidOffers()
	{
		if (offers == null)
		{
			return;
		}

		List<Offer> validOffers = new ArrayList<>();
		// One timestamp for the whole loop, so every offer is judged against the same instant.
		Date now = Calendar.getInstance().getTime();
		for (Offer offer : offers)
		{
			if (offer.isValid(now))
			{
				validOffers.add(offer);
			}
		}

		offers = validOffers.toArray(new Offer[0]);
	}

	/**
	 * Stores the distance in meters that getDistance returns.
	 */
	public void setDestination(int meterDistance)
	{
		this.distanceInMeters = meterDistance;
	}

	public void setHDRCardOffer(Offer HDRCardOffer)
	{
		this.HDRCardOffer = HDRCardOffer;
	}

	public boolean shouldBeItemShown()
	{
		// TextUtils.equals accepts null, so a store without a name is shown.
		return !TextUtils.equals(name, ILLEGAL_ITEM_NAME);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The Parcel constructor must read the fields in exactly this order and with matching
		// types. Adding a field means changing both places.
		dest.writeString(this.address);
		dest.writeInt(this.tra_code);
		// writeValue, paired with readValue, writes a type tag, so null Doubles survive the round
		// trip.
		dest.writeValue(this.latitude);
		dest.writeValue(this.longitude);
		dest.writeString(this.name);
		dest.writeStringArray(this.categories);
		dest.writeStringArray(this.payments);
		dest.writeStringArray(this.products);
		dest.writeValue(this.distance);
		dest.writeString(this.town);
		dest.writeInt(this.zip);
		dest.writeStringArray(this.phoneNumbers);
		dest.writeStringArray(this.urls);
		dest.writeStringArray(this.emails);
		dest.writeInt(this.distanceInMeters);
		dest.writeInt(this.id);
		// offers and HDRCardOffer travel through Java serialization, which is why Offer implements
		// Serializable.
		dest.writeSerializable(this.offers);
		dest.writeSerializable(this.HDRCardOffer);
	}

	public StoreTO(Parcel in)
	{
		this.address = in.readString();
		this.tra_code = in.readInt();
		// Double's class loader is enough for readValue to rebuild a boxed Double.
		this.latitude = (Double) in.readValue(Double.class.getClassLoader());
		this.longitude = (Double) in.readValue(Double.class.getClassLoader());
		this.name = in.readString();
		this.categories = in.createStringArray();
		this.payments = in.createStringArray();
		this.products = in.createStringArray();
		this.distance = (Double) in.readValue(Double.class.getClassLoader());
		this.town = in.readString();
		this.zip = in.readInt();
		this.phoneNumbers = in.createStringArray();
		this.urls = in.createStringArray();
		this.emails = in.createStringArray();
		this.distanceInMeters = in.readInt();
		this.id = in.readInt();
		this.offers = (Offer[]) in.readSerializable();
		this.HDRCardOffer = (Offer) in.readSerializable();
	}

	public static final Parcelable.Creator<StoreTO> CREATOR = new Parcelable.Creator<StoreTO>()
	{
		@Override
		public StoreTO createFromParcel(Parcel source)
		{
			return new StoreTO(source);
		}

		@Override
		public StoreTO[] newArray(int size)
		{
			return new StoreTO[size];
		}
	};

	@Keep
	public static class Offer implements Serializable
	{


		/**
		 * Offers with typeId from 1 up to this value count as cashback.
		 */
		public static final int HIGHEST_TYPE_ID_FOR_HDR = 9;

		@Keep
		@SerializedName("displayPriority")
		public int displayPriority;


		@Keep
		@SerializedName("imageUrls")
		public String[] imageUrls;

		@SerializedName("id")
		public int id;

		@SerializedName("detailUrls")
		public String[] detailUrls;

		@SerializedName("description")
		public String description;

		@SerializedName("endDate")
		public Date endDate;

		@SerializedName("startDate")
		public Date startDate;

		@SerializedName("name")
		public String name;

		@SerializedName("typeId")
		public int typeId;

		private String getFirstStringOrNull(String[] array){
			return (array == null || array.length <= 0) ? null : array[0];
		}

		public String getFirstDetailUrl()
		{
			return getFirstStringOrNull(detailUrls);
		}

		public String getFirstImageUrl(){
			return getFirstStringOrNull(imageUrls);
		}

		/**
		 * For example, typeId 9 is cashback, while 0 and 10 are not.
		 */
		public boolean isCashback() {
			return typeId >= 1 && typeId <= HIGHEST_TYPE_ID_FOR_HDR;
		}

		/**
		 * Both bounds are exclusive, so an offer starting or ending exactly at dateToday is not
		 * valid. A missing bound doesn't limit the offer.
		 */
		public boolean isValid(Date dateToday)
		{
			return (startDate == null || startDate.before(dateToday)) && (endDate == null || endDate.after(dateToday));
		}
	}
}
