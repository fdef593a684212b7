package com.iqiyi.qilin.trans.device;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Small helpers shared by the whole SDK. Logger calls into them, so none of them logs through
 * Logger.
 */
public class TransUtils {

    /**
     * Matches the whole string in 8-4-4-4-12 hex groups, either case.
     */
    private static final Pattern UUID_PATTERN =
            Pattern.compile("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$");

    public static boolean isNotEmptyString(String str) {
        return str != null && str.length() > 0;
    }

    public static boolean isNonEmptyJsonObject(JSONObject jsonObject) {
        return jsonObject != null && jsonObject.length() > 0;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex characters; "" if the digest fails.
     */
    public static String md5(String str) {
        try {
            // Null hashes the same as "".
            byte[] digest = MessageDigest.getInstance("MD5").digest(nullToEmpty(str).getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // A negative byte prints unsigned, for example -1 as "ff", so each byte gives
                // exactly two characters.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "&key=value", to append to a query string; the value is not encoded.
     */
    public static String buildQueryParam(String key, String value) {
        // The caller must encode key and value itself.
        return "&" + key + "=" + value;
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * An empty or null string gives an empty object; anything else must be a JSON object.
     */
    public static JSONObject toJsonObject(String str) throws Exception {
        // A whitespace-only string is not empty, so it goes to the parser and throws.
        if (!isNotEmptyString(str)) {
            return new JSONObject();
        }
        return new JSONObject(str);
    }

    public static boolean isValidUuid(String str) {
        return isNotEmptyString(str) && UUID_PATTERN.matcher(str).matches();
    }

    /**
     * A device that limits ad tracking answers an id of zeros only; that is no identifier.
     */
    public static boolean isValidIdentifier(String str) {
        // Example: "00000000-0000-0000-0000-000000000000" reduces to "" and is refused. Any other
        // character lets the id through.
        return isNotEmptyString(str) && !str.replace("0", "").replace("-", "").isEmpty();
    }

    /**
     * True when one of obj's String fields holds key.
     */
    public static boolean hasFieldValue(String key, Object obj) {
        if (key == null || obj == null) {
            return false;
        }
        // Only fields declared on obj's own class are checked, not inherited ones. Null field
        // values never match.
        for (Field field : obj.getClass().getDeclaredFields()) {
            if (field.getType() != String.class) {
                continue;
            }
            try {
                // Makes private fields count too. A field that cannot be read is skipped.
                field.setAccessible(true);
                if (key.equals(field.get(obj))) {
                    return true;
                }
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    /**
     * True unless this app's process is the foreground one, i.e. another app is on top.
     */
    public static boolean isOtherAppOnTop(Activity activity) {
        try {
            ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            // With no process list, another app is assumed to be on top.
            if (processes == null) {
                return true;
            }
            String packageName = activity.getPackageName();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only the process named exactly as the package counts. The app's other processes
                // are not matched.
                if (packageName.equals(process.processName)) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
            return true;
        } catch (Exception e) {
            // Unlike the null-list case, a failure answers false, so this app counts as in front.
            return false;
        }
    }
}
