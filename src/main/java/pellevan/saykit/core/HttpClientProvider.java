/*
 * Provides the network logger, a general HTTP client, a separate media client and an HTTP logging
 * marker.
 */
package pellevan.saykit.core;

import okhttp3.OkHttpClient;

public interface HttpClientProvider {
    Logger getNetwork();
    OkHttpClient getHttpClient();
    OkHttpClient getMediaHttpClient();
    Marker getHttpLogger();
}
