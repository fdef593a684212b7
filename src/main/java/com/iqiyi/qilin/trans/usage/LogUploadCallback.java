/*
 * Handles the result of a log upload started by ActivityUsageTracker. On success it clears the
 * tracker's accumulated foreground time, so the upload threshold is counted afresh, and stores a
 * new timestamped log file name in ConfigStore; a failure changes nothing.
 */
package com.iqiyi.qilin.trans.usage;

import com.iqiyi.qilin.trans.network.task.UploadListener;
import com.iqiyi.qilin.trans.prefs.ConfigStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

class LogUploadCallback implements UploadListener {

    final ActivityUsageTracker tracker;

    @Override
    public void onUploaded(String result, boolean success) {
        if (success) {
            try {
                tracker.accumulatedTime = 0;
                // 上传成功后切换日志文件名
                Date now = new Date();
                SimpleDateFormat ft = new SimpleDateFormat("yyyyMMddHHmmss");
                String currentDateStr = ft.format(now);
                String newFileName = "qllog" + currentDateStr + ".log";
                ConfigStore.getInstance().setLogFileName(newFileName);
                new File(newFileName).delete();
            } catch (Exception ignored) {}
        }
    }

    LogUploadCallback(ActivityUsageTracker tracker) {
        this.tracker = tracker;
    }
}
