/*
 * Persists SDK settings and identifiers in app-private SharedPreferences through one shared
 * ConfigStore instance. setAppContext must run before any other call: until then every setter does
 * nothing and every getter returns its default ("", 0 or false). Most values live in the
 * "com.iqiyi.qilin.trans.constants" file, the session id in "com.iqiyi.qilin.trans.session" and
 * the start id in "com.iqiyi.qilin.trans.deviceId". Writes use apply(), which updates the
 * in-memory preferences at once and saves to disk in the background, so a getter called right
 * after a setter already sees the new value.
 */
package com.iqiyi.qilin.trans.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.iqiyi.qilin.trans.log.Logger;
import com.iqiyi.qilin.trans.device.TransUtils;

import java.util.UUID;

public class ConfigStore {
    /**
     * Kept for the life of the singleton, so whatever context is passed in stays referenced; every
     * method checks it for null before touching preferences.
     */
    private Context appContext;
    private static ConfigStore instance;

    private ConfigStore() {
    }

    /**
     * May be called again; each call replaces the context used by all later reads and writes, and
     * passing null turns every method back into a no-op.
     */
    public void setAppContext(Context context) {
        this.appContext = context;
    }

    /**
     * Creates the instance lazily under a class lock; the second null check stops two threads that
     * both saw null from each creating an instance.
     */
    public static ConfigStore getInstance() {
        if (instance == null) {
            synchronized (ConfigStore.class) {
                if (instance == null) {
                    instance = new ConfigStore();
                }
            }
        }

        return instance;
    }

    /**
     * Stores the string as given; CloudConfCallback passes it already encrypted. A value that
     * TransUtils.isNotEmptyString rejects is ignored and the previous value stays, so this setter,
     * like the other string setters here, cannot clear its key.
     */
    public void setCloudConf(String cloudConf) {
        if (appContext != null) {
            if (TransUtils.isNotEmptyString(cloudConf)) {
                SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("cloudConf", cloudConf);
                editor.apply();
                Logger.debug("setConstants cloudConf success");
            }
        }
    }

    /**
     * Returns "" both when the key was never written and when no context is set, so callers cannot
     * tell those cases apart.
     */
    public String getCloudConf() {
        if (appContext != null) {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
            return sharedPreferences.getString("cloudConf", "");
        }
        return "";
    }

    public void setSdp(String sdp) {
        if (appContext != null) {
            if (TransUtils.isNotEmptyString(sdp)) {
                SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("sdp", sdp);
                editor.apply();
                Logger.debug("set engine sdp success");
            }
        }
    }

    public String getSdp() {
        if (appContext != null) {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
            return sharedPreferences.getString("sdp", "");
        }
        return "";
    }

    public void setLogFileName(String logFileName) {
        if (appContext != null) {
            if (TransUtils.isNotEmptyString(logFileName)) {
                SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("logFileName", logFileName);
                editor.apply();
                Logger.debug("set log file name success");
            }
        }
    }

    public String getLogFileName() {
        if (appContext != null) {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
            return sharedPreferences.getString("logFileName", "");
        }
        return "";
    }

    public void setUploadPenetrate(String uploadPenetrate) {
        if (appContext != null) {
            if (TransUtils.isNotEmptyString(uploadPenetrate)) {
                SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("uploadPenetrate", uploadPenetrate);
                editor.apply();
                Logger.debug("set upload Penetrate success");
            }
        }
    }

    public String getUploadPenetrate() {
        if (appContext != null) {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
            return sharedPreferences.getString("uploadPenetrate", "");
        }
        return "";
    }

    /**
     * The stored value is sent as "cpc" in each cloud config request built by CloudConfRequester.
     */
    public void setCloudConfPenetrate(String cloudConfPenetrate) {
        if (appContext != null) {
            if (TransUtils.isNotEmptyString(cloudConfPenetrate)) {
                SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("cloudConfPenetrate", cloudConfPenetrate);
                editor.apply();
                Logger.debug("set cloud Conf Penetrate success");
            }
        }
    }

    public String getCloudConfPenetrate() {
        if (appContext != null) {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
            return sharedPreferences.getString("cloudConfPenetrate", "");
        }
        return "";
    }

    /**
     * The stored value is URL-encoded and sent as "cpp" in every ping back built by
     * PingBackUploader.
     */
    public void setPingBackPenetrate(String pingBackPenetrate) {
        if (appContext != null) {
            if (TransUtils.isNotEmptyString(pingBackPenetrate)) {
                SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("pingBackPenetrate", pingBackPenetrate);
                editor.apply();
                Logger.debug("set ping back Penetrate success");
            }
        }
    }

    public String getPingBackPenetrate() {
        if (appContext != null) {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
            return sharedPreferences.getString("pingBackPenetrate", "");
        }
        return "";
    }

    /**
     * Only positive times are written; zero or a negative value leaves the old time in place.
     */
    public void setFirstInDay(long time) {
        if (appContext != null) {
            if (time > 0) {
                SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putLong("sk_firstInDay", time);
                editor.apply();
            }
        }
    }

    /**
     * Because 0 is also the default, a result of 0 means no time has been recorded.
     */
    public long getFirstInDay() {
        if (appContext != null) {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
            return sharedPreferences.getLong("sk_firstInDay", 0);
        }
        return 0;
    }

    public void setActivateApp(String activateApp) {
        if (appContext != null) {
            if (TransUtils.isNotEmptyString(activateApp)) {
                SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("activateApp", activateApp);
                editor.apply();
            }
        }
    }

    public String getActivateApp() {
        if (appContext != null) {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
            return sharedPreferences.getString("activateApp", "");
        }
        return "";
    }

    public void setOaid(String oaid) {
        if (appContext != null) {
            if (TransUtils.isNotEmptyString(oaid)) {
                SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("oaid", oaid);
                editor.apply();
            }
        }
    }

    public String getOaid() {
        if (appContext != null) {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
            return sharedPreferences.getString("oaid", "");
        }
        return "";
    }

    /**
     * Unlike the other setters there is no value check, so both true and false are written; a
     * stored false and a key never written read the same.
     */
    public void setRetainSend(boolean retainSend) {
        if (appContext != null) {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("sk_retainSend", retainSend);
            editor.apply();
        }
    }

    public boolean isRetainSend() {
        if (appContext != null) {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.constants", Context.MODE_PRIVATE);
            return sharedPreferences.getBoolean("sk_retainSend", false);
        }
        return false;
    }

    /**
     * Creates the session id only once: if one is already stored nothing changes, so repeated
     * calls keep the same id across launches. A UUID string has 36 characters; removing its four
     * hyphens leaves 32 hex characters.
     */
    public void generateSessionId() {
        if (appContext != null) {
            // The check reads the same "session" file the id is written to, so the empty test and
            // the write agree.
            if (!TransUtils.isNotEmptyString(this.getSessionId())) {
                SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.session", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                String uuid = UUID.randomUUID().toString().replaceAll("-", "");
                editor.putString("SessionId", uuid);
                editor.apply();
                Logger.debug("generate session id success");
            }
        }
    }

    public String getSessionId() {
        if (appContext != null) {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.session", Context.MODE_PRIVATE);
            return sharedPreferences.getString("SessionId", "");
        }
        return "";
    }

    /**
     * Unlike generateSessionId, writes a fresh 32-character id on every call and replaces the
     * previous one.
     */
    public void resetStartId() {
        if (appContext != null) {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.deviceId", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            String uuid = UUID.randomUUID().toString().replaceAll("-", "");
            editor.putString("startId", uuid);
            editor.apply();
            Logger.debug("setStartId success");
        }
    }

    /**
     * Returns "" until resetStartId has run at least once while a context was set.
     */
    public String getStartId() {
        if (appContext != null) {
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("com.iqiyi.qilin.trans.deviceId", Context.MODE_PRIVATE);
            return sharedPreferences.getString("startId", "");
        }
        return "";
    }
}
