/*
 * Reports the outcome of a reply that carries only recode and msg; only recode 0 counts as
 * success, and nothing beyond those two fields is read.
 */
package com.quaveza.qitaicloud.main.interfaces;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改会员信息接口
 *
 */
public class AlterUserInfoInterface extends BaseInterface {

    @Override
    public void parseJson(Context context, String jsonStr, ICallBack callback) {

        if ("".equals(jsonStr) && callback != null) {
            callback.onFail(context, "服务器未返回数据");
        } else {
            int recode = 1;
            String msg = "";
            try {
                // A missing recode or msg key throws here, so onFail gets the exception text.
                JSONObject jobj = new JSONObject(jsonStr);
                recode = jobj.getInt("recode");
                msg = jobj.getString("msg");
                // Any nonzero code, negative included, sends the server's msg to onFail, so the
                // success path below always passes recode 0.
                if (recode != 0) {
                    if (callback != null) {
                        callback.onFail(context, msg);
                    }
                    return;
                }
            } catch (JSONException e) {
                if (callback != null) {
                    callback.onFail(context, e.toString());
                }
                return;
            }

            if (callback != null) {
                callback.onSuccess(context, recode, msg, msg);
            }
        }
    }
}
