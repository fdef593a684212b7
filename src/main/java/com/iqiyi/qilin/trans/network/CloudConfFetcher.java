/*
 * Fetches a remote configuration over HTTP GET on a background thread, fills the supplied
 * PingBackConfig from the reply, and reports the outcome as a cloud-conf pingback. doInBackground
 * opens the connection through openConnection, reads the body as UTF-8 text and hands it to
 * ConfigParser. It then picks a result code: 1803 for an unparsable body, 1801 for an HTTP error
 * status or an unexpected exception, and 1802 for a slow or timed-out request. Each outcome is
 * uploaded with the config's request id and the current token. The raw body is then passed to the
 * Callback when one is set.
 */
package com.iqiyi.qilin.trans.network;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;

import org.apache.http.conn.ConnectTimeoutException;

import com.iqiyi.qilin.trans.device.TransUtils;
import com.iqiyi.qilin.trans.log.Logger;
import com.iqiyi.qilin.trans.log.TransConfig;
import com.iqiyi.qilin.trans.log.TransType;
import com.iqiyi.qilin.trans.pingback.config.ConfigParser;
import com.iqiyi.qilin.trans.pingback.config.PingBackConfig;
import com.iqiyi.qilin.trans.upload.PingBackUploader;

public class CloudConfFetcher extends AsyncTask<Void, Void, String> {

    /**
     * Receives the raw body once the fetch ends; it is called from doInBackground, so it runs on
     * the background thread and may receive null.
     */
    public static interface Callback {
        /**
         * call back when gets response.
         */
        public void onLoaded(String response);
    }

    /**
     * Supplies the doInput flag and read timeout applied in openConnection.
     */
    private final HttpClient requestConfig;
    private final String url;
    /**
     * Filled in place by ConfigParser; its request id tags every pingback, including failed ones.
     */
    private final PingBackConfig response;
    private Callback listener;

    public CloudConfFetcher(HttpClient config, String url, PingBackConfig response, Callback listener) {
        this.requestConfig = config;
        this.url = url;
        this.response = response;
        this.listener = listener;
    }

    /**
     * For https it builds a TLS context with no client keys and null trust managers, so the
     * platform's default trust applies. If TLS setup or opening fails it logs and returns null
     * rather than throwing; for plain http an IOException from openConnection propagates. Output
     * is disabled because only GET is sent.
     */
    private HttpURLConnection openConnection(URL url, String requestMethod) throws IOException {
        HttpURLConnection conn = null;
        Logger.debug("get url.getProtocol: " + url.getProtocol());
        if ("https".equals(url.getProtocol())) {
            SSLContext ctx = null;
            try {
                ctx = SSLContext.getInstance("TLS");
                ctx.init(new KeyManager[0], null, new SecureRandom());
                HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
                conn = httpsConn;
                httpsConn.setSSLSocketFactory(ctx.getSocketFactory());
            } catch (Exception e) {
                Logger.logError("getConnect error: ", e);
                conn = null;
            }
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }
        if (conn != null) {
            conn.setRequestMethod(requestMethod);
            conn.setDoInput(requestConfig.isDoInput());
            conn.setDoOutput(false);
            conn.setReadTimeout(requestConfig.getReadTimeout());
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.put("Host", url.getHost());
            for (Map.Entry<String, String> headerEntry : httpHeaders.getHeaders().entrySet()) {
                conn.setRequestProperty(headerEntry.getKey(), headerEntry.getValue());
            }
        }
        return conn;
    }

    @Override
    protected String doInBackground(Void... params) {
        // With an empty url or a null config nothing is fetched and the callback is not called;
        // the task result is always null.
        if (TransUtils.isNotEmptyString(url) && response != null) {
            URL urlObj;
            String urlStr = url;
            StringBuffer sb = new StringBuffer();
            int i = 0;
            boolean needRetry = true;
            String responseData = null;
            // i is raised before connecting, or in the generic catch when a failure comes earlier,
            // so the loop body runs exactly once.
            while (!(i > 0) && needRetry) {
                HttpURLConnection conn = null;
                InputStream is = null;
                BufferedReader br = null;
                int code;
                String message;
                try {
                    urlObj = new URL(urlStr);
                    conn = openConnection(urlObj, "GET");
                    int connectTimeout = 0;
                    if (i == 0) {
                        connectTimeout = 10000;
                    } else {
                        connectTimeout = 20000;
                    }
                    // When openConnection returned null this call throws NullPointerException,
                    // which the generic catch reports as 1801 network error.
                    conn.setConnectTimeout(connectTimeout);
                    i++;
                    // The timed span covers connect and obtaining the input stream, not reading
                    // the body.
                    long startTime = System.currentTimeMillis();
                    conn.connect();
                    is = conn.getInputStream();
                    long endTime = System.currentTimeMillis();
                    br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    String line;
                    while ((line = br.readLine()) != null) {
                        sb.append(line).append("\n");
                    }
                    br.close();
                    responseData = sb.toString(); //获得json字符串
                    is.close();
                    ConfigParser configParser = new ConfigParser();
                    try {
                        configParser.parseConfig(responseData, response);
                        code = response.getCode();
                        message = response.getMethod();
                        // A parse result of -1 is turned into the same 1803 code that a thrown
                        // parse exception gets.
                        if(code == -1) {
                          //表示对方返回了不符合要求的格式内容，认为是错误响应
                          code = 1803;
                          message = "parse error";
                        }
                    } catch (Exception e) {
                        code = 1803;
                        message = "parse error";
                    }
                    int status = conn.getResponseCode();
                    // The HTTP status overrides the parse result, so a parse error followed by
                    // status 500 is reported as 1801.
                    if (status >= 400) {//网络失败
                        code = 1801;
                        message = "network error";
                    } else {
                        long time = endTime - startTime;
                        // The elapsed time is compared with the connect timeout: 12000 ms against
                        // 10000 gives 1802 even though the body was read and parsed.
                        if (time <= connectTimeout) {
                            needRetry = false;
                            Logger.debug("seed cloud conf " + urlStr + " success");
                        } else {
                            code = 1802;
                            message = "timeout";
                            Logger.debug("seed cloud conf " + urlStr + " failed with timeout error, time = " + time);
                        }
                    }
                    PingBackUploader.getInstance().uploadTrans(TransType.TRANS_TYPE_CLOUD_CONF, String.valueOf(code), message
                            , "", "", response.getRequestId(), TransConfig.getToken());
                    conn.disconnect();
                } catch (SocketTimeoutException e) {
                    PingBackUploader.getInstance().uploadTrans(TransType.TRANS_TYPE_CLOUD_CONF
                            , String.valueOf(1802), "timeout"
                            , "", "", response.getRequestId(), TransConfig.getToken());
                } catch (ConnectTimeoutException e) {
                    PingBackUploader.getInstance().uploadTrans(TransType.TRANS_TYPE_CLOUD_CONF
                            , String.valueOf(1802), "timeout"
                            , "", "", response.getRequestId(), TransConfig.getToken());
                } catch (Exception e) {
                    // a failure before the count above (bad URL, no connection) still ends the attempt
                    i++;
                    Logger.logError("get cloud conf request error: ", e);
                    PingBackUploader.getInstance().uploadTrans(TransType.TRANS_TYPE_CLOUD_CONF
                            , String.valueOf(1801), "network error"
                            , "", "", response.getRequestId(), TransConfig.getToken());
                }
                // Logs the body whenever one was read, whatever code was reported.
                if (TransUtils.isNotEmptyString(responseData)) {
                    Logger.debug("cloud conf " + responseData);
                }
            }
            // responseData stays null when the failure happened before the body was fully read.
            if (listener != null) {
                listener.onLoaded(responseData);
            }
        }
        return null;
    }
}
