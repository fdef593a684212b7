package app.pay.h5;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class H5PayLauncher {

    private static final int RETRIES = 3;

    /**
     * Shared by every retry started from this instance. Together with the check below, a
     * non-success state is re-queried up to 3 times, and the 4th non-success reaches the callback;
     * the count is reset for the next payment once a state reaches the callback.
     */
    private int retryCount = RETRIES;

    public void startPay(final Context context, final String prepayUrl, final String prepayId, final PayResultCallback callback) {

        // An empty value only shows a toast; no query runs.
        if (TextUtils.isEmpty(prepayUrl)) {
            Toast.makeText(context, prepayUrl + "不能为空", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if (TextUtils.isEmpty(prepayId)) {
            Toast.makeText(context, prepayId + "不能为空", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        new QueryPayTask(context, prepayUrl, prepayId, new QueryPayTask.QueryResultListener() {
            @Override
            public void onPayResult(String result) {
                // Any state other than "SUCCESS" (case-insensitive) counts as not paid yet and
                // triggers another query.
                if (!"SUCCESS".equalsIgnoreCase(result)) {
                    if (retryCount-- > 0) {
                        startPay(context, prepayUrl, prepayId, callback);
                    } else {
                        retryCount = RETRIES;
                        callback.onResult(result);
                    }
                } else {
                    retryCount = RETRIES;
                    callback.onResult(result);
                }
            }
        }).execute();

    }

    public interface PayResultCallback {
        void onResult(String result);
    }
}
