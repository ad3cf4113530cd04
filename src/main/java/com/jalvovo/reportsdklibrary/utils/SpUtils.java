/*
 * Stores boolean flags in the private SharedPreferences file "hodo_track". Writes use apply(),
 * which saves to disk in the background, while a later read in the same process already sees the
 * new value.
 */
package com.jalvovo.reportsdklibrary.utils;

import android.content.Context;

/**
 * Describe:上报库的本地标记,保存在SharedPreferences中
 */
public class SpUtils {
    private static final String NAME = "hodo_track";

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
