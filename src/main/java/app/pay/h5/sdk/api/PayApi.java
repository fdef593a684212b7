/*
 * Posts a form-encoded prepay_id to an address the caller supplies and parses the JSON reply into
 * a PayQueryResponse. getInstance returns one shared instance that holds no state between calls,
 * and the context argument is not kept.
 */
package app.pay.h5.sdk.api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import app.pay.h5.sdk.model.PayQueryResponse;

/**
 * Asks the pay-query server at prepayUrl for the state of the order prepayId.
 */
public final class PayApi {

    private static PayApi instance;

    private PayApi() {
    }

    public static synchronized PayApi getInstance(Context context) {
        if (instance == null) {
            instance = new PayApi();
        }
        return instance;
    }

    /**
     * Synchronous: call it off the main thread. Returns null when the server cannot be reached or
     * its answer cannot be read.
     */
    public PayQueryResponse queryPay(String prepayUrl, String prepayId) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(prepayUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            // A null prepayId is sent as an empty value. The value is URL-encoded, so "a b" goes
            // out as "a+b".
            out.write(("prepay_id=" + URLEncoder.encode(prepayId == null ? "" : prepayId, "UTF-8")).getBytes("UTF-8"));
            out.close();
            // Any status other than 200 gives null without reading the body, including other 2xx
            // codes.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // Copies the body in chunks of up to 1024 bytes until read reports end of stream.
            while ((n = in.read(buffer)) > 0) {
                reply.write(buffer, 0, n);
            }
            in.close();
            // The collected bytes are decoded as UTF-8. A body that is not a JSON object throws
            // JSONException, which turns into null below.
            return PayQueryResponse.fromJson(new JSONObject(reply.toString("UTF-8")));
        } catch (IOException | JSONException e) {
            return null;
        } finally {
            // connection is still null if the URL could not be built or opened, and then there is
            // nothing to disconnect.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
