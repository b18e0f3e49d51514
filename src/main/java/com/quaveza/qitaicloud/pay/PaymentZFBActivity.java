/*
 * Checks the inputs a payment needs: a host activity, a logged-in member with an account, a
 * non-blank amount, and an orders_no extra on the host's intent. Each failed check shows a toast
 * and returns early. The class is not an Activity itself; it works through the activity passed to
 * its constructor.
 */
package com.quaveza.qitaicloud.pay;

import android.app.Activity;
import android.util.Log;

import com.quaveza.qitaicloud.common.StringUtil;
import com.quaveza.qitaicloud.common.ToastUtils;
import com.quaveza.qitaicloud.user.bean.MemberBean;

public class PaymentZFBActivity {
	
	Activity activity;

	public PaymentZFBActivity(Activity activity) {
		super();
		this.activity = activity;
	}
	
	public void pay(String paymemt_money){
		
		MemberBean member = MemberBean.getMemberInfo(activity);
		if(activity==null){
			ToastUtils.showMessage(activity, "获取Activity失败");
			return;
		}
		if(member==null || member.getMember_account()==null){
			ToastUtils.showMessage(activity, "用户信息获取失败");
			return ;
		}
		Log.e("zzz", "payment_money="+paymemt_money);
		if(StringUtil.isTrimEmpty(paymemt_money)){
			ToastUtils.showMessage(activity, "获取支付金额失败");
			return;
		}
		// Read from the host activity's intent, so the host must have been started with an
		// orders_no extra.
		String orders_no = activity.getIntent().getStringExtra("orders_no");
		if(StringUtil.isTrimEmpty(orders_no)){
			ToastUtils.showMessage(activity, "获取单号失败");
			return;
		}
		
		ToastUtils.showMessage(activity, "缺少支付宝支付接口");
		

	}

}
