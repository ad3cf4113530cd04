/*
 * Reads the device and environment values used in reports from Android system services: the
 * current time, the default time zone id, the Wi-Fi MAC and IPv4 address, phone ids, the operator
 * name and the screen size. The two phone-id readers give null instead of throwing when permission
 * is missing; the other readers do not catch anything.
 */
package com.jalvovo.reportsdklibrary.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.TimeZone;

/**
 * Describe:上报用的设备信息,读自Android的系统服务
 */
public class CommonUtil {

    public static String getCorrentTime() {//秒级时间戳
        // Integer division truncates the milliseconds, so 12999 ms gives "12".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String getMacAddress(Context context) {
        return wifi(context).getConnectionInfo().getMacAddress();
    }

    public static String getIPAddress(Context context) {
        int ip = wifi(context).getConnectionInfo().getIpAddress();
        return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
    }

    public static String getDeviceID(Context context) {//需要READ_PHONE_STATE权限
        try {
            return phone(context).getDeviceId();
        } catch (SecurityException e) {//API 29 及以上普通应用无法读取
            return null;
        }
    }

    public static String getTelImsi(Context context) {//需要READ_PHONE_STATE权限
        try {
            return phone(context).getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getOperatorName(Context context) {
        return phone(context).getNetworkOperatorName();
    }

    public static String getPhoneResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The result is width times height in pixels, joined by "*", for example "1080*1920".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    private static WifiManager wifi(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static TelephonyManager phone(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
