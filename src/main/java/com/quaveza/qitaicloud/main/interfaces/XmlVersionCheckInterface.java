/*
 * Reads the XML file path from result.xml once recode is 0 and gives it to onSuccess. An empty
 * reply, a non-zero recode with its msg, or any JSON error is reported through onFail instead.
 */
package com.quaveza.qitaicloud.main.interfaces;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * XML版本检测接口
 * 
 */
public class XmlVersionCheckInterface extends BaseInterface {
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
		String xmlPath;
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
			// A missing xml key or a result that isn't an object throws, and the exception text
			// goes to onFail.
			xmlPath=resultObj.getString("xml");
		} catch (JSONException e) {
			if (callBack != null) {
				callBack.onFail(context, e.toString());
			}
			return;
		}
		
		if (callBack != null) {
			callBack.onSuccess(context, recode, msg, xmlPath);
		}
	}

}
