/*
 * Stand-in for the push service SDK's PushManager: a stand-in written for this app, NOT the real
 * SDK. It has only the members the app calls. There is no push server: initialize() hands the app
 * a client id the way the service does, and feedback is only logged.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;

public class PushManager {

	private static final String TAG = "PushManager";

	private static final String PREFS = "push_stand_in";

	private static PushManager instance;

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	/**
	 * Sends the app's receiver (action "com.igexin.sdk.action." + the PUSH_APPID meta-data, limited
	 * to this package) a broadcast with action=10002 and the client id. The id is made once and
	 * kept in SharedPreferences, so it stays the same for an install.
	 */
	public void initialize(Context context) {
		String appid = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				appid = appInfo.metaData.getString("PUSH_APPID");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (appid == null) {
			Log.e(TAG, "no PUSH_APPID meta-data, push not started");
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String clientid = sp.getString("clientid", null);
		if (clientid == null) {
			clientid = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("clientid", clientid).commit();
		}
		Intent intent = new Intent("com.igexin.sdk.action." + appid);
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", clientid);
		context.sendBroadcast(intent);
	}

	/**
	 * Records that a pushed message was handled. Returns true when taskid and messageid are both
	 * given; nothing is sent anywhere.
	 */
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		boolean ok = taskid != null && messageid != null;
		Log.i(TAG, "feedback taskid=" + taskid + " messageid=" + messageid + " actionid=" + actionid + " ok=" + ok);
		return ok;
	}
}
