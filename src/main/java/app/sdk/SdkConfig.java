/*
 * Immutable configuration assembled through Builder. The builder collects the application, app id,
 * name, channel and extra, and build copies them into final fields without checking them. validate
 * then throws IllegalArgumentException on the first missing required value, in the order
 * application, app id, app name, channel. extra is optional.
 */
package app.sdk;

import android.app.Application;
import android.text.TextUtils;

public class SdkConfig {


    private final Application application;

    private final String appId;

    private final String appName;

    private final String channel;

    private final String extra;


    /**
     * Copies the builder's current values, so later setter calls on the same builder don't change
     * this config, though a second build would see them.
     */
    private SdkConfig(Builder builder) {
        this.application = builder.application;
        this.appId = builder.appId;
        this.appName = builder.appName;
        this.channel = builder.channel;
        this.extra = builder.extra;
    }

    /**
     * Never returns false: it either returns true or throws, so callers must catch the exception
     * to detect failure. TextUtils.isEmpty treats both null and "" as empty. For example, appId ""
     * with a non-null application fails at the app id check, even if name and channel are also
     * empty.
     */
    public boolean validate() {
        if (application == null) {
            throw new IllegalArgumentException("SDK config check fail: application param is null");
        }
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("SDK config check fail: app id is empty");
        }
        if (TextUtils.isEmpty(appName)) {
            throw new IllegalArgumentException("SDK config check fail: app name is empty");
        }
        if (TextUtils.isEmpty(channel)) {
            throw new IllegalArgumentException("SDK config check fail: app channel is empty");
        }
        return true;
    }

    public static Builder builder(Application application) {
        return new Builder(application);
    }

    public String getChannel() {
        return channel;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public Application getApplication() {
        return application;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Setters accept any value, null included, and return this for chaining. The application is
     * fixed by the private constructor, which is reached only through SdkConfig.builder.
     */
    public static final class Builder {
        private Application application;
        private String appId;
        private String appName;
        private String channel;
        private String extra;


        private Builder(Application application) {
            this.application = application;
        }


        public final Builder setChannel(String value) {
            this.channel = value;
            return this;
        }

        public final SdkConfig build() {
            return new SdkConfig(this);
        }

        public final Builder setAppId(String value) {
            this.appId = value;
            return this;
        }

        public final Builder setAppName(String value) {
            this.appName = value;
            return this;
        }

        public final Builder setExtra(String value) {
            this.extra = value;
            return this;
        }
    }
}
