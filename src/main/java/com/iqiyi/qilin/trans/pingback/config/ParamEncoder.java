/*
 * Merges an action name and caller-supplied parameters into an existing JSON object and returns
 * that same object, changed in place.
 */
package com.iqiyi.qilin.trans.pingback.config;

import com.iqiyi.qilin.trans.TransParam;
import com.iqiyi.qilin.trans.device.TransUtils;

import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

public class ParamEncoder {

    public static JSONObject encodeParams(String action, JSONObject params, JSONObject dest) throws Exception {
        if (TransUtils.isNotEmptyString(action)) {
            dest.put("e", action);
        }

        // user custom params
        if (TransUtils.isNonEmptyJsonObject(params)) {
            // Keys for which hasFieldValue matches against a TransParam become top-level "u_"
            // entries with URL-encoded values; for example, key k with "a b" gives u_k = "a+b".
            // All other keys are gathered into u_extra, whose JSON text is URL-encoded once as a
            // whole.
            Iterator<String> keys = params.keys();
            JSONObject u_extra = new JSONObject();
            while(keys.hasNext()) {
                String key = keys.next();
                if (!TransUtils.hasFieldValue(key, new TransParam())) {
                    u_extra.put(key, params.get(key).toString());
                } else {
                    String value = params.get(key).toString();
                    dest.put("u_" + key, URLEncoder.encode(value, "utf-8"));
                }
            }

            if (TransUtils.isNonEmptyJsonObject(u_extra)) {
                dest.put("u_extra", URLEncoder.encode(u_extra.toString(), "utf-8"));
            }

            // "p" is removed only when there were custom params; with none, dest keeps it.
            dest.remove("p");
        }
        return dest;
    }
}
