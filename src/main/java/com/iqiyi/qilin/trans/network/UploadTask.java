/*
 * Uploads one tracking event as an encrypted form POST on a background thread and reports a status
 * to an EventListener. doInBackground merges stored values and the event data into the extra
 * object, encodes them with ParamEncoder, and stamps a fresh request id and timestamp. It then
 * calls postData, making up to two attempts until a non-empty body comes back. postData builds a
 * query-style body, encrypts the JSON into the "e" field, and uses openConnection and
 * readResponse. The stored HTTP code and total elapsed time then select network error 1701,
 * timeout 1702, parse error 1703 or the server's own status, with 200 mapped to 0.
 */
package com.iqiyi.qilin.trans.network;

import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

import com.iqiyi.qilin.trans.device.TransUtils;
import com.iqiyi.qilin.trans.log.Logger;
import com.iqiyi.qilin.trans.log.TransConfig;
import com.iqiyi.qilin.trans.pingback.config.JsonUtils;
import com.iqiyi.qilin.trans.pingback.config.ParamEncoder;
import com.iqiyi.qilin.trans.prefs.ConfigStore;
import com.iqiyi.qilin.trans.network.logging.LogWriter;

public class UploadTask extends AsyncTask<String, String, String> {

    private EventListener callback;
    /**
     * Stays 0 until an attempt reaches getResponseCode. It is set before the body is read, so it
     * keeps the code when readResponse throws, and it carries over from an earlier attempt.
     */
    private int responseCode = 0;
    /**
     * Regenerated on each attempt; it feeds postData's query, its encryption key and the callback.
     */
    private String requestId = "";
    /**
     * Supplies connect and read timeouts and the Content-Type header.
     */
    private final HttpClient requestConfig = new HttpClient();

    public UploadTask(EventListener callback) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        // Expects instant id, url, event name, data JSON text and extra JSON text in that order.
        // Fewer than five values, an empty instant or an empty url means nothing is sent and no
        // callback is made.
        if (params.length >= 5 && TransUtils.isNotEmptyString(params[0])) {
            String instant = params[0];
            String urlStr = params[1];
            String event = params[2];
            JSONObject data;
            JSONObject extra;
            try {
                data = TransUtils.toJsonObject(params[3]);
                extra = TransUtils.toJsonObject(params[4]);
            } catch (Exception e) {
                Logger.error("string to json object error");
                return null;
            }
            if (TransUtils.isNotEmptyString(urlStr)) {
                int i = 0;
                long startTime = System.currentTimeMillis();
                String responseData = "";
                // i takes the values 0 and 1, so there are at most two attempts. For example, if
                // the first post throws, responseData becomes "" and a second attempt follows; a
                // non-empty body ends the loop early.
                while (!(i > 1)) {
                    Logger.debug("trans upload, type: " + event + ", param : " + data.toString());
                    try {
                        extra.put("uu", instant);
                        String sdp = ConfigStore.getInstance().getSdp();
                        // sdp is added only when a previous reply stored one.
                        if (TransUtils.isNotEmptyString(sdp)) {
                            extra.put("sdp", sdp);
                        }
                        if (TransUtils.isNonEmptyJsonObject(data)) {
                            extra.put("p", data);
                        }
                        String edp = ConfigStore.getInstance().getUploadPenetrate();
                        if (TransUtils.isNotEmptyString(edp)) {
                            extra.put("edp", edp);
                        }
                        JSONObject postParams = ParamEncoder.encodeParams(event, data, extra);
                        long timeNow = TransUtils.getCurrentTime();
                        int random = new SecureRandom().nextInt(10000);
                        // The id is the md5 of token, time and a random number from 0 to 9999, so
                        // a retry gets a new id.
                        requestId = TransUtils.md5(TransConfig.getToken() + timeNow + random);
                        postParams.put("rid", requestId);
                        postParams.put("ts", String.valueOf(timeNow));
                        responseData = postData(urlStr, postParams, "UTF-8", requestConfig.getConnectTimeout(),
                                requestConfig.getReadTimeout(), timeNow);
                    } catch (Exception e) {
                        Logger.logError("post request error: ", e);
                        responseData = "";
                    }
                    i++;
                    if (TransUtils.isNotEmptyString(responseData)) {
                        break;
                    }
                }

                // Measured after all attempts, so the time spans both: two 6000 ms attempts give
                // 12000, which exceeds 10000 and yields 1702.
                long endTime = System.currentTimeMillis();

                String status;
                String message;
                try {
                    // Code 0 means no attempt got an HTTP response at all.
                    if (responseCode >= 400 || responseCode == 0) {
                        status = "1701";
                        message = "network error";
                        Logger.debug("upload transType " + event + " failed with network error");
                    } else {
                        long time = endTime - startTime;
                        if (time > 10000) {
                            status = "1702";
                            message = "timeout";
                            Logger.debug("upload transType " + event + " failed with timeout error, time = " + time);
                        } else {
                            try {
                                status = JsonUtils.getValue(responseData, "status");
                                message = JsonUtils.getValue(responseData, "message");
                                if (!TransUtils.isNotEmptyString(status)) {
                                    status = "1703";
                                    message = "parse error";
                                    Logger.debug("upload transType " + event + " failed with parse params error");
                                }
                            } catch (Exception e) {
                                status = "1703";
                                message = "parse error";
                                Logger.debug("upload transType " + event + " failed with parse params error");
                            }
                            // Only "200" is mapped to success; any other non-empty server status
                            // passes through with its own message.
                            if ("200".equals(status)) {
                                status = "0";
                                message = "success";
                                Logger.debug("upload transType " + event + " success");
                            }
                            Logger.debug("upload transType = " + event + ", get response from upload engine " + responseData);
                        }
                    }
                    // Network and timeout failures give the callback an empty response body.
                    if ("1701".equals(status) || "1702".equals(status)) {
                        callback.onUploadResult(status, message, "", event, requestId, TransConfig.getToken());
                    } else {
                        // Only a successful active_app event sets the activation flag.
                        if ("active_app".equals(event) && "0".equals(status)) {
                            //标记为激活成功
                            ConfigStore.getInstance().setActivateApp("1");
                        }
                        callback.onUploadResult(status, message, responseData, event, requestId, TransConfig.getToken());
                    }
                    // The sdp value is re-read from every reply. An absent or unreadable value
                    // clears the stored one, so the next upload omits sdp.
                    try {
                        String sdpCode = JsonUtils.getValue(responseData, "sdp");
                        if (TransUtils.isNotEmptyString(sdpCode)) {
                            ConfigStore.getInstance().setSdp(sdpCode);
                        } else {
                            ConfigStore.getInstance().setSdp("");
                        }
                    } catch (Exception e) {
                        ConfigStore.getInstance().setSdp("");
                    }
                } catch (Exception e) {
                    Logger.error("upload transType " + event + " failed");
                    // If anything above throws, including the callback itself, the status is
                    // decided by elapsed time alone.
                    if (endTime - startTime > 10000) {
                        callback.onUploadResult("1702", "timeout", "", event, requestId, TransConfig.getToken());
                    } else {
                        callback.onUploadResult("1701", "network error", "", event, requestId, TransConfig.getToken());
                    }
                }
            }
        }
        return null;
    }

    /**
     * 处理post请求
     */
    private String postData(String urlStr, JSONObject data
            , String charset, int connectTimeout, int readTimeout, long currentTime) throws IOException {
        HttpURLConnection conn;
        URL url;
        String responseData = null;
        OutputStream out = null;
        String postStr = null;
        // The body is form-style text made of the token, the request id, fixed platform and
        // version markers, the timestamp and an encoding flag.
        String param = "sid=" + TransConfig.getToken()
                + TransUtils.buildQueryParam("rid", requestId)
                + TransUtils.buildQueryParam("ost", "a")
                + TransUtils.buildQueryParam("sv", "1.0.11")
                + TransUtils.buildQueryParam("ts", String.valueOf(currentTime))
                + TransUtils.buildQueryParam("ecv", "1");
        if (TransUtils.isNonEmptyJsonObject(data)) {
            try {
                // The encryption key is the last 20 characters of requestId. A shorter id makes
                // substring throw, which surfaces as an IOException and fails the attempt.
                postStr = param + TransUtils.buildQueryParam("e", JsonUtils.encrypt(data.toString(),
                        requestId.substring(requestId.length() - 20)));
            } catch (Exception e) {
                Logger.error("post data encrypt error");
                throw new IOException("post data encrypt error", e);
            }
        }
        // When data is empty, postStr stays null and an empty body is posted.
        byte[] dataBytes = new byte[0];
        if (postStr != null) {
            dataBytes = postStr.getBytes(charset);
            // Copies the exact body sent to the upload log.
            LogWriter.write(LogWriter.UPLOAD_LOG, postStr);
        }
        try {
            try {
                url = new URL(urlStr);
                conn = openConnection(url, "POST", requestConfig.getContentType());
                conn.setConnectTimeout(connectTimeout);
                conn.setReadTimeout(readTimeout);
            } catch (IOException e) {
                Logger.logError("upload trans error", e);
                throw e;
            }
            out = conn.getOutputStream();
            out.write(dataBytes);
            out.flush();
            // Read before the body, so the status decision can use it even when readResponse
            // throws.
            responseCode = conn.getResponseCode();
            responseData = readResponse(conn);
        } finally {
            if (out != null) {
                out.close();
            }
        }

        return responseData;
    }

    /**
     * create a url connection
     */
    private HttpURLConnection openConnection(URL url, String requestMethod, String contentType) throws IOException {
        // TLS setup uses no client keys and null trust managers, so default trust applies; setup
        // failures are rewrapped as IOException. The User-Agent is the device model.
        HttpURLConnection conn;
        if ("https".equals(url.getProtocol())) {
            SSLContext ctx = null;
            try {
                ctx = SSLContext.getInstance("TLS");
                ctx.init(new KeyManager[0], null, new SecureRandom());
            } catch (Exception e) {
                throw new IOException(e);
            }
            HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
            conn = httpsConn;
            httpsConn.setSSLSocketFactory(ctx.getSocketFactory());
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }
        conn.setRequestMethod(requestMethod);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setRequestProperty("Accept", "text/xml,text/javascript,text/html");
        conn.setRequestProperty("User-Agent", Build.MODEL);
        conn.setRequestProperty("Content-Type", contentType);
        return conn;
    }

    /**
     * process http response
     */
    private String readResponse(final HttpURLConnection conn) throws IOException {
        // Defaults to UTF-8. A Content-Type of "text/html; charset=GBK" yields "GBK", while
        // "charset=" with an empty value keeps UTF-8. Only the first charset part is examined.
        String charset = "UTF-8";
        /* get encoding type */
        String contentType = conn.getContentType();
        if (TransUtils.isNotEmptyString(contentType)) {
            String[] s = contentType.split(";");
            for (String val : s) {
                val = val.trim();
                if (val.startsWith("charset")) {
                    String[] ss = val.split("=", 2);
                    if (ss.length == 2) {
                        if (TransUtils.isNotEmptyString(ss[1])) {
                            charset = ss[1].trim();
                        }
                    }
                    break;
                }
            }
        }
        // An error stream exists only for an error reply. The method then throws with its body, or
        // with a message like "500:Internal Server Error" when the body is empty, so postData
        // fails and the caller may retry.
        InputStream is = conn.getErrorStream();
        if (is == null) {
            return readStream(conn.getInputStream(), charset);
        }
        String msg = readStream(is, charset);
        if (!TransUtils.isNotEmptyString(msg)) {
            throw new IOException(conn.getResponseCode() + ":" + conn.getResponseMessage());
        } else {
            throw new IOException(msg);
        }
    }

    /**
     * Copies the stream in 256-character chunks until read returns -1, so an empty stream gives
     * "". The stream is closed in the finally block even if reading fails.
     */
    private static String readStream(final InputStream is, final String charset) throws IOException {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, charset));
            StringWriter writer = new StringWriter();
            char[] chars = new char[256];
            int count = 0;
            while ((count = bufferedReader.read(chars)) > 0) {
                writer.write(chars, 0, count);
            }
            return writer.toString();
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

}
