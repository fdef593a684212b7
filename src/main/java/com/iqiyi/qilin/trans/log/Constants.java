package com.iqiyi.qilin.trans.log;

/**
 * Built-in server addresses. They are settings: the host, or a test, points them at the tracking
 * service it uses before the SDK starts.
 */
public class Constants {

    /**
     * Where the cloud config is fetched when no stored or configured address overrides it.
     */
    public static String defaultUrl = "http://localhost/trans/conf";

    /**
     * Where events are uploaded when neither TransConfig's domain nor the cloud "u.ul" is set.
     */
    public static String DEFAULT_UPLOAD_DOMAIN = "http://localhost/trans/upload";
}
