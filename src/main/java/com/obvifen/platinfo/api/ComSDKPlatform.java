/*
 * Connects the common SDK layer to MiCommplatform for init, login, logout and payment. The
 * constructor stores the activity and binder, then runs doinit, which reads AppID and AppKey from
 * QdPlatInfo and initialises the SDK in landscape. Both login entry points set the success code to
 * report, then start miLogin on the UI thread with one shared listener. That listener and the pay
 * listener turn SDK result codes into numeric codes passed to binder.callback.commonCallFunc.
 */
package com.obvifen.platinfo.api;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.obvifen.commonsdk.BinderLayer;
import com.obvifen.commonsdk.ComSDKAbstract;
import com.obvifen.commonsdk.ICommonCallback;
import com.obvifen.commonsdk.QdPlatInfo;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;

import java.util.Map;

public class ComSDKPlatform extends ComSDKAbstract {
	private static final String TAG = ComSDKPlatform.class.getName();
	public static  MiAppInfo appInfo; 
	Bundle bundle;
	boolean createRole = false;
	boolean getUserInfo = false;
	Activity mContext;
	private boolean mLogin = false;
	/**
	 * The success code the shared login listener reports: 110 from doopenLogin, 115 from
	 * doOpenCommonLogin. The most recent login call decides it.
	 */
	private int loginSuccCallBack = 110;
	
	/**
	 * Maps login results: -102 to 111, -12 to 113, and 0 to the success code with userId and uid
	 * (both the decimal uid) plus session. Other codes report nothing.
	 */
	private OnLoginProcessListener sdkCallBackListener =  new  OnLoginProcessListener() {  
		public void finishLoginProcess(int code, MiAccountInfo accountInfo) {  
			switch  (code) {  
			case  -102:  
				binder.callback.commonCallFunc(111, 0, "", new Bundle()); 
				break ;  
			case  -12 :  
				binder.callback.commonCallFunc(113, 0, "", new Bundle()); 
				break ;  
			case  0:  
				long uid = accountInfo.getUid();
				String session = accountInfo.getSessionId();
				Bundle bundle = new Bundle();
				bundle.putString("userId",  Long.toString(uid));
				bundle.putString("session", session);
				bundle.putString("uid",  Long.toString(uid));
				Log.e("testsdk","Login SUccess :" + Long.toString(uid));
				binder.callback.commonCallFunc(loginSuccCallBack, 0, "", bundle);
	
				break ;  
			default:  
		        break ;  
			}  
		}  
	};  
	/**
	 * doinit runs from the constructor, so the SDK is initialised before any login or pay call on
	 * this instance.
	 */
	public ComSDKPlatform(Activity context, BinderLayer binder) {
		super();
		mContext = context;
		this.binder = binder; 
		doinit(context);
	}
	@Override
	public void doinit(Activity context) {
		super.doinit(context); 
		mLogin = false; 
		// appInfo is static, so each new instance replaces the one built by an earlier instance.
		String AppId = QdPlatInfo.getInstance().getPlatInfoValue("AppID");
		String AppKey = QdPlatInfo.getInstance().getPlatInfoValue("AppKey");
		appInfo = new MiAppInfo();
		appInfo.setAppId(AppId);
		appInfo.setAppKey(AppKey); 
		appInfo.setOrientation(ScreenOrientation.horizontal); 
		MiCommplatform.Init(context, appInfo); 
	}

	@Override
	public void doopenLogin(ICommonCallback callback) {
		loginSuccCallBack = 110;
		// Login starts only while mLogin is false, and doinit resets it to false. The miLogin call
		// is posted to the activity's UI thread.
		if (!mLogin ){
				mContext.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
			            MiCommplatform.getInstance().miLogin(
			                    mContext, sdkCallBackListener);
					}
				});

		}

	}
	@Override
	public void doOpenCommonLogin(ICommonCallback callback) {
		Log.i("testSDK", "doOpenCommonLogin");
		// Same flow as doopenLogin, except that success is reported as 115.
		loginSuccCallBack = 115;
		if (!mLogin)
		{ 
			mContext.runOnUiThread(new Runnable() {
				
				@Override
				public void run() { 
		            MiCommplatform.getInstance().miLogin(mContext, sdkCallBackListener);
				}
			});

		}
		
		
	}

	@Override
	public void dologout(String username, ICommonCallback callback) {
		// Reports 120 right after the parent logout, without calling MiCommplatform here.
		super.dologout(username, callback);
		/**
		 * 退出登陆时的回调
		 */  
		binder.callback.commonCallFunc(120, 0, "", new Bundle()); 
		               
	}
	
	@Override
	public void doopenPay(Map<String, Object> params, ICommonCallback callback) {

		StringBuilder sb= new StringBuilder();
		
		for (Map.Entry<String, Object> entry : params.entrySet()) {  
			sb.append("[ "+entry.getKey() + " : ");  
			sb.append(entry.getValue() + " ], ");  
		}  
		
		// params must hold String values, since each cast throws ClassCastException for any other
		// type.
		String payOrder = (String) params.get("comsdkOrder");
		String  platformUserId  = (String) params.get("platformUserId");
		
		// price is parsed as a float and truncated, so "12.99" becomes 12. A missing or
		// non-numeric price throws before any pay call.
		int price = (int) Float.parseFloat((String) params.get("price"));
		String roleName = (String) params.get("roleName"); 
		String roleId = (String) params.get("rid");
		String  serverName = (String) params.get("serverName");
		String  sName = (String)params.get("amount") + (String)params.get("moneyName"); 
		Log.e(TAG, "test test test" + payOrder + " " + platformUserId + " " + price + " " + roleName + " " + roleId + " " + serverName);   
		final MiBuyInfo miBuyInfo = new MiBuyInfo(); 
		miBuyInfo.setCpOrderId(payOrder);
		miBuyInfo.setCpUserInfo(platformUserId);
		miBuyInfo.setAmount(price);
		Bundle mBundle = new Bundle();  
        mBundle.putString("roleName",  roleName);  
        // The concatenation turns a null roleId into the text "null" rather than a null extra.
        mBundle.putString("roleId",  ""+roleId);  
        mBundle.putString("serverName",  serverName);  
        // 余额  
        mBundle.putString("balance",  " ");  
  
        // VIP等级  
        mBundle.putString("vip",  " ");  
  
        // 角色等级  
        mBundle.putString("lv",  " ");  
  
        // 工会、帮派、部落或家族  
        mBundle.putString("partyName",  " ");  
  
        miBuyInfo.setExtraInfo(mBundle); 
        mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				MiCommplatform.getInstance().miUniPay(mContext, miBuyInfo, new OnPayProcessListener(){

					@Override
					public void finishPayProcess(int code) {
						// Pay result 0 reports 1000 and shows two success toasts, -18004 reports
						// 1001, and -18003 reports 1002 with a failure toast. Other codes report
						// nothing.
						switch (code) {
						case 0:
							binder.callback.commonCallFunc(1000, 0, "", new Bundle());
							Toast.makeText(mContext, "充值成功", Toast.LENGTH_SHORT).show();
							Toast.makeText(mContext, "购买成功", Toast.LENGTH_SHORT).show();
							break ;
						case -18004:
							binder.callback.commonCallFunc(1001, 0, "", new Bundle());
							break ;
						case -18003:
							binder.callback.commonCallFunc(1002, 0, "", new Bundle());
							Toast.makeText(mContext, "购买失败", Toast.LENGTH_SHORT).show();
							break;
						default: break;
						}
					}
					
				});
			}
		});
        return;  
	
	}

}
