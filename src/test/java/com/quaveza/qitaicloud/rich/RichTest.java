/*
 * Drives the member tab of the main screen, and the screens its rows open, through Robolectric. It
 * checks both what those screens show and what the backend records for the logged-in member. setUp
 * resets the backend and logs in before each test, and tearDown clears the paid flag of
 * PayDemoActivity that the top-up test turns on. Replies come back on other threads, so each step
 * waits with TestApp.waitUntil for the text or state it reads next. The helpers richTab, pick,
 * infoLine and topUp hold the steps that several tests repeat.
 */
package com.quaveza.qitaicloud.rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.TestApp;
import com.quaveza.qitaicloud.TestBackend;
import com.quaveza.qitaicloud.comment.WriteEvaluateActivity;
import com.quaveza.qitaicloud.homepage.BusinessDetailActivity;
import com.quaveza.qitaicloud.homepage.CommonWebViewActivity;
import com.quaveza.qitaicloud.main.MainFragmentActivity;
import com.quaveza.qitaicloud.pay.PaymentChoiceActivity;
import com.quaveza.qitaicloud.pay.PaymentRemainActivity;
import com.quaveza.qitaicloud.pay.PaymentSuccessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

import backend.Backend;

/** The rich tab and the screens its rows open, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RichTest {

	/**
	 * Account the backend knows after reset; setUp logs in with it and the assertions look its
	 * member up by it.
	 */
	private static final String ACCOUNT = "13800138000";
	private Backend backend;

	@Before
	public void setUp() {
		// The reset comes before start, so every test sees the same seeded member, bills and
		// purchases.
		TestBackend.reset();
		backend = TestBackend.start();
		TestApp.login(ACCOUNT, "123456");
	}

	@After
	public void tearDown() {
		// Reset after each test so a paid answer set by one test cannot credit a top-up in the
		// next.
		PayDemoActivity.setPaid(false);
	}



	/** Taps a row of the address picker's dialog now showing (区, then 单元, then 室). */
	static void pick(int row) {
		// Reads the latest dialog, so it must be called right after the previous pick has opened
		// the next level's list.
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		shadowOf(list).performItemClick(row);
	}

	/**
	 * Returns the controller rather than the activity so tests can drive its lifecycle later, for
	 * example to make it refresh on return.
	 */
	private ActivityController<MainFragmentActivity> richTab() {
		ActivityController<MainFragmentActivity> main = Robolectric.buildActivity(MainFragmentActivity.class).setup();
		main.get().findViewById(R.id.rich_tab).performClick();
		// The name field fills only once the member query has answered, so every field read after
		// this sees the loaded member.
		TestApp.waitUntil(() -> TestApp.text(main.get(), R.id.rich_name_tv).length() > 0);
		return main;
	}

	@Test
	public void richTabShowsTheMemberAndItsRowsOpenTheirScreens() {
		MainFragmentActivity main = richTab().get();
		// The five fields are joined with '|' so one assertion reports every mismatch at once.
		assertEquals("张三|13800138000|一区1单元101室|100.0|20", TestApp.text(main, R.id.rich_name_tv) + "|"
				+ TestApp.text(main, R.id.rich_tel_tv) + "|" + TestApp.text(main, R.id.rich_address_tv) + "|"
				+ TestApp.text(main, R.id.rich_remain_tv) + "|" + TestApp.text(main, R.id.rich_ticket_tv));
		// rows and screens are parallel arrays: clicking rows[i] must start screens[i].
		int[] rows = { R.id.rich_person_info_ll, R.id.rich_accunt_rich_ll, R.id.rich_property_rich_ll,
				R.id.rich_buylist_ll, R.id.rich_billlist_ll, R.id.rich_about_ll, R.id.guoshang_bill_ll };
		Class<?>[] screens = { RichPersonInfoActivity.class, RechargeInputActivity.class, RichPropertyActivity.class,
				RichBuylistActivity.class, RichBilllistActivity.class, RichAboutActivity.class, CommonWebViewActivity.class };
		Intent started = null;
		for (int i = 0; i < rows.length; i++) {
			// Each click's intent is taken off the queue at once, so the next iteration reads only
			// its own click's intent.
			main.findViewById(rows[i]).performClick();
			started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
		// started now holds the last row's intent, the web page for the bill list, whose URL must
		// carry the member's id.
		assertEquals("http://203.0.113.1/mall/showOrderList?member_id=1", started.getStringExtra("url"));
	}

	@Test
	public void personalInfoEditsAreSavedAndShownOnReturn() {
		ActivityController<MainFragmentActivity> main = richTab();
		main.get().findViewById(R.id.rich_person_info_ll).performClick();
		// Robolectric does not launch started activities, so the info screen is built from the
		// intent the row click queued.
		ActivityController<RichPersonInfoActivity> infoScreen = Robolectric.buildActivity(RichPersonInfoActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup();
		RichPersonInfoActivity info = infoScreen.get();
		// The birthday text is empty until the member query answers, which makes it the signal
		// that every field is loaded.
		TestApp.waitUntil(() -> TestApp.text(info, R.id.rich_person_birthday_tv).length() > 0);
		assertEquals("张三|1990-06-15|男|一区 1单元 101室", infoLine(info));

		info.findViewById(R.id.rich_person_name_rl).performClick();
		RichPersonNameActivity name = TestApp.next(info);
		assertEquals("张三", TestApp.text(name, R.id.name));
		((EditText) name.findViewById(R.id.name)).setText("");
		// save is the layout's click handler; the view argument is not used, so null is passed.
		name.save(null);
		// An empty name is refused with a toast, and the screen stays open for the next try.
		assertEquals("用户姓名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) name.findViewById(R.id.name)).setText("王五");
		name.save(null);
		TestApp.waitUntil(name::isFinishing);

		info.findViewById(R.id.rich_person_birthday_rl).performClick();
		RichPersonBirthActivity cancelled = TestApp.next(info);
		// Cancelling closes the date screen without starting anything and without saving.
		cancelled.cancle(null);
		assertTrue(cancelled.isFinishing());
		assertNull(shadowOf(cancelled).getNextStartedActivity());
		info.findViewById(R.id.rich_person_birthday_rl).performClick();
		RichPersonBirthActivity birth = TestApp.next(info);
		DatePicker picker = birth.findViewById(R.id.datepicker);
		// DatePicker months count from zero, so a stored birthday of 1990-06-15 shows as
		// 1990-5-15.
		assertEquals("1990-5-15", picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());
		// Month 1 is February, so this picks 1991-02-03, the birth the backend is asserted to hold
		// below.
		picker.updateDate(1991, 1, 3);
		birth.sure(null);
		TestApp.waitUntil(birth::isFinishing);

		info.findViewById(R.id.rich_person_gender_rl).performClick();
		AlertDialog gender = ShadowAlertDialog.getLatestAlertDialog();
		((RadioButton) gender.findViewById(R.id.change_gender_woman_rb)).setChecked(true);
		gender.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The gender label changes only after the update request succeeds, hence the wait before
		// checking the toast.
		TestApp.waitUntil(() -> "女".equals(TestApp.text(info, R.id.rich_person_gender_tv)));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		info.findViewById(R.id.rich_person_address_rl).performClick();
		RichPersonAddressActivity address = TestApp.next(info);
		assertEquals("一区1单元101室", TestApp.text(address, R.id.rich_address_qu) + TestApp.text(address, R.id.rich_address_dong)
				+ TestApp.text(address, R.id.rich_address_men));
		address.findViewById(R.id.rich_address_change).performClick();
		// Rows 1, 0, 1 pick the second area, its first unit and that unit's second room, saved as
		// Q2 D201 M20102 and shown as 二区 1单元 102室.
		pick(1);
		pick(0);
		pick(1);
		TestApp.waitUntil(address::isFinishing);

		Backend.Member member = backend.findMember(ACCOUNT);
		// Gender 2 is what the woman choice stores; all four edits must reach the backend before
		// any screen is checked.
		assertEquals("王五 1991-02-03 2 Q2 D201 M20102", member.name + " " + member.birth + " " + member.gender + " "
				+ member.qu + " " + member.dong + " " + member.men);
		// A pause and resume of the info screen must reload and show the saved values.
		infoScreen.pause().resume();
		TestApp.waitUntil(() -> "王五".equals(TestApp.text(info, R.id.rich_person_name_tv)));
		assertEquals("王五|1991-02-03|女|二区 1单元 102室", infoLine(info));
		// Returning to the main screen through stop and restart must refresh the tab from the
		// backend too.
		main.pause().stop().restart().resume();
		TestApp.waitUntil(() -> "王五".equals(TestApp.text(main.get(), R.id.rich_name_tv)));
		assertEquals("二区1单元102室", TestApp.text(main.get(), R.id.rich_address_tv));
	}

	@Test
	public void birthdayOpensBeforeTheMemberQueryHasAnswered() {
		// Built by hand without setup's visible step and without waiting, so the birthday is
		// clicked before the member query can answer.
		RichPersonInfoActivity info = Robolectric.buildActivity(RichPersonInfoActivity.class).create().start().resume().get();
		info.findViewById(R.id.rich_person_birthday_rl).performClick();
		DatePicker picker = TestApp.<RichPersonBirthActivity>next(info).findViewById(R.id.datepicker);
		// With no member loaded the picker falls back to month 0 day 1, that is 1 January 1988.
		assertEquals("1988-0-1", picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());
	}

	@Test
	public void richTabLeftBeforeItsMemberQueryAnswersDoesNotCrash() throws InterruptedException {
		// A bare Activity hosts the fragment so that it can be destroyed without the main screen's
		// own lifecycle getting in the way.
		ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
		host.get().getFragmentManager().beginTransaction().add(android.R.id.content, new RichFragment()).commitNow();
		// Waits at most 500 × 20 ms = 10 s for the query's reply to be queued on the main looper,
		// which then stops being idle.
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(20); // till the reply is posted
		// The host is destroyed while that reply is still waiting to run on the main looper.
		host.pause().stop().destroy();
		// Running the queued reply after destroy is the check: the test passes if handling it
		// throws nothing.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String infoLine(Activity info) {
		// Joins the four info fields with '|' in the order the assertions use.
		return TestApp.text(info, R.id.rich_person_name_tv) + "|" + TestApp.text(info, R.id.rich_person_birthday_tv) + "|"
				+ TestApp.text(info, R.id.rich_person_gender_tv) + "|" + TestApp.text(info, R.id.rich_person_address_tv);
	}

	@Test
	public void propertyCouponsGoDownByTheAmountForTheChosenRoom() {
		// Opened directly rather than from the tab; setUp's login is all it needs.
		RichPropertyActivity property = Robolectric.buildActivity(RichPropertyActivity.class).setup().get();
		TestApp.waitUntil(() -> TestApp.text(property, R.id.property_address_tv).length() > 0);
		// The seeded member holds 20 in property coupons, the same figure the tab shows.
		assertEquals("物业抵用券余额:￥ 20", TestApp.text(property, R.id.property_ticket_tv));
		assertEquals("一区 1单元 101室", TestApp.text(property, R.id.property_address_tv));
		property.findViewById(R.id.property_address_tv).performClick();
		pick(1);
		pick(0);
		pick(1);
		// The same three picks as on the info screen change the room the deduction is made for.
		assertEquals("二区 1单元 102室", TestApp.text(property, R.id.property_address_tv));
		((EditText) property.findViewById(R.id.property_input_et)).setText("5");
		property.sure(null);
		TestApp.waitUntil(property::isFinishing);
		assertEquals("抵扣成功", ShadowToast.getTextOfLatestToast());
		// 20 − 5 = 15: the coupons go down by the typed amount.
		assertEquals(15, backend.findMember(ACCOUNT).ticket);
		// The new bill is first in the list, and its text names the chosen room.
		assertEquals("物业费抵扣5元（二区 1单元 102室）", backend.bills(ACCOUNT).get(0).detail);
	}

	@Test
	public void topUpIsCreditedOnlyWhenTheBillingServiceAnswersPaid() {
		ActivityController<MainFragmentActivity> main = richTab();
		// With the paid flag off the payment screen answers failure, so the balance must stay at
		// 100.0.
		topUp(main.get(), "10.5");
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// An exact delta of 0 here, since nothing may be credited at all.
		assertEquals(100.0, backend.findMember(ACCOUNT).money, 0);

		PayDemoActivity.setPaid(true);
		topUp(main.get(), "10.5");
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		// 100.0 + 10.5 = 110.5, compared with a small delta as double arithmetic.
		assertEquals(110.5, backend.findMember(ACCOUNT).money, 1e-9);
		main.pause().stop().restart().resume();
		// The tab's balance shows the credited sum after the main screen comes back.
		TestApp.waitUntil(() -> "110.5".equals(TestApp.text(main.get(), R.id.rich_remain_tv)));
	}

	private void topUp(MainFragmentActivity main, String amount) {
		main.findViewById(R.id.rich_accunt_rich_ll).performClick();
		RechargeInputActivity input = TestApp.next(main);
		// The input screen shows a loading dialog on open; typing waits until it has closed.
		TestApp.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		((EditText) input.findViewById(R.id.recharge_input_et)).setText(amount);
		input.findViewById(R.id.recharge_input_btn).performClick();
		// TestApp.next is called on the screen that started the next one, because each screen's
		// intent is queued on the activity that started it.
		RechargeSelectActivity select = TestApp.next(input);
		((RadioButton) select.findViewById(R.id.recharge_select_zfb_rb)).setChecked(true);
		select.findViewById(R.id.recharge_select_btn).performClick();
		PayDemoActivity pay = TestApp.next(select);
		// The payment screen receives the platform account and the same amount string that was
		// typed.
		assertEquals("pay-platform-0001 " + amount, pay.getIntent().getStringExtra("payAccount") + " "
				+ pay.getIntent().getStringExtra("money"));
		// The outcome toast is read by the caller only after the payment screen has finished.
		TestApp.waitUntil(pay::isFinishing);
	}

	@Test
	public void purchasesShowStatusLabelsAndEachTapDoesWhatItsStatusGives() {
		// The launcher sets the image loader up before any list shows merchant images.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		// The list is shown through a pull-to-refresh wrapper; getRefreshableView gives the
		// ListView holding the rows.
		RichBuylistActivity buylist = Robolectric.buildActivity(RichBuylistActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) buylist.findViewById(R.id.buylist_list_rrl)).getRefreshableView();
		// A count above 2 means that the header and rows from the reply are in, not only the
		// header and an empty list.
		TestApp.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// Newest first; row 0 is the pull-to-refresh header.
		String[] labels = { "未支付", "未核销", "未评论", "已核销", "已评论" };
		// opens runs parallel to labels; null means tapping that row must start nothing.
		Class<?>[] opens = { PaymentChoiceActivity.class, PaymentSuccessActivity.class, PaymentSuccessActivity.class,
				null, BusinessDetailActivity.class };
		Intent payUnpaid = null;
		for (int row = 1; row <= labels.length; row++) {
			// The row view is built straight from the adapter, since Robolectric lays out no
			// visible rows.
			View view = list.getAdapter().getView(row, null, list);
			assertEquals(labels[row - 1], ((TextView) view.findViewById(R.id.buylist_isused_tv)).getText().toString());
			shadowOf(list).performItemClick(row);
			Intent started = shadowOf(buylist).getNextStartedActivity();
			assertEquals(opens[row - 1] == null ? null : opens[row - 1].getName(),
					started == null ? null : started.getComponent().getClassName());
			// The unpaid purchase's intent is kept so that paying it can be replayed below.
			if (row == 1) payUnpaid = started;
		}
		assertEquals("shop06", payUnpaid.getStringExtra("sys_account"));
		// Position 3 is the third purchase, the one not yet commented on; its evaluate button
		// opens the comment screen for its bill.
		list.getAdapter().getView(3, null, list).findViewById(R.id.buylist_evaluate_btn).performClick();
		Intent comment = shadowOf(buylist).getNextStartedActivity();
		assertEquals(WriteEvaluateActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals("shop02 3", comment.getStringExtra("sys_account") + " " + comment.getStringExtra("bill_id"));

		// paying the unpaid purchase by balance pays that bill and makes no new one
		int bills = backend.bills(ACCOUNT).size();
		// The kept intent carries the unpaid bill's data into the payment screen.
		PaymentChoiceActivity choice = Robolectric.buildActivity(PaymentChoiceActivity.class, payUnpaid).setup().get();
		((EditText) choice.findViewById(R.id.payment_money_et)).setText("12.5");
		((RadioButton) choice.findViewById(R.id.payment_remain_rb)).setChecked(true);
		choice.findViewById(R.id.payment_confirm_btn).performClick();
		PaymentRemainActivity remain = TestApp.next(choice);
		((EditText) remain.findViewById(R.id.payment_password_tv)).setText("123456");
		remain.findViewById(R.id.payment_confirm_btn).performClick();
		// The order number shown on success must be the unpaid purchase's own.
		assertEquals("支付单号:O2024050500005", TestApp.text(TestApp.next(remain), R.id.orders_no));
		// The count is unchanged, so paying updated the existing bill instead of adding one.
		assertEquals(bills, backend.bills(ACCOUNT).size());
		Backend.Bill paid = backend.bills(ACCOUNT).stream().filter(b -> b.ordersNo.equals("O2024050500005")).findFirst().get();
		// Status and pay type are asserted as the backend stores them for a paid bill.
		assertEquals("BS_3 BPT_3", paid.statu + " " + paid.payType);
		// A fresh list must reload from the backend and show the paid purchase with its next
		// label.
		RichBuylistActivity again = Robolectric.buildActivity(RichBuylistActivity.class).setup().get();
		ListView reloaded = ((PullToRefreshListView) again.findViewById(R.id.buylist_list_rrl)).getRefreshableView();
		TestApp.waitUntil(() -> reloaded.getAdapter() != null && reloaded.getAdapter().getCount() > 2);
		assertEquals("未评论", ((TextView) reloaded.getAdapter().getView(1, null, reloaded).findViewById(R.id.buylist_isused_tv)).getText().toString());
	}

	@Test
	public void billsListEveryBillWithItsWeekdayAndDate() throws Exception {
		// Each bill row shows its date split into a weekday and a year-and-day line.
		RichBilllistActivity bills = Robolectric.buildActivity(RichBilllistActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) bills.findViewById(R.id.billlist_list_rrl)).getRefreshableView();
		TestApp.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// The adapter is wrapped to hold the header; the wrapped one counts the 7 seeded bills
		// only.
		assertEquals(7, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		// With the header at position 0, position 7 is the last and oldest bill.
		View oldest = list.getAdapter().getView(7, null, list);
		// The weekday is computed in the default locale, as the screen would format it, instead of
		// a fixed string.
		String weekday = new SimpleDateFormat("EEEE").format(new SimpleDateFormat("yyyy-MM-dd").parse("2024-04-26"));
		assertEquals(weekday, ((TextView) oldest.findViewById(R.id.billlist_week)).getText().toString());
		assertEquals("2024年\n04月26日", ((TextView) oldest.findViewById(R.id.billlist_date)).getText().toString());
		assertEquals("物业费抵扣5元（一区 1单元 101室）",
				((TextView) oldest.findViewById(R.id.billlist_content)).getText().toString());
	}

	@Test
	public void aboutOpensFromTheRichTabAndGoesBack() {
		// The about row is opened from the tab itself; the first test only checks which screen
		// each row starts.
		MainFragmentActivity main = richTab().get();
		main.findViewById(R.id.rich_about_ll).performClick();
		RichAboutActivity about = TestApp.next(main);
		assertEquals("版本号：1.0", TestApp.text(about, R.id.rich_about_version_tv));
		// The back arrow finishes the screen instead of starting another.
		about.findViewById(R.id.arrow_left).performClick();
		assertTrue(about.isFinishing());
	}
}
