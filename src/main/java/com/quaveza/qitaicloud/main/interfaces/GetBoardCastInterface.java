/*
 * Parses a combined message response into one MessageAndNotifycationBean that holds four lists and
 * four unread counters. After the usual recode check, result must carry arrays under the keys "1"
 * to "4": the first two hold message entries, stored as MessageBean in xiaofei_list1 and
 * zhanghu_list2, and the last two hold broadcast entries, stored as BroadCastBean in qita_list3
 * and wuye_list4. All four arrays are required and all fields are read strictly, so a missing key
 * anywhere discards the whole bean and reports the exception text through onFail.
 */
package com.quaveza.qitaicloud.main.interfaces;

import android.content.Context;

import com.quaveza.qitaicloud.message.bean.BroadCastBean;
import com.quaveza.qitaicloud.message.bean.MessageAndNotifycationBean;
import com.quaveza.qitaicloud.message.bean.MessageBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBoardCastInterface extends BaseInterface {

	/**
	 * The same bean is filled across all four loops and passed to onSuccess as a single object, so
	 * the caller reads each list and its matching counter from it rather than getting separate
	 * results.
	 */
	@Override
	public void parseJson(Context context, String jsonStr,ICallBack callback) {
		if("".equals(jsonStr) && callback!= null){callback.onFail(context,"服务器未返回数据");return;}
		int recode;
		String msg;
		MessageAndNotifycationBean bean = new MessageAndNotifycationBean();
		try {
			JSONObject jobj = new JSONObject(jsonStr);
			recode = jobj.getInt("recode");
			msg = jobj.getString("msg");
			if(recode != 0){
				if(callback!=null){callback.onFail(context,msg);}
				return;
			}
			// A key may map to an empty array, which leaves that list and counter untouched, but
			// an absent key throws before any later array is read.
			JSONObject jresult = jobj.getJSONObject("result");
			//类型1
			JSONArray jarr1 = jresult.getJSONArray("1");
			for(int i=0;i<jarr1.length();i++){
				MessageBean msgBean = new MessageBean();
				msgBean.message_id = jarr1.getJSONObject(i).getInt("message_id");
				msgBean.msg_content = jarr1.getJSONObject(i).getString("msg_content");
				msgBean.msg_date = jarr1.getJSONObject(i).getString("msg_date");
				msgBean.msg_type = jarr1.getJSONObject(i).getString("msg_type");
				msgBean.msg_check = jarr1.getJSONObject(i).getBoolean("msg_check");
				msgBean.msg_sender = jarr1.getJSONObject(i).getString("msg_sender");
				msgBean.msg_receiver = jarr1.getJSONObject(i).getString("msg_receiver");
				bean.xiaofei_list1.add(msgBean);
				// The counter grows once per entry whose msg_check is false; for three entries
				// with one already checked, num_notRead1 rises by 2.
				if(!msgBean.msg_check){
					bean.num_notRead1++;
				}
			}
			//类型2
			JSONArray jarr2 = jresult.getJSONArray("2");
			for(int i=0;i<jarr2.length();i++){
				MessageBean msgBean = new MessageBean();
				msgBean.message_id = jarr2.getJSONObject(i).getInt("message_id");
				msgBean.msg_content = jarr2.getJSONObject(i).getString("msg_content");
				msgBean.msg_date = jarr2.getJSONObject(i).getString("msg_date");
				msgBean.msg_type = jarr2.getJSONObject(i).getString("msg_type");
				msgBean.msg_check = jarr2.getJSONObject(i).getBoolean("msg_check");
				msgBean.msg_sender = jarr2.getJSONObject(i).getString("msg_sender");
				msgBean.msg_receiver = jarr2.getJSONObject(i).getString("msg_receiver");
				bean.zhanghu_list2.add(msgBean);
				if(!msgBean.msg_check){
					bean.num_notRead2++;
				}
			}
			//类型3
			JSONArray jarr3 = jresult.getJSONArray("3");
			for(int i=0;i<jarr3.length();i++){
				BroadCastBean bcBean = new BroadCastBean();
				bcBean.sys_account = jarr3.getJSONObject(i).getString("sys_account");
				bcBean.broadcast_type = jarr3.getJSONObject(i).getString("broadcast_type");
				// The id comes from the key boardcast_id, which each entry must contain exactly as
				// spelled here or the whole parse fails.
				bcBean.broadcast_id = jarr3.getJSONObject(i).getInt("boardcast_id");
				bcBean.broadcast_title = jarr3.getJSONObject(i).getString("broadcast_title");
				bcBean.broadcast_content = jarr3.getJSONObject(i).getString("broadcast_content");
				bcBean.broadcast_date = jarr3.getJSONObject(i).getString("broadcast_date");
				bcBean.broadcast_check = jarr3.getJSONObject(i).getBoolean("broadcast_check");
				bcBean.broadcast_scope = jarr3.getJSONObject(i).getString("broadcast_scope");
				bean.qita_list3.add(bcBean);
				// Broadcast entries count as unread when broadcast_check is false, as in the
				// message loops; num_notRead3 and num_notRead4 are kept apart so each type reports
				// its own total.
				if(!bcBean.broadcast_check){
					bean.num_notRead3++;
				}
			}
			//类型4
			JSONArray jarr4 = jresult.getJSONArray("4");
			for(int i=0;i<jarr4.length();i++){
				BroadCastBean bcBean = new BroadCastBean();
				bcBean.sys_account = jarr4.getJSONObject(i).getString("sys_account");
				bcBean.broadcast_type = jarr4.getJSONObject(i).getString("broadcast_type");
				bcBean.broadcast_id = jarr4.getJSONObject(i).getInt("boardcast_id");
				bcBean.broadcast_title = jarr4.getJSONObject(i).getString("broadcast_title");
				bcBean.broadcast_content = jarr4.getJSONObject(i).getString("broadcast_content");
				bcBean.broadcast_date = jarr4.getJSONObject(i).getString("broadcast_date");
				bcBean.broadcast_check = jarr4.getJSONObject(i).getBoolean("broadcast_check");
				bcBean.broadcast_scope = jarr4.getJSONObject(i).getString("broadcast_scope");
				bean.wuye_list4.add(bcBean);
				if(!bcBean.broadcast_check){
					bean.num_notRead4++;
				}
			}
		} catch (JSONException e) {
			if(callback!=null){callback.onFail(context, e.toString());}
			return;
		}
		if(callback!=null){callback.onSuccess(context, recode, msg, bean);}
		
	}

}
