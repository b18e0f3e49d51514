package com.quaveza.qitaicloud.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * A row of dots, one per page of the bound pager: the current page's dot is filled white, the
 * others are grey rings. The dots are centred in the view.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private ViewPager viewPager;

	private ViewPager.OnPageChangeListener listener;

	private int currentPage;

	/** Page count the dots were last sized for. */
	private int knownCount;

	private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private float radius;

	/** Distance between the centres of two neighbouring dots. */
	private float spacing;

	/**
	 * r7's PagerAdapter keeps registerDataSetObserver package-private, and its ViewPager does not
	 * always lay out again after a data change. So before each frame of the window is drawn the
	 * count is compared with the one the dots were sized for, and a change resizes and redraws them.
	 */
	private ViewTreeObserver.OnPreDrawListener countWatcher = new ViewTreeObserver.OnPreDrawListener() {

		@Override
		public boolean onPreDraw() {
			if (getCount() != knownCount) {
				notifyDataSetChanged();
			}
			return true;
		}
	};

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		radius = 3 * density;
		spacing = 12 * density;
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(0xFFFFFFFF);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(density);
		strokePaint.setColor(0xFF999999);
	}

	/**
	 * Binds the pager and takes its page-change events; those are passed on to the listener set
	 * by setOnPageChangeListener.
	 */
	@Override
	public void setViewPager(ViewPager view) {
		viewPager = view;
		viewPager.setOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (viewPager != null) {
			viewPager.setCurrentItem(item);
		}
		currentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		knownCount = getCount();
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	private int getCount() {
		if (viewPager == null) {
			return 0;
		}
		PagerAdapter adapter = viewPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getViewTreeObserver().addOnPreDrawListener(countWatcher);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnPreDrawListener(countWatcher);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		float stroke = strokePaint.getStrokeWidth();
		int width = getPaddingLeft() + getPaddingRight()
				+ (int) Math.ceil(count == 0 ? 0 : (count - 1) * spacing + 2 * radius + stroke);
		int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * radius + stroke);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float x = getPaddingLeft() + (contentWidth - (count - 1) * spacing) / 2;
		float y = getPaddingTop() + contentHeight / 2f;
		for (int i = 0; i < count; i++) {
			float cx = x + i * spacing;
			if (i == currentPage) {
				canvas.drawCircle(cx, y, radius, fillPaint);
			}
			canvas.drawCircle(cx, y, radius, strokePaint);
		}
	}
}
