/*
 * Fills a UserInfoBean from a member-query reply. After the recode check, it reads the result
 * object once and copies address, account, balance and ticket fields into the bean, which is
 * passed to onSuccess. Any missing key or wrong type stops the parse and sends the exception text
 * to onFail, and the bean is then discarded.
 */
package com.quaveza.qitaicloud.main.interfaces;

import android.content.Context;

import com.quaveza.qitaicloud.user.bean.UserInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户查询
 */
public class QueryMemberInterface extends BaseInterface {
    @Override
    public void parseJson(Context context, String result, ICallBack callBack) {
        if ("".equals(result)) {
            if (callBack != null) {
                callBack.onFail(context, "服务器未返回数据");
            }
            return;
        }
        UserInfoBean userInfoBean = new UserInfoBean();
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
            // result is fetched once and reused, so a missing result fails before any field is
            // set.
            JSONObject jsonResult = jobj.getJSONObject("result");
            userInfoBean.setDong(jsonResult.getString("dong"));

            // zh_money is the only field read as a double; a value that isn't numeric throws.
            userInfoBean.setZh_money(jsonResult.getDouble("zh_money"));

            userInfoBean.setMember_men(jsonResult.getString("member_men"));

            // property_ticket is read as an int, and member_id below as a long.
            userInfoBean.setProperty_ticket(jsonResult.getInt("property_ticket"));

            userInfoBean.setMember_birth(jsonResult.getString("member_birth"));

            userInfoBean.setMember_id(jsonResult.getLong("member_id"));

            userInfoBean.setMember_gender(jsonResult.getInt("member_gender"));

            userInfoBean.setMember_qu(jsonResult.getString("member_qu"));

            userInfoBean.setMember_account(jsonResult.getString("member_account"));

            userInfoBean.setMember_dong(jsonResult.getString("member_dong"));

            // qu, men and dong are read in addition to member_qu, member_men and member_dong, and
            // each set goes into its own setter.
            userInfoBean.setQu(jsonResult.getString("qu"));

            userInfoBean.setMen(jsonResult.getString("men"));

            userInfoBean.setAddr_name(jsonResult.getString("addr_name"));

            userInfoBean.setMember_name(jsonResult.getString("member_name"));

        } catch (JSONException e) {
            if (callBack != null) {
                callBack.onFail(context, e.toString());
            }
            return;
        }

        if (callBack != null) {
            // The bean is the data argument, and recode here is always 0.
            callBack.onSuccess(context, recode, msg, userInfoBean);
        }
    }
}
