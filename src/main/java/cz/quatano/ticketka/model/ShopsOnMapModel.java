/*
 * Keeps the search state for the shops map: the searched address or location in an embedded
 * AddressLocationModel, the device's current location, an optional offer id, keywords, and the
 * selected card names and numbers. The getters and setters for the searched address and location
 * delegate to the embedded model, while the current location is stored separately. The whole state
 * survives a Parcel round trip.
 */
package cz.quatano.ticketka.model;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

/**
 * Model representing data needed for showing data on shops on map
 *
 */
public class ShopsOnMapModel implements Parcelable {

    //region declarations

    private Location mCurrentLocation;
    /**
     * Created eagerly with no address or location, so the delegating getters and setters work even
     * after the offer-id constructor.
     */
    private AddressLocationModel mAddressLocationModel = new AddressLocationModel((String) null);
    /**
     * Boxed so that null means no offer; hasOfferId tests exactly that.
     */
    private Integer mOfferId;

    private String mSearchKeyWords;

    private String[] mCardsNames;
    private String[] mCardsNumbers;

    //endregion

    //region ctor

    public ShopsOnMapModel(int offerId){
        // Only the offer id is set; the keywords, cards and both locations stay null.
        mOfferId = offerId;
    }

    /**
     * Unlike setupSearchedAddressAndLocation, this leaves the current location null. The cardIds
     * are stored as card numbers.
     */
    public ShopsOnMapModel(String address, Location location, String searchKeyWords,String[] cardNames, String[] cardIds){
        mAddressLocationModel.setAddressAndLocation(address,location);
        setSearchKeyWords(searchKeyWords);
        setCardsNames(cardNames);
        setCardsNumbers(cardIds);
    }

    //endregion

    //region getters,setters, delegating functions

    public AddressLocationModel getAddressLocationModel(){
        return mAddressLocationModel;
    }

    public String[] getCardsNames() {
        return mCardsNames;
    }

    public String[] getCardsNumbers() {
        return mCardsNumbers;
    }

    public Location getCurrentLocation() {
        return mCurrentLocation;
    }

    public Integer getOfferId() {
        return mOfferId;
    }

    public String getSearchKeyWords() {
        return mSearchKeyWords;
    }

    public String getSearchedAddress(){
        return mAddressLocationModel.getAddress();
    }

    public Location getSearchedLocation(){
        return mAddressLocationModel.getLocation();
    }

    public boolean hasOfferId(){
        // False for objects built with the search-field constructor unless setOfferId is called
        // later.
        return mOfferId != null;
    }

    /**
     * Control if it is search for benefits. Expect that benefit search contains only one value
     * and this is fixed value TBC.
     *
     * @return  true - it is search for benefits
     *          false - there is not search for benefits
     */
    public boolean isBenefitsSearch(){
        boolean isBenefitSearch = false;
        // Only the first name is checked: {"TBC","X"} gives true, {"X","TBC"} gives false, and a
        // null or empty array gives false.
        if (mCardsNames != null
                && mCardsNames.length > 0
                && "TBC".equals(mCardsNames[0])) {
            isBenefitSearch = true;
        }

        return isBenefitSearch;
    }

    public void setCardsNames(String[] cardsNames) {
        this.mCardsNames = cardsNames;
    }

    public void setCardsNumbers(String[] cardsNumbers) {
        this.mCardsNumbers = cardsNumbers;
    }

    public void setCurrentLocation(LatLng location) {
        // Builds a Location with an empty provider name and only latitude and longitude copied
        // from the LatLng. A null LatLng throws a NullPointerException on the field access.
        Location l = new Location("");
        l.setLatitude(location.latitude);
        l.setLongitude(location.longitude);

        this.setCurrentLocation(l);
    }

    public void setCurrentLocation(Location currentLocation) {
        mCurrentLocation = currentLocation;
    }

    public void setOfferId(int offerId) {
        mOfferId = offerId;
    }

    public void setSearchAddress(String address) {
        // setAddress also clears the searched location.
        mAddressLocationModel.setAddress(address);
    }

    public void setSearchKeyWords(String searchKeyWords) {
        this.mSearchKeyWords = searchKeyWords;
    }

    public void setSearchedLocationIsFromUserPosition(boolean fromUserPosition){
        // Changes only the flag, not the address or the location.
        mAddressLocationModel.setLocationRetrievedFromUserPosition(fromUserPosition);
    }

    /**
     * Load an address to address location model and setup current location.
     */
    public void setupSearchedAddressAndLocation(String address, Location location){
        // The same Location object becomes both the searched and the current location. A later
        // setCurrentLocation replaces only the current one.
        mAddressLocationModel.setAddressAndLocation(address, location);
        mCurrentLocation = location;
    }

    //endregion

    /**** To Parcelable *****/

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match ShopsOnMapModel(Parcel): address model, current location, keywords,
        // card names, card numbers, then the offer id.
        dest.writeParcelable(this.mAddressLocationModel, flags);
        dest.writeParcelable(this.mCurrentLocation, flags);
        dest.writeString(this.mSearchKeyWords);
        dest.writeStringArray(this.mCardsNames);
        dest.writeStringArray(this.mCardsNumbers);
        // writeValue is used so that a null offer id survives the round trip; readValue then
        // returns null.
        dest.writeValue(this.mOfferId);
    }

    public ShopsOnMapModel(Parcel in) {
        // The embedded model is rebuilt through its own CREATOR, which is why its class loader is
        // passed.
        this.mAddressLocationModel = in.readParcelable(AddressLocationModel.class.getClassLoader());
        this.mCurrentLocation = in.readParcelable(Location.class.getClassLoader());
        this.mSearchKeyWords = in.readString();
        // A null array written by writeStringArray comes back as null, not as an empty array.
        this.mCardsNames = in.createStringArray();
        this.mCardsNumbers = in.createStringArray();
        this.mOfferId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<ShopsOnMapModel> CREATOR = new Parcelable.Creator<ShopsOnMapModel>() {
        @Override
        public ShopsOnMapModel createFromParcel(Parcel source) {
            return new ShopsOnMapModel(source);
        }

        @Override
        public ShopsOnMapModel[] newArray(int size) {
            return new ShopsOnMapModel[size];
        }
    };



}
