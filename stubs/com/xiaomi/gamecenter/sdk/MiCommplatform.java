/*
 * Stand-in for the store's game SDK (sign-in and billing), which can't be had here. Sign-in answers
 * at once with an account it makes; billing answers unpaid (-18003). Only a test's own call to
 * setLoginCode or setPayCode gives another answer. It keeps the app info and buy info it was given.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

public class MiCommplatform {
    private static MiCommplatform instance;
    private final MiAppInfo appInfo;
    private MiBuyInfo buyInfo;
    private int loginCode = 0;
    private int payCode = -18003;

    private MiCommplatform(MiAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public static void Init(Context context, MiAppInfo appInfo) {
        instance = new MiCommplatform(appInfo);
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        MiAccountInfo account = null;
        if (loginCode == 0) {
            account = new MiAccountInfo(System.currentTimeMillis(), UUID.randomUUID().toString());
        }
        listener.finishLoginProcess(loginCode, account);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        this.buyInfo = buyInfo;
        listener.finishPayProcess(payCode);
    }

    public MiAppInfo getAppInfo() {
        return appInfo;
    }

    public MiBuyInfo getBuyInfo() {
        return buyInfo;
    }

    public void setLoginCode(int loginCode) {
        this.loginCode = loginCode;
    }

    public void setPayCode(int payCode) {
        this.payCode = payCode;
    }
}
