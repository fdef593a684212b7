/*
 * Run on the cached pool by DeviceInfo.initOaid. It loads the listener interface and the helper
 * class by name, wraps an OaidHandler in a proxy of that interface, and calls InitSdk with the app
 * context, true and the proxy. Any failure is dropped without a log.
 */
package com.iqiyi.qilin.trans.device;

import android.content.Context;

import com.iqiyi.qilin.trans.log.TransConfig;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

final class OaidInitTask implements Runnable {

    @Override
    public void run() {
        try {
            // 反射相关接口
            Class<?> callbackClass = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            Object proxyInstance = Proxy.newProxyInstance(callbackClass.getClassLoader(),
                    new Class[]{callbackClass}, new OaidHandler());
            Class<?> sdkHelper = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Method sdkInit = sdkHelper.getDeclaredMethod("InitSdk", Context.class, boolean.class, callbackClass);
            // The receiver is null because InitSdk is static. TransConfig.appContext is read at
            // the moment the task runs.
            sdkInit.invoke(null, TransConfig.appContext, true, proxyInstance);
        } catch (Exception ex) {
            // jar包没有打进sdk中，用户不关心oaid就没有错误日志
        }
    }

}
