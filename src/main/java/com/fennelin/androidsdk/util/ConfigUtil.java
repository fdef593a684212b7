package com.fennelin.androidsdk.util;

import com.fennelin.androidsdk.data.SdkData;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Reads assets through SdkData.currentActivity, which must be set before any call.
 */
public class ConfigUtil {

    /**
     * The settings of assets/client.properties as a query string (key=value pairs joined by '&',
     * keys in order, values URL-encoded), for the page address. Throws when the file is missing.
     */
    public static String getClientConfig() throws IOException {
        Properties properties = new Properties();
        InputStream in = SdkData.currentActivity.getAssets().open("client.properties");
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        StringBuilder query = new StringBuilder();
        // Keys are sorted, so the query string is the same on every load; Properties has no fixed
        // order.
        for (String key : new TreeSet<String>(properties.stringPropertyNames())) {
            if (query.length() > 0) {
                query.append('&');
            }
            // Only values are encoded, and a space becomes '+'. Example: name=a b gives
            // "name=a+b".
            query.append(key).append('=').append(URLEncoder.encode(properties.getProperty(key), "UTF-8"));
        }
        return query.toString();
    }
}
