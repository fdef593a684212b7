/*
 * Adapts string-based HTTP calls onto PoolNetWorkUtils behind a lazily created singleton. The
 * asynchronous methods wrap the caller's callback in a PoolNetWorkUtils.HttpCallbackListener that
 * forwards the success text and routes errors to RequestCallBack.onFail with code 500 or to
 * ResultCallback.onError; each forwarder first checks for a null callback. The map-based posts
 * flatten their parameters into a key=value&key=value body, while the string variant sends its
 * body as given.
 */
package com.sybevio.app.sdk.framework;

import com.poolsdk.okhttpp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OkHttpClientManager {
    private static OkHttpClientManager mInstance;

    private OkHttpClientManager() {}

    public static OkHttpClientManager getInstance() {
        // Double-checked creation: the lock is taken only while no instance exists yet.
        if (mInstance == null) {
            synchronized (OkHttpClientManager.class) {
                if (mInstance == null) {mInstance = new OkHttpClientManager();}
            }
        }
        return mInstance;
    }

    public void get(final String url, final RequestCallBack callback) {
        PoolNetWorkUtils.httpGetRequestAsync(url,new PoolNetWorkUtils.HttpCallbackListener(){
            @Override
            public void onFinish(String response) {
                if(callback!=null){callback.onSuccess(response);}
            }
            @Override
            public void onError(String errorMessage) {
                // Every failure reports the fixed code 500, whatever the cause, with the
                // listener's message as text.
                if(callback!=null){callback.onFail(500, errorMessage);}
            }
        });
    }

    public abstract static class RequestCallBack {
        /**
         * 请求成功
         * @param response  服务器返回String数据
         */
        public abstract void onSuccess(String response);
        /**
         * 请求失败
         * @param errorCode 错误码
         * @param str   　错误信息
         */
        public abstract void onFail(int errorCode, String str);
    }

    public void post(String url, HashMap<String, String> params, final RequestCallBack callback) {
        // Worked case: {a=1, b=2} gives "a=1&b=2". The order follows HashMap iteration, not
        // insertion, and an empty map gives an empty body. Keys and values are appended as given.
        List<Map.Entry<String, String>> mapentryList = new ArrayList<Map.Entry<String, String>>(params.entrySet());
        StringBuilder builder = new StringBuilder();
        int i = 0;
        for (int len = mapentryList.size(); i < len; ++i) {
            Map.Entry<String, String> enter = mapentryList.get(i);
            builder.append(enter.getKey());
            builder.append("=");
            builder.append(enter.getValue());
            // The separator is added only between pairs, so no trailing "&" appears.
            if (i < len - 1) {
                builder.append("&");
            }
        }
        PoolNetWorkUtils.httpPostRequestAsync(url,builder.toString(),new PoolNetWorkUtils.HttpCallbackListener(){
            @Override
            public void onFinish(String response) {
                if(callback!=null){callback.onSuccess(response);}
            }
            @Override
            public void onError(String errorMessage) {
                if(callback!=null){callback.onFail(500, errorMessage);}
            }
        });
    }

    /**
     * Post请求发送键值对数据
     */
    public String reportPost(String url, HashMap<String, String> params)throws IOException {
        List<Map.Entry<String, String>> mapentryList = new ArrayList<Map.Entry<String, String>>(params.entrySet());
        StringBuilder builder = new StringBuilder();
        int i = 0;
        for (int len = mapentryList.size(); i < len; ++i) {
            Map.Entry<String, String> enter = mapentryList.get(i);
            builder.append(enter.getKey());
            builder.append("=");
            builder.append(enter.getValue());
            if (i < len - 1) {
                builder.append("&");
            }
        }
        // Blocks the calling thread until the synchronous request returns.
        return PoolNetWorkUtils.httpPostRequestSync(url,builder.toString());
    }

    /**
     * 异步的的Post请求
     * @param url
     * @param callback   ResultCallback<?> 自定义的回调接口
     *                   params 请求参数
     * @throws java.io.IOException
     */
    public void post(String url,String params, final ResultCallback<String> callback)throws IOException {
        PoolNetWorkUtils.httpPostRequestAsync(url,params,new PoolNetWorkUtils.HttpCallbackListener(){
            @Override
            public void onFinish(String response) {
                if(callback!=null){callback.onResponse(response);}
            }
            @Override
            public void onError(String errorMessage) {
                // A newly constructed Request fills the signature; it carries nothing from the
                // failed call.
                if(callback!=null){callback.onError(new Request(),new Exception(errorMessage));}
            }
        });
    }

    /**
     * Post请求，不处理返回结果
     * @param url
     * params 请求参数
     * @throws java.io.IOException
     */
    public void postSync(String url,String params)throws IOException {post(url, params,null);}
    /**
     * 同步的Get请求
     * @param url
     * @return String 返回网络请求的字符串
     * @throws java.io.IOException
     */
    public String get(String url)throws IOException {return PoolNetWorkUtils.httpGetRequestSync(url);}

    /**
     * T is not used by the methods; responses are always delivered as String.
     */
    public abstract static class ResultCallback<T>{
        /**
         * 请求成功
         * @param response  服务器返回String数据
         */
        public abstract void onResponse(String response);
        /**
         * 请求失败
         * @param request
         * @param e　错误信息　
         */
        public abstract void onError(Request request, Exception e);
    }
}
