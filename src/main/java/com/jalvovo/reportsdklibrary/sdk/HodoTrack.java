/*
 * Collects analytics events (install, startup, login, resgister, startpay, payment), builds a JSON
 * payload for each with app key, event name, time and device details, and sends it over HTTP
 * through HttpUtils_2. initReport must run first because it stores the app key; without it every
 * report is only logged and dropped. The full path needs READ_PHONE_STATE on API 23+ and, when it
 * is missing, requests it and skips the event, while the simplified path omits the phone
 * identifiers and sends without any permission check. Pay amount, order number and user id are
 * kept in static fields shared by all calls.
 */
package com.jalvovo.reportsdklibrary.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.jalvovo.reportsdklibrary.utils.CommonUtil;
import com.jalvovo.reportsdklibrary.utils.HttpUtils_2;
import com.jalvovo.reportsdklibrary.utils.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:请先调用initReport初始化上报.
 * 上报的what值为:install/startup/login/resgister/startpay(获取SDK订单时上报)/payment(订单成功后上报)
 */
public class HodoTrack {

    /**
     * These three pay fields are written only by startpayReport and paymentReport and read
     * whenever a startpay or payment event is built, so replaying code 4 or 5 later sends the most
     * recently stored values, or nulls if no pay report was made yet.
     */
    private static String mAmount;
    private static String mOrderNum;
    private static String mGameUserId;
    /**
     * Set only by initReport; while it is null or empty, postData and postSimpleData log the event
     * name and send nothing.
     */
    private static String appKey;
        public static void initReport(Activity activity,String app_key){
            appKey = app_key;
            // The flag is cleared before posting, so if the permission check defers the install
            // event, the next initReport sends startup and install is only sent again through
            // postData(activity, 0).
            if (SpUtils.getBoolean(activity,"isFirst",true)){//(游戏第一次安装时上传)
                SpUtils.putBoolean(activity,"isFirst",false);//更新为false,下次启动则不会再上传install记录
                postData("install", activity, 0);
            }else {//(第二次及以上启动时上传)
                postData("startup", activity, 1);
            }
        }
        public static void loginReport(Activity activity){//(登录时上传)
            postData("login", activity, 2);
        }
        public static void resgisterReport(Activity activity){//(注册时上传)
            postData("resgister", activity, 3);
        }
        public static void startpayReport(Activity activity, String amount,String orderNum,String game_user_id){//(初始化支付时上传)
            mAmount = amount;
            mOrderNum = orderNum;
            mGameUserId = game_user_id;
            postData("startpay", activity, 4);
        }
        public static void paymentReport(Activity activity,String amount,String orderNum,String game_user_id){//(支付成功时上传)
            mAmount = amount;
            mOrderNum = orderNum;
            mGameUserId = game_user_id;
            postData("payment", activity, 5);

        }

    /**
     * 上报公用数据
     * @param context
     * @param what 该参数值为:install/startup/login/resgister/startpay(获取SDK订单时上报)/payment(订单成功后上报)
     * @param other_params
     * @return
     */
        private static JSONObject getJsonData(Context context, String what, JSONObject other_params,String app_key){
            JSONObject json = new JSONObject();
            try {
                json.put("app_key", app_key);
                json.put("what",what);
                json.put("when", CommonUtil.getCorrentTime());

                JSONObject contextJson = new JSONObject();
                contextJson.put("channel_id","T5");
                contextJson.put("mac", CommonUtil.getMacAddress(context));
                contextJson.put("system", Build.VERSION.RELEASE);
                contextJson.put("tz", CommonUtil.getTimeZone());
                contextJson.put("device_type",Build.MODEL);
                contextJson.put("device_id", CommonUtil.getDeviceID(context));
                contextJson.put("hodosdkversion","1.0");
                contextJson.put("network","WIFI");
                contextJson.put("op", CommonUtil.getOperatorName(context));
                contextJson.put("resolution",CommonUtil.getPhoneResolution(context));
                contextJson.put("ip",CommonUtil.getIPAddress(context));
                // Both device_id above and imei come from the same getDeviceID call, so they carry
                // the same value.
                contextJson.put("imei", CommonUtil.getDeviceID(context));//读取手机 IMEI 信息
                contextJson.put("imsi",CommonUtil.getTelImsi(context));//读取手机 IMSI 信息
                json.put("context",contextJson);
                // Only startpay and payment pass params, so other events have no other_params key
                // at all.
                if (other_params != null){
                    json.put("other_params",other_params);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // On a JSONException the whole payload is discarded and null is returned instead
                // of a partly filled object.
                json = null;
            }

            return json;
        }

    /**
     * 简单说明,请自行写好权限申请
     * @param activity
     * @param resultCode (0/1/2/3/4/5 对应 install/startup/login/resgister/startpay/payment;
     *                   未获得读取电话状态权限时,会以resultCode为请求码申请权限,本次不上报)
     */
     public static void postData(Activity activity, int resultCode){
            // Uses the same 0 to 5 numbering as the report methods, so the code given to
            // requestPermissions can be fed back here after the user answers; for example, 4
            // rebuilds startpay from the stored pay fields, and any other value is ignored.
            switch (resultCode){
                case 0:
                    postData("install", activity, resultCode);
                    break;
                case 1:
                    postData("startup", activity, resultCode);
                    break;
                case 2:
                    postData("login", activity, resultCode);
                    break;
                case 3:
                    postData("resgister", activity, resultCode);
                    break;
                case 4:
                    postData("startpay", activity, resultCode);
                    break;
                case 5:
                    postData("payment", activity, resultCode);
                    break;
                default:
                    break;
            }
    }
    /**
     * Same code-to-event mapping, but routed to the simplified path, which needs no phone
     * permission and therefore never defers.
     */
    public static void postSimpleData(Activity activity,int resultCode){
        switch (resultCode){
            case 0:
                postSimpleData("install", activity, resultCode);
                break;
            case 1:
                postSimpleData("startup", activity, resultCode);
                break;
            case 2:
                postSimpleData("login", activity, resultCode);
                break;
            case 3:
                postSimpleData("resgister", activity, resultCode);
                break;
            case 4:
                postSimpleData("startpay", activity, resultCode);
                break;
            case 5:
                postSimpleData("payment", activity, resultCode);
                break;
            default:
                break;
        }
    }

    /**
     * 简化方式上报
     * @param what
     * @param activity
     * @param resultCode
     */
    private static void postSimpleData(String what, Activity activity, int resultCode) {

            JSONObject json = null;
            if (appKey != null && !appKey.equals("")) {
                // Pay events take the stored static fields; every other event sends only the
                // common context block.
                if (what.equals("startpay") || what.equals("payment")) {
                    json = postSimplePayData(activity, what, mAmount, mOrderNum, mGameUserId);
                } else {
                    json = getSimpleJsonData(activity, what, null,appKey);
                }
                requestData(json);
            }else {
                Log.i("TAG",what+": 空");
            }
    }

    private static JSONObject postSimplePayData(Activity activity, String what, String mAmount, String mOrderNum, String mGameUserId) {
        JSONObject json_params = new JSONObject(); //生成json数据对象，用来装填上报的JSON数据
        try {
            json_params.put("amount",mAmount);
            json_params.put("ordernum",mOrderNum);
            json_params.put("game_user_id",mGameUserId);
            if (what.equals("payment")) {
                json_params.put("pay_status", "1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getSimpleJsonData(activity, what, json_params,appKey);
    }

    private static JSONObject getSimpleJsonData(Context context, String what, JSONObject other_params,String app_key) {
        JSONObject json = new JSONObject();
        try {
            json.put("app_key", app_key);
            json.put("what",what);
            json.put("when", CommonUtil.getCorrentTime());

            JSONObject contextJson = new JSONObject();
            contextJson.put("channel_id","T5");
            contextJson.put("mac", CommonUtil.getMacAddress(context));
            contextJson.put("system", Build.VERSION.RELEASE);
            contextJson.put("tz", CommonUtil.getTimeZone());
            contextJson.put("device_type",Build.MODEL);
            // org.json removes a key when put is given null, so device_id, imei and imsi are
            // absent from simplified payloads rather than sent as null.
            contextJson.put("device_id", null);
            contextJson.put("hodosdkversion","1.0");
            contextJson.put("network","WIFI");
            contextJson.put("op", CommonUtil.getOperatorName(context));
            contextJson.put("resolution",CommonUtil.getPhoneResolution(context));
            contextJson.put("ip",CommonUtil.getIPAddress(context));
            contextJson.put("imei", null);//简化方式不上报 IMEI
            contextJson.put("imsi",null);//简化方式不上报 IMSI
            json.put("context",contextJson);

            if (other_params != null){
                json.put("other_params",other_params);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }

        return json;
    }



    /**
     * 上报数据
     * @param what (该参数值为:install/startup/login/resgister/startpay(SDK获取订单)/payment(支付同步上报时))
     * @param activity
     */
        private static void postData(String what,Activity activity,int resultCode){
            JSONObject json = null;
            if (appKey != null && !appKey.equals("")) {
                // API 23 及以上需要动态申请读取电话状态权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int phoneStatePermission = ContextCompat.checkSelfPermission(activity,Manifest.permission.READ_PHONE_STATE);
                    if (phoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                        // The event's result code doubles as the request code, and the method
                        // returns without sending, so this event is lost unless the caller replays
                        // it with postData(activity, code).
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, resultCode);
                        return;
                    } else {
                        if (what.equals("startpay") || what.equals("payment")) {
                            json = postPayData(activity, what, mAmount, mOrderNum, mGameUserId);
                        } else {
                            json = getJsonData(activity, what, null, appKey);
                        }
                    }
                } else {
                    // Below API 23 the permission is granted at install time, so the payload is
                    // built directly.
                    if (what.equals("startpay") || what.equals("payment")) {
                        json = postPayData(activity, what, mAmount, mOrderNum, mGameUserId);
                    } else {
                        json = getJsonData(activity, what,null, appKey);
                    }

                }
                requestData(json);
            }else {
                Log.i("TAG",what+": 空");
            }
        }

    private static void requestData(JSONObject json) {
        // The JSON is sent twice over, once in the query string and once as the request body.
        String url = "http://api.tracker.example/track/hdtrack.php?params="+json.toString();//正式服务器
        // Only the part before '?' is logged, so the payload with device identifiers never reaches
        // the log.
        Log.i("TAG","拼接的url:"+url.substring(0, url.indexOf('?')));
        HttpUtils_2.post(url, json, new HttpUtils_2.Callback() {
            @Override
            public void onResponse(String response) {
                Log.i("TAG","HodoTrack,requestData: 返回数据："+response);
            }
        });
    }

    /**
     * 支付 数据封装
     * @param activity
     * @param what
     * @param mAmount
     * @param mOrderNum
     * @param mGameUserId
     * @return
     */
    private static JSONObject postPayData(Activity activity, String what, String mAmount, String mOrderNum, String mGameUserId) {
        JSONObject json_params = new JSONObject(); //生成json数据对象，用来装填上报的JSON数据
        try {
            json_params.put("amount",mAmount);
            json_params.put("ordernum",mOrderNum);
            json_params.put("game_user_id",mGameUserId);
            // Only payment carries pay_status "1"; startpay sends the same fields without it.
            if (what.equals("payment")) {
                json_params.put("pay_status", "1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getJsonData(activity, what, json_params,appKey);
    }
}
