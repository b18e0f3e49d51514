/*
 * Parses the tracking history of a shipment into a list of ExpressLineListBean entries. Here
 * result is itself the array, with one object per history line, and each field, including the
 * integer expressHistory_id, is required.
 */
package com.quaveza.qitaicloud.main.interfaces;

import android.content.Context;
import android.util.Log;

import com.quaveza.qitaicloud.express.bean.ExpressLineListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetExpressHistoryDetailInterface extends BaseInterface {

	/**
	 * Results leave only through the callback; nothing is returned or kept on the instance.
	 */
	@Override
	public void parseJson(Context context, String jsonStr, ICallBack callback) {
		Log.e("zzz", "GetExpressHistoryDetailInterface　　　"+jsonStr);
		if("".equals(jsonStr) && callback!= null){callback.onFail(context,"服务器未返回数据");return;}
		int recode;
		String msg;
		List<ExpressLineListBean> list = new ArrayList<ExpressLineListBean>();
		try {
			JSONObject jobj = new JSONObject(jsonStr);
			recode = jobj.getInt("recode");
			msg = jobj.getString("msg");
			if(recode != 0){
				if(callback!=null){callback.onFail(context,msg);}
				return;
			}
			JSONArray resArr = jobj.getJSONArray("result");
			for(int i=0; i<resArr.length(); i++){
				ExpressLineListBean ehb = new ExpressLineListBean();
				ehb.exp_no = resArr.getJSONObject(i).getString("exp_no");
				ehb.opt_person = resArr.getJSONObject(i).getString("opt_person");
				ehb.update_time = resArr.getJSONObject(i).getString("update_time");
				ehb.update_content = resArr.getJSONObject(i).getString("update_content");
				ehb.expressHistory_id = resArr.getJSONObject(i).getInt("expressHistory_id");
				list.add(ehb);
			}
		} catch (Exception e1) {
			Log.e("zzz", "err "+e1.toString());
			if(callback!=null){
				callback.onFail(context, e1.toString());
			}
			return;
		}
		// An empty result array still reaches onSuccess, with an empty list.
		if(callback != null){
			callback.onSuccess(context, recode, msg,
					list);
		}
	}

}
