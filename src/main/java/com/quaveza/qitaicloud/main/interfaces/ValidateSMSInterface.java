/*
 * Decides whether an SMS code was accepted, using only the reply's recode and msg. Recode 0 gives
 * onSuccess the message as both message and data. Any other code, an empty reply or broken JSON
 * goes to onFail with a reason.
 */
package com.quaveza.qitaicloud.main.interfaces;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校验短信接口
 * 
 */
public class ValidateSMSInterface extends BaseInterface {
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
			// msg is passed twice because there is no result object to hand on.
			callBack.onSuccess(context, recode, msg, msg);
		}
	}
}
