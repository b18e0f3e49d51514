/*
 * Fetches the collection account from result.pay_account once recode is 0 and passes it to
 * onSuccess. Every other outcome is reported through onFail: an empty reply, a non-zero recode
 * with its msg, or a JSON error.
 */
package com.quaveza.qitaicloud.main.interfaces;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取收款账号接口
 * 
 */
public class GetSysPayAccountInterface extends BaseInterface {
	@Override
	public void parseJson(Context context, String result, ICallBack callBack) {
		if ("".equals(result)) {
			if (callBack != null) {
				callBack.onFail(context, "服务器未返回数据");
			}
			return;
		}		
		int recode = -1;
		String msg = null;
		String payAccount;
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
			JSONObject resultObj=jobj.getJSONObject("result");
			// A missing pay_account key throws, so the caller gets onFail with the exception text
			// rather than a success with no account.
			payAccount=resultObj.getString("pay_account");
		} catch (JSONException e) {
			if (callBack != null) {
				callBack.onFail(context, e.toString());
			}
			return;
		}
		
		if (callBack != null) {
			// payAccount is the data argument; recode is always 0 here.
			callBack.onSuccess(context, recode, msg, payAccount);
		}
	}

}
