/*
 * Receives broadcasts from the push SDK and branches on the integer "action" extra. For message
 * deliveries it sends a receipt back through PushManager and logs the payload as text. For
 * client-ID delivery it posts the stored member account and password, together with the ID, to the
 * login endpoint. Any other action is ignored.
 */
package com.quaveza.qitaicloud.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.quaveza.qitaicloud.main.Constant;
import com.quaveza.qitaicloud.main.interfaces.BaseInterface;
import com.quaveza.qitaicloud.main.interfaces.LoginInterface;
import com.quaveza.qitaicloud.user.bean.MemberBean;

import java.util.HashMap;
import java.util.Map;

public class PushDemoReceiver extends BroadcastReceiver {

    /**
     * Created once per receiver object and used only for the client-ID upload.
     */
    private LoginInterface loginInterface = new LoginInterface();
    
    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        Log.e("zzz", "push onReceive() action=" + bundle.getInt("action"));

        switch (bundle.getInt("action")) {

            case 10001:
                // 获取透传(payload)数据
                byte[] payload = bundle.getByteArray("payload");
                
                // taskid and messageid identify the delivered message in the receipt call below.
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");
                // 第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                Log.e("zzz","send push msg receive feedback " + (result ? "成功":"失败"));

                if (payload != null) {
                    // Decodes the bytes with the platform default charset.
                    String data = new String(payload);
                    Log.e("zzz", "receiver payload : " + data);
                }
                break;

            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                Log.e("zzz", "push cid = " + cid);
                
                //上传cid至服务器
                String url = "/member/login";

                //从app获取用户账号
                Map<String, String> parmMap = new HashMap<String, String>();
                // Sends the account and password stored for the member on this device alongside
                // the cid.
                parmMap.put("member_account", MemberBean.getMember_account(context));
                parmMap.put("member_pwd", MemberBean.getMember_pwd2(context));
                parmMap.put("cid", cid);
                // The callbacks only log, so a failed upload is not retried here.
                loginInterface.sendPostRequest(context, Constant.BASE_URL + url, parmMap, new BaseInterface.ICallBack() {
                    
                    @Override
                    public void onSuccess(Context context, int recode, String msg, Object bean) {
                        Log.e("zzz", "upload cid success");
                    }
                    
                    @Override
                    public void onStart(Context context) {
                        Log.e("zzz", "uploading cid...");
                    }
                    
                    @Override
                    public void onFail(Context context, String reason) {
                        Log.e("zzz", "upload cid fail");
                    }
                });
                

                break;

            default:
                break;
        }
    }
}
