/* Stand-in for the store's game SDK: the game's screen orientation. */
package com.xiaomi.gamecenter.sdk.entry;

public enum ScreenOrientation {
    horizontal
}
