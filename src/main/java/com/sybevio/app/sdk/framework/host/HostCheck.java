/*
 * Checks hosts on tasks queued through PoolThreadService and reports each outcome through
 * CallBack. checkHost resolves one name by DNS, pingHost runs a single system ping, and
 * checkArrayHostCheck tries a list of names in order and reports the first one that resolves. Each
 * method returns at once; the result comes later from the queued task, not on the caller's thread.
 */
package com.sybevio.app.sdk.framework.host;

import android.text.TextUtils;

import com.sybevio.app.sdk.framework.PoolSdkLog;
import com.sybevio.app.sdk.framework.PoolThreadService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class HostCheck {


    private boolean isCorrectIp(String ipStr){
        if(ipStr.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")){
            String[] ips = ipStr.split("\\.");
            for(String ip :ips){
                int ipInt = Integer.parseInt(ip);
                if(ipInt < 0 || ipInt > 255){
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * The callback gets SUCCESS with the first host whose resolved address is IPv4, and later
     * hosts are not tried. If none resolves that way, it gets FAIL with "all fail"; an empty list
     * goes straight to FAIL.
     */
    public void checkArrayHostCheck(final List<String> hostList, final CallBack callBack){
        PoolThreadService.getInstance().addIdleTask(new Runnable() {
            @Override
            public void run() {
                int size = hostList.size();
                boolean success = false;
                for(int i=0;i<size;i++){
                    String ip;
                    String host = hostList.get(i);
                    PoolSdkLog.logError("checkArrayHostCheck:"+host);
                    try{
                        ip = InetAddress.getByName(host).getHostAddress();
                        // A host that resolves only to IPv6 counts as a failure, since isCorrectIp
                        // accepts only IPv4, and the loop moves on to the next host.
                        if(!TextUtils.isEmpty(ip)&&isCorrectIp(ip)){
                            success = true;
                            callBack.result(CallBack.SUCCESS,host);
                            break;
                        }
                    }catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                }
                if(!success){
                    callBack.result(CallBack.FAIL,"all fail");
                }
            }
        });
    }

    /**
     * Reports SUCCESS with a fixed message when the host resolves to an IPv4 address, and FAIL
     * otherwise.
     */
    public void checkHost(final String host,final CallBack callBack){
        PoolThreadService.getInstance().addIdleTask(new Runnable() {
                        @Override
                        public void run() {
                            String iPAddress = null;
                            try {
                                // 获取所在主机名对应的IP
                                iPAddress = InetAddress.getByName(host).getHostAddress();
                            } catch (UnknownHostException e) {
                                // the error message is reported in place of the address
                                iPAddress = "" + e.getMessage();
                                e.printStackTrace();
                            }finally {
                                PoolSdkLog.logInfo("iPAddress:"+iPAddress);
                                // After a lookup failure the string holds the exception message,
                                // or "null" when there is none. That text fails the IPv4 test and
                                // is reported as err: followed by it.
                                if(iPAddress != null && isCorrectIp(iPAddress)){
                                    callBack.result(CallBack.SUCCESS,"host valid");
                                }else{
                                    callBack.result(CallBack.FAIL,"err:"+iPAddress);
                                }
                            }
                        }
        });
    }


    /**
     * Runs one ping (-c 1) with a 15-second deadline (-w 15) and treats exit status 0 as
     * reachable. Any other status, or -1 when the command could not start or the wait was
     * interrupted, is reported as FAIL with the exception message. The task blocks until ping
     * exits.
     */
    public void pingHost(final String host,final CallBack callBack){
        PoolThreadService.getInstance().addIdleTask(new Runnable() {
            @Override
            public void run() {
                // 获取ping的相应的内容
                Process process = null;
                int pingstatus = -1;
                String errMsg = "";
               try{
                   String cmd = "/system/bin/ping -c 1 -w 15 " + host;
                   process = Runtime.getRuntime().exec(cmd);
                   // 获取执行的结果
                   pingstatus = process.waitFor();
               } catch (Exception e) {
                   errMsg = errMsg + e.getMessage();
                   e.printStackTrace();
               }finally {
                   if (process != null) {
                       // The process is destroyed on every path, including after an exception.
                       process.destroy();
                   }
                   PoolSdkLog.logInfo("status1:"+pingstatus);
                   if (pingstatus == 0) {
                       callBack.result(CallBack.SUCCESS,"host valid");
                   }else{
                       callBack.result(CallBack.FAIL,"status:" + pingstatus + "err:" + errMsg);
                   }
               }
            }
        });
    }

    /**
     * Shared result type for all three checks; what the result string holds depends on the method:
     * the working host name, a fixed message or error text.
     */
    public interface CallBack{
        int FAIL = 0;
        int SUCCESS = 1;
        void result(int code,String result);
    }
}
