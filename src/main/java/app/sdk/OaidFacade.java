/*
 * Static entry points that return a fresh builder for each event type. Each call creates a new
 * builder with its own parameter map. The event it builds is then passed to OaidSdk.report.
 */
package app.sdk;

import app.sdk.event.CustomEvent;
import app.sdk.event.OpenEvent;
import app.sdk.event.PayEvent;
import app.sdk.event.RegisterEvent;
import app.sdk.event.RoleEvent;
import app.sdk.event.UpgradeEvent;
import app.sdk.event.UseEvent;

public class OaidFacade {

    /**
     * @return 启动应用 事件构造器
     */
    public static OpenEvent.Builder openEventBuilder() {
        // Open events add no required keys of their own, so only the base non-empty parameter
        // check applies.
        return OpenEvent.builder();
    }

    /**
     * @return 使用 事件构造器
     */
    public static UseEvent.Builder useEventBuilder() {
        return UseEvent.builder();
    }

    /**
     * @return 注册 事件构造器
     */
    public static RegisterEvent.Builder registerEventBuilder() {
        // Register events must have both success and type set to pass isValid.
        return RegisterEvent.builder();
    }

    /**
     * @return 付费 事件 构造器
     */
    public static PayEvent.Builder payEventBuilder() {
        // Pay events are valid only when success is set and money is set to a positive amount.
        return PayEvent.builder();
    }

    /**
     * @return 角色 事件 构造器
     */
    public static RoleEvent.Builder roleEventBuilder() {
        return RoleEvent.builder();
    }

    /**
     * @return 升级 事件构造器
     */
    public static UpgradeEvent.Builder upgradeEventBuilder() {
        return UpgradeEvent.builder();
    }

    /**
     * @return 自定事件构造器
     */
    public static CustomEvent.Builder customEventBuilder() {
        // Custom events also need a non-empty name set through setEventName.
        return CustomEvent.builder();
    }

}
