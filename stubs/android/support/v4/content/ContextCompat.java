/*
 * Stand-in for the Android support library's ContextCompat (not served on Maven Central):
 * only the member the project calls, handed on to the platform's own check.
 * See README, "Stand-ins".
 */
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
