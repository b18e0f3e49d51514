/*
 * Parses a list of parcels into ExpressBean objects and derives a red-dot flag from the top-level
 * isVisiable string. Row fields are read with opt getters, so missing keys leave defaults instead
 * of failing: empty strings for text, 0 for sendMount and express_id, and NaN for signPrice and
 * totalPrice. Only the top-level recode, msg, isVisiable and result keys are required.
 */
package com.quaveza.qitaicloud.main.interfaces;

import android.content.Context;

import com.quaveza.qitaicloud.express.bean.ExpressBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetExpressInterface extends BaseInterface {

	@Override
	public void parseJson(Context context, String jsonStr,ICallBack callback) {
		if("".equals(jsonStr) && callback!= null){callback.onFail(context,"服务器未返回数据");return;}
		int recode;
		String msg;
		List<ExpressBean> list = new ArrayList<ExpressBean>();
		String isVisible;
		int show_redDot;
		try {
			JSONObject jobj = new JSONObject(jsonStr);
			recode = jobj.getInt("recode");
			msg = jobj.getString("msg");
			if(recode != 0){
				if(callback!=null){callback.onFail(context,msg);}
				return;
			}
			// The flag is 1 only when isVisiable is exactly "1"; "0", "true" or an empty string
			// all give 0, and a missing key throws and ends in onFail.
			isVisible = jobj.getString("isVisiable");
			if("1".equals(isVisible)){
				show_redDot = 1;
			}else{
				show_redDot = 0;
			}
			JSONArray rowArr = jobj.getJSONArray("result");
			for(int i=0;i<rowArr.length();i++){
				ExpressBean sub = new ExpressBean();
				sub.setSendMount(rowArr.getJSONObject(i).optLong("sendMount"));
				sub.setExp_phone(rowArr.getJSONObject(i).optString("exp_phone"));
				sub.setExp_send_statu(rowArr.getJSONObject(i).optString("exp_send_statu"));
				sub.setExp_person(rowArr.getJSONObject(i).optString("exp_person"));
				sub.setExp_company(rowArr.getJSONObject(i).optString("exp_company"));
				sub.setExp_send_type(rowArr.getJSONObject(i).optString("exp_send_type"));
				sub.setExpress_id(rowArr.getJSONObject(i).optLong("express_id"));
				sub.setExp_date(rowArr.getJSONObject(i).optString("exp_date"));
				// A missing signPrice becomes NaN rather than 0, and NaN carries through any
				// arithmetic done on it.
				sub.setSignPrice(rowArr.getJSONObject(i).optDouble("signPrice"));
				sub.setExp_no(rowArr.getJSONObject(i).optString("exp_no"));
				sub.setSend_addr(rowArr.getJSONObject(i).optString("send_addr"));
				sub.setSend_addr_name(rowArr.getJSONObject(i).optString("send_addr_name"));
				sub.setSend_time(rowArr.getJSONObject(i).optString("send_time"));
				sub.setSend_phone(rowArr.getJSONObject(i).optString("send_phone"));
				sub.setSend_date(rowArr.getJSONObject(i).optString("send_date"));
				sub.setExp_sender_addr(rowArr.getJSONObject(i).optString("exp_sender_addr"));
				sub.setExp_sender(rowArr.getJSONObject(i).optString("exp_sender"));
				sub.setExp_addr(rowArr.getJSONObject(i).optString("exp_addr"));
				sub.setExp_arrive(rowArr.getJSONObject(i).optString("exp_arrive"));
				sub.setTotalPrice(rowArr.getJSONObject(i).optDouble("totalPrice"));
				// send_addr_name is set a second time from the same key, leaving the value
				// unchanged.
				sub.setSend_addr_name(rowArr.getJSONObject(i).optString("send_addr_name"));
				sub.setEhContent(rowArr.getJSONObject(i).optString("ehContent"));
				sub.setEhsend_person(rowArr.getJSONObject(i).optString("ehsend_person"));
				list.add(sub);
			}

		} catch (JSONException e) {
			if(callback!=null){callback.onFail(context, e.toString());}
			return;
		}
		// The second argument carries show_redDot, not recode; recode is always 0 at this point,
		// so the slot reports the flag instead.
		if(callback!=null){callback.onSuccess(context, show_redDot, msg, list);}
	}

}
