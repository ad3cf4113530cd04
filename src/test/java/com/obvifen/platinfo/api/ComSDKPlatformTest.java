/*
 * Tests ComSDKPlatform against MiCommplatform: the config values, the app info handed over at
 * construction, the codes and Bundles for login, logout and pay, and PlatformLoginCallback's
 * flags. setUp records every code and Bundle that reaches BinderLayer's callback, in call order.
 * The tests pass null as the callback argument and still expect results, so the platform answers
 * through binder.callback.
 */
package com.obvifen.platinfo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.Bundle;

import com.obvifen.commonsdk.BinderLayer;
import com.obvifen.commonsdk.ICommonCallback;
import com.obvifen.commonsdk.QdPlatInfo;
import com.obvifen.sourcecodes.QdConfigIni;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ComSDKPlatformTest {
    private final List<Integer> codes = new ArrayList<>();
    private final List<Bundle> bundles = new ArrayList<>();
    private ComSDKPlatform platform;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BinderLayer binder = new BinderLayer();
        binder.callback = new ICommonCallback() {
            @Override
            public void commonCallFunc(int code, int state, String msg, Bundle data) {
                codes.add(code);
                bundles.add(data);
            }
        };
        // No other setup runs before initHandsConfigToStore, so constructing the platform must
        // hand the config to MiCommplatform.
        platform = new ComSDKPlatform(activity, binder);
    }

    @Test
    public void configFillsPlatInfo() {
        // Params are filled here before the three lookups below, which expect these values from
        // the config.
        QdConfigIni.initParams();
        assertEquals("YOUR_APP_ID", QdPlatInfo.getInstance().getPlatInfoValue("AppID"));
        assertEquals("YOUR_APP_KEY", QdPlatInfo.getInstance().getPlatInfoValue("AppKey"));
        assertEquals("1", QdPlatInfo.getInstance().getPlatInfoValue("ReportAppkey"));
    }

    @Test
    public void initHandsConfigToStore() {
        MiAppInfo appInfo = MiCommplatform.getInstance().getAppInfo();
        assertEquals("YOUR_APP_ID", appInfo.getAppId());
        assertEquals("YOUR_APP_KEY", appInfo.getAppKey());
        assertEquals(ScreenOrientation.horizontal, appInfo.getOrientation());
    }

    @Test
    public void loginReportsAccount() {
        platform.doopenLogin(null);
        assertEquals(codes.toString(), 110, (int) codes.get(0));
        Bundle account = bundles.get(0);
        // The account Bundle carries the same uid under both keys "uid" and "userId", and a
        // session that is not null.
        assertEquals(account.getString("uid"), account.getString("userId"));
        assertNotNull(account.getString("session"));
    }

    @Test
    public void commonLoginReports115() {
        platform.doOpenCommonLogin(null);
        assertEquals("[115]", codes.toString());
    }

    @Test
    public void loginFailuresReportTheirCodes() {
        // The three answers give only two codes, 111 then 113, so one of these answers reports
        // nothing.
        int[] answers = {-102, -12, -1};
        for (int answer : answers) {
            MiCommplatform.getInstance().setLoginCode(answer);
            platform.doopenLogin(null);
        }
        assertEquals("[111, 113]", codes.toString());
    }

    @Test
    public void logoutReports120() {
        platform.dologout("player", null);
        assertEquals("[120]", codes.toString());
    }

    private Map<String, Object> order() {
        Map<String, Object> params = new HashMap<>();
        params.put("comsdkOrder", "order-1");
        params.put("platformUserId", "user-1");
        params.put("price", "6.99");
        params.put("roleName", "hero");
        params.put("rid", "42");
        params.put("serverName", "s1");
        return params;
    }

    @Test
    public void paySendsOrderAndReportsUnpaid() {
        // With no pay code set, the stub answers its default, which is expected to give code 1002
        // and the failure toast.
        platform.doopenPay(order(), null);
        MiBuyInfo buyInfo = MiCommplatform.getInstance().getBuyInfo();
        assertEquals("order-1", buyInfo.getCpOrderId());
        assertEquals("user-1", buyInfo.getCpUserInfo());
        // The price "6.99" becomes an int amount of 6; the fraction is dropped.
        assertEquals(6, buyInfo.getAmount());
        assertEquals("hero", buyInfo.getExtraInfo().getString("roleName"));
        // The "rid" param is sent under the extra key "roleId".
        assertEquals("42", buyInfo.getExtraInfo().getString("roleId"));
        assertEquals("s1", buyInfo.getExtraInfo().getString("serverName"));
        assertEquals("[1002]", codes.toString());
        assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payAnswersReportTheirCodes() {
        // The three answers give two codes, 1000 then 1001, and two toasts, the last one the
        // success text; one answer reports nothing and shows no toast.
        int[] answers = {0, -18004, -1};
        for (int answer : answers) {
            MiCommplatform.getInstance().setPayCode(answer);
            platform.doopenPay(order(), null);
        }
        assertEquals("[1000, 1001]", codes.toString());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchLoginFlagReports2001() {
        PlatformLoginCallback loginCallback = new PlatformLoginCallback(platform);
        int[] flags = {11, 12, 13};
        for (int flag : flags) {
            // The login callback is called directly, so each flag's handling is tested apart from
            // any login SDK.
            loginCallback.callback(flag, "", null);
        }
        // The flags 11, 12 and 13 give two 2001 codes, whose Bundles hold canselect "1" and then
        // "0"; one flag reports nothing.
        assertEquals("[2001, 2001]", codes.toString());
        assertEquals("1", bundles.get(0).getString("canselect"));
        assertEquals("0", bundles.get(1).getString("canselect"));
    }
}
