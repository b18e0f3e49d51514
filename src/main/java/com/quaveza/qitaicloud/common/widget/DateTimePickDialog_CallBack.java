/*
 * Declares sureCallback, a single method that receives a date-time string.
 */
package com.quaveza.qitaicloud.common.widget;

/**
 * 回调接口
 */
public interface DateTimePickDialog_CallBack {
    public void sureCallback(String dateTime);
}
