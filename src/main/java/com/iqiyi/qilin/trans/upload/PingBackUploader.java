/*
 * Sends one ping back record per uploadTrans call. It parses the base body from TransConfig, takes
 * or creates the record at trans[0], adds type tags, event data, the stored penetrate value, time,
 * request and session ids and error details, then hands the whole body to ReportSender with the
 * server URL from TransConfig.
 */
package com.iqiyi.qilin.trans.upload;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

import com.iqiyi.qilin.trans.log.Logger;
import com.iqiyi.qilin.trans.log.TransConfig;
import com.iqiyi.qilin.trans.log.TransType;
import com.iqiyi.qilin.trans.device.TransUtils;
import com.iqiyi.qilin.trans.prefs.ConfigStore;
import com.iqiyi.qilin.trans.upload2.ReportSender;

public class PingBackUploader {
    private static volatile PingBackUploader instance;

    public static PingBackUploader getInstance() {
        if (instance == null) {
            synchronized (PingBackUploader.class) {
                if (instance == null) {
                    instance = new PingBackUploader();
                }
            }
        }

        return instance;
    }

    /**
     * Synchronized, so concurrent calls build and hand off bodies one at a time. Returns false
     * only when something throws while building or reporting; true means report returned without
     * throwing.
     */
    public synchronized boolean uploadTrans(TransType transType,
                                            String errorCode,
                                            String error,
                                            String transMsg,
                                            String event,
                                            String requestId,
                                            String sessionId) {
        boolean packResult = true;

        try {
            long currentRealTime = TransUtils.getCurrentTime();
            String reportUrl = TransConfig.getServerUrl();
            String bodyString = TransConfig.getPingBackBody();
            // A base body that is not valid JSON throws here, and the call returns false without
            // reporting.
            JSONObject body = new JSONObject(bodyString);

            JSONObject inputInfo = new JSONObject();
            // The record is the first element of the "trans" array in the base JSON, so fields put
            // on inputInfo travel inside body. Without a "trans" array, one holding inputInfo is
            // added.
            if (TransUtils.isNonEmptyJsonObject(body)) {
                if (body.has("trans")) {
                    JSONArray input = body.getJSONArray("trans");
                    // An empty "trans" array or a non-object first element throws, ending the call
                    // with false.
                    inputInfo = input.getJSONObject(0);
                }
            } else {
                // An empty or unparsable-as-empty body is replaced so that report still
                // receives an object.
                body = new JSONObject();
            }
            if (!body.has("trans")) {
                body.put("trans", new JSONArray().put(inputInfo));
            }

            // Only CLOUD_CONF and EVENT set "t". Any other type sends the record without a type tag.
            switch (transType) {
                case TRANS_TYPE_CLOUD_CONF:
                    JSONArray typeArray = new JSONArray();
                    typeArray.put("cc");
                    inputInfo.put("t", typeArray);
                    break;
                case TRANS_TYPE_EVENT:
                    JSONArray typeArray2 = new JSONArray();
                    typeArray2.put("ev");
                    inputInfo.put("t", typeArray2);
                    if (TransUtils.isNotEmptyString(event)) {
                        inputInfo.put("ev", event);
                    }
                    if (TransUtils.isNotEmptyString(transMsg)) {
                        // Message, error and penetrate values are URL-encoded before being put
                        // into the record.
                        transMsg = URLEncoder.encode(transMsg, "utf-8");
                        inputInfo.put("x", transMsg);
                    }
                    break;
            }

            String penetrates = ConfigStore.getInstance().getPingBackPenetrate();
            if (TransUtils.isNotEmptyString(penetrates)) {
                penetrates = URLEncoder.encode(penetrates, "utf-8");
                inputInfo.put("cpp", penetrates);
            }

            // These three are always set and replace any value in the base record; with org.json,
            // putting a null requestId or sessionId removes that key instead.
            inputInfo.put("rt", String.valueOf(currentRealTime));
            inputInfo.put("rid", requestId);
            inputInfo.put("sid", sessionId);
            if (TransUtils.isNotEmptyString(errorCode)) {
                inputInfo.put("ec", errorCode);
            }
            if (TransUtils.isNotEmptyString(error)) {
                error = URLEncoder.encode(error, "utf-8");
                inputInfo.put("em", error);
            }

            // Receives the same body object that inputInfo belongs to, so all record fields must
            // be put before this call.
            ReportSender.getInstance().report(reportUrl, body);
        } catch (Exception e) {
            packResult = false;
            Logger.logError("ping back uploadTrans error", e);
        }

        return packResult;
    }
}
