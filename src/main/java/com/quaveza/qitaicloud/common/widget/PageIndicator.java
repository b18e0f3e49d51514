package com.quaveza.qitaicloud.common.widget;

import android.support.v4.view.ViewPager;

/**
 * Because this extends ViewPager.OnPageChangeListener, an implementation can follow the bound
 * pager's page changes itself. setOnPageChangeListener passes those events on.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * 关联ViewPager
     * @param view
     */
    public void setViewPager(ViewPager view);

    /**
     * 关联ViewPager
     * @param view
     */
    public void setViewPager(ViewPager view, int initialPosition);

    /**
     * 设置当前页
     * @param item
     */
    public void setCurrentItem(int item);

    /**
     * 页面变更监听
     * @param listener
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * 页面刷新回调
     */
    public void notifyDataSetChanged();
}
