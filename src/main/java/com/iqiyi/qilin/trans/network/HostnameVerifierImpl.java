package com.iqiyi.qilin.trans.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Host name check for the ping-back's HTTPS connections: the platform's default check.
 */
public class HostnameVerifierImpl implements HostnameVerifier {

    /**
     * The task argument is not kept.
     */
    public HostnameVerifierImpl(PingBackTask task) {
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // Defers to the platform's default verifier, so hosts are checked as if no verifier were
        // set.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
