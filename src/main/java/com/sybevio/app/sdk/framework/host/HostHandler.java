/*
 * Checks the SDK's API host and static-file host, and picks a replacement from domain lists
 * fetched from configured endpoints when a check fails. A check runs in stages: a DNS lookup
 * through HostCheck.checkHost, then a ping. Only if both fail is each domain API queried in turn
 * until one returns a non-empty host list, which checkArrayHostCheck then probes. A host found
 * this way is saved back through PoolSdkConfig. The network work runs on tasks queued with
 * PoolThreadService, and the single shared instance comes from getInstance.
 */
package com.sybevio.app.sdk.framework.host;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sybevio.app.sdk.framework.PoolNetWorkUtils;
import com.sybevio.app.sdk.framework.PoolSdkConfig;
import com.sybevio.app.sdk.framework.PoolSdkLog;
import com.sybevio.app.sdk.framework.PoolThreadService;

import java.util.List;

public class HostHandler {
    /**
     * Created in the constructor; getHostCheck re-creates it under a lock if it is ever null.
     */
    private HostCheck hostCheck;
    /**
     * Eager instance created when the class loads; the private constructor keeps it the only one.
     */
    private static final HostHandler INSTANCE = new HostHandler();

    private HostHandler(){
        hostCheck = new HostCheck();
    }

    private HostCheck getHostCheck() {
        synchronized (this){
            if(hostCheck == null){
                hostCheck = new HostCheck();
            }
            return hostCheck;
        }
    }

    /**
     * The host under test comes from the login-check URL, and the fallback domain APIs come from
     * the "api" list. On success, the string saved is the entry from the fetched list that
     * checkArrayHostCheck returned.
     */
    private void checkMainHost(final Context context){
        final String host = Uri.parse(PoolSdkConfig.getConfigByKey("logincheckurl")).getHost();
        final List<String> domainList = PoolSdkConfig.getDomainArrayByKey("api");
        // With no fallback domain APIs the whole check is skipped, including the DNS lookup.
        if(domainList == null || domainList.size() == 0){
            return;
        }
        checkCurrentHostValid(host, domainList, new HostCheck.CallBack() {
            @Override
            public void result(int code, String result) {
                if(code == HostCheck.CallBack.SUCCESS){
                    PoolSdkConfig.saveConfigMainUrl(context,result);
                }
            }
        });
    }

    /**
     * Starts both checks; they run independently, and this method returns before either one
     * finishes.
     */
    public void checkHost(Context context){
        // 主host
        checkMainHost(context);
        // 静态文件host
        checkStaticHost(context);
    }

    private void checkStaticHost(final Context context){
        String staticUrl = PoolSdkConfig.getConfigByKey("staticurl");
        // 检查的时候如果静态文件地址被清空，那么直接返回
        if(TextUtils.isEmpty(staticUrl)){
            return;
        }
        final String host = Uri.parse(staticUrl).getHost();
        // The static host uses its own domain API list, under the "static" key.
        final List<String> domainList = PoolSdkConfig.getDomainArrayByKey("static");
        if(domainList == null || domainList.size() == 0){
            return;
        }
        checkCurrentHostValid(host, domainList, new HostCheck.CallBack() {
            @Override
            public void result(int code, String result) {
                if(code == HostCheck.CallBack.SUCCESS){
                    PoolSdkConfig.saveConfigStaticUrl(context,result);
                }
            }
        });
    }

    /**
     * Same staged check as checkCurrentHostValid, but with a single domain API URL, whose list is
     * fetched directly inside the ping callback rather than in a newly queued task.
     */
    private void checkCurrentHostValid2(final String host, final String domainHostApiUrl, final HostCheck.CallBack hostCallBack){
        PoolSdkLog.logError("checkCurrentHostValid"+host);
        if(TextUtils.isEmpty(host) || TextUtils.isEmpty(domainHostApiUrl)){
            return;
        }
        getHostCheck().checkHost(host, new HostCheck.CallBack() {
            @Override
            public void result(int code, String result) {
                if(code == HostCheck.CallBack.FAIL){
                    getHostCheck().pingHost(host, new HostCheck.CallBack() {
                        @Override
                        public void result(int code, String result) {
                            if(code == HostCheck.CallBack.FAIL){
                                try{
                                    // get the domain url list
                                    List<String> list =
                                    PoolNetWorkUtils.httpGetHostListSync(domainHostApiUrl);
                                    if(list != null && list.size() > 0){
                                        getHostCheck().checkArrayHostCheck(list, hostCallBack);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * Fetches host lists from each domain API in order and probes the first non-empty one. The
     * callback then gets whatever checkArrayHostCheck reports, or FAIL "get fail" if no API
     * returned a list. No DNS or ping check of a current host comes first.
     */
    public void getDomainUrlByApi(final List<String> listDomainHostApiUrl, final HostCheck.CallBack hostCallBack){
        PoolSdkLog.logInfo("getDomainUrlByApi");
        PoolThreadService.getInstance().addIdleTask(new Runnable() {
            @Override
            public void run() {
                boolean flag = false;
                if(hostCallBack == null || listDomainHostApiUrl == null){
                    PoolSdkLog.logError("CallBack or Domain data is null");
                    // a key with no domain list is answered as a failed look-up
                    if(hostCallBack != null) hostCallBack.result(HostCheck.CallBack.FAIL, "get fail");
                    return;
                }
                // stop at the first domain api that returns a non-empty list
                for(String url:listDomainHostApiUrl){
                    PoolSdkLog.logInfo("getDomainUrlByApi:"+url);
                    try{
                        List<String> list = PoolNetWorkUtils.httpGetHostListSync(url);
                        if(list != null && list.size()>0){
                            flag = true;
                            getHostCheck().checkArrayHostCheck(list, hostCallBack);
                            break;
                        }
                    }catch (Exception e){
                        // An API that throws is skipped and the next one is tried.
                        continue;
                    }
                }
                // flag is set only once a list has gone to checkArrayHostCheck, which answers the
                // callback itself, so the callback is not answered twice.
                if(!flag && hostCallBack != null){
                    hostCallBack.result(HostCheck.CallBack.FAIL, "get fail");
                }
            }
        });
    }

    /**
     * Looks up the domain API list stored under the given key; a null list ends in FAIL through
     * the null check in the overload above.
     */
    public void getDomainUrlByApi(String api, final HostCheck.CallBack hostCallBack){
        List<String> listDomainHostApiUrl = PoolSdkConfig.getDomainArrayByKey(api);
        getDomainUrlByApi(listDomainHostApiUrl, hostCallBack);
    }

    /**
     * The callback is not called at all when the host is empty or there are no domain APIs, or
     * when the DNS check or the ping succeeds; callers hear only about a replacement host.
     */
    private void checkCurrentHostValid(final String host, final List<String> listDomainHostApiUrl, final HostCheck.CallBack hostCallBack){
        if(TextUtils.isEmpty(host) || listDomainHostApiUrl == null || listDomainHostApiUrl.size() <= 0){
            return;
        }
        getHostCheck().checkHost(host, new HostCheck.CallBack() {
            @Override
            public void result(int code, String result) {
                if(code == HostCheck.CallBack.FAIL){
                    getHostCheck().pingHost(host, new HostCheck.CallBack() {
                        @Override
                        public void result(int code, String result) {
                            if(code == HostCheck.CallBack.FAIL){
                                // The HTTP fetches run in their own queued task. If every API
                                // throws or returns an empty list, hostCallBack is never called.
                                PoolThreadService.getInstance().addIdleTask(new Runnable() {
                                    @Override
                                    public void run() {
                                        // stop at the first domain api that returns a non-empty list
                                        for(String domainUrl:listDomainHostApiUrl){
                                            PoolSdkLog.logInfo("domainUrl:"+domainUrl);
                                            try{
                                                List<String> list = PoolNetWorkUtils.httpGetHostListSync(domainUrl);
                                                if(list != null && list.size()>0){
                                                    getHostCheck().checkArrayHostCheck(list, hostCallBack);
                                                    break;
                                                }
                                            }catch (Exception e){
                                                continue;
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });

                }
            }
        });
    }

    public static HostHandler getInstance() {
        return INSTANCE;
    }
}
