package com.iqiyi.qilin.trans.log;

/**
 * What a ping-back record reports on: the cloud config fetch or an event upload.
 */
public enum TransType {
    /**
     * Each ping-back record carries exactly one of these two kinds.
     */
    TRANS_TYPE_CLOUD_CONF,
    TRANS_TYPE_EVENT
}
