/*
 * Checks the rules behind the parcel screens against a backend that TestBackend starts for each
 * test. It reuses ExpressTest's static helpers to open the parcel tab, read rows and wait for
 * replies. Some tests call the adapter and the parsers directly. Others drive the main screen or
 * ExpressDispatchingActivity, then read the backend's stored parcel to see what the app sent.
 * Checks that depend on the clock accept the value computed both before and after the action, so
 * they survive an hour or day boundary.
 */
package com.quaveza.qitaicloud.express;

import static com.quaveza.qitaicloud.express.ExpressTest.parcelTab;
import static com.quaveza.qitaicloud.express.ExpressTest.pullUp;
import static com.quaveza.qitaicloud.express.ExpressTest.row;
import static com.quaveza.qitaicloud.express.ExpressTest.rows;
import static com.quaveza.qitaicloud.express.ExpressTest.settle;
import static com.quaveza.qitaicloud.express.ExpressTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Adapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.TestApp;
import com.quaveza.qitaicloud.TestBackend;
import com.quaveza.qitaicloud.express.adapter.ExpressNewAdapter;
import com.quaveza.qitaicloud.express.bean.ExpressBean;
import com.quaveza.qitaicloud.main.MainFragmentActivity;
import com.quaveza.qitaicloud.main.interfaces.BaseInterface;
import com.quaveza.qitaicloud.main.interfaces.EditExpressInterface;
import com.quaveza.qitaicloud.main.interfaces.GetExpressHistoryDetailInterface;
import com.quaveza.qitaicloud.main.interfaces.GetExpressInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import backend.Backend;

/** The rules the parcel screens rest on: status labels, paging, the delivery slot and date, the parsers' failures. */
@RunWith(RobolectricTestRunner.class)
public class ExpressRulesTest {

	private Backend backend;

	@Before
	public void setUp() {
		// reset runs before start; the parcel ids and counts below assume each test sees the same
		// data.
		TestBackend.reset();
		backend = TestBackend.start();
	}

	@Test
	public void statusCodesGiveLabelAndColour() {
		// Each row holds a status code, the expected label and the expected background RGB. Codes
		// 7, 0, "x" and "" all fall back to the label and colour of "1".
		String[][] cases = {{"1", "新快递", "FF955B"}, {"2", "未配送(可改自提)", "56ABE4"}, {"3", "配送中", "F6AF50"},
				{"4", "已签收", "00BB9C"}, {"5", "未自提(可改配送)", "90A4AD"}, {"6", "已自提", "FF8B66"},
				{"7", "新快递", "FF955B"}, {"0", "新快递", "FF955B"}, {"x", "新快递", "FF955B"}, {"", "新快递", "FF955B"}};
		List<ExpressBean> beans = new ArrayList<ExpressBean>();
		for (String[] c : cases) {
			ExpressBean b = new ExpressBean();
			b.setExp_send_statu(c[0]);
			beans.add(b);
		}
		ExpressNewAdapter adapter = new ExpressNewAdapter(RuntimeEnvironment.getApplication(), R.layout.express_new_item, beans);
		for (int i = 0; i < cases.length; i++) {
			View v = adapter.getView(i, null, null);
			assertEquals(cases[i][0], cases[i][1], text(v, R.id.express_send_statu_iv));
			int colour = ((ColorDrawable) v.findViewById(R.id.express_background_ll).getBackground()).getColor();
			// Masking drops the alpha byte, and %06X prints the rest, e.g. 0xFFFF955B becomes
			// "FF955B".
			assertEquals(cases[i][0], cases[i][2], String.format("%06X", colour & 0xFFFFFF));
		}
	}

	@Test
	public void pullUpLoadsTheNextPageAndResumeStartsAgainFromPageOne() {
		// This account has a first page of 10 parcels and one more on the second page. A third
		// pull finds nothing, shows a toast and adds no row.
		TestApp.login("13900139000", "654321");
		ActivityController<MainFragmentActivity> main = Robolectric.buildActivity(MainFragmentActivity.class);
		ListView list = parcelTab(main, 10);
		PullToRefreshListView ptr = main.get().findViewById(R.id.express_new_rrl);
		pullUp(ptr);
		TestApp.waitUntil(() -> rows(list) == 11);
		assertEquals("快递单号:JD8000000008", text(row(list, 10), R.id.express_no_tv));
		pullUp(ptr);
		TestApp.waitUntil(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, rows(list));

		// Pausing and resuming reloads page one, giving 10 rows again. The next pull must fetch
		// page two again, not page three.
		main.pause().resume();
		TestApp.waitUntil(() -> rows(list) == 10);
		pullUp(ptr);
		TestApp.waitUntil(() -> rows(list) == 11);
		assertEquals("快递单号:JD8000000008", text(row(list, 10), R.id.express_no_tv));
	}

	@Test
	public void aPageThatFailedToLoadIsAskedForAgain() throws Exception {
		TestApp.login("13900139000", "654321");
		ActivityController<MainFragmentActivity> main = Robolectric.buildActivity(MainFragmentActivity.class);
		ListView list = parcelTab(main, 10);
		// The fragment's private request object is swapped through reflection. The third fragment
		// of the main screen is taken as the ExpressFragment.
		Field f = ExpressFragment.class.getDeclaredField("getExpressNewInterface");
		f.setAccessible(true);
		f.set(main.get().getFragmentManager().getFragments().get(2), new GetExpressInterface() {
			boolean failed; // the first request finds no server (nothing answers on port 1)

			@Override
			public void sendPostRequest(Context context, String url, String param, ICallBack callback) {
				// The flag is set only after the call, so only the first request goes to the dead
				// port and every later one uses the real url.
				super.sendPostRequest(context, failed ? url : "http://127.0.0.1:1/", param, callback);
				failed = true;
			}
		});
		PullToRefreshListView ptr = main.get().findViewById(R.id.express_new_rrl);
		pullUp(ptr);
		TestApp.waitUntil(() -> "网络连接断开".equals(ShadowToast.getTextOfLatestToast()));
		// The failed page must not advance the page counter, so this pull asks for page two again
		// and adds the eleventh row.
		pullUp(ptr);
		TestApp.waitUntil(() -> rows(list) == 11);
		assertEquals("快递单号:JD8000000008", text(row(list, 10), R.id.express_no_tv));
	}

	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		// The date offset days from now, as yyyy-MM-dd.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
	}

	private static ExpressDispatchingActivity openDelivery(long id, String date, String slot) {
		ExpressBean express = new ExpressBean();
		express.setExpress_id(id);
		express.setSend_date(date);
		express.setSend_time(slot);
		// The screen is given the parcel through this static field, so it is set before the
		// activity is built.
		ExpressSelectedActivity.express = express;
		return Robolectric.buildActivity(ExpressDispatchingActivity.class).setup().get();
	}

	private static List<String> slots(Activity screen) {
		Adapter a = ((Spinner) screen.findViewById(R.id.dispatching_time_sp)).getAdapter();
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) l.add((String) a.getItem(i));
		return l;
	}

	/** Today's slots are those whose start hour is after the current hour. */
	private static List<String> slotsLeftToday() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		List<String> l = new ArrayList<String>();
		// Start hours are 8, 10, 12, 14 and 16, and the end hour is printed without padding, e.g.
		// "08:00-10:00". At 11:xx, only the 12, 14 and 16 slots are left.
		for (int h = 8; h <= 16; h += 2) if (h > hour) l.add(String.format("%02d:00-%d:00", h, h + 2));
		return l;
	}

	@Test
	public void storedSlotIsShownAndTheUsersPickReplacesIt() {
		// Three days ahead every slot is offered, so the stored "12:00-14:00" sits at index 2.
		ExpressDispatchingActivity screen = openDelivery(2, day(3), "12:00-14:00");
		Spinner spinner = screen.findViewById(R.id.dispatching_time_sp);
		settle();
		assertEquals(2, spinner.getSelectedItemPosition());
		// The text view stays hidden until the user makes a pick.
		assertEquals(View.GONE, screen.findViewById(R.id.dispatching_time_tv).getVisibility());
		assertEquals("12:00-14:00", backend.findParcel(2).sendTime);

		// Index 4 is "16:00-18:00", and picking it must reach the backend.
		spinner.setSelection(4);
		TestApp.waitUntil(() -> "16:00-18:00".equals(backend.findParcel(2).sendTime));
		settle();
		assertEquals(4, spinner.getSelectedItemPosition());
		assertEquals("16:00-18:00", text(screen.getWindow().getDecorView(), R.id.dispatching_time_tv));
	}

	@Test
	public void dateBoundAndSlotsFollowTheDayAndHour() throws Exception {
		ExpressDispatchingActivity screen = openDelivery(2, "2024-05-08", "10:00-12:00");
		assertTrue(slots(screen).isEmpty()); // a past date offers no slot

		// From 16:00 on no slot remains today, so the picker's lower bound is tomorrow; before
		// that it is today.
		String before = day(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 16 ? 1 : 0);
		screen.findViewById(R.id.dispatching_date_ll).performClick();
		String after = day(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 16 ? 1 : 0);
		DatePicker picker = (DatePicker) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		String min = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(picker.getMinDate());
		assertTrue(min, min.equals(before) || min.equals(after));
		// DatePicker months start at 0, hence the +1.
		String shown = String.format(Locale.CHINA, "%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
		assertEquals(min, shown); // the stored past date starts at the bound
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		List<String> early = slotsLeftToday();
		// sureCallback is called directly, as the date dialog would call it, and the spinner is
		// refilled for that day.
		screen.sureCallback(day(0));
		List<String> today = slots(screen);
		assertTrue(today.toString(), today.equals(early) || today.equals(slotsLeftToday()));
		// Waiting for the progress dialog to close keeps one save from overlapping the next pick.
		settle();
		screen.sureCallback(day(1));
		assertEquals(Arrays.asList("08:00-10:00", "10:00-12:00", "12:00-14:00", "14:00-16:00", "16:00-18:00"), slots(screen));
		settle();
		// Yesterday offers no slot, and neither does a date that is not in yyyy-MM-dd form.
		screen.sureCallback(day(-1));
		assertTrue(slots(screen).isEmpty());
		settle();
		screen.sureCallback("5月8日");
		assertTrue(slots(screen).isEmpty());
		settle();
	}

	/** Runs a parser on a reply and returns "ok <code> <data>" or "fail <reason>". */
	public static String parse(BaseInterface parser, String reply) throws Exception {
		final String[] out = new String[1];
		parser.parseJson(RuntimeEnvironment.getApplication(), reply, new BaseInterface.ICallBack() {
			public void onStart(Context c) {
			}

			public void onSuccess(Context c, int code, String msg, Object data) {
				out[0] = "ok " + code + " " + (data instanceof List ? ((List<?>) data).size() : data);
			}

			public void onFail(Context c, String reason) {
				out[0] = "fail " + reason;
			}
		});
		return out[0];
	}

	@Test
	public void parsersReportFailures() throws Exception {
		GetExpressInterface list = new GetExpressInterface();
		// An empty reply fails with a fixed message, and a nonzero recode fails with the server's
		// msg. With recode 0, a reply without isVisiable fails with a JSONException, while a reply
		// with it succeeds. The success code follows isVisiable, and the data is the result list.
		assertEquals("fail 服务器未返回数据", parse(list, ""));
		assertEquals("fail 缺少手机号", parse(list, "{\"recode\":1,\"msg\":\"缺少手机号\"}"));
		assertTrue(parse(list, "{\"recode\":0,\"msg\":\"\",\"result\":[]}").startsWith("fail org.json.JSONException"));
		assertEquals("ok 1 1", parse(list, "{\"recode\":0,\"msg\":\"\",\"isVisiable\":\"1\",\"result\":[{}]}"));
		assertEquals("ok 0 0", parse(list, "{\"recode\":0,\"msg\":\"\",\"isVisiable\":\"0\",\"result\":[]}"));

		EditExpressInterface edit = new EditExpressInterface();
		assertEquals("fail 服务器未返回数据", parse(edit, ""));
		// A reply without recode fails with a JSONException.
		assertTrue(parse(edit, "{\"msg\":\"x\"}").startsWith("fail org.json.JSONException"));
		assertEquals("ok 0 已选择自提", parse(edit, "{\"recode\":0,\"msg\":\"已选择自提\"}"));

		GetExpressHistoryDetailInterface lines = new GetExpressHistoryDetailInterface();
		// The detail parser reports a JSONException for this reply.
		assertTrue(parse(lines, "{\"recode\":0,\"msg\":\"\",\"result\":[{\"exp_no\":\"a\",\"opt_person\":\"b\","
				+ "\"update_time\":\"c\",\"update_content\":\"d\"}]}").startsWith("fail org.json.JSONException"));

		// the screens show the stand-in's refusals
		Intent intent = new Intent().putExtra("exp_no", "NONE").putExtra("exp_send_type", "1");
		Activity track = Robolectric.buildActivity(ExpressLineListActivity.class, intent).setup().get();
		TestApp.waitUntil(() -> "快递不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("取件方式:自提快递", text(track.getWindow().getDecorView(), R.id.exp_send_type));

		ExpressBean onItsWay = new ExpressBean();
		// Parcel 3 has status 3 in the backend. Asking for self pick-up must be refused, keep the
		// screen open and leave the status unchanged.
		onItsWay.setExpress_id(3L);
		ExpressSelectedActivity.express = onItsWay;
		ExpressSelectedActivity selected = Robolectric.buildActivity(ExpressSelectedActivity.class,
				new Intent().putExtra("express", onItsWay)).setup().get();
		selected.findViewById(R.id.express_self_btn).performClick();
		TestApp.waitUntil(() -> "该快递当前状态不能修改".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(selected.isFinishing());
		assertEquals("3", backend.findParcel(3).statu);
	}
}
