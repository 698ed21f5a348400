package cz.quatano.ticketka.util;

import cz.quatano.ticketka.App;
import cz.quatano.ticketka.util.okhttp.Cache;
import cz.quatano.ticketka.util.okhttp.OkHttpClient;
import cz.quatano.ticketka.util.okhttp.OkUrlFactory;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import retrofit.client.Request;
import retrofit.client.UrlConnectionClient;

public class RetrofitOkClient extends UrlConnectionClient {

    public final OkUrlFactory urlFactory;

    public RetrofitOkClient(OkHttpClient okHttpClient) {
        try {
            // Cache lives in a "retrofit" directory under the app cache dir. If creating it throws
            // IOException, the exception is swallowed and the client is built anyway.
            File cacheDir = new File(App.instance.getCacheDir(), "retrofit");
            Cache cache = new Cache(cacheDir);
            okHttpClient.o = cache;
            okHttpClient.n = null;
        } catch (IOException e) {
            e.getMessage();
        }
        okHttpClient.v = true;
        urlFactory = new OkUrlFactory(okHttpClient);
    }

    @Override public final HttpURLConnection openConnection(Request request) throws MalformedURLException {
        URL url = new URL(request.getUrl());
        return urlFactory.a(url, urlFactory.i.j);
    }
}
