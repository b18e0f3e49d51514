/*
 * Reads a credit response whose success flag is a top-level result equal to 1, rather than recode,
 * and passes its jifen text, empty if absent, to onSuccess with the fixed message "ok".
 */
package com.quaveza.qitaicloud.main.interfaces;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGuoShangCreditInterface extends BaseInterface {

	@Override
	public void parseJson(Context context, String jsonStr,ICallBack callback) {
		if("".equals(jsonStr) && callback!= null){callback.onFail(context,"服务器未返回数据");return;}
		int result;
		String jifen;
		try {
			JSONObject jobj = new JSONObject(jsonStr);
			result = jobj.getInt("result");
			if(result != 1){
				// Any other result value fails with an empty message, since no message is read
				// from this response.
				if(callback!=null){callback.onFail(context,"");}
				return;
			}
			jifen = jobj.optString("jifen");
		} catch (JSONException e) {
			if(callback!=null){callback.onFail(context, e.toString());}
			return;
		}
		if(callback!=null){callback.onSuccess(context, result, "ok", jifen);}
	}

}
