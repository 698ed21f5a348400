/*
 * Holds lazily created, process-wide instances of the two API service interfaces, both pointed at
 * the base URL read from resources. The first is built by ServiceHelper with an OkHttp-backed
 * client and a request interceptor; the second is built by the retrofit2 builder with the app's
 * Gson. Each getter is synchronized, so concurrent first calls still build only one instance.
 */
package cz.quatano.ticketka.api;

import java.util.Locale;

import androidx.core.content.ContextCompat;

import cz.quatano.ticketka.App;
import cz.quatano.ticketka.R;
import cz.quatano.ticketka.apiv2.TicketkaApiService2;
import cz.quatano.ticketka.util.RetrofitOkClient;

import retrofit.RequestInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Creates the app's API services once, against the base URL of the api_base_url setting.
 */
public abstract class TicketkaServiceHelper {
    private static TicketkaApiService apiService;
    private static TicketkaApiService2 apiService2;

    private static String getBaseUrl() {
        // App.instance must already be set when the first service is requested.
        return App.instance.getString(R.string.api_base_url);
    }

    public static synchronized TicketkaApiService getApiService() {
        if (apiService == null) {
            RequestHeaderInterceptor interceptor = new RequestHeaderInterceptor();
            apiService = ServiceHelper.createService(TicketkaApiService.class,
                    new RetrofitOkClient(ServiceHelper.getClient()), interceptor, interceptor, getBaseUrl());
        }
        return apiService;
    }

    /**
     * The client of every service keeps an HTTP cache, so this is the same service.
     */
    public static TicketkaApiService getCachingApiService() {
        return getApiService();
    }

    public static synchronized TicketkaApiService2 getApiServicev2() {
        if (apiService2 == null) {
            // The base URL is read only when the instance is built, so a different resource value
            // later does not reach the cached service.
            apiService2 = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create(App.getGson()))
                    // callbacks on the main thread, as Retrofit does on Android by itself
                    .callbackExecutor(ContextCompat.getMainExecutor(App.instance))
                    .build()
                    .create(TicketkaApiService2.class);
        }
        return apiService2;
    }

    public static void addRequestHeaders(RequestInterceptor.RequestFacade request) {
        request.addHeader("Accept", "application/json");
    }

    public static void interceptRequest(RequestInterceptor.RequestFacade request) {
        // Read on every request, so a change of the default locale shows in later requests; with a
        // Czech default locale the header value is cs.
        request.addHeader("Accept-Language", Locale.getDefault().getLanguage());
    }
}
