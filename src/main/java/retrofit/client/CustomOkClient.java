package retrofit.client;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Custom implementation of {@link UrlConnectionClient}
 * which opens its connections through an {@link OkUrlFactory}.
 */

public class CustomOkClient extends UrlConnectionClient {
  private final OkUrlFactory okUrlFactory;

  public CustomOkClient(OkHttpClient client) {
    okUrlFactory = new OkUrlFactory(client);
  }

  @Override public HttpURLConnection openConnection(Request request) throws IOException {
    // Every connection is opened with the proxy configured on the wrapped OkHttp client.
    return okUrlFactory.open(new URL(request.getUrl()));
  }
}
