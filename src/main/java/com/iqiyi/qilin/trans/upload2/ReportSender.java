/*
 * A lazily created singleton that starts a one-shot PingBackTask for each report. The task is
 * given the URL and the URL-encoded JSON text of params and runs on AsyncTask's thread pool. An
 * empty URL is skipped, and any error while starting the task is swallowed.
 */
package com.iqiyi.qilin.trans.upload2;

import android.os.AsyncTask;

import com.iqiyi.qilin.trans.device.TransUtils;
import com.iqiyi.qilin.trans.network.HttpClient;
import com.iqiyi.qilin.trans.network.PingBackTask;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ReportSender {

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built object. The
     * lock taken there is the TransUploader class object.
     */
    private static volatile ReportSender instance = null;

    public static ReportSender getInstance() {
        if (instance == null) {
            synchronized (TransUploader.class) {
                if (instance == null) {
                    instance = new ReportSender();
                }
            }
        }
        return instance;
    }

    public synchronized void report(String requestUrl, JSONObject params) {
        if (TransUtils.isNotEmptyString(requestUrl)) {
            AsyncTask<String, Void, Void> pingbackTask = new PingBackTask(new NoopUploadListener(this), new HttpClient());
            try {
                // params must be non-null. A null fails at toString inside the try, the exception
                // is swallowed, and nothing is sent.
                pingbackTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestUrl, URLEncoder.encode(params.toString(), "UTF-8"));
            } catch (Exception ignored) {
            }
        }
    }

}
