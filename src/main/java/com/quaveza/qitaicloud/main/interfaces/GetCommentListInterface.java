/*
 * Parses a page of comments into CommentinfoBean objects for the callback. After the recode check
 * it reads result.records once and then result.rows, creating one bean per row; any missing key
 * sends the exception text to onFail instead of a partial list.
 */
package com.quaveza.qitaicloud.main.interfaces;

import android.content.Context;
import android.util.Log;

import com.quaveza.qitaicloud.comment.bean.CommentinfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取评论数据结构
 *
 */
public class GetCommentListInterface extends BaseInterface {

	@Override
	public void parseJson(Context context, String jsonStr,ICallBack callback) {
		// Logs the raw response at error level on every call, whether or not parsing later fails.
		Log.e("zzz", "result error "+jsonStr);
		if("".equals(jsonStr) && callback!= null){callback.onFail(context,"服务器未返回数据");return;}
		int recode;
		String msg;
		//在这里创建要解析到的数据结构的对象
		List<CommentinfoBean> list = new ArrayList<CommentinfoBean>();
		try {
			JSONObject jobj = new JSONObject(jsonStr);
			recode = jobj.getInt("recode");
			msg = jobj.getString("msg");
			if(recode != 0){
				if(callback!=null){callback.onFail(context,msg);}
				return;
			}
			//解析内部的数据
			JSONObject resultObj = jobj.getJSONObject("result");
			// The single records value is copied into every bean, so with records 25 and ten rows
			// each of the ten beans carries 25; the key is required even when rows is empty.
			int records = resultObj.getInt("records");
			JSONArray rowArr = resultObj.getJSONArray("rows");
			//把属性添加到list中
			for(int i=0; i<rowArr.length(); i++){
				CommentinfoBean sub = new CommentinfoBean();
				sub.setRecords(records);
				sub.setSys_account(rowArr.getJSONObject(i).getString("sys_account"));
				sub.setMember_account(rowArr.getJSONObject(i).getString("member_account"));
				sub.setCommentinfo_id(rowArr.getJSONObject(i).getLong("commentinfo_id"));
				sub.setComment_xing(rowArr.getJSONObject(i).getInt("comment_xing"));
				sub.setComment_content(rowArr.getJSONObject(i).getString("comment_content"));
				sub.setComment_date(rowArr.getJSONObject(i).getString("comment_date"));
				sub.setMember_name(rowArr.getJSONObject(i).getString("member_name"));
				list.add(sub);
			}
		} catch (JSONException e1) {
			if(callback!=null){callback.onFail(context, e1.toString());}
			return;
		}
		if(callback!=null){callback.onSuccess(context, recode, msg, list);}
	}

}
