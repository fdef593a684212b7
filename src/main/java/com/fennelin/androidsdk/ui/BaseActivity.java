/*
 * Base activity that, before the framework's onCreate runs, records itself as the SDK's current
 * activity and sets the request URL to the SDK base URL plus the client config; if building the
 * URL throws, the error is only logged.
 */
package com.fennelin.androidsdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.fennelin.androidsdk.net.RequestConfig;
import com.fennelin.androidsdk.util.ConfigUtil;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		com.fennelin.androidsdk.data.SdkData.currentActivity = this;
		try{
			RequestConfig.requestUrl = com.fennelin.androidsdk.data.SdkData.baseUrl + ConfigUtil.getClientConfig();
		}catch(Exception ex){
			Log.e("epay", "client.properties文件是否增加到assets中？");
		}
		super.onCreate(savedInstanceState);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
