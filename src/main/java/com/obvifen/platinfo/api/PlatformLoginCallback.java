/*
 * Tells the common layer whether account switching is allowed: flag 11 or 12 becomes callback code
 * 2001 carrying canselect "1" or "0".
 */
package com.obvifen.platinfo.api;

import android.os.Bundle;

import cn.obvifen.sdk.QdLoginCallback;
import cn.obvifen.sdk.QdLoginResult;

class PlatformLoginCallback implements QdLoginCallback {
	final ComSDKPlatform platform;

	PlatformLoginCallback(ComSDKPlatform platform) {
		super();
		this.platform = platform;
	}

	/**
	 * Any other flag sends nothing.
	 */
	public void callback(int flag, String txt,QdLoginResult res) {
		/* int flag=11;可以切换登录
		  * flag=12:不可以切换登录
		  * */
		if(flag== 11){
			Bundle mybundle = new Bundle();
			mybundle.putString("canselect","1");
			platform.binder.callback.commonCallFunc(2001, 0, "", mybundle);
		}else if(flag==12){
			Bundle mybundle = new Bundle();
			mybundle.putString("canselect","0");
			platform.binder.callback.commonCallFunc(2001, 0, "", mybundle);
		}
	}
}
