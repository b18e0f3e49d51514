/*
 * Stand-in for the payment SDK's demo PayDemoActivity (the billing screen): a stand-in written for
 * this app, NOT the real SDK. There is no payment service here, so it answers at once, and it
 * answers UNPAID unless a test has called setPaid(true). After a payment it runs the app's own
 * follow-up, which the callers leave to this screen: a top-up is credited through
 * RechargeMemberZhanghuInterface, a bill is reported through PaySuccessInterface.
 */
package com.alipay.sdk.pay.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quaveza.qitaicloud.common.ToastUtils;
import com.quaveza.qitaicloud.main.Constant;
import com.quaveza.qitaicloud.main.interfaces.BaseInterface;
import com.quaveza.qitaicloud.main.interfaces.PaySuccessInterface;
import com.quaveza.qitaicloud.main.interfaces.RechargeMemberZhanghuInterface;
import com.quaveza.qitaicloud.pay.PaymentFailtureActivity;
import com.quaveza.qitaicloud.pay.PaymentSuccessActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PayDemoActivity extends Activity {

	/** Whether the (absent) payment service reports the payment as made. Only setPaid changes it. */
	private static boolean paid = false;

	/**
	 * For tests only: nothing in the app calls this, so in the app every payment is unpaid.
	 */
	public static void setPaid(boolean p) {
		paid = p;
	}

	/**
	 * Extra "from" says who asked: "pay_bill" (PaymentChoiceActivity, paying a merchant) or
	 * "chargeMemberZhanghu" (RechargeSelectActivity, a balance top-up).
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean payBill = "pay_bill".equals(getIntent().getStringExtra("from"));
		if (!paid) {
			if (payBill) {
				showFailure();
			} else {
				ToastUtils.showMessage(this, "支付失败");
			}
			finish();
		} else if (payBill) {
			paySuccess();
		} else {
			recharge();
		}
	}

	/**
	 * Credits the top-up to the member's balance, shows the server's answer and closes.
	 */
	private void recharge() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("member_account", getIntent().getStringExtra("member_account"));
		param.put("money", getIntent().getStringExtra("money"));
		new RechargeMemberZhanghuInterface().sendPostRequest(this,
				Constant.BASE_URL + "/member/rechargeMemberZhanghu.action", param, new BaseInterface.ICallBack() {

					@Override
					public void onStart(Context context) {
					}

					@Override
					public void onSuccess(Context context, int recode, String msg, Object bean) {
						toastAndFinish(msg);
					}

					@Override
					public void onFail(Context context, final String reason) {
						toastAndFinish(reason);
					}
				});
	}

	/**
	 * Reports the paid bill under a new time-based order number, then shows the receipt; if the
	 * report fails, the failure screen and the reason.
	 */
	private void paySuccess() {
		final Intent in = getIntent();
		final String orders_no = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
		Map<String, String> param = new HashMap<String, String>();
		param.put("member_account", in.getStringExtra("member_account"));
		param.put("sys_account", in.getStringExtra("sys_account"));
		param.put("money", in.getStringExtra("money"));
		param.put("orders_no", orders_no);
		new PaySuccessInterface().sendPostRequest(this,
				Constant.BASE_URL + "/member/paySuccess.action", param, new BaseInterface.ICallBack() {

					@Override
					public void onStart(Context context) {
					}

					@Override
					public void onSuccess(Context context, int recode, String msg, Object bean) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Intent intent = new Intent(PayDemoActivity.this, PaymentSuccessActivity.class);
								intent.putExtra("pay_type", "BPT_2");
								intent.putExtra("paymemt_money", in.getStringExtra("money"));
								intent.putExtra("orders_no", orders_no);
								intent.putExtra("username", in.getStringExtra("username"));
								intent.putExtra("sys_account", in.getStringExtra("sys_account"));
								intent.putExtra("from_class", in.getStringExtra("from_class"));
								startActivity(intent);
								finish();
							}
						});
					}

					@Override
					public void onFail(Context context, final String reason) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								showFailure();
								ToastUtils.showMessage(PayDemoActivity.this, reason);
								finish();
							}
						});
					}
				});
	}

	private void showFailure() {
		Intent intent = new Intent(this, PaymentFailtureActivity.class);
		intent.putExtra("from_class", getIntent().getStringExtra("from_class"));
		startActivity(intent);
	}

	private void toastAndFinish(final String msg) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ToastUtils.showMessage(PayDemoActivity.this, msg);
				finish();
			}
		});
	}
}
