/*
 * Passed into each PingBackTask by ReportSender.report; onPingBackResult receives the path and
 * parameters and does nothing with them.
 */
package com.iqiyi.qilin.trans.upload2;

import com.iqiyi.qilin.trans.network.PingBackCallback;

import java.util.Map;

/**
 * 该任务不需要处理上传结果，保留来自请求回调的接口，忽略所有回调
 */
class NoopUploadListener implements PingBackCallback {

    NoopUploadListener(ReportSender reportSender) {
    }

    @Override
    public void onPingBackResult(String path, Map<String, String> params) {

    }

}
