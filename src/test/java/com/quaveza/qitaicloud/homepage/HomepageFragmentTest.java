/*
 * Exercises the home tab hosted in the main activity. setUp builds the activity and waits until
 * the banner adapter holds the two seeded adverts, so each test starts with the banner filled.
 * dots() reads the page indicator by drawing it onto a bitmap-backed canvas and reading
 * Robolectric's record of drawn circles. idle() advances the main looper's clock so timed banner
 * flips can be stepped exactly. The tests follow the banner, the pull-to-refresh merchant grid and
 * the mall entries through to the activities they start.
 */
package com.quaveza.qitaicloud.homepage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.TestApp;
import com.quaveza.qitaicloud.TestBackend;
import com.quaveza.qitaicloud.homepage.adapter.TopAreaAIndicatorAdapter;
import com.quaveza.qitaicloud.homepage.bean.AdBean;
import com.quaveza.qitaicloud.main.MainFragmentActivity;
import com.quaveza.qitaicloud.main.interfaces.GetSysUsrListInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The home tab: advert banner, merchant grid, mall page. */
@RunWith(RobolectricTestRunner.class)
public class HomepageFragmentTest {

	/**
	 * Kept so a test can pause and resume the activity and check that the banner timer stops and
	 * restarts with it.
	 */
	private ActivityController<MainFragmentActivity> controller;
	private MainFragmentActivity main;
	private ViewPager banner;

	@Before
	public void setUp() {
		TestBackend.reset();
		TestApp.login("13800138000", "123456");
		controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
		main = controller.get();
		banner = (ViewPager) main.findViewById(R.id.pager_view);
		// Two pages is the seeded advert count; the wrap-around and dot checks rely on it.
		TestApp.waitUntil(() -> banner.getAdapter().getCount() == 2);
	}

	/** The indicator's dots as drawn: how many, and which one is filled (the current page). */
	private int[] dots() {
		View indicator = main.findViewById(R.id.indicator_view);
		// The bitmap takes the indicator's laid-out size; the shadow canvas then records each
		// circle drawn on it.
		Canvas canvas = new Canvas(Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888));
		indicator.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		List<Float> xs = new ArrayList<Float>();
		// Stays -1 if no circle was drawn with a fill style.
		int filled = -1;
		// Dots are identified by distinct centre x in draw order, so a dot drawn twice counts
		// once, and the filled one's position in that list is the current page. For example,
		// outlines at x 10 and 30 plus a fill at 30 give {2, 1}.
		for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
			ShadowCanvas.CirclePaintHistoryEvent dot = drawn.getDrawnCircle(i);
			if (!xs.contains(dot.centerX)) xs.add(dot.centerX);
			if (dot.paint.getStyle() == Paint.Style.FILL) filled = xs.indexOf(dot.centerX);
		}
		return new int[] { xs.size(), filled };
	}

	private static void idle(long ms) {
		// idleFor runs the tasks due within that much simulated time, so delayed posts fire at a
		// known moment.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void bannerShowsAdvertsAndATapOpensTheAdvertsPages() {
		// Two dots with the first filled means page 0 of the two adverts.
		assertArrayEquals(new int[] { 2, 0 }, dots());
		banner.getChildAt(0).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(1, next.getIntExtra("advert_id", -1));

		AdvertActivity advert = Robolectric.buildActivity(AdvertActivity.class, next).setup().get();
		ViewPager pages = (ViewPager) advert.findViewById(R.id.hackyViewPager);
		// The pages arrive after a backend reply, so the test waits for the adapter before
		// counting.
		TestApp.waitUntil(() -> pages.getAdapter() != null);
		assertEquals(2, pages.getAdapter().getCount());
		View page = pages.getChildAt(0);
		assertTrue(page.findViewById(R.id.item_photo) instanceof com.quaveza.qitaiclout.photoview.PhotoView);
		assertEquals("免费家电检修", ((TextView) page.findViewById(R.id.advert_title)).getText().toString());
		assertEquals("本周六上午在一区广场提供免费家电检修。", ((TextView) page.findViewById(R.id.advert_desc)).getText().toString());

		// advert 2 has no pages
		AdvertActivity empty = Robolectric.buildActivity(AdvertActivity.class, new Intent().putExtra("advert_id", 2)).setup().get();
		// An advert with no pages closes its screen and shows a toast instead of an empty pager.
		TestApp.waitUntil(empty::isFinishing);
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bannerFlipsEveryFiveSecondsAndWrapsWhileResumed() {
		// Stepping 4900 ms and then 100 ms pins the flip to exactly 5000 ms after setup; one step
		// early, the page has not moved.
		idle(4900);
		assertEquals(0, banner.getCurrentItem());
		idle(100);
		assertEquals(1, banner.getCurrentItem());
		assertArrayEquals(new int[] { 2, 1 }, dots());
		idle(5000);
		// From the last of the two pages, the next flip wraps back to page 0.
		assertEquals(0, banner.getCurrentItem());
		assertArrayEquals(new int[] { 2, 0 }, dots());
		controller.pause();
		// While paused, no flip happens even over two full intervals; after resume, the next flip
		// comes one interval later.
		idle(10000);
		assertEquals(0, banner.getCurrentItem());
		controller.resume();
		idle(5000);
		assertEquals(1, banner.getCurrentItem());
	}

	@Test
	public void gridListsMerchantsAndPages() {
		PullToRefreshGridView pull = (PullToRefreshGridView) main.findViewById(R.id.gridView1);
		GridView grid = pull.getRefreshableView();
		TestApp.waitUntil(() -> grid.getAdapter() != null);
		assertEquals(10, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("惠民超市", ((TextView) cell.findViewById(R.id.homepage_h_title_tv)).getText().toString());
		assertEquals("日用百货 生鲜果蔬", ((TextView) cell.findViewById(R.id.homepage_h_content_tv)).getText().toString());
		assertEquals("消费满100元返5张物业抵用券", ((TextView) cell.findViewById(R.id.homepage_h_voucher_tv)).getText().toString());

		// A pull with true fetches the next page and grows the grid to twelve; a later pull with
		// false refreshes it back to the first ten.
		TestApp.pull(pull, true);
		TestApp.waitUntil(() -> grid.getAdapter().getCount() == 12);
		TestApp.pull(pull, true);
		// The backend holds only twelve merchants, so another page brings the no-more-data toast
		// and leaves the count unchanged.
		TestApp.waitUntil(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, grid.getAdapter().getCount());
		TestApp.pull(pull, false);
		TestApp.waitUntil(() -> grid.getAdapter().getCount() == 10);

		// Position 1 is the second merchant, shop02, so the started intent carries its account and
		// title.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(BusinessDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("shop02", next.getStringExtra("sys_account"));
		assertEquals("鲜果园水果店", next.getStringExtra("title"));
	}

	@Test
	public void newAdvertsReplaceTheBannersPages() {
		View old = banner.getChildAt(0);
		AdBean ad = new AdBean();
		// Only advert_id is set; the other fields keep their defaults.
		ad.advert_id = 2;
		((TopAreaAIndicatorAdapter) banner.getAdapter()).setData(Arrays.asList(ad));
		// Idling the main looper lets the pager rebuild its children before they are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, banner.getChildCount());
		// The new data brings a new page view rather than reusing the old one.
		assertNotSame(old, banner.getChildAt(0));
	}

	@Test
	public void gridTakesANewPageOnlyOnTheUiThread() throws Exception {
		GridView grid = ((PullToRefreshGridView) main.findViewById(R.id.gridView1)).getRefreshableView();
		TestApp.waitUntil(() -> grid.getAdapter() != null && grid.getCount() == 10);
		// The main activity's first fragment is the home tab.
		HomepageFragment home = (HomepageFragment) main.getFragmentManager().getFragments().get(0);
		CountDownLatch parsed = new CountDownLatch(1);
		// Swaps in a parser that signals once parsing has run, so the test can inspect the grid at
		// that moment.
		home.getSysUsrListInterface = new GetSysUsrListInterface() {
			@Override
			public void parseJson(Context context, String json, ICallBack callback) {
				super.parseJson(context, json, callback);
				parsed.countDown();
			}
		};
		TestApp.pull((PullToRefreshGridView) main.findViewById(R.id.gridView1), true);
		assertTrue(parsed.await(10, TimeUnit.SECONDS));
		// Read right after parsing: the list's own count must still match its adapter's, so the
		// new page has not been put into the adapter from the parsing thread.
		assertEquals(grid.getCount(), grid.getAdapter().getCount()); // the page waits for the UI thread
		// Both counts reach twelve only once the main looper has applied the page.
		TestApp.waitUntil(() -> grid.getCount() == 12 && grid.getAdapter().getCount() == 12);
	}

	/** Opens what the tapped view starts and returns the url its WebView loaded. */
	private String loadedAfterTap(int id) {
		main.findViewById(id).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		CommonWebViewActivity web = Robolectric.buildActivity(CommonWebViewActivity.class, next).setup().get();
		// The shadow WebView records the last url passed to loadUrl.
		return shadowOf((WebView) web.findViewById(R.id.content_web_view)).getLastLoadedUrl();
	}

	@Test
	public void mallEntriesLoadTheirUrls() {
		assertEquals("http://203.0.113.1/guoshang/mall?member_id=1", loadedAfterTap(R.id.guoshang_entry));
		// The bill entry sits on the rich tab, so the test switches to that tab first.
		main.findViewById(R.id.rich_tab).performClick();
		assertEquals("http://203.0.113.1/mall/showOrderList?member_id=1", loadedAfterTap(R.id.guoshang_bill_ll));
	}
}
