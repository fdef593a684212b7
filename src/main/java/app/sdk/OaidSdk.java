/*
 * Static front door that forwards lifecycle calls to the OaidCore singleton and stamps each
 * reported event with the current time. It also fetches the identifier on a background thread and
 * delivers it on the main thread. prepare initializes SdkLog and the core, and the other methods
 * reach the core only through getInstance.
 */
package app.sdk;

import app.core.OaidCore;
import app.log.SdkLog;
import app.sdk.callback.OaidCallback;
import app.sdk.event.Event;
import app.util.ThreadHelper;

public class OaidSdk {

    /**
     * 初始化日志与核心
     */
    public static void prepare() {
        SdkLog.init();
        OaidCore.prepare();
    }


    /**
     * 初始化SDK
     */
    public static void init(final SdkConfig config) {
        OaidCore.getInstance().init(config);
    }

    /**
     * 重新启动
     */
    public static void restart() {
        OaidCore.getInstance().restart();
    }

    /**
     * 停止
     */
    public static void stop() {
        OaidCore.getInstance().stop();
    }

    /**
     * 上报行为数据
     *
     * @param event 行为事件
     */
    public static void report(Event event) {
        // The timestamp is taken at the call, so it records when report was invoked, not when the
        // core processes the event.
        OaidCore.getInstance().report(System.currentTimeMillis(), event);
    }

    /**
     * 取设备Id，回调在主线程
     *
     * @param callback 回调，为空时不执行
     */
    public static void getOaid(final OaidCallback callback) {
        if (callback == null) {
            return;
        }
        // The lookup runs off the caller's thread. Its result, whatever value including null, is
        // then posted to the main thread, where it is logged and handed to the callback.
        ThreadHelper.runAsync(new Runnable() {
            @Override
            public final void run() {
                final String oaid = OaidCore.getInstance().getOaid();
                ThreadHelper.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        SdkLog.log("onOaidGet: " + oaid);
                        callback.onIdAvailable(oaid);
                    }
                });
            }
        });
    }

}
