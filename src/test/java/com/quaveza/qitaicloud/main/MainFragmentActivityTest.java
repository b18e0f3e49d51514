/*
 * Checks the main activity that hosts the four tabs; each test starts from a reset backend and a
 * logged-in member. The first test clicks through the tabs and compares the title, hidden
 * fragments, label colours and icon resources with the chosen tab. It then drives the red dots
 * through the show_hide_red_circle broadcast and exits with two back presses. The other tests
 * cover a cleared login sending main to login, the scanner round trip, and log out from personal
 * info taking effect once main resumes.
 */
package com.quaveza.qitaicloud.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.TestApp;
import com.quaveza.qitaicloud.TestBackend;
import com.quaveza.qitaicloud.rich.RichPersonInfoActivity;
import com.quaveza.qitaicloud.user.LoginActivity;
import com.quaveza.qitaicloud.user.bean.MemberBean;
import com.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The main shell with its back-twice exit, scan and log out. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentActivityTest {

	@Before
	public void setUp() {
		TestBackend.reset();
		TestApp.login("13800138000", "123456");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void tabsSwitchFragmentTitleAndColoursAndRedDotsFollowTheBroadcast() {
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		TextView title = (TextView) main.getActionBar().getCustomView().findViewById(R.id.menutitle_tv);
		assertEquals("首页", title.getText().toString());
		// These arrays are parallel and indexed by tab (home, message, express, rich), matching
		// the order of the fragment manager's fragments.
		int[] tabs = {R.id.homepage_tab, R.id.message_tab, R.id.express_tab, R.id.rich_tab};
		int[] labels = {R.id.homepage_tab_tv, R.id.message_tab_tv, R.id.express_tab_tv, R.id.rich_tab_tv};
		int[] icons = {R.id.homepage_tab_iv, R.id.message_tab_iv, R.id.express_tab_iv, R.id.rich_tab_iv};
		int[] on = {R.drawable.icon_home_tab, R.drawable.icon_message_tab, R.drawable.icon_express_tab, R.drawable.icon_rich_tab};
		int[] off = {R.drawable.icon_home, R.drawable.icon_message, R.drawable.icon_express, R.drawable.icon_rich};
		String[] titles = {"首页", "消息", "我的快递", "财富"};
		// The loop visits the other tabs and then returns to home, so every tab is checked both as
		// selected and as unselected.
		for (int t : new int[] {1, 2, 3, 0}) {
			main.findViewById(tabs[t]).performClick();
			TestApp.waitUntil(() -> true);
			assertEquals(titles[t], title.getText().toString());
			for (int i = 0; i < 4; i++) {
				android.app.Fragment f = main.getFragmentManager().getFragments().get(i);
				// Only the selected tab's fragment is shown; the others are hidden rather than
				// removed, so all four stay at fixed indexes.
				assertEquals(i != t, f.isHidden());
				assertEquals(main.getResources().getColor(i == t ? R.color.bottom_blue : R.color.black),
						((TextView) main.findViewById(labels[i])).getCurrentTextColor());
				ImageView icon = (ImageView) main.findViewById(icons[i]);
				// getCreatedFromResId tells which drawable resource each icon was loaded from.
				assertEquals(i == t ? on[i] : off[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
			}
		}

		View msgDot = main.findViewById(R.id.message_tab_red_circle);
		View expressDot = main.findViewById(R.id.express_tab_red_circle);
		// The message and parcel tabs' own requests show the dots for the seeded unread message and new parcel.
		TestApp.waitUntil(() -> msgDot.getVisibility() == View.VISIBLE && expressDot.getVisibility() == View.VISIBLE);
		// Each broadcast carries one command in its msg extra. Hiding both dots and then showing
		// only the parcel dot checks that the two are handled separately.
		for (String msg : new String[] {"hide_msg_red_circle", "hide_express_red_circle"}) {
			main.sendBroadcast(new Intent("show_hide_red_circle").putExtra("msg", msg));
		}
		TestApp.waitUntil(() -> msgDot.getVisibility() == View.GONE && expressDot.getVisibility() == View.GONE);
		main.sendBroadcast(new Intent("show_hide_red_circle").putExtra("msg", "show_express_red_circle"));
		TestApp.waitUntil(() -> expressDot.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, msgDot.getVisibility());

		// The first back press only shows the warning toast; the second press finishes the
		// activity.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void aLoggedOutMemberIsSentToLogin() {
		// With member info cleared before creation, main starts login and finishes itself instead
		// of staying open.
		MemberBean.clearMemberInfo(org.robolectric.RuntimeEnvironment.getApplication());
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void scanOpensTheScannerAndTheAppCarriesOn() {
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		main.getActionBar().getCustomView().findViewById(R.id.saomiao).performClick();
		Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		// The scanner finishes at once here. Its result code and intent are fed back to main,
		// which must neither finish nor lose its tab switching.
		assertTrue(capture.isFinishing());
		shadowOf(main).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertFalse(main.isFinishing());
		main.findViewById(R.id.rich_tab).performClick();
		assertEquals("财富", ((TextView) main.getActionBar().getCustomView().findViewById(R.id.menutitle_tv)).getText().toString());
	}

	@Test
	public void logOutFromPersonalInfoSendsMainToLogin() {
		ActivityController<MainFragmentActivity> main = Robolectric.buildActivity(MainFragmentActivity.class).setup();
		// Main is paused as if personal info were on top. Logging out there finishes info and
		// clears the login, but main starts nothing until it resumes.
		main.pause();
		RichPersonInfoActivity info = Robolectric.buildActivity(RichPersonInfoActivity.class).setup().get();
		ArrayList<View> exit = new ArrayList<View>();
		// The log-out button is found by its visible text.
		info.getWindow().getDecorView().findViewsWithText(exit, "退出登录", View.FIND_VIEWS_WITH_TEXT);
		exit.get(0).performClick();
		assertTrue(info.isFinishing());
		assertFalse(MemberBean.isLogin(info));
		assertNull(shadowOf(main.get()).getNextStartedActivity());
		main.resume();
		// On resume, main sees that the member is logged out, starts login and finishes.
		assertEquals(LoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.get().isFinishing());
	}
}
