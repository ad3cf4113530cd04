/*
 * Holds a static two-level map of string settings, where each outer key names a section and each
 * inner map holds that section's keys and values. initParams fills the sections, and getParams
 * returns the same live map, so it stays empty until initParams has run. Calling initParams again
 * replaces each section with a new map. The qdCommonSdkPlugins section lists plugin keys whose
 * names are also outer keys holding that plugin's own settings.
 */
package com.obvifen.sourcecodes;

import java.util.HashMap;

/**
 * QdConfigIni
 *
 * @ClassName: QdConfigIni
 * @Function: src样例
 */
public class QdConfigIni {

    private static final String TAG = QdConfigIni.class.getName();

    /**
     * Public and mutable, so any code holding this map or the result of getParams can change the
     * settings seen by every other reader.
     */
    public static final HashMap<String, HashMap<String, String>> paramsMap = new HashMap<String, HashMap<String, String>>();

    public static HashMap<String, HashMap<String, String>> getParams() {
        return paramsMap;
    }

    public static void initParams() {
        {//platInfo Key 根据渠道SDK实际传值，以下为示例

            HashMap<String, String> _platInfo = new HashMap<String, String>();
            // The section is registered before it is filled; this works because the map stores the
            // reference, so the later puts are visible through paramsMap.
            paramsMap.put("qdCommonSdkPlatInfo", _platInfo);

            _platInfo.put("AppKey", "YOUR_APP_KEY");
            _platInfo.put("ReportAppkey", "1");
            _platInfo.put("AppID", "YOUR_APP_ID");

        }

        {//ServerApi 环境

            HashMap<String, String> _serverApi = new HashMap<String, String>();
            paramsMap.put("qdCommonSdkServerApi", _serverApi);

            _serverApi.put("commonenvirment", "obvifen_release_envirment");

        }

        {//ditchInfo

            HashMap<String, String> _ditchInfo = new HashMap<String, String>();
            paramsMap.put("qdCommonSdkDitchInfo", _ditchInfo);

            //渠道参数
            _ditchInfo.put("platform", "S12_90386");
            _ditchInfo.put("ditchName", "xiaomi");
            _ditchInfo.put("ditchId", "11926");


        }
        {//sdk提供方以及版本对应的渠道

            HashMap<String, String> _sdkInfo = new HashMap<String, String>();
            paramsMap.put("qdCommonSdkInfo", _sdkInfo);

            _sdkInfo.put("sdkProvider", "xiaomi");
            _sdkInfo.put("version", "V4.8.30payMoney");
        }

        {//plugin 对应的版本号

            HashMap<String, String> _pluginVersion = new HashMap<String, String>();
            paramsMap.put("qdCommonSdkPluginVersion", _pluginVersion);

            // Webus 的版本为V3.1.2_serverswitch
            _pluginVersion.put("plugin1", "Webus/V3.1.2_serverswitch");

        }

        //整个渠道包使用了哪些插件,必须以plugin1,plugin2,plugin3,plugin4.....递增排序
        {
            HashMap<String, String> _plugins = new HashMap<String, String>();
            paramsMap.put("qdCommonSdkPlugins", _plugins);

            //使用了Webus插件
            _plugins.put("plugin1", "Webus");
        }

        {//Webus所使用的配置信息,这里的plugin1与上面的整个渠道SDK包使用到的插件key对应

            HashMap<String, String> _plugin1 = new HashMap<String, String>();
            // The outer key must equal the key used in qdCommonSdkPlugins, so adding plugin2 there
            // needs a matching plugin2 section here.
            paramsMap.put("plugin1", _plugin1);

            //渠道给咱们的APPKey
            _plugin1.put("WebusK", "YOUR_WEBUS_KEY");
            //游戏方向
            _plugin1.put("Orientation", "0");
            //聚合平台游戏id
            _plugin1.put("WebusId", "26");

        }

        //渠道强制配置
        {
            HashMap<String, String> setting = new HashMap<String, String>();
            paramsMap.put("qdCommonSdkSetting", setting);

            // forceValidateLoginInfo:
            //        是否强制对登录信息进行验证,true表示需要对登录信息进行验证,false为不验证.
            //
            // forceUseCommonPayNo:
            //        是否强制使用客户端生成的订单号,true为强制使用.
            //
            // forceUseSDKUID：
            //        是否强制使用渠道SDK提供的用户id,true代表强制使用渠道支付回调的UID.
            setting.put("forceValidateLoginInfo", "true");
            setting.put("forceUseCommonPayNo", "true");
            // All flags are stored as the strings "true" and "false", so readers must parse them
            // rather than expect booleans.
            setting.put("forceUseSDKUID", "false");

        }


    }
}
