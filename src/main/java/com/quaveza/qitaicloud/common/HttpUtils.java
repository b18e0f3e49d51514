/*
 * Holds one static SharedPreferences of client settings, null until assigned.
 */
package com.quaveza.qitaicloud.common;

import android.content.SharedPreferences;

public class HttpUtils {

	/**
	 * 客户端设置（服务器地址等），登录页打开时赋值
	 */
	public static SharedPreferences userInfo;
}
