/*
 * Checks that a payment method is chosen and that the member, amount and pay account are all
 * present, then opens the Alipay payment screen. jump runs on the button click and requires the
 * Alipay radio button; recharge validates in order member, money, then payAccount, showing a toast
 * at the first gap and closing the screen when the amount or account is missing. goToPay reuses
 * the incoming intent so the extras from RechargeInputActivity travel on with the added title,
 * description and source tag.
 */
package com.quaveza.qitaicloud.rich;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.common.StringUtil;
import com.quaveza.qitaicloud.common.ToastUtils;
import com.quaveza.qitaicloud.main.interfaces.RechargeMemberZhanghuInterface;
import com.quaveza.qitaicloud.user.bean.MemberBean;

public class RechargeSelectActivity extends Activity implements
		View.OnClickListener {

	private RechargeMemberZhanghuInterface rechargeMemberZhanghuInterface = new RechargeMemberZhanghuInterface();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_select_activity);

		Button recharge_select_btn = (Button) findViewById(R.id.recharge_select_btn);
		recharge_select_btn.setOnClickListener(this);
	}

	private void recharge() {
		MemberBean bean = MemberBean.getMemberInfo(this);
		// A missing member only shows a toast and keeps the screen open, unlike the missing amount
		// or account cases below.
		if (bean == null || bean.getMember_id() == null) {
			ToastUtils.showMessage(this, "用户信息获取失败");
		} else {
			String money = getIntent().getStringExtra("money");
			// isTrimEmpty treats a blank or whitespace-only value as missing, so "  " is rejected.
			if (!StringUtil.isTrimEmpty(money)) {
				String payAccount = getIntent().getStringExtra("payAccount");
				if (!StringUtil.isTrimEmpty(payAccount)) {
					// The same text is passed as both title and description.
					goToPay("账户充值", "账户充值", money);
				} else {
					ToastUtils.showMessage(this, "获取支付信息失败");
					finish();
				}
			} else {
				ToastUtils.showMessage(this, "获取充值金额失败");
				finish();
			}
		}
	}

	public void goToPay(String title, String desc, String money) {
		// Because the incoming intent is reused, payAccount and any other extras it already
		// carries reach PayDemoActivity unchanged; money is written again with the same value.
		Intent intent = getIntent();
		intent.putExtra("title", title);
		intent.putExtra("desc", desc);
		intent.putExtra("money", money);
		// Tags the payment as a member account recharge for the payment screen.
		intent.putExtra("from", "chargeMemberZhanghu");
		intent.putExtra("member_account",
				MemberBean.getMember_account(RechargeSelectActivity.this));
		intent.setClass(RechargeSelectActivity.this, PayDemoActivity.class);
		startActivity(intent);
	}

	public void jump() {
		RadioButton recharge_select_zfb_rb = (RadioButton) findViewById(R.id.recharge_select_zfb_rb);
		// Alipay is the only method that leads on; with it unchecked the user is asked to choose
		// one.
		if (recharge_select_zfb_rb.isChecked()) {
			Log.e("zzz", "pay method:zhifubao");
			recharge();
		} else {
			ToastUtils.showMessage(this, "请选择支付方式");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge_select_btn:
			jump();
			break;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar bar = getActionBar();
		bar.setDisplayShowCustomEnabled(true);
		bar.setDisplayUseLogoEnabled(false);
		bar.setDisplayHomeAsUpEnabled(false);
		bar.setHomeButtonEnabled(false);
		bar.setDisplayShowHomeEnabled(false);

		bar.setCustomView(R.layout.actionbar_coustom_menu_detail);
		TextView title_tv = (TextView) (bar.getCustomView())
				.findViewById(R.id.menutitle_tv);
		title_tv.setText("选择支付方式");

		// The back arrow closes this screen.
		ImageView mImgLogo = (ImageView) findViewById(R.id.arrow_left);
		mImgLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RechargeSelectActivity.this.finish();
			}
		});
		return true;
	}

}
