/*
 * Runs one payment-status query on a background thread, then on the main thread passes the pay
 * state to the listener only when both the return code and the result code equal SUCCESS, ignoring
 * case. Every other outcome, a null response included, shows a toast and never calls the listener.
 */
package app.pay.h5;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import app.pay.h5.sdk.api.PayApi;
import app.pay.h5.sdk.model.PayQueryResponse;

public class QueryPayTask extends AsyncTask<Void, Void, PayQueryResponse> {

    private String prepayUrl;
    private String prepayId;
    private Context context;
    private QueryResultListener queryListener;

    public QueryPayTask(Context context, String prepayUrl, String prepayId, QueryResultListener queryListener) {
        this.prepayUrl = prepayUrl;
        this.prepayId = prepayId;
        this.context = context;
        this.queryListener = queryListener;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected PayQueryResponse doInBackground(Void... params) {
        // Whatever queryPay returns, null included, is handed unchanged to onPostExecute.
        return PayApi.getInstance(context).queryPay(prepayUrl, prepayId);
    }

    @Override
    protected void onPostExecute(PayQueryResponse payQueryResp) {
        if (payQueryResp != null) {
            if ("SUCCESS".equalsIgnoreCase(payQueryResp.getReturnCode())) {
                if ("SUCCESS".equalsIgnoreCase(payQueryResp.getResultCode())) {
                    // Return "SUCCESS" with result "success" hands getPayState() to the listener;
                    // return "SUCCESS" with result "FAIL" only toasts the result message, so a
                    // waiting caller gets no callback.
                    queryListener.onPayResult(payQueryResp.getPayState());
                } else {
                    Toast.makeText(context, payQueryResp.getResultMessage(), Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                Toast.makeText(context, payQueryResp.getReturnMessage(), Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            Toast.makeText(context, "系统繁忙，请稍后再试！", Toast.LENGTH_SHORT).show();
        }
    }


    public interface QueryResultListener {
        void onPayResult(String resultState);
    }

}
