// Stand-in for the channel SDK's log helper, which is not here: android.util.Log under the tag "ZKLog".
package com.zk.chameleon.channel.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "ZKLog";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
