/*
 * Reports whether a star-rating comment was stored, judged only by the reply's recode. Recode 0
 * calls onSuccess with msg as message and data. Other codes, an empty reply or a JSON error are
 * sent to onFail.
 */
package com.quaveza.qitaicloud.main.interfaces;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写星级评论接口
 *
 */
public class WriteStarCommentInterface extends BaseInterface {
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
			// Only msg is available as data, since no result is read.
			callBack.onSuccess(context, recode, msg, msg);
		}
	}

}
