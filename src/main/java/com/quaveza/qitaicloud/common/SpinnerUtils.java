/*
 * Converts a year or month label fragment into its index in fixed spinner label arrays, returning
 * -1 when no label contains it.
 */
package com.quaveza.qitaicloud.common;

public class SpinnerUtils {

	private static String[] years = new String[] { "2011年", "2012年", "2013年",
			"2014年", "2015年", "2016年" };
	private static String[] months = new String[] { "01月", "02月", "03月", "04月",
			"05月", "06月", "07月", "08月", "09月", "10月", "11月", "12月" };

	/**
	 * Returns the index of the first year label containing showYear as a substring.
	 */
	public static int getYearPosition(String showYear) {
		int position = -1;
		for (int i = 0; i < years.length; i++) {
			String year = years[i];
			if (year.contains(showYear)) {
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * Uses substring matching, so "03" gives index 2, but "1" first matches "01月" and gives 0.
	 */
	public static int getMonthPosition(String showMonth) {
		int position = -1;
		for (int i = 0; i < months.length; i++) {
			String month = months[i];
			if (month.contains(showMonth)) {
				position = i;
				break;
			}
		}
		return position;
	}

}
