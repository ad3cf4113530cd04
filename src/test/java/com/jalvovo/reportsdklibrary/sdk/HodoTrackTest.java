/*
 * Robolectric tests of HodoTrack's reports. Each test builds an Activity and a fresh
 * TrackerServer, then points the JVM's HTTP proxy at that server so the reports reach it. Each
 * test then checks the JSON reports by their "what" field and their context or other_params. The
 * cases are install then startup, the device fields, the pay params, the permission-request path,
 * the simple report without phone ids and an empty app key.
 */
package com.jalvovo.reportsdklibrary.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

import tracker.TrackerServer;

@RunWith(RobolectricTestRunner.class)
public class HodoTrackTest {
    private Activity activity;
    private TrackerServer tracker;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        tracker = new TrackerServer();
        // The proxy settings are system properties, so they hold for every plain HTTP connection
        // in the JVM; each setUp repoints them at the new server.
        tracker.useAsProxy();
    }

    private void grantPhoneState() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** Starts the report library with a key; the install report it sends is checked and dropped. */
    private void init() throws Exception {
        HodoTrack.initReport(activity, "key-1");
        // take waits up to 5000 ms and gives null on timeout, so a missing report fails here with
        // a NullPointerException.
        assertEquals("install", tracker.take(5000).getString("what"));
    }

    @Test
    public void installOnFirstStartThenStartup() throws Exception {
        grantPhoneState();
        init();
        // A second initReport on the same app is expected to send "startup", not another
        // "install", so the first-start state must outlive the first call.
        HodoTrack.initReport(activity, "key-1");
        JSONObject startup = tracker.take(5000);
        assertEquals("startup", startup.getString("what"));
        assertEquals("key-1", startup.getString("app_key"));
    }

    @Test
    public void loginAndRegisterCarryDeviceContext() throws Exception {
        grantPhoneState();
        // The shadow's ids and operator name are set before init, so every report sent afterwards
        // reads these values.
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setDeviceId("860000000000001");
        phone.setSubscriberId("460000000000002");
        phone.setNetworkOperatorName("op-1");
        init();
        HodoTrack.loginReport(activity);
        JSONObject login = tracker.take(5000);
        assertEquals("login", login.getString("what"));
        JSONObject context = login.getJSONObject("context");
        assertEquals("860000000000001", context.getString("device_id"));
        // Both device_id and imei are expected to equal the value set by setDeviceId.
        assertEquals("860000000000001", context.getString("imei"));
        assertEquals("460000000000002", context.getString("imsi"));
        assertEquals("op-1", context.getString("op"));
        assertEquals(android.os.Build.MODEL, context.getString("device_type"));
        // Fails if any log line printed so far contains the device id.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("860000000000001"));
        }
        HodoTrack.resgisterReport(activity);
        assertEquals("resgister", tracker.take(5000).getString("what"));
    }

    @Test
    public void payReportsCarryOrder() throws Exception {
        grantPhoneState();
        init();
        HodoTrack.startpayReport(activity, "6", "order-1", "user-1");
        JSONObject startpay = tracker.take(5000).getJSONObject("other_params");
        assertEquals("order-1", startpay.getString("ordernum"));
        // The startpay report carries the order without pay_status; only the payment report below
        // adds it.
        assertFalse(startpay.has("pay_status"));
        HodoTrack.paymentReport(activity, "6", "order-1", "user-1");
        JSONObject payment = tracker.take(5000);
        assertEquals("payment", payment.getString("what"));
        // The comparison is of whole strings, so the key order amount, ordernum, game_user_id,
        // pay_status must stay as it is.
        assertEquals("{\"amount\":\"6\",\"ordernum\":\"order-1\",\"game_user_id\":\"user-1\",\"pay_status\":\"1\"}",
                payment.getJSONObject("other_params").toString());
    }

    @Test
    public void withoutPermissionAsksThenPostDataSends() throws Exception {
        HodoTrack.initReport(activity, "key-1");
        // Without READ_PHONE_STATE, initReport asks for it with request code 0 and sends nothing
        // within 500 ms.
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(tracker.take(500));
        grantPhoneState();
        // After the grant, postData with that same request code 0 is expected to send the install
        // report that was held back.
        HodoTrack.postData(activity, 0);
        assertEquals("install", tracker.take(5000).getString("what"));
    }

    @Test
    public void simpleReportLeavesOutPhoneIds() throws Exception {
        HodoTrack.initReport(activity, "key-1");
        // Code 2 is expected to produce a "login" report even though the permission was never
        // granted.
        HodoTrack.postSimpleData(activity, 2);
        JSONObject login = tracker.take(5000);
        assertEquals("login", login.getString("what"));
        JSONObject context = login.getJSONObject("context");
        assertFalse(context.has("device_id") || context.has("imei") || context.has("imsi"));
        // the last permission request is still initReport's (0): the simple report asks for none
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutAppKeyNothingIsSent() throws Exception {
        grantPhoneState();
        // With an empty key, neither the init nor the login call may send anything within 500 ms.
        HodoTrack.initReport(activity, "");
        HodoTrack.loginReport(activity);
        assertNull(tracker.take(500));
    }
}
