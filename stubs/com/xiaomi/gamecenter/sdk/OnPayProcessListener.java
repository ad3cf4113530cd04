/* Stand-in for the store's game SDK: its billing listener. */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
