/*
 * Reports the outcome of a registration request from the reply's recode and msg alone. Recode 0
 * calls onSuccess with msg as both message and data, while an empty reply, another recode or bad
 * JSON calls onFail.
 */
package com.quaveza.qitaicloud.main.interfaces;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册接口
 *
 */
public class RegisterInterface extends BaseInterface {
	@Override
	public void parseJson(Context context, String result, ICallBack callBack) {
		if ("".equals(result)) {
			if (callBack != null) {
				callBack.onFail(context, "服务器未返回数据");
			}
			return;
		}
		// recode needs no initial value, since it is assigned before any use on the success path.
		int recode;
		String msg;
		try {
			JSONObject jobj = new JSONObject(result);
			recode=jobj.getInt("recode");
			msg=jobj.getString("msg");
			if(recode!=0){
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
			callBack.onSuccess(context, recode, msg, msg);
		}
	}

}
