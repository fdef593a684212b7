/*
 * Sends HTTP requests through HttpURLConnection and returns the response body decoded as UTF-8.
 * Every public method goes through request, where a null body means GET and any other body, even
 * "", means POST. The async variants run request as a PoolThreadService idle task and pass either
 * the body or the exception text to an optional listener.
 */
package com.sybevio.app.sdk.framework;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * HTTP 请求：同步方法在调用线程上请求，网络失败时抛 IOException；异步方法在 PoolThreadService 上请求并回调
 */
public class PoolNetWorkUtils {
    /**
     * Milliseconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 10000;

    public interface HttpCallbackListener {
        void onFinish(String response);

        void onError(String msg);
    }

    public static String httpGetRequestSync(String url) throws IOException {
        return request(url, null);
    }

    public static String httpPostRequestSync(String url, String body) throws IOException {
        // null is turned into "" so the request is still a POST with an empty body, never a GET.
        return request(url, body == null ? "" : body);
    }

    /**
     * 域名接口：返回主机名的 JSON 字符串数组
     */
    public static List<String> httpGetHostListSync(String url) throws Exception {
        // Throws if the body is not a JSON array or an element is not a string; ["h1","h2"]
        // becomes the list [h1, h2], in the same order.
        JSONArray array = new JSONArray(httpGetRequestSync(url));
        List<String> hosts = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            hosts.add(array.getString(i));
        }
        return hosts;
    }

    public static void httpGetRequestAsync(final String url, final HttpCallbackListener listener) {
        requestAsync(url, null, listener);
    }

    public static void httpPostRequestAsync(final String url, final String body, final HttpCallbackListener listener) {
        requestAsync(url, body == null ? "" : body, listener);
    }

    private static void requestAsync(final String url, final String body, final HttpCallbackListener listener) {
        PoolThreadService.getInstance().addIdleTask(new Runnable() {
            @Override
            public void run() {
                // Only an IOException reaches onError, and a malformed URL counts as one; with a
                // null listener the outcome is dropped.
                try {
                    String response = request(url, body);
                    if (listener != null) {
                        listener.onFinish(response);
                    }
                } catch (IOException e) {
                    if (listener != null) {
                        listener.onError(e.toString());
                    }
                }
            }
        });
    }

    /**
     * body 为 null 时 GET，否则以表单 POST
     */
    private static String request(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            // Any status outside 200–299 throws, e.g. 404 gives "http 404 " followed by the URL,
            // so callers never receive error bodies.
            if (code < 200 || code >= 300) {
                throw new IOException("http " + code + " " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                response.write(buffer, 0, n);
            }
            in.close();
            return response.toString("UTF-8");
        } finally {
            // Runs whether the request succeeded or threw, so the connection is released on every
            // path.
            connection.disconnect();
        }
    }
}
