/*
 * Reflection helpers that find, build and call plugin classes by name, so the SDK runs whether or
 * not a plugin is packaged. hasPlugin and createPluginObject prefix a short name with the impl
 * package and delegate to the FromPath methods; getFieldValue, setFieldValue and invokeMethod then
 * work on the built object through its public members. Every checked reflection failure is logged
 * under one shared tag and turned into false or null rather than an exception, so callers must
 * check the return value.
 */
package com.sybevio.app.sdk.plugin;

import com.sybevio.app.sdk.framework.PoolSdkLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PoolPluginBase {

    /**
     * Class.forName also initializes the class; only ClassNotFoundException counts as absence.
     */
    public static boolean hasPluginFromPath(String pluginPath) {
        boolean hasPlugin = true;
        try {
            Class.forName(pluginPath);
        } catch (ClassNotFoundException e) {
            pluginLogError(e.getMessage());

            hasPlugin = false;
        }
        return hasPlugin;
    }

    public static Object createPluginObjectFromPath(String pluginPath) {
        Object returnObj = null;
        try {
            Class pluginClass = Class.forName(pluginPath);
            pluginLog("pluginClass:" + pluginClass);

            // Only a public no-argument constructor is used; a plugin without one fails with
            // NoSuchMethodException and null is returned.
            Constructor pluginConstructor = pluginClass.getConstructor(new Class[0]);
            pluginLog("pluginConstructor:" + pluginConstructor);

            returnObj = pluginConstructor.newInstance(new Object[0]);
        } catch (IllegalAccessException e) {
            PoolSdkLog.logException(e);
            pluginLogError(pluginPath + "IllegalAccessException:" + e.getMessage());
        } catch (InstantiationException e) {
            PoolSdkLog.logException(e);
            pluginLogError(pluginPath + "InstantiationException:" + e.getMessage());
        } catch (InvocationTargetException e) {
            PoolSdkLog.logException(e);
            // This exception wraps whatever the plugin constructor itself threw.
            pluginLogError(pluginPath + "InvocationTargetException:" + e.getMessage());
        } catch (ClassNotFoundException e) {
            PoolSdkLog.logException(e);
            pluginLogError(pluginPath + "ClassNotFoundException:" + e.getMessage());
        } catch (NoSuchMethodException e) {
            PoolSdkLog.logException(e);
            pluginLogError(pluginPath + "NoSuchMethodException:" + e.getMessage());
        }
        return returnObj;
    }

    /**
     * getField sees public fields only, inherited ones included; a null obj throws
     * NullPointerException, which is not caught here.
     */
    public static Object getFieldValue(Object obj, String fieldName) {
        Object fieldData = null;
        try {
            Class c = obj.getClass();
            Field field = c.getField(fieldName);

            fieldData = field.get(obj);
        } catch (NoSuchFieldException e) {
            pluginLogError("NoSuchFieldException" + e.getMessage());
        } catch (IllegalAccessException e) {
            pluginLogError("IllegalAccessException" + e.getMessage());
        }
        return fieldData;
    }

    /**
     * Failures are only logged, so the caller cannot tell whether the value was stored.
     */
    public static void setFieldValue(Object obj, String fieldName, Object value) {
        try {
            Class c = obj.getClass();
            Field field = c.getField(fieldName);

            field.set(obj, value);
        } catch (NoSuchFieldException e) {
            pluginLogError(e.getMessage());
        } catch (IllegalAccessException e) {
            pluginLogError(e.getMessage());
        }
    }

    /**
     * getMethod matches public methods, inherited ones too, by exact parameter types; null
     * parameters and null args both mean a call with no arguments.
     */
    public static Object invokeMethod(Object obj, String methodName, Class[] parameters, Object[] args) {
        try {
            Class c = obj.getClass();
            Method method = c.getMethod(methodName, parameters);

            // Primitive results come back boxed and void methods give null, so null here cannot be
            // told apart from a failure.
            return method.invoke(obj, args);
        } catch (NoSuchMethodException e) {
            pluginLogError("NoSuch" + methodName + e.getMessage());
        } catch (IllegalAccessException e) {
            pluginLogError("Illegal" + methodName + e.getMessage());
        } catch (InvocationTargetException e) {
            pluginLogError("Invocation" + methodName + e.getMessage());
        }
        // Reached only after one of the caught failures.
        pluginLog("method null");
        return null;
    }

    /**
     * Plugin names are relative to the impl package, e.g. "xz.XzSdkSwitchPlugin" resolves to
     * com.sybevio.app.sdk.plugin.impl.xz.XzSdkSwitchPlugin.
     */
    public static Object createPluginObject(String pluginName) {
        // Both name-based helpers use the same prefix, so a name that hasPlugin accepts resolves
        // to the class createPluginObject builds.
        String basePath = "com.sybevio.app.sdk.plugin.impl.";
        return createPluginObjectFromPath(basePath + pluginName);
    }

    public static boolean hasPlugin(String pluginName) {
        String basePath = "com.sybevio.app.sdk.plugin.impl.";
        return hasPluginFromPath(basePath + pluginName);
    }

    /**
     * Every plugin log line carries this prefix, whatever the plugin.
     */
    private static final String XZPluginTAG = "xz_plugin:";
    public static void pluginLog(String message) {
        PoolSdkLog.logInfo(XZPluginTAG + message);
    }

    public static void pluginLogError(String errorInfo) {
        PoolSdkLog.logError(XZPluginTAG + errorInfo);
    }
}
