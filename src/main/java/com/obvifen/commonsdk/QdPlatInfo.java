/*
 * Shared single instance that looks up keys in the "qdCommonSdkPlatInfo" section of QdConfigIni's
 * params; it has no default of its own for an absent key.
 */
package com.obvifen.commonsdk;

import com.obvifen.sourcecodes.QdConfigIni;

/**
 * Reads the channel's qdCommonSdkPlatInfo settings that QdConfigIni.initParams() fills.
 */
public class QdPlatInfo {
    private static final QdPlatInfo instance = new QdPlatInfo();

    public static QdPlatInfo getInstance() {
        return instance;
    }

    public String getPlatInfoValue(String key) {
        return QdConfigIni.getParams().get("qdCommonSdkPlatInfo").get(key);
    }
}
