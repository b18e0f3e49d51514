/*
 * Converts a reply whose result array holds detail records into a list of AdvertDetailBean and
 * delivers it to onSuccess; a nonzero recode, an empty body and JSON errors go to onFail instead.
 */
package com.quaveza.qitaicloud.main.interfaces;

import android.content.Context;

import com.quaveza.qitaicloud.homepage.bean.AdvertDetailBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取广告详情接口
 *
 */
public class GetAdvertDetailInterface extends BaseInterface {

    @Override
    public void parseJson(Context context, String jsonStr, ICallBack callback) {

        if ("".equals(jsonStr) && callback != null) {
            callback.onFail(context, "服务器未返回数据");
        } else {
            // Created up front so a successful reply with an empty result array still yields an
            // empty list rather than null.
            List<AdvertDetailBean> adBeanList = new ArrayList<>();
            int recode = 1;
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
                JSONArray resultArr = jobj.getJSONArray("result");
                // All-or-nothing: if any element lacks one of the five keys or holds a non-numeric
                // id, the JSONException drops the whole list and onFail gets the exception text.
                for (int i=0; i<resultArr.length(); i++) {
                    AdvertDetailBean beanItem = new AdvertDetailBean();
                    // Both ids are read as long; getJSONObject(i) is looked up again for each
                    // field and returns the same element object each time.
                    beanItem.setAdvert_id(resultArr.getJSONObject(i).getLong("advert_id"));
                    beanItem.setAdvertDetail_id(resultArr.getJSONObject(i).getLong("advertDetail_id"));
                    beanItem.setDetail_title(resultArr.getJSONObject(i).getString("detail_title"));
                    beanItem.setDetail_desc(resultArr.getJSONObject(i).getString("detail_desc"));
                    beanItem.setDetail_img(resultArr.getJSONObject(i).getString("detail_img"));
                    adBeanList.add(beanItem);
                }


            } catch (JSONException e) {
                if (callback != null) {
                    callback.onFail(context, e.toString());
                }
                return;
            }

            if (callback != null) {
                callback.onSuccess(context, recode, msg, adBeanList);
            }
        }
    }
}
