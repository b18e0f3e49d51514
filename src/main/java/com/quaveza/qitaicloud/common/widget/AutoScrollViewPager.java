package com.quaveza.qitaicloud.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that flips to the next page by itself every interval ms while started, wrapping to the
 * first page after the last.
 */
public class AutoScrollViewPager extends ViewPager {

	private static final long DEFAULT_INTERVAL = 5000;

	private long interval = DEFAULT_INTERVAL;

	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Each run flips one page and schedules the next. With no adapter or no pages it does nothing
	 * but keeps the schedule, so pages loaded later start flipping on their own.
	 */
	private Runnable scrollTask = new Runnable() {

		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 0) {
				int next = getCurrentItem() + 1;
				if (next >= adapter.getCount()) {
					next = 0;
				}
				setCurrentItem(next, true);
			}
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Time between flips in ms. It applies from the next scheduled flip.
	 */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	/**
	 * Starting again restarts the wait, so two calls never flip twice as fast.
	 */
	public void startAutoScroll() {
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	public void stopAutoScroll() {
		handler.removeCallbacks(scrollTask);
	}
}
