/*
 * Reports whether a login-password change was accepted. The reply's recode decides it: 0 sends msg
 * to onSuccess as both message and data. A non-zero code sends msg to onFail, and an empty reply
 * or a JSON error fails as well.
 */
package com.quaveza.qitaicloud.main.interfaces;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改登录密码接口
 *
 */
public class ResetPswdInterface extends BaseInterface {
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
			// Nothing beyond msg is read, so the message doubles as the data.
			callBack.onSuccess(context, recode, msg, msg);
		}
	}

}
