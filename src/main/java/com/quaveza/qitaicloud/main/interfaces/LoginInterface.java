/*
 * Maps a login reply onto a MemberBean. After the recode envelope is checked, each member field is
 * copied from the result object into the bean, which then goes to onSuccess. An empty reply, a
 * non-zero recode or any missing or mistyped field ends in onFail, so the callback never receives
 * a partly filled bean.
 */
package com.quaveza.qitaicloud.main.interfaces;

import android.content.Context;

import com.quaveza.qitaicloud.user.bean.MemberBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录接口
 */
public class LoginInterface extends BaseInterface {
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
        // The bean is created before parsing but passed on only after every setter below has run.
        MemberBean memberBean = new MemberBean();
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
            // Each line looks up result again. If result is absent, the first lookup throws and no
            // field is set.
            memberBean.setMember_name(jobj.getJSONObject("result").getString("member_name"));
            memberBean.setMember_birth(jobj.getJSONObject("result").getString("member_birth"));
            memberBean.setMember_account(jobj.getJSONObject("result").getString("member_account"));
            memberBean.setMember_qu(jobj.getJSONObject("result").getString("member_qu"));
            memberBean.setMember_dong(jobj.getJSONObject("result").getString("member_dong"));
            memberBean.setMember_men(jobj.getJSONObject("result").getString("member_men"));
            // member_gender is read as an int and member_id as a long, while the display texts
            // genderCn and statusCn below are read as strings.
            memberBean.setMember_gender(jobj.getJSONObject("result").getInt("member_gender"));
            memberBean.setMember_id(jobj.getJSONObject("result").getLong("member_id"));
            // member_statu must be a boolean value; any other type throws and fails the whole
            // parse.
            memberBean.setMember_statu(jobj.getJSONObject("result").getBoolean("member_statu"));
            memberBean.setMember_email(jobj.getJSONObject("result").getString("member_email"));
            memberBean.setMember_reg_date(jobj.getJSONObject("result").getString("member_reg_date"));
            memberBean.setGenderCn(jobj.getJSONObject("result").getString("genderCn"));
            memberBean.setMember_pwd(jobj.getJSONObject("result").getString("member_pwd"));
            memberBean.setStatusCn(jobj.getJSONObject("result").getString("statusCn"));
        } catch (JSONException e) {
            if (callBack != null) {
                callBack.onFail(context, e.toString());
            }
            return;
        }

        if (callBack != null) {
            // recode is always 0 here because any other value returned early.
            callBack.onSuccess(context, recode, msg, memberBean);
        }
    }

}
