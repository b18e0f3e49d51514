/*
 * Builds a list of purchase bills from the same rows layout as the bill list, keeping only rows
 * whose bills_type is "BT_1". Each row's type is read first; matching rows get the full set of
 * bill fields plus an image path and a few optional fields, while other rows are dropped without
 * reading anything else. The list, empty if no row matches, goes to onSuccess together with recode
 * and msg; any JSON error goes to onFail instead.
 */
package com.quaveza.qitaicloud.main.interfaces;

import android.content.Context;

import com.quaveza.qitaicloud.rich.bean.BillBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBuyListInterface extends BaseInterface {

	@Override
	public void parseJson(Context context, String jsonStr,ICallBack callback) {
		if("".equals(jsonStr) && callback!= null){callback.onFail(context,"服务器未返回数据");return;}
		int recode;
		String msg;
		List<BillBean> list = new ArrayList<BillBean>();
		try {
			JSONObject jobj = new JSONObject(jsonStr);
			recode = jobj.getInt("recode");
			msg = jobj.getString("msg");
			if(recode != 0){
				if(callback!=null){callback.onFail(context,msg);}
				return;
			}
			JSONObject resultObj = jobj.getJSONObject("result");
			JSONArray rowArr = resultObj.getJSONArray("rows");
			// bills_type is read strictly for every row, so one row lacking it fails the whole
			// response, whereas keys missing from a non-BT_1 row never matter because those keys
			// are not read.
			for(int i=0;i<rowArr.length();i++){
				BillBean sub = new BillBean();
				sub.setBills_type(rowArr.getJSONObject(i).getString("bills_type"));
				// only rows of type BT_1 are kept
				if("BT_1".equals(sub.getBills_type())){
					sub.setSys_account(rowArr.getJSONObject(i).getString("sys_account"));
					sub.setBills_start_date(rowArr.getJSONObject(i).getString("bills_start_date"));
					sub.setMember_account(rowArr.getJSONObject(i).getString("member_account"));
					sub.setBills_statu(rowArr.getJSONObject(i).getString("bills_statu"));
					sub.setBills_result(rowArr.getJSONObject(i).getBoolean("bills_result"));
					sub.setBills_money(rowArr.getJSONObject(i).getString("bills_money"));
					sub.setOrders_no(rowArr.getJSONObject(i).getString("orders_no"));
					sub.setBills_pay_date(rowArr.getJSONObject(i).getString("bills_pay_date"));
					sub.setBills_pay_type(rowArr.getJSONObject(i).getString("bills_pay_type"));
					sub.setBill_id(rowArr.getJSONObject(i).getLong("bill_id"));
					sub.setBills_no(rowArr.getJSONObject(i).getString("bills_no"));
					sub.setBills_update_date(rowArr.getJSONObject(i).getString("bills_update_date"));
					sub.setBills_sz(rowArr.getJSONObject(i).getBoolean("bills_sz"));
					sub.setBillsPayMonth(rowArr.getJSONObject(i).getString("billsPayMonth"));
					sub.setMemberName(rowArr.getJSONObject(i).getString("memberName"));
					sub.setBillMessageDetail(rowArr.getJSONObject(i).getString("billMessageDetail"));
					sub.setBillsTypeName(rowArr.getJSONObject(i).getString("billsTypeName"));
					sub.setBillsResultName(rowArr.getJSONObject(i).getString("billsResultName"));
					sub.setBillsStatuName(rowArr.getJSONObject(i).getString("billsStatuName"));
					sub.setBillsPayTypeName(rowArr.getJSONObject(i).getString("billsPayTypeName"));
					sub.setRealMoney(rowArr.getJSONObject(i).getString("realMoney"));
					sub.setReceivableMoney(rowArr.getJSONObject(i).getString("receivableMoney"));
					sub.setBackMoney(rowArr.getJSONObject(i).getString("backMoney"));
					// imgPath is required for kept rows, unlike the optional fields below it.
					sub.setImgPath(rowArr.getJSONObject(i).getString("imgPath"));
					// optString yields an empty string when these keys are absent, so a kept row
					// never fails on them.
					sub.sysUserTitle = rowArr.getJSONObject(i).optString("sysUserTitle");
					sub.sysUserDetail = rowArr.getJSONObject(i).optString("sysUserDetail");
					// receivableMoney was already required by getString above, so this call stores
					// the same text again.
					sub.setReceivableMoney(rowArr.getJSONObject(i).optString("receivableMoney"));
					sub.isComment = rowArr.getJSONObject(i).optString("isComment");
					sub.userName = rowArr.getJSONObject(i).optString("userName");
					list.add(sub);
				}
			}
		} catch (JSONException e) {
			if(callback!=null){callback.onFail(context, e.toString());}
			return;
		}
		if(callback!=null){callback.onSuccess(context, recode, msg, list);}
	}

}
