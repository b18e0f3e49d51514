/*
 * Turns a server response for bills into a list of BillBean objects and hands it to the caller's
 * ICallBack. parseJson reads the top-level recode and msg first, stops with onFail when recode is
 * not 0, then walks result.rows and copies each row's fields into a new bean. Every field is read
 * with a strict getter, so one missing or mistyped key in any row sends the exception text to
 * onFail and no partial list is delivered; onSuccess receives the list only after every row has
 * parsed.
 */
package com.quaveza.qitaicloud.main.interfaces;

import android.content.Context;
import android.util.Log;

import com.quaveza.qitaicloud.rich.bean.BillBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBillListInterface extends BaseInterface {

	/**
	 * An empty string goes straight to onFail only when a callback exists; with a null callback it
	 * falls through, the JSONObject constructor rejects the empty text, and the catch returns
	 * without reporting anything.
	 */
	@Override
	public void parseJson(Context context, String jsonStr,ICallBack callback) {
		// Logs the raw response at error level on every call, before any check is made.
		Log.e("zzz", "jsonStr="+jsonStr);
		if("".equals(jsonStr) && callback!= null){callback.onFail(context,"服务器未返回数据");return;}
		int recode;
		String msg;
		List<BillBean> list = new ArrayList<BillBean>();
		try {
			JSONObject jobj = new JSONObject(jsonStr);
			recode = jobj.getInt("recode");
			msg = jobj.getString("msg");
			// recode 0 is the only success value; for example recode 1 with msg "x" ends here with
			// onFail(context, "x") and no rows are read.
			if(recode != 0){
				if(callback!=null){callback.onFail(context,msg);}
				return;
			}
			JSONObject resultObj = jobj.getJSONObject("result");
			JSONArray rowArr = resultObj.getJSONArray("rows");
			for(int i=0;i<rowArr.length();i++){
				BillBean sub = new BillBean();
				sub.setSys_account(rowArr.getJSONObject(i).getString("sys_account"));
				sub.setBills_start_date(rowArr.getJSONObject(i).getString("bills_start_date"));
				sub.setMember_account(rowArr.getJSONObject(i).getString("member_account"));
				sub.setBills_type(rowArr.getJSONObject(i).getString("bills_type"));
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
				list.add(sub);
			}
		} catch (JSONException e) {
			if(callback!=null){callback.onFail(context, e.toString());}
			return;
		}
		if(callback!=null){callback.onSuccess(context, recode, msg, list);}
	}

}
