package cn.ixvaren.android.utils.http;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking HTTP calls on OkHttp 3. Run them off the main thread. A null client means the shared
 * default one. The caller reads and closes the returned Response's body.
 */
public class HttpUtil {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static OkHttpClient defaultClient;

    /**
     * A new builder with the default timeouts (15 seconds each); callers may change them.
     */
    public static OkHttpClient.Builder getDefaultOkHttpClientBuilder() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS);
    }

    private static synchronized OkHttpClient client(OkHttpClient client) {
        if (client != null) {
            return client;
        }
        if (defaultClient == null) {
            defaultClient = getDefaultOkHttpClientBuilder().build();
        }
        return defaultClient;
    }

    /**
     * POSTs jsonBody as application/json with the given headers (each value as its text).
     */
    public static Response bodyPost(OkHttpClient client, String url, Map<String, Object> headers, String jsonBody) throws IOException {
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, jsonBody));
        addHeaders(builder, headers);
        return client(client).newCall(builder.build()).execute();
    }

    public static Response get(OkHttpClient client, String url, Map<String, Object> headers) throws IOException {
        Request.Builder builder = new Request.Builder().url(url).get();
        addHeaders(builder, headers);
        return client(client).newCall(builder.build()).execute();
    }

    private static void addHeaders(Request.Builder builder, Map<String, Object> headers) {
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : headers.entrySet()) {
            builder.header(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /**
     * A parameter as URL-encoded UTF-8 text for a query or form; null gives "". "a b&c" gives
     * "a+b%26c"; plain names such as "Auth-Token" stay as they are.
     */
    public static String processParam(Object param) {
        if (param == null) {
            return "";
        }
        try {
            return URLEncoder.encode(String.valueOf(param), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
