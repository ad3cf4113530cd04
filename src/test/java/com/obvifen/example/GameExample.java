/*
 * Plays one scripted session. A BinderLayer callback prints each platform result while
 * ComSDKPlatform runs login, common login, pay and logout in turn. Reports then start with the
 * ReportAppkey from QdPlatInfo, and any permission request is granted and passed to GameActivity's
 * handler. Each following report is printed as the tracker server receives it. main runs this test
 * through JUnitCore so it can start as a plain program.
 */
package com.obvifen.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.jalvovo.reportsdklibrary.sdk.HodoTrack;
import com.obvifen.commonsdk.BinderLayer;
import com.obvifen.commonsdk.ICommonCallback;
import com.obvifen.commonsdk.QdPlatInfo;
import com.obvifen.platinfo.api.ComSDKPlatform;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

import tracker.TrackerServer;

/**
 * The game's part, played under Robolectric (Android's host here): it signs in, pays and logs out
 * through the channel platform, then sends HodoTrack's reports to the tracker stand-in.
 * Run with: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    public static void main(String[] args) {
        // The exit status is 0 only when every test passed; each failure's trace is printed first.
        Result result = JUnitCore.runClasses(GameExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The game's activity: its grant handler sends the report that asked for the permission. */
    public static class GameActivity extends Activity {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Only the first result is read, so the handler expects a request for one permission,
            // and an empty array would throw ArrayIndexOutOfBoundsException.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                HodoTrack.postData(this, requestCode);
            }
        }
    }

    @Test
    public void play() throws Exception {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        BinderLayer binder = new BinderLayer();
        binder.callback = new ICommonCallback() {
            @Override
            public void commonCallFunc(int code, int state, String msg, Bundle data) {
                System.out.println("callback " + code + " " + data);
            }
        };
        // ComSDKPlatformTest shows that building the platform is enough to pass the configured app
        // info to MiCommplatform.
        ComSDKPlatform platform = new ComSDKPlatform(activity, binder);
        platform.doopenLogin(binder.callback);
        platform.doOpenCommonLogin(binder.callback);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("comsdkOrder", "order-1001");
        params.put("platformUserId", "10086");
        // ComSDKPlatformTest shows that this price becomes an amount of 6 in the order.
        params.put("price", "6.99");
        params.put("roleName", "hero");
        params.put("rid", "42");
        params.put("serverName", "s1");
        platform.doopenPay(params, binder.callback);
        platform.dologout("hero", binder.callback);

        TrackerServer tracker = new TrackerServer();
        // The proxy is set only here, after the platform calls, just before the first report.
        tracker.useAsProxy();
        HodoTrack.initReport(activity, QdPlatInfo.getInstance().getPlatInfoValue("ReportAppkey"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // There is no request when initReport asked for nothing, and then the install report is
        // expected to go out without this step.
        if (request != null) {
            // The permission is granted on the shadow application first so later checks pass; the
            // handler is then called by hand, since the test itself must deliver the result.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_GRANTED});
        }
        // Each printReport waits up to 5000 ms for one report, and the reports are expected in
        // this call order.
        printReport(tracker);
        HodoTrack.loginReport(activity);
        printReport(tracker);
        HodoTrack.resgisterReport(activity);
        printReport(tracker);
        HodoTrack.startpayReport(activity, "6", "order-1001", "10086");
        printReport(tracker);
        HodoTrack.paymentReport(activity, "6", "order-1001", "10086");
        printReport(tracker);
        // As in HodoTrackTest, code 2 is expected to send a "login" report without phone ids.
        HodoTrack.postSimpleData(activity, 2);
        printReport(tracker);
    }

    private static void printReport(TrackerServer tracker) throws InterruptedException {
        // A report that does not arrive gives null, and the optString call below then throws.
        JSONObject report = tracker.take(5000);
        System.out.println("tracker got " + report.optString("what") + " " + report.optJSONObject("other_params")
                + " context " + report.optJSONObject("context"));
    }
}
