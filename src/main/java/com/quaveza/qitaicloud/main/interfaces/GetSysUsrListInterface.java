/*
 * Builds a list of SysUserBean from the result.rows array of a merchant-list reply and hands it to
 * onSuccess only once every row has parsed. The recode envelope is checked first, and a non-zero
 * code reports msg through onFail. Each row must carry every key read below. One missing key or
 * wrong type throws, the partly filled list is dropped and the exception text goes to onFail.
 */
package com.quaveza.qitaicloud.main.interfaces;

import android.content.Context;

import com.quaveza.qitaicloud.homepage.bean.SysUserBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取商家列表接口
 *
 */
public class GetSysUsrListInterface extends BaseInterface {
	@Override
	public void parseJson(Context context, String result, ICallBack callBack) {
		if ("".equals(result)) {
			if (callBack != null) {
				callBack.onFail(context, "服务器未返回数据");
			}
			return;
		}
		// The list is created before parsing so the loop can fill it. It reaches the callback only
		// after the whole array has parsed.
		List<SysUserBean> sysUserList = new ArrayList<SysUserBean>();
		int recode = -1;
		String msg = null;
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
			// An empty rows array skips the loop and gives an empty list as a success.
			JSONArray rowArr = jobj.getJSONObject("result")
					.getJSONArray("rows");
			for (int i = 0; i < rowArr.length(); i++) {
				SysUserBean sub = new SysUserBean();
				sub.setSys_account(rowArr.getJSONObject(i).getString(
						"sys_account"));
				sub.setUser_type(rowArr.getJSONObject(i).getString("user_type"));
				// sysUser_id is read as a long, so a value that isn't numeric fails the whole
				// list.
				sub.setSysUser_id(rowArr.getJSONObject(i).getLong("sysUser_id"));
				sub.setIntro_info(rowArr.getJSONObject(i).getString(
						"intro_info"));
				sub.setImg_path(rowArr.getJSONObject(i).getString("img_path"));
				sub.setAddr(rowArr.getJSONObject(i).getString("addr"));
				sub.setAddr_other(rowArr.getJSONObject(i).getString("addr_other"));
				sub.setDesc_info(rowArr.getJSONObject(i).getString("desc_info"));
				// Latitude and longitude stay as strings and are not parsed to numbers here.
				sub.setLatitude(rowArr.getJSONObject(i).getString("latitude"));
				sub.setLongitude(rowArr.getJSONObject(i).getString("longitude"));
				sub.setLink_person(rowArr.getJSONObject(i).getString(
						"link_person"));
				sub.setLink_tel(rowArr.getJSONObject(i).getString("link_tel"));
				sub.setPay_account(rowArr.getJSONObject(i).getString("pay_account"));
				sub.setUserName(rowArr.getJSONObject(i).getString("userName"));
				sub.setCashback_data_str(rowArr.getJSONObject(i).getString("cashback_data_str"));
				sub.setBg_path(rowArr.getJSONObject(i).getString("bg_path"));
				sub.setPassword(rowArr.getJSONObject(i).getString("password"));
				sysUserList.add(sub);
			}
		} catch (JSONException e) {
			if (callBack != null) {
				callBack.onFail(context, e.toString());
			}
			return;
		}

		if (callBack != null) {
			// The list goes out as the data argument with recode always 0.
			callBack.onSuccess(context, recode, msg, sysUserList);
		}
	}

}
