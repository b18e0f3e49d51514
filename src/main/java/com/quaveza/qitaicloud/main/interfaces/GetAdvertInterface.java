/*
 * Parses a reply into AdBean objects, one per result element in array order, and hands the list to
 * onSuccess; failure replies and malformed JSON go to onFail with the server msg or the exception
 * text.
 */
package com.quaveza.qitaicloud.main.interfaces;

import android.content.Context;

import com.quaveza.qitaicloud.homepage.bean.AdBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取广告列表接口
 *
 */
public class GetAdvertInterface extends BaseInterface {

    @Override
    public void parseJson(Context context, String jsonStr, ICallBack callback) {

        if ("".equals(jsonStr) && callback != null) {
            callback.onFail(context, "服务器未返回数据");
        } else {
            // Stays empty when the result array is empty, so onSuccess can receive a list with no
            // items.
            List<AdBean> adBeanList = new ArrayList<>();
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
                // Read only after recode is 0, so an error reply needs no result key; a success
                // reply without a result array fails through the catch.
                JSONArray resultArr = jobj.getJSONArray("result");
                for (int i=0; i<resultArr.length(); i++) {
                    AdBean beanItem = new AdBean();
                    // advert_id is taken as int, unlike the long ids of the detail records; the
                    // remaining eight fields, start and end included, are copied as strings with
                    // no further parsing.
                    beanItem.advert_id = resultArr.getJSONObject(i).getInt("advert_id");
                    beanItem.advert_title = resultArr.getJSONObject(i).getString("advert_title");
                    beanItem.advert_desc = resultArr.getJSONObject(i).getString("advert_desc");
                    beanItem.advert_img = resultArr.getJSONObject(i).getString("advert_img");
                    beanItem.advert_link = resultArr.getJSONObject(i).getString("advert_link");
                    beanItem.advert_start = resultArr.getJSONObject(i).getString("advert_start");
                    beanItem.advert_end = resultArr.getJSONObject(i).getString("advert_end");
                    beanItem.advert_type = resultArr.getJSONObject(i).getString("advert_type");
                    beanItem.advert_author = resultArr.getJSONObject(i).getString("advert_author");
                    // Only a fully read element is added; a JSONException part-way through leaves
                    // the list undelivered because the catch returns.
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
