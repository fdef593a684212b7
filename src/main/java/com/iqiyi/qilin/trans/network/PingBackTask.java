/*
 * Sends one pingback as an HTTP or HTTPS POST on an AsyncTask background thread and reports the
 * outcome to a PingBackCallback. doInBackground expects a URL and a body string. It first decrypts
 * the stored cloud configuration to read its ping switch, then opens a connection through
 * openConnection, writes the body, and turns the response code or exception into a status. Status
 * 0 is a handled response, 1 a connect or socket failure, and 2 a 404, a 500 or any other error.
 * HTTPS connections check servers with SystemTrustManager and with a HostnameVerifierImpl built
 * from this task.
 */
package com.iqiyi.qilin.trans.network;

import android.os.AsyncTask;
import android.os.Build;

import com.iqiyi.qilin.trans.log.Logger;
import com.iqiyi.qilin.trans.log.TransConfig;
import com.iqiyi.qilin.trans.device.TransUtils;
import com.iqiyi.qilin.trans.network.crypto.CloudCrypto;
import com.iqiyi.qilin.trans.prefs.ConfigStore;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

public class PingBackTask extends AsyncTask{

    /**
     * Supplies the doInput flag for each connection and the beforeRequest hook, which is called
     * before each connection is opened.
     */
    private final HttpClient config;
    /**
     * May be null, in which case reportResult drops every result.
     */
    private PingBackCallback callback;

    public PingBackTask(PingBackCallback callback,HttpClient config) {
        this.config = config;
        this.callback = callback;
    }

    private HttpURLConnection openConnection(URL url, String method) throws IOException {

        HttpURLConnection connection = null;
        Logger.debug("get async url.getProtocol: " + url.getProtocol());

        // For HTTPS, any setup failure is logged and yields a null connection instead of an
        // exception; this includes SystemTrustManager finding no default manager.
        if ("https".equals(url.getProtocol())) {
            try {
                SSLContext ctx = SSLContext.getInstance("TLS");
                ctx.init(new KeyManager[0], new TrustManager[]{new SystemTrustManager()}, new SecureRandom());
                HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) url.openConnection();
                connection = httpsUrlConnection;
                httpsUrlConnection.setSSLSocketFactory(ctx.getSocketFactory());
                httpsUrlConnection.setHostnameVerifier(new HostnameVerifierImpl(this));
            } catch (Exception e) {
                Logger.logError("getConnect error: ",  e);
                connection = null;
            }
        } else {
            connection = (HttpURLConnection) url.openConnection();
        }
        if (connection != null) {
            connection.setRequestMethod(method);
            connection.setDoInput(config.isDoInput());
            // Output is always enabled because doInBackground writes the body to every connection
            // it opens.
            connection.setDoOutput(true);

            HttpHeaders headers = new HttpHeaders();
            headers.add("Host", url.getHost());
            // The User-Agent carries the device model string.
            headers.add("User-Agent", Build.MODEL);

            for (Map.Entry<String, String> entry : headers.getHeaders().entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        return connection;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // 发送pingback
        String[] strs = (String[]) objects;
        // Needs a non-empty URL in the first slot and a body in the second; otherwise nothing is
        // sent or reported.
        if (!(TransUtils.isNotEmptyString(strs[0]) && (strs.length >= 2))) {
            return null;
        }

        String pingBackUrl = strs[0];
        String entity = strs[1];
        int pingSwitch = 0;

        // The switch comes from the stored cloud config, decrypted with the session id. A "ps" of
        // 0 blocks sending; a missing config, a missing key, or any decrypt or parse failure gives
        // -1, which allows it. Example: {"ps":0} makes sendable false, while {} gives -1 and
        // sendable true.
        try {
            String conf = ConfigStore.getInstance().getCloudConf();
            if(TransUtils.isNotEmptyString(conf)) {
                String decrypt = CloudCrypto.decrypt(conf, TransConfig.getSessionId());
                JSONObject json = new JSONObject(decrypt);
                if (json.has("ps")) {
                    pingSwitch = json.getInt("ps");
                }
                else {
                    pingSwitch = -1;
                }
            } else {
                pingSwitch = -1;
            }
        } catch (Exception e) {
            Logger.error("get ping back switch error");
            pingSwitch = -1;
        }

        boolean sendable = !(pingSwitch == 0);
        // A debug level of 0 blocks sending whatever the switch says.
        sendable = (TransConfig.getDebugLevel() == 0) ? false : sendable;

        if (!TransUtils.isNotEmptyString(pingBackUrl) || !sendable) {
            return null;
        }

        // 尝试发送pingback
        int max_retry = 0;
        int send_cnt = 0;
        int req_duration = 0;
        // With max_retry at 0 the body runs once: send_cnt goes from 0 to 1, and the check 1 <= 0
        // then ends the loop.
        while(send_cnt <= max_retry) {
            try {
                long startTime = new Date().getTime();
                URL url = new URL(pingBackUrl);
                byte[] content = new byte[0];
                if (entity != null) {
                    content = entity.getBytes("UTF-8");
                }
                config.beforeRequest();
                HttpURLConnection connection = openConnection(url, "POST");
                if (send_cnt == 0) {
                    connection.setConnectTimeout(10 * 1000);
                } else {
                    connection.setConnectTimeout(20 * 1000);
                }
                // Counted before the body is written, so any failure from here on is reported. An
                // exception before this point, such as a bad URL or a null connection, leaves
                // send_cnt at 0 and is only logged.
                send_cnt++;
                OutputStream writer = connection.getOutputStream();
                writer.write(content);
                writer.flush();
                long endTime = new Date().getTime();
                // Covers opening, connecting and writing the body, but not waiting for the
                // response code; for example, start 1000 ms and end 1250 ms give 250.
                req_duration = (int) (endTime - startTime);

                int respCode = connection.getResponseCode();
                int deviceError = req_duration > 0 ? -1 : req_duration;

                // 判断网络出错或者接口500
                // 获取请求的资源失败或服务器内部错误 500
                if (respCode == 404 || respCode == 500) {
                    // Reports only once no attempts remain; with max_retry at 0 that is true on
                    // the first pass.
                    if (send_cnt > max_retry){
                        // 发送返回错误
                        reportResult(pingBackUrl, entity, 2, -1, req_duration);

                    }
                    connection.disconnect();
                } else {
                    // Any code other than 404 or 500, such as 200 or 403, ends the loop as status
                    // 0.
                    Logger.debug("send ping back success");
                    reportResult(pingBackUrl, entity, 0, deviceError, req_duration);
                    break;
                }
            } catch(ConnectException connectException) {
                // ConnectException is a subclass of SocketException, so it must be caught before
                // the next handler. Both report status 1 and have no break, so the loop condition
                // is what stops them.
                if (send_cnt > max_retry){
                    reportResult(pingBackUrl, entity, 1, -1, req_duration);
                }
                Logger.logError("async get request ConnectException error: " ,  connectException);
            } catch(SocketException socketException) {
                if (send_cnt > max_retry){
                    reportResult(pingBackUrl, entity, 1, -1, req_duration);
                }
                Logger.logError("async get request SocketException error: " ,  socketException);
            } catch (Exception e) {
                // Any other failure reports status 2 and leaves the loop at once.
                if (send_cnt > max_retry){
                    reportResult(pingBackUrl, entity, 2, -1, req_duration);
                }
                Logger.logError("async get request Exception error: ", e);
                break;
            }
        }
        return null;
    }

    // Verifies certificates with the platform's default trust store
    public class SystemTrustManager implements X509TrustManager {
        /**
         * The first X509TrustManager from the default factory, set up with a null KeyStore so it
         * uses the platform's default certificates. If the factory has no such manager, the
         * constructor throws KeyStoreException.
         */
        private final X509TrustManager delegate;

        public SystemTrustManager() throws GeneralSecurityException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                    break;
                }
            }
            if (found == null) {
                throw new KeyStoreException("no default X509TrustManager");
            }
            delegate = found;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            delegate.checkClientTrusted(x509Certificates, s);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            delegate.checkServerTrusted(x509Certificates, s);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }
    }

    /**
     * Puts the five values into a new map as strings and passes it, with the URL, to the callback.
     * requestCount receives -1 or the deviceError value from the caller.
     */
    private void reportResult(String pingBackUrl, String pingBackContent, int pingBackStatus, int requestCount, int requestDuration) {
        if(callback == null){
            return;
        }
        Map<String, String> pingBackResult = new HashMap<>();
        pingBackResult.put("pingBackUrl", pingBackUrl);
        pingBackResult.put("pingBackContent", pingBackContent);
        pingBackResult.put("pingBackStatus", String.valueOf(pingBackStatus));
        pingBackResult.put("requestCount", String.valueOf(requestCount));
        pingBackResult.put("requestDuration", String.valueOf(requestDuration));
        callback.onPingBackResult(pingBackUrl, pingBackResult);
    }
}
