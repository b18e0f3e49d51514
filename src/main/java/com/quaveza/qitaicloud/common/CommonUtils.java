/*
 * Detects rapid repeat clicks with one static timestamp shared by every caller.
 */
package com.quaveza.qitaicloud.common;

import android.util.Log;

public class CommonUtils {

    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        Log.i("lastClickTime:", lastClickTime + "");
        Log.i("time:", time + "");
        Log.i("timeD:", timeD + "");
        // The timestamp is updated even when true is returned. Calls 1000 ms apart return true;
        // calls 1500 ms apart return false.
        lastClickTime = time;
        if (0 < timeD && timeD < 1500) {
            return true;
        }
        return false;
    }
}
