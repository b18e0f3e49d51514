/*
 * Robolectric tests of merchant comments run against the in-JVM test backend, each starting from
 * reset data with a member logged in. They check the comment rows and their stars, paging and an
 * empty next page, recovery from a failed next-page load, writing a comment from a purchase-list
 * bill (then again on the same bill), and the order of input checks before anything is sent.
 */
package com.quaveza.qitaicloud.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.TestApp;
import com.quaveza.qitaicloud.TestBackend;
import com.quaveza.qitaicloud.main.MainFragmentActivity;
import com.quaveza.qitaicloud.rich.RichBuylistActivity;
import com.quaveza.qitaicloud.user.bean.MemberBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

/** A merchant's comments, and writing one from a bill in the purchase list. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

	@Before
	public void setUp() {
		// Reset comes before login so each test starts from the data file; a comment written by an
		// earlier test would otherwise change the counts.
		TestBackend.reset();
		TestApp.login("13800138000", "123456");
	}

	/** Row views of a list, without the pull-to-refresh header and footer. */
	private static View[] rows(ListView list) {
		// The adapter count includes pull-to-refresh header and footer views; for example 4
		// entries with 1 header and 1 footer leave 2 rows.
		View[] rows = new View[list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount()];
		// Rows are built fresh with a null convertView, offset past the headers, so rows off
		// screen are included too.
		for (int i = 0; i < rows.length; i++) rows[i] = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
		return rows;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** "name|date|content|yellow stars" as a comment row shows it. */
	private static String comment(View row) {
		LinearLayout stars = (LinearLayout) row.findViewById(R.id.business_evaluate_star_ll);
		int yellow = 0;
		for (int i = 0; i < stars.getChildCount(); i++) {
			ImageView star = (ImageView) stars.getChildAt(i);
			// A star counts as yellow only when its drawable was created from icon_yellow_star.
			if (shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.icon_yellow_star) yellow++;
		}
		// Each row must hold five stars, so a yellow count of 4 means four lit and one unlit.
		assertEquals(5, stars.getChildCount());
		return text(row, R.id.business_evaluate_name_tv) + "|" + text(row, R.id.business_evaluate_time_tv) + "|"
				+ text(row, R.id.business_evaluate_content_tv) + "|" + yellow;
	}

	/** Opens the merchant's comments as the detail screen's "all comments" does. */
	private static PullToRefreshListView comments(String account, int records) {
		Intent intent = new Intent().putExtra("sys_account", account).putExtra("records", records);
		CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
		// The header count comes straight from the records extra, before any data loads.
		assertEquals("共" + records + "条评论", ((TextView) screen.findViewById(R.id.comment_num)).getText().toString());
		PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.business_comment_list_rrlv);
		TestApp.waitUntil(() -> pull.getRefreshableView().getAdapter() != null);
		return pull;
	}

	@Test
	public void commentsListWithStarsAndLoadTheNextPage() {
		PullToRefreshListView pull = comments("shop01", 2);
		ListView list = pull.getRefreshableView();
		View[] rows = rows(list);
		assertEquals(2, rows.length);
		// Rows come newest first, so the later comment is listed above the earlier one.
		assertEquals("李四|2024-05-02 20:00:00|服务不错，就是排队有点久。|4", comment(rows[0]));
		assertEquals("张三|2024-05-01 18:00:00|东西新鲜，价格实惠。|5", comment(rows[1]));

		TestApp.pull(pull, true); // page 2 is empty
		// An empty next page gives this toast and adds no rows.
		TestApp.waitUntil(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, rows(list).length);
	}

	@Test
	public void aPullUpThatFailedLoadsThatPageWhenPulledAgain() {
		PullToRefreshListView pull = comments("shop04", 11);
		ListView list = pull.getRefreshableView();
		// Eleven records show ten rows, so the first page holds ten and one is left for page 2.
		assertEquals(10, rows(list).length);
		ProxySelector network = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() { // the network is down: no connection gets through
			public List<Proxy> select(URI uri) {
				// Port 1 on localhost refuses connections, so every request through this proxy
				// fails.
				return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			TestApp.pull(pull, true);
			TestApp.waitUntil(() -> "网络连接断开".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Restored in finally so later tests get the network back even if the wait times out.
			ProxySelector.setDefault(network);
		}
		TestApp.pull(pull, true);
		// The failed pull did not advance the page, so this pull loads page 2 again and its one
		// record becomes the eleventh row.
		TestApp.waitUntil(() -> rows(list).length == 11);
		assertEquals("张三|2024-03-01 10:00:00|洗得很干净。|5", comment(rows(list)[10]));
	}

	/** The bill row of the purchase list whose merchant is named so. */
	private static View billRow(ListView list, String merchant) {
		// Matches on the shown merchant name; the first matching bill wins.
		for (View row : rows(list)) if (text(row, R.id.buylist_business_name).equals(merchant)) return row;
		throw new AssertionError("no bill of " + merchant);
	}

	private static void write(WriteEvaluateActivity screen, int starId, String content) {
		// starId 0 clicks no star, to reach the missing-star check.
		if (starId != 0) screen.findViewById(starId).performClick();
		((EditText) screen.findViewById(R.id.evaluate_content_et)).setText(content);
		screen.findViewById(R.id.evaluate_confirm_btn).performClick();
	}

	@Test
	public void writeACommentOnABill() {
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		main.findViewById(R.id.rich_tab).performClick();
		main.findViewById(R.id.rich_buylist_ll).performClick();
		ActivityController<RichBuylistActivity> buylist = Robolectric.buildActivity(RichBuylistActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		ListView list = ((PullToRefreshListView) buylist.get().findViewById(R.id.buylist_list_rrl)).getRefreshableView();
		TestApp.waitUntil(() -> list.getAdapter() != null);
		assertEquals("未评论", text(billRow(list, "鲜果园水果店"), R.id.buylist_isused_tv));
		billRow(list, "鲜果园水果店").findViewById(R.id.buylist_evaluate_btn).performClick();
		// The evaluate button starts WriteEvaluateActivity; its intent is kept to open the same
		// bill again later.
		Intent evaluate = shadowOf(buylist.get()).getNextStartedActivity();
		assertEquals(WriteEvaluateActivity.class.getName(), evaluate.getComponent().getClassName());

		WriteEvaluateActivity screen = Robolectric.buildActivity(WriteEvaluateActivity.class, evaluate).setup().get();
		// The & and % in the text would break a form-encoded value if it were not escaped.
		write(screen, R.id.evaluate_star_4_iv, "水果很新鲜 & 甜度 100%");
		assertEquals("4星", ((TextView) screen.findViewById(R.id.evaluate_star_number_tv)).getText().toString());
		TestApp.waitUntil(screen::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

		// One comment on shop02's list shows the new comment went to this bill's merchant.
		View[] rows = rows(comments("shop02", 1).getRefreshableView());
		assertEquals(1, rows.length);
		assertTrue(comment(rows[0]).matches("张三\\|.*\\|水果很新鲜 & 甜度 100%\\|4")); // typed text is sent whole

		buylist.pause().resume(); // back on the purchase list, which reloads
		TestApp.waitUntil(() -> "已评论".equals(text(billRow(list, "鲜果园水果店"), R.id.buylist_isused_tv)));
		assertEquals(View.GONE, billRow(list, "鲜果园水果店").findViewById(R.id.buylist_evaluate_btn).getVisibility());

		// the same bill once more (a screen opened before the list reloaded)
		WriteEvaluateActivity again = Robolectric.buildActivity(WriteEvaluateActivity.class, evaluate).setup().get();
		// The backend refuses a second comment on the same bill, and the screen stays open.
		write(again, R.id.evaluate_star_2_iv, "再评一次");
		TestApp.waitUntil(() -> "该账单已评论".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void checksStarsThenTextThenMemberBeforeSending() {
		// An intent carrying only the merchant account and bill id, without the purchase list.
		Intent evaluate = new Intent().putExtra("sys_account", "shop02").putExtra("bill_id", "3");
		WriteEvaluateActivity screen = Robolectric.buildActivity(WriteEvaluateActivity.class, evaluate).setup().get();
		write(screen, 0, "好");
		assertEquals("请选择星级", ShadowToast.getTextOfLatestToast());
		// Whitespace alone counts as no content.
		write(screen, R.id.evaluate_star_3_iv, "  ");
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		MemberBean.clearMemberInfo(screen); // logged out meanwhile
		write(screen, R.id.evaluate_star_3_iv, "好");
		assertEquals("用户信息获取失败", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog()); // no "正在提交..." dialog: nothing was sent
		assertFalse(screen.isFinishing());
	}
}
