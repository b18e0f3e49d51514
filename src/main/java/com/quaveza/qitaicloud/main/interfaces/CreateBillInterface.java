/*
 * Parses a bill-creation reply into a PayBillBean holding the top-level recode and msg plus
 * sys_name, pay_type, orders_no and the nested result.msg, and passes that bean to onSuccess.
 */
package com.quaveza.qitaicloud.main.interfaces;

import android.content.Context;

import com.quaveza.qitaicloud.homepage.bean.PayBillBean;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateBillInterface extends BaseInterface {

    @Override
    public void parseJson(Context context, String jsonStr, ICallBack callback) {
        if ("".equals(jsonStr) && callback != null) {
            callback.onFail(context, "服务器未返回数据");
        } else {
            // The bean is built before parsing but reaches the callback only on full success;
            // every failure returns before onSuccess, so no partly filled bean escapes.
            PayBillBean bean = new PayBillBean();
            int recode = 0;
            String msg = "";
            try {
                JSONObject jobj = new JSONObject(jsonStr);
                recode = jobj.getInt("recode");
                msg = jobj.getString("msg");
                if (recode != 0) {
                    if (callback != null) {
                        callback.onFail(context, msg);
                    }
                    return;
                }
                bean.msg = msg;
                bean.recode = recode;
                bean.sys_name = jobj.getJSONObject("result").getString("sys_name");
                bean.pay_type = jobj.getJSONObject("result").getString("pay_type");
                bean.orders_no = jobj.getJSONObject("result").getString("orders_no");
                // result.msg is kept apart from the top-level msg in result_msg; any of the four
                // keys missing throws and ends in onFail.
                bean.result_msg = jobj.getJSONObject("result").getString("msg");
            } catch (JSONException e) {
                if (callback != null) {
                    callback.onFail(context, e.toString());
                }
                return;
            }

            if (callback != null) {
                callback.onSuccess(context, recode, msg, bean);
            }
        }
    }
}
