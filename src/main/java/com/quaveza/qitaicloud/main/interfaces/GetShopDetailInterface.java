/*
 * Turns a shop-detail reply into one map for the callback. It first checks the recode envelope,
 * then reads sysUser into a SysUserBean and billsPayTypeMap into a map, and stores the bean in
 * that map under the key sysUserBean. Any failure goes to onFail and nothing is delivered.
 */
package com.quaveza.qitaicloud.main.interfaces;

import android.content.Context;

import com.quaveza.qitaicloud.common.JsonUtil;
import com.quaveza.qitaicloud.homepage.bean.SysUserBean;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取商家详情及支付方式接口
 */
public class GetShopDetailInterface extends BaseInterface {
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
		Map<String, Object> map;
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
			// Reading result with getString and parsing it again accepts either a nested object or
			// a string holding JSON, because getString renders a nested object as its JSON text.
			JSONObject resultObj = new JSONObject(jobj.getString("result"));
			String json_sysUser = resultObj.getString("sysUser");
			SysUserBean sysUserBean = (SysUserBean) JsonUtil.jsonToBean(json_sysUser, SysUserBean.class);

			String jsonPayType = resultObj.getString("billsPayTypeMap");
			map = JsonUtil.jsonToHashMap(jsonPayType);
			// A pay-type entry that is already keyed sysUserBean is replaced by the bean here.
			map.put("sysUserBean", sysUserBean);
		} catch (JSONException e) {
			if (callBack != null) {
				callBack.onFail(context, e.toString());
			}
			return;
		}
		if (callBack != null) {
			// recode is always 0 at this point, since any other value returned early.
			callBack.onSuccess(context, recode, msg, map);
		}
	}

}
