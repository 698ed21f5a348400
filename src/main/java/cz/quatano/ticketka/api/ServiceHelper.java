package cz.quatano.ticketka.api;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;

import cz.quatano.ticketka.App;
import cz.quatano.ticketka.R;
import cz.quatano.ticketka.config.Config;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.GsonConverter;

/**
 * Helper class for creating specific retrofit services.
 * it offers method to create rest adapter including setting client and default log level and
 * default GSON converter {@link GsonConverter}
 */
public class ServiceHelper {

    /**
     * Creates object based on service and api url
     *
     * @param serviceClass class of object created by service
     * @param client       client which will be used for connecting to server
     * @param interceptor  interceptor is run before send request to api used for adding custom
     *                     headers to request
     * @param headers      method interface used for adding header to request
     * @param apiUrl       url to api you want to connect to
     */
    public static <T> T createService(Class<T> serviceClass, Client client,
                                      RequestInterceptor interceptor,
                                      IAddHeaders headers, String apiUrl) {
        // Every base url passes through UrlInterceptor first. The Gson instance comes from App and
        // the log level from Config, so all services built here share them.
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(UrlInterceptor.modifyUrl(apiUrl))
                .setClient(client)
                .setRequestInterceptor(request -> {
                    // Default headers are added before the optional interceptor runs, so the
                    // interceptor can overwrite them. headers must not be null; interceptor may
                    // be.
                    headers.addHeaders(request);
                    if (interceptor != null) interceptor.intercept(request);
                })
                .setLogLevel(Config.logLevel)
                .setConverter(new GsonConverter(App.getGson()))
                .build();
        // Retrofit generates the implementation of serviceClass from its annotations.
        return adapter.create(serviceClass);
    }

    /**
     * Builds a client whose socket factory uses the bundled keystore for both trust and client
     * keys. If loading or initialising fails, the client is returned without that factory.
     */
    public static OkHttpClient getClient() {
        OkHttpClient client = new OkHttpClient();
        try {
            KeyStore localTrustStore = getLocalTrustStore(App.instance, R.raw.edenredkeystore,
                    "KEYSTORE_PASSWORD");
            SSLContext sslContext = SSLContext.getInstance("SSL");
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The same keystore serves as trust store and key store. The password given to
            // keyManagerFactory.init must therefore match the one used to load it.
            trustManagerFactory.init(localTrustStore);
            KeyManagerFactory keyManagerFactory =
                    KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(localTrustStore, "KEYSTORE_PASSWORD".toCharArray());
            sslContext.init(keyManagerFactory.getKeyManagers(),
                    trustManagerFactory.getTrustManagers(), new SecureRandom());
            client.setSslSocketFactory(sslContext.getSocketFactory());
        } catch (Exception ignored) {
        }
        return client;
    }


    /**
     * The keystore type is BKS, so the raw resource must be in that format and open with the given
     * password.
     */
    private static KeyStore getLocalTrustStore(Context context, int resourceId, String password)
            throws Exception {
        KeyStore keyStore = KeyStore.getInstance("BKS");
        InputStream in = context.getResources().openRawResource(resourceId);
        keyStore.load(in, password.toCharArray());
        in.close();
        return keyStore;
    }

    /**
     * Interface for adding custom header to request.
     */
    public interface IAddHeaders {
        void addHeaders(RequestInterceptor.RequestFacade request);
    }
}
