/*
 * Checks whether the server confirms that a payment notification succeeded. Only recode and msg
 * are read, and recode 0 counts as success. No result payload is parsed, so the callback receives
 * the message itself as its data.
 */
package com.quaveza.qitaicloud.main.interfaces;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测支付是否通知成功
 */
public class PaySuccessInterface extends BaseInterface {
    @Override
    public void parseJson(Context context, String result, ICallBack callBack) {
        if ("".equals(result)) {
            if (callBack != null) {
                callBack.onFail(context, "服务器未返回数据");
            }
            return;
        }
        int recode = -1;
        // msg has no initial value. That compiles because every path that leaves it unassigned
        // returns before the onSuccess call.
        String msg;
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
        } catch (JSONException e) {
            if (callBack != null) {
                callBack.onFail(context, e.toString());
            }
            return;
        }

        if (callBack != null) {
            // msg is passed both as the message and as the data argument.
            callBack.onSuccess(context, recode, msg, msg);
        }
    }
}
