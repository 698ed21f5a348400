/*
 * Searches stores through the API by store id, by location or by address. The constructor turns
 * the store types and filters arrays into comma-separated strings. callApi chooses which query
 * parameters to send. loadInBackground replaces the base flow: it runs callApi, reports network
 * failures as status -1, and parses a success body into StoresSearchResultTO with a map center and
 * only the items to be shown. Otherwise it parses the body as an ErrorResponseTO.
 */
package cz.quatano.ticketka.loader;

import android.location.Location;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import cz.quatano.ticketka.api.ApiResponse;
import cz.quatano.ticketka.api.TicketkaApiService;
import cz.quatano.ticketka.api.TicketkaServiceHelper;
import cz.quatano.ticketka.loader.base.BaseRestLoader;
import cz.quatano.ticketka.model.api.ErrorResponseTO;
import cz.quatano.ticketka.model.api.StoresSearchResultTO;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.ConversionException;
import retrofit.mime.TypedInput;

public class GETMobileSearchResultLoader extends BaseRestLoader<StoresSearchResultTO, TicketkaApiService> {

    public final String query;
    public Location location;
    public String address;
    public final Integer storeId;
    public final String storeTypes;
    public String filters;

    public GETMobileSearchResultLoader(FragmentActivity activity, String query, Location location, String address,
                                       Integer storeId,
                                       String[] filters,
                                       String... storeTypes) {
        super(activity);
        this.query = query;
        // Location wins over address: address is kept only when location is null, so the two are
        // never sent together.
        if (location != null) {
            this.location = location;
        } else {
            this.address = address;
        }
        this.storeId = storeId;

        // Null and zero-length arrays both count as absent.
        boolean hasStoreTypes = storeTypes != null && storeTypes.length > 0;
        boolean hasFilters = filters != null && filters.length > 0;

        // store types are used only if at least one of them is not empty
        if (hasStoreTypes) {
            boolean anyNotEmpty = false;
            for (String storeType : storeTypes) {
                if (!TextUtils.isEmpty(storeType)) {
                    anyNotEmpty = true;
                    break;
                }
            }
            hasStoreTypes = anyNotEmpty;
        }

        // Empty and null entries are skipped. For example, {"", "TBC"} gives "TBC", while {"",
        // null} never reaches here and falls back to the default.
        if (hasStoreTypes) {
            StringBuilder builder = new StringBuilder();
            for (String storeType : storeTypes) {
                if(!TextUtils.isEmpty(storeType)) {
                    if (builder.length() != 0) builder.append(", ");
                    builder.append(storeType);
                }
            }
            this.storeTypes = builder.toString();
        } else {
            // This default is used when no usable store type was given.
            this.storeTypes = "TBC, TRC";
        }

        // filters stays null when the array is absent. If every entry is empty, it becomes an
        // empty string rather than null. For example, {"a", "", "b"} gives "a, b".
        if(hasFilters) {
            StringBuilder builder = new StringBuilder();
            for (String filter : filters) {
                if(!TextUtils.isEmpty(filter)) {
                    if (builder.length() != 0) builder.append(", ");
                    builder.append(filter);
                }
            }
            this.filters = builder.toString();
        }
    }

    @Override
    public final TicketkaApiService getService() {
        return TicketkaServiceHelper.getApiService();
    }

    @Override
    public final ApiResponse loadInBackground() {
        Response response = null;
        final TicketkaApiService apiService = TicketkaServiceHelper.getApiService();
        try {
            // we will try to call service
            response = callApi(apiService);
        } catch (RetrofitError e) {
            // NETWORK errors give -1 with no data. Any other kind except HTTP is rethrown. HTTP
            // errors go on with the Response they carry.
            if (e.getKind() == RetrofitError.Kind.NETWORK) {
                // network exception occured, notify this with status code and no data
                return new ApiResponse<>(-1, null, null);
            }
            // do not handle other errors
            if (e.getKind() != RetrofitError.Kind.HTTP) {
                throw e;
            }
            // handle http errors
            response = e.getResponse();
        }
        // A Response can still be null here when an HTTP error carried none.
        if (response == null) {
            // we haven't got a response
            return new ApiResponse<>(-1, null, null);
        }

        // we have a response
        response.getHeaders();
        Location center = null;

        TypedInput body = response.getBody();
        // Any status below 400 is parsed as a search result, including 3xx.
        if(response.getStatus() < 400) {
            StoresSearchResultTO data;

            try {
                data = (StoresSearchResultTO) getGsonConverter().fromBody(body, responseType);
                // The center is taken from the full parsed result before the items that will not
                // be shown are dropped.
                center = StoresSearchResultTO.getCenter(data);

                StoresSearchResultTO dataToShow = StoresSearchResultTO.filterItemsWhichWillNotBeShown(data);
                return new ApiResponse<>(response.getStatus(), dataToShow, null, center);
            }
            catch (ConversionException e) {
                // A body that cannot be parsed keeps its status but returns no data and no error.
                return new ApiResponse<>(response.getStatus(), null, null);
            }
        } else {
            ErrorResponseTO error;

            try {
                error = (ErrorResponseTO) getGsonConverter().fromBody(body, ErrorResponseTO.class);
                // An error body is passed on only when it parsed and reports itself valid.
                // Otherwise only the status is returned.
                if(error != null && error.isErrorValid()) {
                    return new ApiResponse<>(response.getStatus(), null, error);
                }

                return new ApiResponse<>(response.getStatus(), null, null);
            }
            catch(ConversionException e) {
                return new ApiResponse<>(response.getStatus(), null, null);
            }
        }
    }

    @Override
    public final Response callApi(TicketkaApiService service) {
        // storeId takes precedence: only it and the filters are sent, and query and store types
        // are ignored.
        if (storeId != null) {
            return service.getMobileSearch(null, null, null, null, null, null, storeId, filters);
        } else {
            if (location != null) {
                // Latitude and longitude go in the fifth and sixth parameters, and address is left
                // null.
                return service.getMobileSearch(query, null, storeTypes, null, location.getLatitude(), location.getLongitude(), null, filters);
            } else {
                return service.getMobileSearch(query, address, storeTypes, null, null, null, null, filters);
            }
        }
    }
}
