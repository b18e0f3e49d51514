/*
 * Drives screens that have no launcher in the app. FileViewActivity browses the real file system
 * down to a temp folder. A CalenderView is made the content of a MessageActivity and swiped
 * between months. A GridDialog is simply shown. List rows are read through adapters whose items
 * are maps. The calendar checks recompute the expected grid from java.time, so they hold in any
 * month the suite runs.
 */
package com.quaveza.qitaicloud.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.common.widget.CalenderView;
import com.quaveza.qitaicloud.message.MessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** FileViewActivity, CalenderView, MessageActivity and GridDialog, which nothing in the app starts yet. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {

	/**
	 * Each adapter item is a map, and the shown name sits under the key "names".
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add((String) ((Map<?, ?>) list.getAdapter().getItem(i)).get("names"));
		}
		return names;
	}

	private static void tap(ListView list, String name) {
		// The name must be in the current listing; its index there is the row position clicked.
		int position = names(list).indexOf(name);
		list.performItemClick(null, position, position);
	}

	private static int icon(ListView list, String name) {
		// Builds the row for that name and reports which drawable resource its image was created
		// from.
		View row = list.getAdapter().getView(names(list).indexOf(name), null, list);
		return shadowOf(((ImageView) row.findViewById(R.id.fileview_imageview)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void fileViewListsOpensAFolderAndGoesUp() throws Exception {
		// The canonical file resolves symbolic links, so every path component tapped below matches
		// a name the listing actually shows.
		File dir = Files.createTempDirectory("fileview").toFile().getCanonicalFile();
		new File(dir, "sub").mkdir();
		new File(dir, "a.txt").createNewFile();
		FileViewActivity view = Robolectric.buildActivity(FileViewActivity.class).setup().get();
		ListView list = (ListView) view.findViewById(R.id.listView_fileview);
		View up = view.findViewById(R.id.button_backtoup);
		// The screen starts at the file-system root, so the first component of the temp path is
		// listed.
		assertTrue(names(list).contains(dir.toPath().getName(0).toString()));
		// Iterating a Path yields its names from the root down, e.g. "tmp" then "fileview123".
		// Tapping each in turn opens the temp folder.
		for (java.nio.file.Path part : dir.toPath()) {
			tap(list, part.toString());
		}
		// Sorted because the listing order is not part of the rule.
		assertEquals(List.of("a.txt", "sub"), names(list).stream().sorted().toList());
		assertEquals(R.drawable.directory, icon(list, "sub"));
		assertEquals(R.drawable.file, icon(list, "a.txt"));
		tap(list, "sub");
		// sub is empty, so opening it lists zero rows.
		assertEquals(0, list.getAdapter().getCount());
		up.performClick();
		assertEquals(List.of("a.txt", "sub"), names(list).stream().sorted().toList());
		// One click per path component climbs from the temp folder to the root. For example,
		// /tmp/fileview123 needs 2 clicks: to /tmp, then to /.
		for (int i = 0; i < dir.toPath().getNameCount(); i++) {
			up.performClick();
		}
		assertTrue(names(list).contains(dir.toPath().getName(0).toString()));
		// At the root, going up shows a toast instead of moving.
		up.performClick();
		assertEquals("已经是根目录", ShadowToast.getTextOfLatestToast());
	}

	private static void fling(GridView grid, float dx) {
		long t = SystemClock.uptimeMillis();
		// Down, halfway, then up, 40 ms apart at y=100. A negative dx swipes left, a positive dx
		// swipes right.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300 + dx / 2, 100, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300 + dx, 100, 0));
		// Idling lets any month change posted by the gesture finish before the grid is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Checks the grid shows the month: headers, blanks before the 1st, its days, and which cell is marked. */
	private static void assertMonth(CalenderView cal, LocalDate first, int marked) {
		GridView grid = (GridView) cal.findViewById(R.id.calendarGridView);
		assertEquals(first.getYear() + "年" + first.getMonthValue() + "月",
				((TextView) cal.findViewById(R.id.textview_nowDate)).getText().toString());
		// DayOfWeek runs Monday=1 to Sunday=7, so mod 7 gives Sunday 0 blanks and Monday 1. The
		// week starts on Sunday. The cell count is 7 headers plus the blanks plus the month's
		// days.
		int blanks = first.getDayOfWeek().getValue() % 7;
		Adapter adapter = grid.getAdapter();
		assertEquals(7 + blanks + first.lengthOfMonth(), adapter.getCount());
		for (int i = 0; i < adapter.getCount(); i++) {
			View cell = grid.getChildAt(i);
			String text = ((TextView) cell.findViewById(R.id.textView_datenum)).getText().toString();
			// Header cells are compared only with themselves. Blanks must read "#", and day cells
			// read i-6-blanks, e.g. with 3 blanks cell 10 shows 1.
			assertEquals(i < 7 ? text : i < 7 + blanks ? "#" : String.valueOf(i - 6 - blanks), text);
			// Only the marked cell has a background, made from R.drawable.blue. Passing -1 as
			// marked means no cell may have one.
			assertEquals("cell " + i, i == marked ? Integer.valueOf(R.drawable.blue) : null,
					cell.getBackground() == null ? null : shadowOf(cell.getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void calendarMarksTodayMovesBetweenMonthsAndPicksADay() {
		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
		CalenderView cal = new CalenderView(activity, Robolectric.buildAttributeSet().build());
		activity.setContentView(cal);
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) cal.findViewById(R.id.calendarGridView);
		LocalDate today = LocalDate.now();
		LocalDate first = today.withDayOfMonth(1);
		// 7 headers + blanks + (day - 1) = 6 + blanks + day. For example, a month starting
		// Wednesday (3 blanks) puts the 15th at cell 24.
		int marked = 6 + first.getDayOfWeek().getValue() % 7 + today.getDayOfMonth();
		assertMonth(cal, first, marked);
		// today's cell, handed back by the grid for another position, shows that position unmarked
		View reused = grid.getAdapter().getView(0, grid.getChildAt(marked), grid);
		assertEquals("周日", ((TextView) reused.findViewById(R.id.textView_datenum)).getText().toString());
		assertNull(reused.getBackground());
		// A leftward fling moves one month forward; two rightward flings from there land on the
		// month before the current one.
		fling(grid, -250);
		assertMonth(cal, first.plusMonths(1), -1);
		fling(grid, 250);
		fling(grid, 250);
		assertMonth(cal, first.minusMonths(1), -1);
		cal.findViewById(R.id.button_today).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertMonth(cal, first, marked);

		// Pick the last day of a long month, then a day of a short one.
		LocalDate month = first;
		// Advances until blanks + days reach 36, i.e. 43 cells, so the last day falls in a sixth
		// week row, e.g. a 31-day month starting Friday. month always holds a first of month, so
		// its weekday gives the blanks.
		while (7 + month.getDayOfWeek().getValue() % 7 + month.lengthOfMonth() < 43) {
			fling(grid, -250);
			month = month.plusMonths(1);
		}
		int last = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getChildAt(last), last, last);
		// choose_day, choose_month and choose_year are static on CalenderView, so they keep the
		// last pick across instances.
		assertEquals(month.lengthOfMonth(), CalenderView.choose_day);
		// Moves on to a month of at most 29 days. Its 10th is found with the same formula as the
		// marked cell.
		while (month.lengthOfMonth() > 29) {
			fling(grid, -250);
			month = month.plusMonths(1);
		}
		int tenth = 6 + month.getDayOfWeek().getValue() % 7 + 10;
		grid.performItemClick(grid.getChildAt(tenth), tenth, tenth);
		assertEquals(month.getYear() + "-" + month.getMonthValue() + "-10",
				CalenderView.choose_year + "-" + CalenderView.choose_month + "-" + CalenderView.choose_day);
		// The clicked cell takes the marked background.
		assertEquals(R.drawable.blue, shadowOf(grid.getChildAt(tenth).getBackground()).getCreatedFromResId());
	}

	@Test
	public void messageActivityAndGridDialogOpen() {
		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
		assertTrue(activity.getWindow().getDecorView().isShown());
		// MessageActivity opens no dialog of its own, so the latest dialog afterwards must be the
		// GridDialog.
		assertNull(ShadowDialog.getLatestDialog());
		GridDialog dialog = new GridDialog(activity);
		dialog.show();
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertTrue(dialog.isShowing());
	}
}
