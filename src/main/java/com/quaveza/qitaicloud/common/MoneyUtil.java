/*
 * Validates a typed amount, showing a toast for the first rule it breaks: not empty, at most nine
 * characters, numeric, at most two decimals, above zero.
 */
package com.quaveza.qitaicloud.common;

import android.content.Context;

public class MoneyUtil {
	public static double money(Context context,String in){
		// -1 is returned for every rejected input.
		double result=-1;
		if (in.length()==0) {
			ToastUtils.showMessage(context, "请输入金额");
		}else if (in.length()>9) {
			ToastUtils.showMessage(context, "金额不能大于8位");
		}else {
			try {
				Double.valueOf(in);
			} catch (Exception e) {
				ToastUtils.showMessage(context, "金额格式不正确");
				return result;
			}
			int pointIndex = in.indexOf(".");
			// For example "12.345" has the point at index 2, below 6 - 3, so it is rejected, while
			// "12.34" passes.
			if (pointIndex>=0&&pointIndex<in.length()-3) {
				ToastUtils.showMessage(context, "最多两位小数");
			}else {
					result=Double.valueOf(in);
				if (result<=0) {
					ToastUtils.showMessage(context, "金额必须大于0");
					result=-1;
				}
			}
		}
		return result;
	}
}
