/*
 * Confirms a change of a message's read or unread status from the reply envelope. Recode 0 calls
 * onSuccess with msg as both message and data. A non-zero recode, an empty reply or unparseable
 * JSON calls onFail instead.
 */
package com.quaveza.qitaicloud.main.interfaces;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新已读/未读消息状态接口
 * 
 */
public class UpdateMessageReadStatusInterface extends BaseInterface {
	@Override
	public void parseJson(Context context, String result, ICallBack callBack) {
		if ("".equals(result)) {
			if (callBack != null) {
				callBack.onFail(context, "服务器未返回数据");
			}
			return;
		}
		int recode = -1;
		String msg;
		try {
			JSONObject jobj = new JSONObject(result);
			recode = jobj.getInt("recode");
			msg = jobj.getString("msg");
			if (recode != 0) {
				if (callBack != null) {
					callBack.onFail(context, msg);
				}
				return;
			}
		} catch (JSONException e) {
			if (callBack != null) {
				callBack.onFail(context, e.toString());
			}
			return;
		}

		if (callBack != null) {
			// The reply carries no result to parse, so msg stands in as the data.
			callBack.onSuccess(context, recode, msg, msg);
		}
	}
}
