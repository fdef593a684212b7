/*
 * Receives each upload result from an UploadTask and forwards it to PingBackUploader as an
 * event-type trans record. Status, message, response, event, request id and session id are passed
 * on unchanged.
 */
package com.iqiyi.qilin.trans.upload2;

import com.iqiyi.qilin.trans.log.TransType;
import com.iqiyi.qilin.trans.network.EventListener;
import com.iqiyi.qilin.trans.upload.PingBackUploader;

class EventCallback implements EventListener {

    EventCallback(TransUploader transUploader) {
    }

    @Override
    public void onUploadResult(String status, String message, String response, String event, String requestId, String sessionId) {
        PingBackUploader.getInstance().uploadTrans(TransType.TRANS_TYPE_EVENT, status, message, response, event, requestId, sessionId);
    }

}
