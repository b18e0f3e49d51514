/*
 * Runs the parcel tab end to end. Each test resets and starts the backend, logs in, then builds
 * the main activity and drives it with clicks and touch events. TestApp.waitUntil waits for the
 * network replies. Screens opened by startActivity are not launched for the test: it takes the
 * next started intent and builds that activity itself, pausing the main screen as a real switch
 * would. The static helpers here are shared with ExpressRulesTest.
 */
package com.quaveza.qitaicloud.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.TestApp;
import com.quaveza.qitaicloud.TestBackend;
import com.quaveza.qitaicloud.main.MainFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import backend.Backend;

/** The parcel tab of the main screen, its history, self pick-up and delivery. */
@RunWith(RobolectricTestRunner.class)
public class ExpressTest {

	private Backend backend;
	/**
	 * Built but not set up, so parcelTab or a test decides when the activity is created.
	 */
	private ActivityController<MainFragmentActivity> main;

	@Before
	public void setUp() {
		TestBackend.reset();
		backend = TestBackend.start();
		// Logging in comes before the main activity is built, which then loads that account's
		// parcels.
		TestApp.login("13800138000", "123456");
		main = Robolectric.buildActivity(MainFragmentActivity.class);
	}

	/** Opens the main screen and its parcel tab, and waits for the list of n new parcels. */
	static ListView parcelTab(ActivityController<MainFragmentActivity> main, int n) {
		main.setup().get().findViewById(R.id.express_tab).performClick();
		ListView list = ((PullToRefreshListView) main.get().findViewById(R.id.express_new_rrl)).getRefreshableView();
		// The adapter is null until the first reply arrives, so the wait checks it before counting
		// rows.
		TestApp.waitUntil(() -> list.getAdapter() != null && rows(list) == n);
		return list;
	}

	static int rows(ListView list) {
		// The adapter of a ListView with header or footer views counts those views too, so they
		// are subtracted to count data rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The view the list shows for data row i. */
	static View row(ListView list, int i) {
		// Data row i sits after the header views in adapter positions.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void tap(ListView list, int i) {
		// The click position counts the headers, while the id passed is the data index.
		list.performItemClick(row(list, i), i + list.getHeaderViewsCount(), i);
	}

	/** Drags the list up past its end, as a user loads the next page. */
	static void pullUp(PullToRefreshListView ptr) {
		ListView list = ptr.getRefreshableView();
		// Selecting the next-to-last item and laying the list out again puts it at its end before
		// any touch. Otherwise the drag would not count as pulling past the end.
		list.setSelection(list.getAdapter().getCount() - 2);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		long t = SystemClock.uptimeMillis();
		int x = ptr.getWidth() / 2, y = ptr.getHeight() - 10;
		// The finger starts 10 px above the bottom and moves up 20 px, then 60 px, then to the
		// top, where it lifts. Every event carries the same time t.
		int[][] moves = {{MotionEvent.ACTION_DOWN, y}, {MotionEvent.ACTION_MOVE, y - 20}, {MotionEvent.ACTION_MOVE, y - 60},
				{MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}};
		for (int[] m : moves) ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], x, m[1], 0));
	}

	/** Waits until every "正在更新..." dialog the screen opened has closed (its request answered). */
	static void settle() {
		// Looks at every dialog shown so far and waits until no ProgressDialog among them is still
		// showing.
		TestApp.waitUntil(() -> ShadowDialog.getShownDialogs().stream()
				.noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	@Test
	public void newParcelsListWithStatusAndRedDot() {
		ListView list = parcelTab(main, 4);
		View first = row(list, 0);
		assertEquals("新快递", text(first, R.id.express_send_statu_iv));
		// ARGB with full alpha: the "新快递" colour.
		assertEquals(0xFFFF955B, ((ColorDrawable) first.findViewById(R.id.express_background_ll).getBackground()).getColor());
		assertEquals("收件人:张三", text(first, R.id.express_person_iv));
		assertEquals("快递单号:SF1000000001", text(first, R.id.express_no_tv));
		assertEquals("收件地址:一区 1单元 101室", text(first, R.id.express_addr_tv));
		assertEquals("未配送(可改自提)", text(row(list, 1), R.id.express_send_statu_iv));
		assertEquals("配送中", text(row(list, 2), R.id.express_send_statu_iv));
		// The tab's red dot shows while new parcels are listed.
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.express_tab_red_circle).getVisibility());
	}

	@Test
	public void historyOpensTrackingLinesNewestFirst() {
		parcelTab(main, 4);
		main.get().findViewById(R.id.express_history_btn).performClick();
		ListView history = ((PullToRefreshListView) main.get().findViewById(R.id.express_history_rrl)).getRefreshableView();
		// The history list's container, two levels up, becomes visible when the history button is
		// pressed.
		assertEquals(View.VISIBLE, ((View) history.getParent().getParent()).getVisibility());
		assertEquals(2, rows(history));
		View first = row(history, 0);
		assertEquals("已签收", text(first, R.id.express_send_statu));
		assertEquals("快递单号:YD4000000004", text(first, R.id.express_no_tv));
		assertEquals("取件方式:配送", text(first, R.id.express_send_type_tv));
		assertEquals("取件方式:自提", text(row(history, 1), R.id.express_send_type_tv));

		tap(history, 0);
		// getNextStartedActivity consumes the intent; the test then builds the tracking screen
		// from it.
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(ExpressLineListActivity.class.getName(), next.getComponent().getClassName());
		Activity lines = Robolectric.buildActivity(ExpressLineListActivity.class, next).setup().get();
		ListView lineList = lines.findViewById(R.id.line_list);
		TestApp.waitUntil(() -> lineList.getAdapter() != null);
		assertEquals("取件方式:配送快递", text(lines.getWindow().getDecorView(), R.id.exp_send_type));
		assertEquals("订单号码:YD4000000004", text(lines.getWindow().getDecorView(), R.id.exp_no));
		// Four tracking lines, newest first: index 0 is the signing and index 3 the arrival.
		assertEquals(4, lineList.getAdapter().getCount());
		View newest = lineList.getAdapter().getView(0, null, lineList);
		assertEquals("收件人已签收", text(newest, R.id.update_content));
		assertEquals("2024-04-29 09:00:00", text(newest, R.id.update_time));
		assertEquals(View.VISIBLE, newest.findViewById(R.id.line_list_item_flag).getVisibility());
		assertEquals("快递已到达物业快递柜A区", text(lineList.getAdapter().getView(3, null, lineList), R.id.update_content));
	}

	@Test
	public void selfPickUpMarksTheParcelAndRefusesOneOnItsWay() {
		ListView list = parcelTab(main, 4);
		tap(list, 2); // 配送中: already on its way
		assertEquals("已配送", ShadowToast.getTextOfLatestToast());
		// A parcel on its way opens no screen.
		assertNull(shadowOf(main.get()).getNextStartedActivity());

		tap(list, 0);
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		// The main screen is paused while the selected screen runs, and it is resumed below.
		// Resuming reloads the list, so row 0 shows the new status.
		main.pause();
		ActivityController<ExpressSelectedActivity> selected = Robolectric.buildActivity(ExpressSelectedActivity.class, next).setup();
		assertEquals("张三", text(selected.get().getWindow().getDecorView(), R.id.express_recver_name_tv));
		assertEquals("物业快递柜A区", text(selected.get().getWindow().getDecorView(), R.id.express_arrive_address_tv));
		assertEquals("上海市浦东新区张江路100号", text(selected.get().getWindow().getDecorView(), R.id.express_sender_address_tv));
		selected.get().findViewById(R.id.express_self_btn).performClick();
		TestApp.waitUntil(() -> selected.get().isFinishing());
		assertEquals("已选择自提", ShadowToast.getTextOfLatestToast());
		// Self pick-up stores sendType "1" and status "5", which the list shows as "未自提(可改配送)".
		assertEquals("1", backend.findParcel(1).sendType);
		assertEquals("5", backend.findParcel(1).statu);

		main.resume();
		TestApp.waitUntil(() -> "未自提(可改配送)".equals(text(row(list, 0), R.id.express_send_statu_iv)));
	}

	@Test
	public void deliveryKeepsDateSlotAddressPhoneAndConfirms() {
		tap(parcelTab(main, 4), 0);
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		main.pause();
		ExpressSelectedActivity selected = Robolectric.buildActivity(ExpressSelectedActivity.class, next).setup().get();
		selected.findViewById(R.id.express_property_btn).performClick();
		next = shadowOf(selected).getNextStartedActivity();
		assertEquals(ExpressDispatchingActivity.class.getName(), next.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(ExpressDispatchingActivity.class, next).setup().get();

		// date: two days after today, whatever the hour
		Calendar day = Calendar.getInstance();
		// Two days ahead stays at or after the picker's bound, which is at most tomorrow, so the
		// date and all five slots are valid at any hour.
		day.add(Calendar.DAY_OF_MONTH, 2);
		// %tF formats the Calendar as yyyy-MM-dd, the form the screen and the backend hold.
		String date = String.format("%tF", day);
		screen.findViewById(R.id.dispatching_date_ll).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) shadowOf(picker).getView()).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(date, text(screen.getWindow().getDecorView(), R.id.dispatching_date_tv));
		assertEquals(date, backend.findParcel(1).sendDate);
		// the slot shown after the date pick is saved
		TestApp.waitUntil(() -> "08:00-10:00".equals(backend.findParcel(1).sendTime));
		settle();

		// slot: each pick of the user is kept and sent
		Spinner slots = screen.findViewById(R.id.dispatching_time_sp);
		// A future date offers all five slots.
		assertEquals(5, slots.getAdapter().getCount());
		slots.setSelection(1);
		TestApp.waitUntil(() -> "10:00-12:00".equals(backend.findParcel(1).sendTime));
		settle();
		slots.setSelection(3);
		TestApp.waitUntil(() -> "14:00-16:00".equals(backend.findParcel(1).sendTime));
		settle();
		assertEquals(3, slots.getSelectedItemPosition());

		// address: 区 → 单元 → 室
		screen.findViewById(R.id.dispatching_address_ll).performClick();
		// Picks 一区, then 1单元, then index 1, 102室. The backend stores the room's code.
		for (int pick : new int[] {0, 0, 1}) {
			ListView choices = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listview);
			choices.performItemClick(choices.getAdapter().getView(pick, null, choices), pick, pick);
		}
		settle();
		assertEquals("一区 1单元 102室", text(screen.getWindow().getDecorView(), R.id.dispatching_address_tv));
		assertEquals("M10102", backend.findParcel(1).sendAddr);

		// phone
		screen.findViewById(R.id.dispatching_tel_ll).performClick();
		Dialog phone = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) phone.findViewById(R.id.change_string_et)).setText("13700001111");
		((AlertDialog) phone).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("13700001111", text(screen.getWindow().getDecorView(), R.id.dispatching_tel_tv));
		// The phone save must leave the earlier slot and date in place.
		Backend.Parcel parcel = backend.findParcel(1);
		assertEquals("13700001111", parcel.sendPhone);
		assertEquals("14:00-16:00", parcel.sendTime);
		assertEquals(date, parcel.sendDate);

		screen.findViewById(R.id.dispatching_confirm_btn).performClick();
		// Confirming sends the change and then starts the main screen; the wait ends once that
		// intent exists. The backend then holds sendType "2" and status "2".
		TestApp.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MainFragmentActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("2", backend.findParcel(1).sendType);
		assertEquals("2", backend.findParcel(1).statu);
	}
}
