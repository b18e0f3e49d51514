/*
 * Covers logging in and the address-file update that opening the login screen starts. open and
 * logIn are static so that the register and reset tests can reuse them to prove a new password
 * works. open waits for the update toast only when no address file is cached yet, since an
 * up-to-date file ends the check without a toast. logIn returns the started intent, or null when a
 * failure toast came instead. LoginInterface's reply parsing is also tested directly on raw
 * strings.
 */
package com.quaveza.qitaicloud.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.TestApp;
import com.quaveza.qitaicloud.TestBackend;
import com.quaveza.qitaicloud.main.MainFragmentActivity;
import com.quaveza.qitaicloud.main.StartPageActivity;
import com.quaveza.qitaicloud.main.interfaces.BaseInterface;
import com.quaveza.qitaicloud.main.interfaces.LoginInterface;
import com.quaveza.qitaicloud.user.bean.MemberBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;

/** Log in and the address file update on opening the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * The Robolectric application, used to read the stored member and preferences.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private Backend backend;

	@Before
	public void setUp() {
		// Resetting the backend empties the address-file cache too, which the address test asserts
		// at its start.
		TestBackend.reset();
		backend = TestBackend.start();
	}

	/**
	 * Opens the login screen; without a downloaded address file, waits for its update to end in a toast
	 * (with a current one, the check ends silently).
	 */
	static LoginActivity open() {
		// The cache state is read before the screen opens, because opening may write the file.
		boolean current = new File(StartPageActivity.getExternalCacheDir(RuntimeEnvironment.getApplication()), "addr.xml").exists();
		// Cleared so the wait below sees this screen's toast and not an earlier one.
		ShadowToast.reset();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Skipped when the file is current, since no toast would ever come and the wait would
		// never succeed.
		if (!current) TestApp.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return login;
	}

	static Intent logIn(LoginActivity login, String account, String password) {
		((EditText) login.findViewById(R.id.login_account_et)).setText(account);
		((EditText) login.findViewById(R.id.login_password_et)).setText(password);
		// Cleared so a toast from the address update cannot count as this attempt's result.
		ShadowToast.reset();
		login.findViewById(R.id.login_login_btn).performClick();
		// Waits on whichever comes first, a started screen on success or a toast on failure.
		TestApp.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null
				|| ShadowToast.getTextOfLatestToast() != null);
		// Null when login failed, because nothing was started.
		return shadowOf(login).getNextStartedActivity();
	}

	@Test
	public void logsInAndKeepsTheMember() {
		LoginActivity login = open();
		Intent next = logIn(login, "13800138000", "123456");
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
		// The login screen closes itself once it has opened the main screen.
		assertTrue(login.isFinishing());
		assertTrue(MemberBean.isLogin(app));
		assertEquals("13800138000", MemberBean.getMember_account(app));
		assertEquals(backend.findMember("13800138000").id, MemberBean.getMember_id(app));
		assertEquals("123456", MemberBean.getMember_pwd2(app));
		assertEquals("1990-06-15", MemberBean.getMemberInfo(app).getMember_birth());
		// The account is also kept in the user_login_info preferences under username.
		assertEquals("13800138000", app.getSharedPreferences("user_login_info", 0).getString("username", ""));
	}

	@Test
	public void wrongPasswordOrUnknownAccountIsRefused() {
		LoginActivity login = open();
		// A wrong password and an unknown account are refused the same way.
		for (String[] tried : new String[][] {{"13800138000", "654321"}, {"13700000000", "123456"}}) {
			assertNull(logIn(login, tried[0], tried[1]));
			assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
			// After each failure the screen stays open and no member is stored.
			assertFalse(login.isFinishing());
			assertFalse(MemberBean.isLogin(app));
		}
	}

	/** A newer addr.xml is saved to the cache and the pickers list its areas; then it is left alone. */
	@Test
	public void updatesTheAddressFileAndThePickersReadIt() {
		// Nothing may be cached yet, so open must download the file.
		File cached = new File(StartPageActivity.getExternalCacheDir(app), "addr.xml");
		assertFalse(cached.exists());
		open();
		assertEquals("更新地址文件成功", ShadowToast.getTextOfLatestToast());
		// The cached file must have the same length as the backend's.
		assertEquals(new File("stubs/backend/files/addr.xml").length(), cached.length());

		// The register address picker reads its area list from the cached file.
		RegisterStepTwoActivity step2 = Robolectric.buildActivity(RegisterStepTwoActivity.class).setup().get();
		step2.findViewById(R.id.register_address_ll).performClick();
		ListView areas = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listview);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < areas.getAdapter().getCount(); i++) {
			// Each item is a map whose address_text value is the shown name.
			names.add(((Map<?, ?>) areas.getAdapter().getItem(i)).get("address_text").toString());
		}
		assertEquals(List.of("一区", "二区", "三区"), names);

		// The modification time is kept to prove the second check leaves the file untouched.
		long modified = cached.lastModified();
		ShadowToast.reset();
		Robolectric.buildActivity(LoginActivity.class).setup();
		// A current file is noted only in the log under tag zzz; that entry marks the end of the
		// check.
		TestApp.waitUntil(() -> ShadowLog.getLogsForTag("zzz").stream().anyMatch(l -> l.msg.equals("addr.xml 已是最新")));
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(modified, cached.lastModified());
	}

	/** LoginInterface fails with the reason for an empty reply, a refusal, a short result or bad JSON. */
	@Test
	public void loginInterfaceFailureBranches() {
		// Not used by the cases below.
		Map<String, String> reasons = new HashMap<String, String>();
		// Each case pairs a raw reply with the start of the failure message it must produce.
		String[][] cases = {
				{"", "服务器未返回数据"},
				{"{\"recode\":1,\"msg\":\"账号或密码错误\"}", "账号或密码错误"},
				{"{\"recode\":0,\"msg\":\"\",\"result\":{\"member_name\":\"张三\"}}", "org.json.JSONException"},
				{"<html>", "org.json.JSONException"}};
		for (String[] c : cases) {
			// One-slot array so the anonymous callback can hand back its result.
			final String[] got = new String[1];
			new LoginInterface().parseJson(app, c[0], new BaseInterface.ICallBack() {
				public void onStart(Context context) {
				}

				// A success is written as "success", which no case expects, so any success fails
				// the assertion.
				public void onSuccess(Context context, int recode, String msg, Object data) {
					got[0] = "success";
				}

				public void onFail(Context context, String msg) {
					got[0] = msg;
				}
			});
			// startsWith is used because the JSONException message goes on with the parser's
			// detail; a reply with recode 0 but a result holding only the name fails that way.
			assertTrue(c[0] + " -> " + got[0], got[0].startsWith(c[1]));
		}
	}
}
