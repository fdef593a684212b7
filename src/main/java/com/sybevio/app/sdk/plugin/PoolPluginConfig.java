/*
 * Reads plugin settings bundled in the app's assets in two forms. readPluginXmlConfig flattens the
 * attributes of every element in "<name>.xml" into one map, and getPluginConfig parses the asset
 * "pool_plugin_config" as a JSON array. Both close their stream in finally and swallow errors,
 * returning an empty or partial map, or null, in place of an exception.
 */
package com.sybevio.app.sdk.plugin;

import android.content.Context;
import android.content.res.AssetManager;

import com.sybevio.app.sdk.framework.PoolSdkLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class PoolPluginConfig {

    /**
     * 读取插件配置文件
     */
    public static Map<String, String> readPluginXmlConfig(Context context, String fileBaseName) {

        Map<String, String> resultConfigMap = new HashMap<>();
        InputStream inputStream = null;
        try {
            String fileName = fileBaseName + ".xml";
            inputStream = context.getResources().getAssets().open(fileName);
            XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = xmlFactory.newPullParser();
            xmlPullParser.setInput(inputStream, "UTF-8");

            int event = xmlPullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        // All elements share one map, so a repeated attribute name keeps the value
                        // from the last element in document order; element names and text are
                        // ignored.
                        for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
                            String name = xmlPullParser.getAttributeName(i);
                            String value = xmlPullParser.getAttributeValue(i);
                            resultConfigMap.put(name, value);
                        }

                        break;
                }
                event = xmlPullParser.next();
            }
        } catch (Exception e) {
            // A missing asset or malformed XML stops parsing but keeps attributes already
            // collected, so the caller gets a partial or empty map.
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return resultConfigMap;
    }

    /**
     * 读取assets下的插件配置文件
     */
    public static JSONArray getPluginConfig(Context context) {

        AssetManager assetManager =  context.getAssets();
        InputStream inputStream = null;
        try {

            inputStream = assetManager.open("pool_plugin_config");
            // The buffer is sized by available() and filled with one read, so only the bytes that
            // read returns are parsed.
            int length = inputStream.available();
            byte[] buffer = new byte[length];

            int readLen = inputStream.read(buffer);

            // An empty asset or invalid JSON falls through to the log line and returns null.
            if (readLen > 0) {
                // The String constructor uses the platform default charset, which is UTF-8 on
                // Android.
                return new JSONArray(new String(buffer, 0, readLen));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        PoolSdkLog.logInfo("pool_plugin_config is empty");
        return null;
    }
}
