/*
 * Loads SDK configuration into two static maps from the poolsdk.xml asset, at most once per
 * process. Every attribute of every element is read, and each value is passed through
 * PoolEncryptionTools.getDecString. After parsing, only configMap gets overlays, in this order:
 * channel parameters from the market string, then c1/c2 from the pool_gk_config preferences, then
 * host overrides from the common_host_config preferences. cpConfigMap keeps the values as read
 * from the XML. Lookups return "" for unknown keys.
 */
package com.sybevio.app.sdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PoolSdkConfig {
    private static HashMap<String, String> configMap;
    private static HashMap<String, String> cpConfigMap;

    static {
        configMap = new HashMap<String, String>();
        cpConfigMap = new HashMap<String, String>();
    }

    /**
     * 读取xml文件的配置参数并赋值
     */
    public static void readPoolSdkConfigData(Context context) {
        // The class lock plus the isLoadedConfig check make any call after a successful load
        // return at once. If the asset yields no attributes, configMap stays empty and a later
        // call reads it again.
        synchronized (PoolSdkConfig.class) {
            if (isLoadedConfig()) {
                return;
            }

            try {
                InputStream is = context.getResources().getAssets().open("poolsdk.xml");
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);  //设置支持命名空间
                XmlPullParser xmlpullparser = factory.newPullParser(); //通过pull得到pull解析器

                xmlpullparser.setInput(is, "UTF-8");
                int eventType = xmlpullparser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            for (int i = 0; i < xmlpullparser.getAttributeCount(); i++) {
                                String value = xmlpullparser.getAttributeValue(i);
                                // When an attribute name appears on several elements, the first
                                // one in document order wins, because later ones fail the
                                // containsKey check.
                                if (!configMap.containsKey(xmlpullparser.getAttributeName(i))) {
                                    // 解密xml文件中的属性值
                                    configMap.put(xmlpullparser.getAttributeName(i), PoolEncryptionTools.getDecString(value));
                                }
                                if (!cpConfigMap.containsKey(xmlpullparser.getAttributeName(i))) {
                                    cpConfigMap.put(xmlpullparser.getAttributeName(i), PoolEncryptionTools.getDecString(value));
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                        default:
                            break;
                    }
                    eventType = xmlpullparser.next();  //下一个事件

                }
                is.close();

                //if market has c1 c2 parameter,finally use them.
                String market = PackerNg.getMarket(context);
                System.out.print("market:" + market);
                // A market string such as "a^b" sets c1 to "a" and c2 to "b"; "a^" sets c2 to "".
                if (!TextUtils.isEmpty(market) && market.contains("^")) {
                    // The limit -1 keeps trailing empty pieces, so index 1 exists even when "^" is
                    // the last character. With more than one "^", only the first two pieces are
                    // used.
                    String[] parameter = market.split("\\^", -1);

                    configMap.put("channelparameter1", parameter[0]);
                    configMap.put("channelparameter2", parameter[1]);
                }
                //if local cache has c1 c2 parameter,finally use them.
                updateConfigC1C2(context);

                // Host overrides run last, after c1/c2, and only rewrite URLs that configMap
                // already holds.
                updateConfigMainUrl(context);
                updateConfigStaticUrl(context);
            } catch (Exception e) {
                // Any exception is only logged. Entries stored before the failure stay in the
                // maps, so isLoadedConfig can report true after a partial load.
                PoolSdkLog.logException(e);
            }
        }
    }


    /**
     * 通过key将xml配置的值传递给使用方，没有时返回空字符串
     */
    public static String getConfigByKey(String key) {
        if (configMap.containsKey(key)) {
            return configMap.get(key);
        } else {
            return "";
        }
    }

    /**
     * Looks up cpConfigMap, which the market, c1/c2 and host overrides never change.
     */
    public static String getCpConfigByKey(String key) {
        if (cpConfigMap.containsKey(key)) {
            return cpConfigMap.get(key);
        } else {
            return "";
        }
    }

    /**
     * 将c1 c2从sp中读出
     */
    public static void updateConfigC1C2(Context context) {
        // Empty stored values are skipped, so a blank c1 or c2 never replaces a value from the XML
        // or the market string.
        SharedPreferences preferences = context.getSharedPreferences("pool_gk_config", Context.MODE_PRIVATE);
        String c1 = preferences.getString("c1", "");
        String c2 = preferences.getString("c2", "");

        if (!TextUtils.isEmpty(c1)) {
            configMap.put("channelparameter1", c1);
        }

        if (!TextUtils.isEmpty(c2)) {
            configMap.put("channelparameter2", c2);
        }
    }

    /**
     * 保存c1 c2到本地
     */
    public static void saveC1C2Sp(String c1, String c2) {
        // Needs PoolSdkHelper.context to be set before the call. It only writes to preferences, so
        // configMap changes only when updateConfigC1C2 runs again.
        Context context = PoolSdkHelper.context;
        SharedPreferences preferences = context.getSharedPreferences("pool_gk_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("c1", c1);
        editor.putString("c2", c2);
        editor.commit();
    }

    /**
     * 将配置中key对应url的host替换为传入的host
     */
    private static void updateConfigMainHostUrl(String host, String key) {
        // Only values that start with "http" and have a non-empty parsed host are changed.
        // String.replace swaps every occurrence of the old host text in the value for the new
        // host.
        String url = getConfigByKey(key);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http")) {
            Uri uri = Uri.parse(url);
            String old_host = uri.getHost();
            if (!TextUtils.isEmpty(old_host)) {
                String new_url = url.replace(old_host, host);
                configMap.put(key, new_url);
            }
        }
    }

    private static void updateConfigMainHostUrl(String main_host_url) {
        if (TextUtils.isEmpty(main_host_url)) {
            return;
        }
        updateConfigMainHostUrl(main_host_url, "logincheckurl");
        updateConfigMainHostUrl(main_host_url, "payorderurl");
        updateConfigMainHostUrl(main_host_url, "paycheckurl");
        updateConfigMainHostUrl(main_host_url, "logreporturl");

    }

    public static void updateConfigMainUrl(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("common_host_config", Context.MODE_PRIVATE);
        String main_host_url = preferences.getString("main_host_url", "");
        updateConfigMainHostUrl(main_host_url);
    }

    public static void updateConfigStaticUrl(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("common_host_config", Context.MODE_PRIVATE);
        String static_host_url = preferences.getString("static_host_url", "");
        if (!TextUtils.isEmpty(static_host_url)) {
            updateConfigMainHostUrl(static_host_url, "staticurl");
        }
    }

    /**
     * configMap is updated first, and the value is then saved even when empty. An empty value
     * clears the saved override for the next load but leaves the URLs currently in memory as they
     * are.
     */
    public static void saveConfigMainUrl(Context context, String main_host_url) {
        updateConfigMainHostUrl(main_host_url);

        SharedPreferences preferences = context.getSharedPreferences("common_host_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("main_host_url", main_host_url);
        editor.commit();
    }

    public static void saveConfigStaticUrl(Context context, String static_host_url) {
        if (!TextUtils.isEmpty(static_host_url)) {
            updateConfigMainHostUrl(static_host_url, "staticurl");
        }
        SharedPreferences preferences = context.getSharedPreferences("common_host_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("static_host_url", static_host_url);
        editor.commit();
    }

    /**
     * Reads "domain_" plus the key and parses it as a JSON array of strings; for example, a value
     * of ["a","b"] gives a two-item list. The result is null when the value is empty or not valid
     * JSON array text, while an empty array gives an empty list.
     */
    public static List<String> getDomainArrayByKey(String key) {
        key = "domain_" + key;
        String value = PoolSdkConfig.getConfigByKey(key);
        if (!TextUtils.isEmpty(value)) {
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(value);
                int length = jsonArray.length();
                List<String> strList = new ArrayList<String>();
                for (int i = 0; i < length; i++) {
                    strList.add(jsonArray.getString(i));
                }
                return strList;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static boolean isLoadedConfig() {
        return !configMap.isEmpty();
    }
}
