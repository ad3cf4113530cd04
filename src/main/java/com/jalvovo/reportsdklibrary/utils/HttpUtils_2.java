/*
 * Sends a JSON body by POST on a new thread for each call, using QdHttpRequest.sendPost with a
 * 10000 ms timeout, and passes the reply text to the callback.
 */
package com.jalvovo.reportsdklibrary.utils;

import com.obvifen.commonsdk.QdHttpRequest;

import org.json.JSONObject;

/**
 * Describe:在子线程中POST上报数据,返回数据交给Callback
 */
public class HttpUtils_2 {

    public interface Callback {
        void onResponse(String response);
    }

    public static void post(final String url, final JSONObject json, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The callback runs on this worker thread, not on the caller's thread, so a
                // callback that touches views must switch threads itself.
                callback.onResponse(QdHttpRequest.sendPost(url, json.toString(), 10000));
            }
        }).start();
    }
}
