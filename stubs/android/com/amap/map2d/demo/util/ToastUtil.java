/*
 * Stand-in for the map SDK demo's ToastUtil: a stand-in written for this app, NOT the real SDK.
 * It has only the member the app calls.
 */
package com.amap.map2d.demo.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	/** Shows info in a short toast. */
	public static void show(Context context, String info) {
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
	}
}
