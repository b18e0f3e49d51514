/*
 * Null-tolerant string helpers: three emptiness tests of rising strictness and a trim that maps
 * null to "".
 */
package com.quaveza.qitaicloud.common;

public class StringUtil {

	/**
	 * null 或 "" 为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * null 或只含空白字符为空
	 */
	public static boolean isTrimEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * null、只含空白字符或服务器返回的 "null" 文本都为空
	 */
	public static boolean isRealEmpty(String str) {
		// isTrimEmpty runs first, so trim() here never sees null.
		return isTrimEmpty(str) || "null".equals(str.trim());
	}

	/**
	 * 去掉首尾空白，null 返回 ""
	 */
	public static String getTrimString(String str) {
		return str == null ? "" : str.trim();
	}
}
