/*
 * Reads app settings from the game.properties asset into a cached Properties, and builds the
 * initData JSON from YAPlatform's channel key and device id. The asset is opened on the first
 * lookup only, and later lookups, including getTestGameUrl, reuse that cache.
 */
package com.raldeto.util;

import com.raldeto.king.YAPlatform;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings, read from assets/game.properties (channelKey, gameUrl, testGameUrl).
 */
public class CommonUtil {
    public static final String GAME_TAG = "KingGame";
    private static Properties settings;

    /**
     * Synchronized so that concurrent first calls load the asset only once; a missing key yields
     * "" rather than null.
     */
    public static synchronized String getValueByKey(String key) {
        if (settings == null) {
            Properties loaded = new Properties();
            try (InputStream in = YAPlatform.context.getAssets().open("game.properties")) {
                loaded.load(in);
            } catch (Exception e) {
                android.util.Log.e(GAME_TAG, "game.properties: " + e);
            }
            settings = loaded;
        }
        return settings.getProperty(key, "");
    }

    /**
     * What the page asks for with initData: the channel key and the device id.
     */
    public static String getInitDatas() {
        JSONObject data = new JSONObject();
        // If either lookup or put throws, the error is logged and the JSON built so far is
        // returned, e.g. "{}" when the first put fails.
        try {
            data.put("channelKey", YAPlatform.getChannelKey());
            data.put("deviceId", YAPlatform.getDeviceId());
        } catch (Exception e) {
            android.util.Log.e(GAME_TAG, "initData: " + e);
        }
        return data.toString();
    }

    public static String getTestGameUrl() {
        return getValueByKey("testGameUrl");
    }
}
