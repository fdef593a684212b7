package app.pay.h5.sdk.model;

import org.json.JSONObject;

/**
 * The pay-query server's answer. The return code covers the call itself, the result code the
 * business result, and the pay state the order (SUCCESS once paid).
 */
public class PayQueryResponse {

    private final String returnCode;
    private final String returnMessage;
    private final String resultCode;
    private final String resultMessage;
    private final String payState;

    /**
     * optString reads a missing key as "", so a getter returns "" rather than null when the server
     * leaves a field out.
     */
    private PayQueryResponse(JSONObject json) {
        returnCode = json.optString("return_code");
        returnMessage = json.optString("return_msg");
        resultCode = json.optString("result_code");
        resultMessage = json.optString("result_msg");
        payState = json.optString("pay_state");
    }

    /**
     * Does no checking: any JSON object gives a response, even an empty one.
     */
    public static PayQueryResponse fromJson(JSONObject json) {
        return new PayQueryResponse(json);
    }

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public String getPayState() {
        return payState;
    }
}
