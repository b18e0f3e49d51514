/*
 * Parses the version-check reply and, when recode is 0, hands the path found at result.apk to
 * onSuccess as the data object.
 */
package com.quaveza.qitaicloud.main.interfaces;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APK版本更新接口
 *
 */
public class ApkVersionCheckInterface extends BaseInterface {

    @Override
    public void parseJson(Context context, String jsonStr, ICallBack callback) {

        if ("".equals(jsonStr) && callback != null) {
            callback.onFail(context, "服务器未返回数据");
        } else {
            int recode = 0;
            String msg = "";
            String apkPath = "";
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
                // Read only after the recode check, so a failure reply needs no result object; a
                // success reply lacking result or its apk string fails through the catch with the
                // exception text instead.
                apkPath = jobj.getJSONObject("result").getString("apk");
            } catch (JSONException e) {
                if (callback != null) {
                    callback.onFail(context, e.toString());
                }
                return;
            }

            if (callback != null) {
                callback.onSuccess(context, recode, msg, apkPath);
            }
        }
    }
}
