/*
 * Checks the StringUtil, JsonUtil, DateTimePickDialogUtil and SelectAddressClass rules under
 * Robolectric, hosting each dialog on a MessageActivity. The string test is table-driven over
 * parallel arrays. The JSON test runs the same rows through two readers. The date and address
 * tests open real dialogs, click their buttons or rows, and read what the callback received. The
 * address steps always act on ShadowAlertDialog's latest dialog, so each click must have opened
 * the next level before the following step runs.
 */
package com.quaveza.qitaicloud.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.ListView;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.common.widget.DateTimePickDialogUtil;
import com.quaveza.qitaicloud.message.MessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Rules the account screens rest on (StringUtil's empty tests, the date picker's minDate, the 3-level address picker) and JsonUtil's list readers. */
@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

	/**
	 * JUnit makes a new instance for each test method, so each test gets its own fully set-up
	 * MessageActivity to host its dialogs.
	 */
	private final Activity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();

	@Test
	public void stringUtilEmptyRules() {
		// Index i of each expected array answers for values[i]. For example, " null " counts as
		// empty only for isRealEmpty, and getTrimString turns it into "null". Null comes back as
		// "", not null.
		String[] values = {null, "", "  ", "null", " null ", "a", " a "};
		boolean[] empty = {true, true, false, false, false, false, false};
		boolean[] trimEmpty = {true, true, true, false, false, false, false};
		boolean[] realEmpty = {true, true, true, true, true, false, false};
		String[] trimmed = {"", "", "", "null", "null", "a", "a"};
		for (int i = 0; i < values.length; i++) {
			// The input is used as the assertion message, so a failure names the value that broke.
			// For the null input the message is simply null.
			assertEquals(values[i], empty[i], StringUtil.isEmpty(values[i]));
			assertEquals(values[i], trimEmpty[i], StringUtil.isTrimEmpty(values[i]));
			assertEquals(values[i], realEmpty[i], StringUtil.isRealEmpty(values[i]));
			assertEquals(trimmed[i], StringUtil.getTrimString(values[i]));
		}
	}

	/** A bean with a Double field, which no bean of the app has. */
	public static class Priced {
		private Double price;
		private String name;

		public void setPrice(Double price) {
			this.price = price;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	@Test
	public void jsonListReadersKeepEveryElement() {
		// Single quotes are swapped for double quotes only to keep the literal readable. The first
		// row has a null price and an "extra" key that Priced lacks, yet both rows must still come
		// back.
		String rows = "[{'name':'a','price':null,'extra':1},{'name':'b','price':2.5}]".replace('\'', '"');
		// One reader takes a bare array and the other a {"state","data"} envelope; both must yield
		// the same two beans.
		for (List<Object> list : List.of(JsonUtil.jsonToListBean(rows, Priced.class),
				JsonUtil.getListBeanData("{\"state\":\"success\",\"data\":" + rows + "}", Priced.class))) {
			assertEquals(2, list.size());
			// Priced has no getters; its private fields are readable here because it is nested in
			// this class.
			assertEquals(null, ((Priced) list.get(0)).price);
			assertEquals("b", ((Priced) list.get(1)).name);
			assertEquals(Double.valueOf(2.5), ((Priced) list.get(1)).price);
		}
	}

	/** Returns what 确定 hands back, after an optional try to pick a date before minDate. */
	private String pick(String init, String minDate, boolean tryEarlier) {
		// The one-element array lets the lambda store the result. It stays null if the callback
		// never fires.
		final String[] got = new String[1];
		DateTimePickDialogUtil util = new DateTimePickDialogUtil(activity, init, 1, date -> got[0] = date, "选择配送日期");
		// The bound is set on the util before dateTimePickDialog builds the dialog.
		util.useFormat = true;
		util.minDate = minDate;
		AlertDialog dialog = util.dateTimePickDialog();
		if (tryEarlier) {
			((DatePicker) shadowOf(dialog).getView()).updateDate(2000, 0, 1);
			assertEquals("选择配送日期 " + minDate, shadowOf(dialog).getTitle().toString());
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs any work the click posted, so got[0] is filled before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		return got[0];
	}

	@Test
	public void datePickerKeepsToMinDate() {
		// The cases are: a start before minDate yields minDate; scrolling earlier still yields
		// minDate; a start after minDate is kept; a null bound keeps any start. Empty start and
		// bound yield today, compared with the date read both before and after the pick so a
		// midnight rollover still passes.
		assertEquals("2024-05-10", pick("2020-01-01", "2024-05-10", false));
		assertEquals("2024-05-10", pick("2024-06-01", "2024-05-10", true));
		assertEquals("2024-06-01", pick("2024-06-01", "2024-05-10", false));
		assertEquals("1990-06-15", pick("1990-06-15", null, false));
		LocalDate before = LocalDate.now();
		String today = pick("", "", false);
		assertTrue(today, today.equals(before.toString()) || today.equals(LocalDate.now().toString()));
	}

	/**
	 * Checks the latest dialog's title, then collects each adapter item's "address_text" value;
	 * the items are maps.
	 */
	private static List<String> listed(String title) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		ListView list = (ListView) dialog.findViewById(R.id.listview);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add((String) ((Map<?, ?>) list.getAdapter().getItem(i)).get("address_text"));
		}
		return names;
	}

	private static void choose(int position) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((ListView) dialog.findViewById(R.id.listview)).performItemClick(null, position, position);
		// Picking a row must close its own dialog, which leaves the next level's dialog as the
		// latest one.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void addressPickerWalksThreeLevels() {
		final List<String> chosen = new ArrayList<String>();
		// The callback gets three name/code pairs in this order, and the test appends them to
		// chosen.
		new SelectAddressClass(activity, (qu, quNo, dong, dongNo, shi, shiNo) ->
				chosen.addAll(Arrays.asList(qu, quNo, dong, dongNo, shi, shiNo))).show();
		assertEquals(List.of("一区", "二区"), listed("选择地区"));
		choose(1);
		assertEquals(List.of("1单元", "2单元"), listed("选择单元"));
		choose(1);
		assertEquals(List.of("101室", "102室", "201室"), listed("选择室"));
		// Nothing is reported until a room is picked at the third level.
		assertTrue(chosen.isEmpty());
		choose(2);
		// Picks at indexes 1, 1 and 2 give this list, with each name followed by its code.
		assertEquals(List.of("二区", "Q2", "2单元", "D202", "201室", "M20203"), chosen);
	}
}
