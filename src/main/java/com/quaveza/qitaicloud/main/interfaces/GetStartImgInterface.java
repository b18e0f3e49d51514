/*
 * Reads the start-page image path from a reply shaped as recode, msg and result.img and gives it
 * to onSuccess. An empty reply, a non-zero recode (reported with its msg) or a parse error goes to
 * onFail instead.
 */
package com.quaveza.qitaicloud.main.interfaces;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取启动页接口
 */
public class GetStartImgInterface extends BaseInterface {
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
		String imgPath;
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
			// result must be a real JSON object here; a string holding JSON makes getJSONObject
			// throw.
			JSONObject resultObj = jobj.getJSONObject("result");
			imgPath = resultObj.getString("img");
		} catch (JSONException e) {
			if (callBack != null) {
				callBack.onFail(context, e.toString());
			}
			return;
		}
		if (callBack != null) {
			// The image path is the data argument, and recode here is always 0.
			callBack.onSuccess(context, recode, msg, imgPath);
		}
	}
}
