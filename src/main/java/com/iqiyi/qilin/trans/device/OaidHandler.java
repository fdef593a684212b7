/*
 * Handles calls on the dynamic listener proxy built in OaidInitTask. Whatever listener method is
 * called, each argument that is an IdSupplier has getOAID read by reflection, and a value that
 * passes both TransUtils checks is stored through DeviceInfo.setOaid. Every call returns null.
 */
package com.iqiyi.qilin.trans.device;

import com.iqiyi.qilin.trans.log.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class OaidHandler implements InvocationHandler {

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Each argument has its own try, so one failure does not stop the rest. A null from
        // getOAID throws at toString, is logged, and leaves the stored OAID unchanged.
        for (Object temp : args) {
            try {
                Class<?> idSupplier = Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
                if (idSupplier.isInstance(temp)) {
                    Method getOAID = idSupplier.getDeclaredMethod("getOAID");
                    String tempOaid = getOAID.invoke(temp).toString();
                    Logger.error("OAGET: " + tempOaid);
                    if (TransUtils.isValidUuid(tempOaid)) {     // 查看OAID的有效性
                        if (TransUtils.isValidIdentifier(tempOaid)) {
                            DeviceInfo.setOaid(tempOaid);
                        }
                    }
                }
            } catch (Exception ex) {
                Logger.error(ex.toString());
            }
        }
        return null;
    }

}
