/*
 * Runtime permission helpers keyed on the Android version. Below Android 6.0 every permission
 * counts as held and requests do nothing. From 6.0 on, the helpers check each permission and ask
 * only for those not yet granted. The answer comes back through the activity's
 * onRequestPermissionsResult with the given request code.
 */
package com.fennelin.androidsdk.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    private static PermissionUtil instance = null;

    private static final String CAMERA_PERMISSION = "android.permission.CAMERA";
    private static final String WRITE_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String READ_STORAGE_PERMISSION = "android.permission.READ_EXTERNAL_STORAGE";
    private static final String READ_PHONE_STATE_PERMISSION = "android.permission.READ_PHONE_STATE";
    private static final String GET_ACCOUNTS_PERMISSION = "android.permission.GET_ACCOUNTS";
    private static final String FINE_LOCATION_PERMISSION = "android.permission.ACCESS_FINE_LOCATION";
    private static final String RECORD_AUDIO_PERMISSION = "android.permission.RECORD_AUDIO";

    /**
     * Returns true below Android 6.0, the grant status otherwise, and false if the check throws.
     */
    public final static boolean hasPermission(Activity activity, String permission) {
        boolean hasPermission = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                hasPermission = (ContextCompat.checkSelfPermission(activity, permission)
                        == PackageManager.PERMISSION_GRANTED);
            } else {
                hasPermission = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hasPermission;
    }

    /**
     * 获取拒绝的权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public final static List<String> filterDeniedPermissions(Activity activity, List<String> permissions) {
        // Stays null for null or empty input, so callers must check for null before use.
        List<String> listRequestPermission = null;
        if (permissions != null && permissions.size() != 0) {
            listRequestPermission = new ArrayList<String>();
            for (String permission : permissions) {
                try {
                    // A permission whose check throws is skipped, so it is neither requested nor
                    // reported.
                    if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        listRequestPermission.add(permission);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return listRequestPermission;
    }

    /**
     * 请求相应权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public final static void requestPermissions(Activity activity,
                                                int requestCode,
                                                List<String> mListPermissions) {
        // Below Android 6.0 nothing is requested and no result callback follows.
        if (needsRuntimePermission()) {
            if (mListPermissions == null || mListPermissions.size() == 0) {
                return;
            }

            List<String> listRequestPermission = filterDeniedPermissions(activity, mListPermissions);
            // When every permission is already granted no request is made, so no result callback
            // comes either.
            if (listRequestPermission != null && listRequestPermission.size() > 0) {
                activity.requestPermissions(
                        listRequestPermission.toArray(new String[listRequestPermission.size()]),
                        requestCode);
            }
        }
    }

    /**
     * 是否手机系统版本Android6.0的版本
     */
    public final static boolean needsRuntimePermission() {
        // True from Android 6.0, where dangerous permissions must be granted at run time.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }
}
