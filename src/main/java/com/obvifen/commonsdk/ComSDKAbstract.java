package com.obvifen.commonsdk;

import android.app.Activity;
import android.util.Log;

import com.obvifen.sourcecodes.QdConfigIni;

import java.util.Map;

/**
 * Base of a channel platform: it fills the config on init; each channel does login and pay.
 */
public abstract class ComSDKAbstract {
    private static final String TAG = ComSDKAbstract.class.getName();
    public BinderLayer binder;

    public void doinit(Activity context) {
        QdConfigIni.initParams();
    }

    public abstract void doopenLogin(ICommonCallback callback);

    public abstract void doOpenCommonLogin(ICommonCallback callback);

    public void dologout(String username, ICommonCallback callback) {
        Log.i(TAG, "dologout " + username);
    }

    public abstract void doopenPay(Map<String, Object> params, ICommonCallback callback);
}
