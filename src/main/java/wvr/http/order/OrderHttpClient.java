/*
 * Holds the single OkHttpClient and JSON media type that OrderApi borrows for order requests,
 * reached through the lazily built holder instance.
 */
package wvr.http.order;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public class OrderHttpClient {
    public final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
    public final OkHttpClient client;

    public OrderHttpClient() {
        client = new OkHttpClient();
    }

    public static final class OrderHttpClientHolder {
        public static final OrderHttpClient instance = new OrderHttpClient();
    }
}
