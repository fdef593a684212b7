/*
 * Work is split across AsyncTask's two steps. doInBackground finds the upload address and the log
 * file, sends the file's bytes as the POST body with the token and session id in the query, and
 * returns the server's text. onPostExecute then passes that text, and the flag the background step
 * set, to the listener. A non-200 answer still returns the server's text, but with the flag false.
 */
package com.iqiyi.qilin.trans.network.task;

import android.os.AsyncTask;

import com.iqiyi.qilin.trans.device.TransUtils;
import com.iqiyi.qilin.trans.log.Logger;
import com.iqiyi.qilin.trans.log.TransConfig;
import com.iqiyi.qilin.trans.network.HttpClient;
import com.iqiyi.qilin.trans.network.crypto.CloudCrypto;
import com.iqiyi.qilin.trans.prefs.ConfigStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Posts the primary log file to the log upload address of the stored cloud config ("u.lu") and
 * hands the server's answer to the listener on the main thread. It does not log through Logger:
 * Logger starts this task itself. Without a log file, a non-empty log or an address, nothing is
 * sent and the listener hears of a failure.
 */
public class LogUploadTask extends AsyncTask<Void, Void, String> {

    /**
     * May be null; onPostExecute then drops the result.
     */
    private final UploadListener listener;
    /**
     * Supplies the 10-second connect and read timeouts and the doInput flag; the content type is
     * set separately below.
     */
    private final HttpClient requestConfig = new HttpClient();
    /**
     * Written on the worker thread in doInBackground and read on the main thread in onPostExecute.
     * It turns true only once the server has answered with HTTP 200.
     */
    private boolean success = false;

    public LogUploadTask(UploadListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        String logPath = Logger.getPrimaryLogPath();
        String uploadUrl = getLogUploadUrl();
        // Both the file path and the address must be non-empty before any file or network work
        // starts.
        if (!TransUtils.isNotEmptyString(logPath) || !TransUtils.isNotEmptyString(uploadUrl)) {
            return "";
        }
        File logFile = new File(logPath);
        // A missing path, a directory or a zero-length file each fail isFile or the length check,
        // so nothing is sent.
        if (!logFile.isFile() || logFile.length() == 0) {
            return "";
        }
        HttpURLConnection conn = null;
        try {
            // The whole file is read into memory; readAll closes the stream itself.
            byte[] content = readAll(new FileInputStream(logFile));
            // The token goes in as "sid"; the session id is appended under the name "a" in
            // whatever form TransUtils.buildQueryParam builds.
            String query = "sid=" + TransConfig.getToken() + TransUtils.buildQueryParam("a", TransConfig.getSessionId());
            // An address without "?" gets "?" and then the query, while one that already has a
            // query gets "&". This keeps the address's own parameters intact.
            URL url = new URL(uploadUrl + (uploadUrl.contains("?") ? "&" : "?") + query);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoInput(requestConfig.isDoInput());
            // Needed before getOutputStream, or the body cannot be written.
            conn.setDoOutput(true);
            conn.setConnectTimeout(requestConfig.getConnectTimeout());
            conn.setReadTimeout(requestConfig.getReadTimeout());
            conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(content);
            out.close();
            // This call sends the request and waits up to the read timeout for the status.
            int code = conn.getResponseCode();
            success = code == HttpURLConnection.HTTP_OK;
            // A non-200 answer is read from the error stream, so the listener still gets the
            // server's text; if the chosen stream is null, the result is "".
            InputStream in = success ? conn.getInputStream() : conn.getErrorStream();
            return in == null ? "" : new String(readAll(in), "UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            if (conn != null) {
                // Runs on every path after the connection opened, including errors.
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (listener != null) {
            listener.onUploaded(result, success);
        }
    }

    /**
     * The cloud config is stored encrypted with the session id as key, so it decrypts only under
     * the same session id. The address is then read from object "u", field "lu": {"u":{"lu":"X"}}
     * gives "X". A missing config, a failed decrypt, bad JSON or no "u" object each give "".
     */
    private static String getLogUploadUrl() {
        try {
            String cloudConf = ConfigStore.getInstance().getCloudConf();
            if (TransUtils.isNotEmptyString(cloudConf)) {
                JSONObject json = new JSONObject(CloudCrypto.decrypt(cloudConf, TransConfig.getSessionId()));
                JSONObject urls = json.optJSONObject("u");
                if (urls != null) {
                    return urls.optString("lu", "");
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1. The stream is closed in
     * finally, even when a read throws.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
