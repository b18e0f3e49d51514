/*
 * Handles the reply to a send-SMS request by reading only recode and msg. Recode 0 means the
 * request was accepted and msg goes to onSuccess twice. An empty body, another code or malformed
 * JSON goes to onFail.
 */
package com.quaveza.qitaicloud.main.interfaces;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送短信接口
 *
 */
public class SendSMSInterface extends BaseInterface {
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
			// No payload is parsed here, so msg is also the data argument.
			callBack.onSuccess(context, recode, msg, msg);
		}
	}

}
