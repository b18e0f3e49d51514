/*
 * Tests push handling for a member with an empty stored client id. Building the main screen saves
 * a client id in preferences and uploads it to the backend for that member. A broadcast with
 * action 10001 and a byte payload is then delivered, and the test checks the logs for the payload
 * and for a feedback call carrying action id 90001.
 */
package com.quaveza.qitaicloud.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.quaveza.qitaicloud.TestApp;
import com.quaveza.qitaicloud.TestBackend;
import com.quaveza.qitaicloud.main.MainFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import backend.Backend;

/** Push: the client id reaches the stand-in for the member; a payload is logged and answered. */
@RunWith(RobolectricTestRunner.class)
public class PushDemoReceiverTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestBackend.reset();
	}

	/**
	 * Looks for an exact message under the tag among the logs Robolectric captured.
	 */
	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(text)) return true;
		}
		return false;
	}

	@Test
	public void theClientIdIsKeptForTheMemberAndAPayloadIsAnswered() {
		Backend backend = TestBackend.start();
		TestApp.login("13900139000", "654321");
		assertEquals("", backend.findMember("13900139000").cid);
		Robolectric.buildActivity(MainFragmentActivity.class).setup();
		String cid = app.getSharedPreferences("push_stand_in", 0).getString("clientid", null);
		// The upload is asynchronous, so the test waits until the backend stores the same id that
		// was saved in preferences.
		TestApp.waitUntil(() -> cid.equals(backend.findMember("13900139000").cid));
		TestApp.waitUntil(() -> logged("zzz", "upload cid success")); // logged once the reply is read

		app.sendBroadcast(new Intent("com.igexin.sdk.action.qitaicloudpush").setPackage(app.getPackageName())
				.putExtra("action", 10001).putExtra("payload", "新快递到了".getBytes())
				.putExtra("taskid", "t1").putExtra("messageid", "m1"));
		// Running the main looper delivers the broadcast to the receiver before the log checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("zzz", "receiver payload : 新快递到了"));
		assertTrue(logged("PushManager", "feedback taskid=t1 messageid=m1 actionid=90001 ok=true"));
		assertTrue(logged("zzz", "send push msg receive feedback 成功"));
	}
}
