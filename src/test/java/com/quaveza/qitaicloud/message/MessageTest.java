/*
 * UI tests of the main screen's message tab against a backend that is reset and logged in before
 * each test. messageTab builds MainFragmentActivity, opens the tab and waits until the first
 * group's adapter is set, which shows the group reply has been applied. shownRow waits until the
 * list has laid out enough children. The tests click group headers re1 to re4 and individual rows,
 * then check on-screen counts, previews and visibility alongside the backend's read flags and
 * stored messages. MessageRulesTest reuses both static helpers.
 */
package com.quaveza.qitaicloud.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.TestApp;
import com.quaveza.qitaicloud.TestBackend;
import com.quaveza.qitaicloud.main.MainFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The message tab of the main screen, marking read, deleting, and the property notices. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	private Backend backend;
	/**
	 * Each test assigns this before calling text or visibility, both of which read from it.
	 */
	private Activity main;

	@Before
	public void setUp() {
		TestBackend.reset();
		backend = TestBackend.start();
		TestApp.login("13800138000", "123456");
	}

	/** Opens the main screen's message tab and waits for the four groups. */
	static Activity messageTab() {
		Activity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		main.findViewById(R.id.message_tab).performClick();
		// The adapter is null until the group reply has been applied, so a non-null adapter is the
		// signal that the tab has loaded.
		TestApp.waitUntil(() -> ((ListView) main.findViewById(R.id.list_xftz)).getAdapter() != null);
		return main;
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private int visibility(int id) {
		return main.findViewById(id).getVisibility();
	}

	/** The row the list shows at position i, after a layout pass. */
	static View shownRow(ListView list, int i) {
		// Children exist only after layout, so this waits instead of reading immediately; since i
		// is zero-based, the child count must be greater than i.
		TestApp.waitUntil(() -> list.getChildCount() > i);
		return list.getChildAt(i);
	}

	@Test
	public void messageTabShowsFourGroupsWithUnreadCountsAndRedDot() {
		main = messageTab();
		// Unread counts are those of the logged-in member's seeded messages, one count per group.
		assertEquals("2", text(R.id.num_xftz));
		assertEquals("1", text(R.id.num_zhtz));
		assertEquals("1", text(R.id.num_qttz));
		assertEquals("1", text(R.id.num_wytz));
		assertEquals(View.VISIBLE, visibility(R.id.num_xftz));
		// Previews keep the first 8 characters and add "...", for example "本周六8:00-" followed by
		// "...".
		assertEquals("您在鲜果园水果店...", text(R.id.new_message_xftz));
		assertEquals("账户余额支出35...", text(R.id.new_message_zhtz));
		assertEquals("五月五日下午在一...", text(R.id.new_message_qttz));
		assertEquals("本周六8:00-...", text(R.id.new_message_wytz));
		assertEquals(3, ((ListView) main.findViewById(R.id.list_xftz)).getAdapter().getCount());
		// The red dot stays visible while any group still has unread items.
		assertEquals(View.VISIBLE, visibility(R.id.message_tab_red_circle));
	}

	@Test
	public void openingGroupsOneAndTwoMarksThemRead() {
		main = messageTab();
		main.findViewById(R.id.re1).performClick();
		// The list appears as soon as the header is clicked, but the count hides only after the
		// read-status reply, hence the wait.
		assertEquals(View.VISIBLE, visibility(R.id.list_xftz));
		TestApp.waitUntil(() -> visibility(R.id.num_xftz) == View.INVISIBLE);
		// Opening group 1 marks messages 3 and 5 read, while message 4 in group 2 stays unread.
		assertTrue(backend.findMessage(3).check && backend.findMessage(5).check);
		assertFalse(backend.findMessage(4).check);
		assertEquals(View.VISIBLE, visibility(R.id.message_tab_red_circle)); // groups 2-4 still have unread ones

		main.findViewById(R.id.re2).performClick();
		assertEquals(View.VISIBLE, visibility(R.id.list_zhtz));
		// Opening group 2 hides group 1's list, so only one group list is visible at a time.
		assertEquals(View.GONE, visibility(R.id.list_xftz));
		TestApp.waitUntil(() -> visibility(R.id.num_zhtz) == View.INVISIBLE);
		assertTrue(backend.findMessage(4).check);
		assertFalse(backend.findMessage(6).check); // another member's
	}

	@Test
	public void longPressShowsDeleteWhichRemovesTheMessage() {
		main = messageTab();
		main.findViewById(R.id.re1).performClick();
		ListView list = main.findViewById(R.id.list_xftz);
		View row = shownRow(list, 0);
		View delete = row.findViewById(R.id.button_del);
		// The first row is message 5, dated 2024-05-04 18:40.
		assertEquals("2024-05-04 18:40", ((TextView) row.findViewById(R.id.textView_time)).getText().toString());
		assertEquals(View.GONE, delete.getVisibility());
		// A long press reveals both the delete button and the vertical divider beside it.
		row.performLongClick();
		assertEquals(View.VISIBLE, delete.getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.vertical_line).getVisibility());
		delete.performClick();
		TestApp.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(backend.findMessage(5));
		// After a successful delete the list drops from three rows to two, and the former second
		// row (2024-05-03) moves to the top.
		TestApp.waitUntil(() -> list.getChildCount() == 2);
		View next = shownRow(list, 0);
		assertEquals("2024-05-03 12:05", ((TextView) next.findViewById(R.id.textView_time)).getText().toString());
		assertEquals(View.GONE, next.findViewById(R.id.button_del).getVisibility()); // the reused row hides it again
		assertEquals(View.GONE, next.findViewById(R.id.vertical_line).getVisibility());
	}

	@Test
	public void propertyNoticesOpenTheirDetail() {
		main = messageTab();
		// Group 4 opens a separate activity instead of expanding an inline list.
		main.findViewById(R.id.re4).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(WY_Message_Activity.class.getName(), next.getComponent().getClassName());
		// The started intent is passed on so the notice screen receives the same extras.
		Activity notices = Robolectric.buildActivity(WY_Message_Activity.class, next).setup().get();
		ListView list = notices.findViewById(R.id.listview_wy);
		assertEquals(2, list.getAdapter().getCount());
		View row = shownRow(list, 0);
		assertEquals("停水通知", ((TextView) row.findViewById(R.id.textView_mess)).getText().toString());
		assertEquals("电梯年检通知", ((TextView) shownRow(list, 1).findViewById(R.id.textView_mess)).getText().toString());
		row.performClick();
		// Clicking a notice starts its detail screen, which is built here from that intent and
		// shows the notice's title and full content.
		Activity detail = Robolectric.buildActivity(WY_Message_detail_Activity.class,
				shadowOf(notices).getNextStartedActivity()).setup().get();
		assertEquals("停水通知", ((TextView) detail.findViewById(R.id.broadcast_title)).getText().toString());
		assertEquals("本周六8:00-12:00一区停水检修，请提前储水。",
				((TextView) detail.findViewById(R.id.broadcast_content)).getText().toString());
	}
}
