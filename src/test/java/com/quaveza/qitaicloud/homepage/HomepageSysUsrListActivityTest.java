/*
 * Drives the merchant search screen. open() builds it from a given intent and waits for the list
 * adapter. rows() counts merchant rows without the pull-to-refresh header and footer. search()
 * types text, presses search and waits for the expected row count. One test reaches the screen
 * from the main activity's search view and checks matching, clearing and paging. The other swaps
 * in a Recorder through reflection to inspect each POST body the screen sends.
 */
package com.quaveza.qitaicloud.homepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.TestApp;
import com.quaveza.qitaicloud.TestBackend;
import com.quaveza.qitaicloud.main.MainFragmentActivity;
import com.quaveza.qitaicloud.main.interfaces.GetSysUsrListInterface;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/** The merchant search, and the filter it sends. */
@RunWith(RobolectricTestRunner.class)
public class HomepageSysUsrListActivityTest {

	private HomepageSysUsrListActivity screen;
	private PullToRefreshListView pull;
	private ListView list;

	@Before
	public void setUp() {
		TestBackend.reset();
		TestApp.login("13800138000", "123456");
	}

	private void open(Intent intent) {
		screen = Robolectric.buildActivity(HomepageSysUsrListActivity.class, intent).setup().get();
		pull = (PullToRefreshListView) screen.findViewById(R.id.ic_maillist_lv);
		list = pull.getRefreshableView();
		TestApp.waitUntil(() -> list.getAdapter() != null);
	}

	/** Merchant rows shown (the list's count less the pull-to-refresh header and footer). */
	private int rows() {
		// The list's adapter also counts header and footer views, so they are subtracted to leave
		// merchant rows only.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private void search(String text, int expectedRows) {
		((EditText) screen.findViewById(R.id.search_et)).setText(text);
		screen.findViewById(R.id.search_btn).performClick();
		TestApp.waitUntil(() -> rows() == expectedRows);
	}

	private String rowTitle(int row) {
		// The row index is shifted past the header views, which the list's adapter counts first.
		return ((TextView) list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list)
				.findViewById(R.id.homepage_h_title_tv)).getText().toString();
	}

	@Test
	public void searchListsMerchantsWhoseNameContainsTheText() {
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		main.findViewById(R.id.searchView1).performClick();
		open(shadowOf(main).getNextStartedActivity());
		assertEquals(10, rows());

		// Two seeded merchants contain the text, and they come back in this order.
		search("药房", 2);
		assertEquals("便民药房", rowTitle(0));
		assertEquals("惠民药房", rowTitle(1));

		// An empty search returns to the unfiltered first page of ten, which the next pull extends
		// to twelve.
		search("", 10);
		TestApp.pull(pull, true);
		TestApp.waitUntil(() -> rows() == 12);

		// The position counts the header views too; here it lands on the second merchant, shop02.
		list.performItemClick(null, 2, 2);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(BusinessDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("shop02", next.getStringExtra("sys_account"));
	}

	/** Sends as the app's interface does, and keeps each body it sends. */
	static class Recorder extends GetSysUsrListInterface {
		final List<String> bodies = new ArrayList<String>();

		@Override
		public void sendPostRequest(Context context, String url, String param, ICallBack callback) {
			bodies.add(param);
			super.sendPostRequest(context, url, param, callback);
		}
	}

	@Test
	public void filterCarriesTheTextAsOneJsonString() throws Exception {
		open(new Intent());
		Recorder recorder = new Recorder();
		// The field is private, so reflection swaps it after open(). The first load has already
		// gone through the original, so the recorder sees only the searches and the later pull.
		Field f = HomepageSysUsrListActivity.class.getDeclaredField("getSysUsrListInterface");
		f.setAccessible(true);
		f.set(screen, recorder);

		// The second text holds a quote and a backslash, which must survive JSON escaping and URL
		// encoding and come back unchanged; no merchant matches it.
		String[] texts = { "药房", "a\"b\\c" };
		int[] matches = { 2, 0 };
		for (int i = 0; i < texts.length; i++) {
			search(texts[i], matches[i]);
			String body = URLDecoder.decode(recorder.bodies.get(recorder.bodies.size() - 1), "UTF-8"); // as the server reads it
			// The body is the page number followed by filters, whose value is a JSON object.
			// Parsing it, rather than matching a string, shows the text went in as one escaped
			// JSON string.
			assertEquals("page=1&filters=", body.substring(0, body.indexOf('{')));
			JSONObject filters = new JSONObject(body.substring(body.indexOf('{')));
			assertEquals("AND", filters.getString("groupOp"));
			JSONObject rule = filters.getJSONArray("rules").getJSONObject(0);
			assertEquals("userName", rule.getString("field"));
			assertEquals("cn", rule.getString("op"));
			assertEquals(texts[i], rule.getString("data"));
		}
		TestApp.pull(pull, true);
		TestApp.waitUntil(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		// Bodies 0 and 1 are the two searches, so index 2 is the pull, which asks for page 2.
		assertEquals("page=2&", recorder.bodies.get(2).substring(0, 7));
	}
}
