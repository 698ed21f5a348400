/*
 * Adapts an OkHttp client to Retrofit's URL-connection client. The constructor gives the OkHttp
 * client a disk cache and wraps it in an OkUrlFactory. openConnection then opens each Retrofit
 * request's HttpURLConnection through that factory, so requests go through OkHttp and its cache.
 */
package cz.quatano.ticketka.util;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import cz.quatano.ticketka.App;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import retrofit.client.Request;
import retrofit.client.UrlConnectionClient;

public class RetrofitOkClient extends UrlConnectionClient {

    public final OkUrlFactory urlFactory;

    public RetrofitOkClient(OkHttpClient okHttpClient) {
        // Cache of up to 10 MB in a "retrofit" directory under the app cache dir.
        File cacheDir = new File(App.instance.getCacheDir(), "retrofit");
        Cache cache = new Cache(cacheDir, 10 * 1024 * 1024);
        // Sets the cache on the passed client itself, so the caller's instance changes too.
        okHttpClient.setCache(cache);
        urlFactory = new OkUrlFactory(okHttpClient);
    }

    /**
     * Only opens the connection; the parent class then applies the method, headers and body.
     */
    @Override public final HttpURLConnection openConnection(Request request) throws MalformedURLException {
        URL url = new URL(request.getUrl());
        return urlFactory.open(url);
    }
}
