/* Stand-in for the store's game SDK: the app's id, key and orientation. */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
    private String appId;
    private String appKey;
    private ScreenOrientation orientation;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setOrientation(ScreenOrientation orientation) {
        this.orientation = orientation;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public ScreenOrientation getOrientation() {
        return orientation;
    }
}
