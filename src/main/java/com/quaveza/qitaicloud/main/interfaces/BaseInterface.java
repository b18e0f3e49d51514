/*
 * Runs HTTP GET and POST calls on a fresh background thread and routes each reply body to the
 * subclass's parseJson, which reports through an ICallBack. onStart fires on the calling thread
 * before the thread starts, while onSuccess and onFail fire on the background thread. The
 * map-based overloads build a form-encoded query or body and delegate to the string overloads,
 * which call doGetData or doPostData. Every open connection sits in connectionSet so cancelRequest
 * can disconnect it from another thread, making the pending read fail and the request end in
 * onFail.
 */
package com.quaveza.qitaicloud.main.interfaces;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class BaseInterface {

	/**
	 * errCode in onSuccess is the server's recode, and the type of data depends on the subclass: a
	 * String, a bean or a list.
	 */
	public interface ICallBack {
		void onStart(Context context);

		void onSuccess(Context context, int errCode, String msg, Object data);

		void onFail(Context context, String msg);
	}

	private static final String TAG = "BaseInterface";

	private Object lock = new Object();

	private boolean isRunning; // 当前是否有任务在后台运行

	/**
	 * Holds the connections still open so cancelRequest can disconnect them; each fetch adds its
	 * connection before connecting and removes it on every exit path.
	 */
	private Set<HttpURLConnection> connectionSet = Collections.synchronizedSet(new HashSet<HttpURLConnection>());

	/**
	 * 取消当前访问的请求
	 */
	public void cancelRequest() {
		isRunning = false;
		try {
			// Iterates a snapshot array, because fetch threads remove entries from the
			// synchronized set at the same time and iterating the live set could throw
			// ConcurrentModificationException.
			for (HttpURLConnection conn : connectionSet.toArray(new HttpURLConnection[0])) {
				if (conn != null) {
					// Disconnecting makes the fetch thread's blocked connect or read throw, so
					// doGetData or doPostData returns null and the callback gets onFail.
					conn.disconnect();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "cancel Request: " + e.toString());
		}
	}

	/**
	 * POST方式的请求
	 *
	 * @param context
	 * @param url
	 * @param param
	 * @param callback
	 */
	public void sendPostRequest(Context context, String url,
	                            Map<String, String> param, ICallBack callback) {
		// Joins entries as key=value&... in map iteration order, each value form-encoded (UTF-8);
		// e.g. {a=1, b=x&y} gives "a=1&b=x%26y". A null or empty map sends an empty body.
		StringBuffer sbf = new StringBuffer();
		if (param != null && !param.isEmpty()) {
			Set<String> keys = param.keySet();
			for (String key : keys) {
				sbf.append(key);
				sbf.append("=");
				sbf.append(encode(param.get(key)));
				sbf.append("&");
			}
			// Removes the trailing '&' left by the loop.
			sbf.deleteCharAt(sbf.length() - 1);
		}
		String paramStr = sbf.toString();
		sendPostRequest(context, url, paramStr, callback);
	}

	/**
	 * GET方式的请求
	 *
	 * @param context
	 * @param url
	 * @param param
	 * @param callback
	 */
	public void sendGetRequest(Context context, String url,
	                           Map<String, String> param, ICallBack callback) {

		// Builds url?k=v&... with form-encoded values; e.g. "u" with {a=1} gives "u?a=1". A null or
		// empty map leaves the url unchanged.
		StringBuffer sbf = new StringBuffer();
		sbf.append(url);
		if (param != null && !param.isEmpty()) {
			sbf.append("?");
			Set<String> keys = param.keySet();
			for (String key : keys) {
				sbf.append(key);
				sbf.append("=");
				sbf.append(encode(param.get(key)));
				sbf.append("&");
			}
			sbf.deleteCharAt(sbf.length() - 1);
		}

		String fullUrl = sbf.toString();

		sendGetRequest(context, fullUrl, callback);
	}

	/** Form-encodes a value as UTF-8; a null value is sent as "null", as before. */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java guarantees UTF-8 support, so this branch only satisfies the checked exception.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * GET方式的请求
	 *
	 * @param context
	 * @param url
	 * @param callback
	 */
	public void sendGetRequest(final Context context, final String url,
	                           final ICallBack callback) {

		Log.e(TAG, "get: " + url);
		if (callback != null) {
			callback.onStart(context);
		}

		new Thread() {
			@Override
			public void run() {
				// Runs on the worker thread because the network call blocks; null means the fetch
				// threw, timed out or was cancelled.
				String jsonStr = doGetData(context, url);
				if (jsonStr == null) {
					if (callback != null) {
						isRunning = false;
						callback.onFail(context, "网络连接断开");
					}
				} else {
					try {
						// parseJson also invokes the callback, so an exception thrown from inside
						// onSuccess or onFail lands in this catch as well and leads to onFail.
						parseJson(context, jsonStr, callback);
					} catch (Exception e1) {
						if (callback != null) {
							isRunning = false;
							callback.onFail(context, "解析数据异常");
						}
					}
					isRunning = false;
				}
			}
		}.start();
	}

	/**
	 * POST方式的请求
	 *
	 * @param context
	 * @param url
	 * @param param
	 * @param callback
	 */
	public void sendPostRequest(final Context context, final String url,
	                            final String param, final ICallBack callback) {

		Log.e("zzz", "post: " + url);
		if (callback != null) {
			callback.onStart(context);
		}

		new Thread() {
			@Override
			public void run() {
				// Same flow as the GET thread, with doPostData writing param as the body.
				String jsonStr = doPostData(context, url, param);
				if (jsonStr == null) {
					if (callback != null) {
						isRunning = false;
						callback.onFail(context, "网络连接断开");
					}
				} else {
					try {
						parseJson(context, jsonStr, callback);
					} catch (Exception e1) {
						if (callback != null) {
							isRunning = false;
							callback.onFail(context, "解析数据异常");
						}
					}
					isRunning = false;
				}
			}
		}.start();
	}

	/**
	 * Returns the body with each line appended without its line break, so "{\n}" arrives as "{}";
	 * any failure, including an HTTP error status for which getInputStream throws, yields null. It
	 * runs synchronously, so callers must be off the main thread.
	 */
	public final String doGetData(Context context, String url) {
		BufferedReader in = null;
		StringBuffer sbf = new StringBuffer();
		HttpURLConnection connection = null;
		try {
			// 在异步中运行，不然有可能ANR溢出，同时可以让加载界面良好地结束
			URL realUrl = new URL(url);
			connection = (HttpURLConnection) realUrl.openConnection();
			// 通过这个判断类是否处理访问这个请求
			connectionSet.add(connection);
			// 设立超时限制，10s内可以访问完成
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// 基本设置
			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("connection", "Keep-Alive");
			connection.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");

			// 建立实际连接
			connection.connect();
			// 建立输入流，并确认为UTF-8编码传输encoding
			in = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "UTF-8"));
			String line;
			// 一行行地读入
			while ((line = in.readLine()) != null) {
				sbf.append(line);
			}
		} catch (Exception e) {
			// The early return skips the removal after the try block, so it is done here as well.
			connectionSet.remove(connection);
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e2) {
				connectionSet.remove(connection);
				return null;
			}
		}
		connectionSet.remove(connection);
		return sbf.toString();
	}

	/**
	 * Sends param as the request body; setDoOutput makes getOutputStream open the connection and
	 * switch the method to POST, so no explicit connect call is needed.
	 */
	public final String doPostData(Context context, String url, String param) {
		PrintWriter out = null;
		BufferedReader in = null;
		StringBuffer sbf = new StringBuffer();
		HttpURLConnection connection = null;
		try {
			// 在异步中运行，不然有可能ANR溢出，同时可以让加载界面良好地结束
			URL realUrl = new URL(url);
			connection = (HttpURLConnection) realUrl.openConnection();
			// 通过这个判断类是否处理访问这个请求
			connectionSet.add(connection);
			// 设立超时限制，10s内可以访问完成
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// 基本设置
			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("connection", "Keep-Alive");
			connection.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");

			connection.setDoOutput(true);
			connection.setDoInput(true);
			out = new PrintWriter(connection.getOutputStream());
			// Written through PrintWriter's default charset; values from the map overload are
			// already percent-encoded.
			out.print(param);
			out.flush();
			// out is closed again in finally, and a second close on a PrintWriter does nothing.
			out.close();
			// 建立输入流，并确认为UTF-8编码传输
			in = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "UTF-8"));
			String line;
			// 一行行地读入
			while ((line = in.readLine()) != null) {
				sbf.append(line);
			}
		} catch (Exception e) {
			connectionSet.remove(connection);
			return null;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				connectionSet.remove(connection);
				return null;
			}
		}
		connectionSet.remove(connection);
		return sbf.toString();
	}

	/**
	 * 所有需要重写的解析Json的工具类的公用接口
	 *
	 * @param context
	 * @param jsonStr
	 * @param callback
	 */
	public abstract void parseJson(Context context, String jsonStr, ICallBack callback)
			throws Exception;

}
