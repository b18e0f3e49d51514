/*
 * Walks registration (SMS code, details, password) and the password reset (SMS code, new password)
 * through their screens against the backend. verify runs either flow's step one and returns the
 * intent for step two, and later steps are built from the intents their predecessors queue. The
 * SMS code sent is read back from the backend with smsCode. The step-one screens start a countdown
 * timer, so each one opened is recorded and its timer cancelled after the test. Finished flows are
 * proven through LoginActivityTest's open and logIn.
 */
package com.quaveza.qitaicloud.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.TestApp;
import com.quaveza.qitaicloud.TestBackend;
import com.quaveza.qitaicloud.main.MainFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/** Register and reset the password, with the SMS and password checks of their screens. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndResetTest {

	/**
	 * A phone the reset backend does not know, so it can be registered.
	 */
	private static final String NEW_PHONE = "13700000001";
	private Backend backend;
	/**
	 * Step-one screens whose countdown timers stopCountdowns cancels.
	 */
	private final List<Activity> opened = new ArrayList<Activity>();

	@Before
	public void setUp() {
		TestBackend.reset();
		backend = TestBackend.start();
	}

	/** The step-one screens run a 60 s countdown on a Timer thread; it is stopped after each test. */
	@After
	public void stopCountdowns() throws Exception {
		// The timer is a private field read by reflection; getDeclaredField throws if a recorded
		// class lacks it.
		for (Activity a : opened) {
			Field timer = a.getClass().getDeclaredField("timer");
			timer.setAccessible(true);
			// Null means the countdown never started, for example when getting the code was
			// refused.
			if (timer.get(a) != null) ((Timer) timer.get(a)).cancel();
		}
	}

	@SuppressWarnings("unchecked")
	private Activity open(Class<?> screen, Intent intent) {
		Activity a = Robolectric.buildActivity((Class<Activity>) screen, intent).setup().get();
		// Password screens are not recorded, because only step-one screens run the countdown.
		if (screen != RegisterStepThirdActivity.class && screen != FindPswSecondActivity.class) opened.add(a);
		return a;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the view and returns the toast it brings (waiting for a request thread if need be). */
	private static String toastOf(Activity a, int id) {
		// Cleared so the wait sees the toast of this click and not an earlier one.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		TestApp.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Step one of register (phone, code ids of register_*) or reset (findpsw_*): returns step two's intent. */
	private Intent verify(boolean register, String phone) {
		Activity a = open(register ? RegisterStepOneActivity.class : FindPswOneActivity.class, null);
		// The register and reset screens share the steps but use different view ids.
		type(a, register ? R.id.register_phone_et : R.id.findpsw_number_et, phone);
		assertEquals("获取成功", toastOf(a, register ? R.id.register_getnumber_btn : R.id.findpsw_getnumber_btn));
		// The code the backend sent for this phone is typed back.
		type(a, register ? R.id.register_number_et : R.id.findpsw_code_et, backend.smsCode(phone));
		a.findViewById(register ? R.id.register_confirm_btn : R.id.findpsw_confirm_btn).performClick();
		// Confirming checks the code with a request, so step two is started on a later turn.
		TestApp.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	private static AlertDialog pickFromList(int position) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = (ListView) dialog.findViewById(R.id.listview);
		// Clicks the ListView directly, with no row view and the position as id.
		list.performItemClick(null, position, position);
		return dialog;
	}

	@Test
	public void registersANewMemberWhoCanThenLogIn() {
		// Step one must lead to the details screen.
		Intent toStepTwo = verify(true, NEW_PHONE);
		assertEquals(RegisterStepTwoActivity.class.getName(), toStepTwo.getComponent().getClassName());

		RegisterStepTwoActivity two = Robolectric.buildActivity(RegisterStepTwoActivity.class, toStepTwo).setup().get();
		type(two, R.id.register_name_et, "王五");
		two.findViewById(R.id.register_birthday_tv).performClick();
		AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) shadowOf(date).getView()).updateDate(1991, 2, 4);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the dialog's posted work so the field shows the picked date.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1991-03-04", ((TextView) two.findViewById(R.id.register_birthday_tv)).getText().toString());
		two.findViewById(R.id.register_woman_rb).performClick();
		two.findViewById(R.id.register_address_ll).performClick();
		// Rows 1, 0, 1 pick the second area, first unit, second room, stored as Q2 D201 M20102.
		pickFromList(1);
		pickFromList(0);
		pickFromList(1);
		assertEquals("二区", ((TextView) two.findViewById(R.id.register_address_tv_qu)).getText().toString());
		two.findViewById(R.id.register_confirm_btn).performClick();
		// Step two checks its fields locally and starts step three without a request.
		Intent toStepThree = shadowOf(two).getNextStartedActivity();
		assertEquals(RegisterStepThirdActivity.class.getName(), toStepThree.getComponent().getClassName());

		RegisterStepThirdActivity three = Robolectric.buildActivity(RegisterStepThirdActivity.class, toStepThree)
				.setup().get();
		type(three, R.id.register_setting_password_et, "pass123");
		type(three, R.id.register_confirm_password_et, "pass123");
		assertEquals("注册成功", toastOf(three, R.id.register_confirm_btn));
		// Registration ends on the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(three).getNextStartedActivity().getComponent().getClassName());

		Backend.Member added = backend.findMember(NEW_PHONE);
		assertEquals("王五", added.name);
		assertEquals("1991-03-04", added.birth);
		// The woman choice is stored as gender 2.
		assertEquals(2, added.gender);
		assertEquals("Q2", added.qu);
		assertEquals("D201", added.dong);
		assertEquals("M20102", added.men);
		// The new member's password works through the real login screen.
		assertEquals(MainFragmentActivity.class.getName(), LoginActivityTest.logIn(LoginActivityTest.open(), NEW_PHONE, "pass123").getComponent().getClassName());
	}

	/** Turned while the countdown runs, each step-one screen still takes the code that was sent. */
	@Test
	public void aTurnedStepOneStillTakesTheSentCode() {
		// Runs the register screen, then the reset screen, on the same path.
		for (boolean register : new boolean[] {true, false}) {
			// Register needs an unknown phone, and reset an existing one.
			String phone = register ? NEW_PHONE : "13800138000";
			int code = register ? R.id.register_number_et : R.id.findpsw_code_et;
			Class<? extends Activity> type = register ? RegisterStepOneActivity.class : FindPswOneActivity.class;
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
			// Recorded so its timer is cancelled; the recreated screen is recorded below as well.
			opened.add(screen.get());
			type(screen.get(), register ? R.id.register_phone_et : R.id.findpsw_number_et, phone);
			assertEquals("获取成功", toastOf(screen.get(), register ? R.id.register_getnumber_btn : R.id.findpsw_getnumber_btn));
			// Recreating the activity stands in for turning the device in the middle of the
			// countdown.
			Activity a = screen.recreate().get();
			opened.add(a);
			// The recreated screen must still let the code be typed.
			assertTrue(a.findViewById(code).isEnabled());
			type(a, code, backend.smsCode(phone));
			a.findViewById(register ? R.id.register_confirm_btn : R.id.findpsw_confirm_btn).performClick();
			TestApp.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
			assertEquals((register ? RegisterStepTwoActivity.class : FindPswSecondActivity.class).getName(),
					shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void anAlreadyRegisteredPhoneIsRefused() {
		// The existing member passes step one, and its step-two intent is retargeted at step three
		// to submit a registration for a taken phone.
		Intent toStepThree = verify(true, "13800138000").setClass(
				org.robolectric.RuntimeEnvironment.getApplication(), RegisterStepThirdActivity.class);
		RegisterStepThirdActivity three = Robolectric.buildActivity(RegisterStepThirdActivity.class, toStepThree)
				.setup().get();
		type(three, R.id.register_setting_password_et, "pass123");
		type(three, R.id.register_confirm_password_et, "pass123");
		assertEquals("该手机号已注册", toastOf(three, R.id.register_confirm_btn));
		// The refused registration must leave the member's password as it was.
		assertEquals("123456", backend.findMember("13800138000").pwd);
	}

	@Test
	public void resetsThePasswordSoOnlyTheNewOneLogsIn() {
		Intent toSecond = verify(false, "13800138000");
		FindPswSecondActivity second = Robolectric.buildActivity(FindPswSecondActivity.class, toSecond).setup().get();
		type(second, R.id.findpsw_setting_et, "newpass1");
		type(second, R.id.findpsw_confirm_et, "newpass1");
		// The backend holds the new password once this toast shows.
		assertEquals("重置成功", toastOf(second, R.id.findpsw_confirm_btn));
		assertEquals(LoginActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());

		// The old password no longer logs in.
		assertNull(LoginActivityTest.logIn(LoginActivityTest.open(), "13800138000", "123456"));
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertEquals(MainFragmentActivity.class.getName(), LoginActivityTest.logIn(LoginActivityTest.open(), "13800138000", "newpass1").getComponent().getClassName());
	}

	/** Both step-one screens: phone empty or not 11 digits, code empty, and a wrong code with the stand-in's reason. */
	@Test
	public void smsChecks() {
		// The register screen first, then the reset screen, with their ids chosen per flow.
		for (boolean register : new boolean[] {true, false}) {
			int phone = register ? R.id.register_phone_et : R.id.findpsw_number_et;
			int get = register ? R.id.register_getnumber_btn : R.id.findpsw_getnumber_btn;
			int code = register ? R.id.register_number_et : R.id.findpsw_code_et;
			int ok = register ? R.id.register_confirm_btn : R.id.findpsw_confirm_btn;
			Activity a = open(register ? RegisterStepOneActivity.class : FindPswOneActivity.class, null);
			// The phone is checked on the screen before any request is sent.
			assertEquals("手机号码不能为空", toastOf(a, get));
			// Ten digits, one short of the required eleven.
			type(a, phone, "1380013800");
			assertEquals("手机号码必须为11位", toastOf(a, get));
			type(a, phone, "13800138000");
			assertEquals("获取成功", toastOf(a, get));
			// Confirming with no code typed is refused on the screen.
			assertEquals("请输入验证码", toastOf(a, ok));
			String sent = backend.smsCode("13800138000");
			// A code sure to differ from the one sent: 111111 if 000000 was sent, otherwise
			// 000000.
			type(a, code, sent.equals("000000") ? "111111" : "000000");
			assertEquals("验证码错误", toastOf(a, ok));
			// None of the refusals started step two.
			assertNull(shadowOf(a).getNextStartedActivity());
		}
	}

	/** Both password screens: empty, longer than 20, and two that differ are refused before any request. */
	@Test
	public void passwordChecks() {
		for (boolean register : new boolean[] {true, false}) {
			// Opened with no intent, since these checks come before any use of the data passed
			// from earlier steps.
			Activity a = open(register ? RegisterStepThirdActivity.class : FindPswSecondActivity.class, null);
			int first = register ? R.id.register_setting_password_et : R.id.findpsw_setting_et;
			int second = register ? R.id.register_confirm_password_et : R.id.findpsw_confirm_et;
			int ok = register ? R.id.register_confirm_btn : R.id.findpsw_confirm_btn;
			// Two spaces count as empty, 21 characters exceed the limit of 20, and abc123 differs
			// from abc124.
			String[][] cases = {{"  ", "  ", "密码不能为空"}, {"123456789012345678901", "123456789012345678901", "密码不能大于20位"},
					{"abc123", "abc124", "两次密码不一致"}};
			for (String[] c : cases) {
				type(a, first, c[0]);
				type(a, second, c[1]);
				assertEquals(c[2], toastOf(a, ok));
			}
			// No case started the next screen.
			assertNull(shadowOf(a).getNextStartedActivity());
		}
	}
}
