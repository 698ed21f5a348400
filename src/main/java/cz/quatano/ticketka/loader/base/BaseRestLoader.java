/*
 * Runs a subclass's REST call in the background and wraps the outcome in an ApiResponse with a
 * status code and either parsed data or a parsed error. lastResult caches the delivered response
 * so later starts redeliver it without a new call. loading stops a second forced load while one
 * runs, and onReset clears both.
 */
package cz.quatano.ticketka.loader.base;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import cz.quatano.ticketka.App;
import cz.quatano.ticketka.api.ApiResponse;
import cz.quatano.ticketka.api.TicketkaApiService;
import cz.quatano.ticketka.model.api.ErrorResponseTO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.ConversionException;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedInput;

public abstract class BaseRestLoader<D, API_SERVICE> extends AsyncTaskLoader<ApiResponse<D>> {

	public static GsonConverter gsonConverter;

	/**
	 * Creates the Gson-backed converter on first use and then shares it with every loader of this
	 * type.
	 */
	public static GsonConverter getGsonConverter() {
		if (gsonConverter == null) {
			gsonConverter = new GsonConverter(App.getGson());
		}
		return gsonConverter;
	}

	public final Type responseType;

	public ApiResponse<D> lastResult;
	public boolean loading = false;

	public BaseRestLoader(Context context) {
		super(context);
		// Takes D from the concrete class's direct generic superclass. The subclass must therefore
		// extend a parameterized type whose first argument is D; for example, extending
		// BaseTicketkaApiServiceLoader<List<CardVO>> yields List<CardVO>.
		responseType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	public abstract Response callApi(final API_SERVICE service);

	public abstract TicketkaApiService getService();

	@Override
	public final void deliverResult(ApiResponse<D> data) {
		loading = false;
		super.deliverResult(data);
		// Cached after delivery so onStartLoading and onForceLoad can hand it back without a new
		// call.
		lastResult = data;
	}

	@Override
	public final synchronized void onForceLoad() {
		if (lastResult != null) {
			loading = false;
			super.deliverResult(lastResult);
		} else if (!loading) {
			// Clears stale state before the background task starts. Setting loading afterwards
			// makes repeated calls do nothing until deliverResult clears it.
			onReset();
			super.onForceLoad();
			loading = true;
		}
	}

	@Override
	public final void onReset() {
		lastResult = null;
		loading = false;
	}

	@Override
	public final void onStartLoading() {
		if (lastResult != null) {
			loading = false;
			super.deliverResult(lastResult);
		} else {
			onForceLoad();
		}
	}

	@Override
	public ApiResponse<D> loadInBackground() {
		final TicketkaApiService apiService = getService();
		Response result = null;

		try {
			result = callApi((API_SERVICE) apiService);

			try {
				// reads the whole response body
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(result.getBody().in()));

				try {
					while (bufferedReader.readLine() != null) {
					}
				} catch (IOException e) {
				}
			} catch (Exception e) {}
		} catch (RetrofitError exception) {
			// Network failures map to status -1 with no data, HTTP errors continue with the error
			// response, and other failure kinds are rethrown.
			if (exception.getKind() == RetrofitError.Kind.NETWORK) {
				return new ApiResponse<>(-1, null, null);
			} else if (exception.getKind() == RetrofitError.Kind.HTTP) {
				result = exception.getResponse();
			} else {
				throw exception;
			}
		}

		if (result == null) {
			return new ApiResponse<>(-1, null, null);
		} else {

			result.getUrl();
			final int responseCode = result.getStatus();
			result.getHeaders();
			final TypedInput body = result.getBody();


			// Statuses below 400 are parsed as D, so 200 with valid JSON gives (200, data, null).
			// A conversion failure keeps the status but leaves the data null.
			boolean success = responseCode < 400;
			if (success) {
				try {
					final D response = (D) getGsonConverter().fromBody(body, responseType);
					return new ApiResponse<>(result.getStatus(), response, null);
				} catch (ConversionException e) {
					return new ApiResponse<>(result.getStatus(), null, null);
				}
			} else {
				try {
					@SuppressWarnings("unchecked") final ErrorResponseTO error = (ErrorResponseTO)
							getGsonConverter().fromBody(body, ErrorResponseTO.class);
					// A 404 with a valid error body gives (404, null, error), while a null or
					// invalid error body gives status -1.
					if (error != null && error.isErrorValid()) {
						return new ApiResponse<>(result.getStatus(), null, error);
					} else {
						return new ApiResponse<>(-1, null, null);
					}
				} catch (ConversionException e) {
					return new ApiResponse<>(result.getStatus(), null, null);
				}
			}
		}
	}

}
