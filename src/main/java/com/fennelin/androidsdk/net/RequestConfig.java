package com.fennelin.androidsdk.net;

/**
 * Addresses the SDK's screens request.
 */
public class RequestConfig {

    /** The page the account centre loads: SdkData.baseUrl followed by the client settings. */
    public static String requestUrl;
}
