/*
 * Lets the member type a recharge amount and hands it on to the payment-method screen. Each time
 * the screen resumes, init posts the member account to the system pay-account endpoint and stores
 * the returned account in payAccount, showing a progress dialog during the call and closing the
 * screen if the call fails. The button handler reads the amount, and only for a positive amount
 * forwards the typed text and the current payAccount to RechargeSelectActivity.
 */
package com.quaveza.qitaicloud.rich;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.common.MoneyUtil;
import com.quaveza.qitaicloud.main.Constant;
import com.quaveza.qitaicloud.main.interfaces.BaseInterface;
import com.quaveza.qitaicloud.main.interfaces.GetSysPayAccountInterface;
import com.quaveza.qitaicloud.user.bean.MemberBean;

import java.util.HashMap;
import java.util.Map;

public class RechargeInputActivity extends Activity implements
		View.OnClickListener {
	
	/**
	 * Null until the first getSysPayAccount request succeeds; a tap before then forwards null,
	 * which RechargeSelectActivity rejects.
	 */
	private String payAccount; // member账户支付信息,要传给支付流程
	
	private GetSysPayAccountInterface getSysPayAccountInterface = new GetSysPayAccountInterface();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_input_activity);
		
		Button recharge_input_btn = (Button) findViewById(R.id.recharge_input_btn);
		recharge_input_btn.setOnClickListener(this);
		
		
	}
	
	/**
	 * Runs from onResume, so the pay account is fetched again every time the screen returns to the
	 * foreground.
	 */
	public void init(){
		String url = Constant.BASE_URL
				+ "/member/getSysPayAccount.action";
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("member_account", MemberBean.getMember_account(this));
		getSysPayAccountInterface.sendPostRequest(
				RechargeInputActivity.this, url, parmMap,
				new BaseInterface.ICallBack() {
					
					// Shared by the three callbacks of this one request so that success and
					// failure can dismiss the dialog that onStart opened.
					ProgressDialog pd ;

					@Override
					public void onSuccess(Context context, int recode, String msg,
							final Object bean) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										// The callback delivers the account as an untyped Object;
										// it is cast to String here.
										payAccount = (String) bean;  //支付需要的账号,提交给支付
										Log.e("zzz", "pay account:"+payAccount);
										if(pd != null && pd.isShowing()){
											pd.dismiss();
										}
									}
								});
							}
						});
					}

					@Override
					public void onStart(Context context) {
						// Dismisses any dialog still open before showing a new one, so dialogs do
						// not stack on screen.
						if(pd != null && pd.isShowing()){
							pd.dismiss();
						}
						pd = ProgressDialog.show(context, "", "正在加载支付信息..");
					}

					@Override
					public void onFail(Context context, final String reason) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(pd != null && pd.isShowing()){
									pd.dismiss();
								}
								// Without a pay account the recharge cannot go on, so a failed
								// lookup closes this screen.
								finish();
							}
						});
					}
				});

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge_input_btn:
			
			EditText recharge_input_et = (EditText) findViewById(R.id.recharge_input_et);
			String number = recharge_input_et.getText().toString();
			// Only a value above zero moves on; zero or a negative amount leaves the user on this
			// screen.
			double money = MoneyUtil.money(this, number);
			if (!(money <= 0)) {
				// Reuses the intent that started this screen, so its extras carry forward, and it
				// adds the raw typed text (for example "12.50"), not the parsed double.
				Intent intent = getIntent();
				intent.setClass(this, RechargeSelectActivity.class);
				intent.putExtra("money", "" + number);
				intent.putExtra("payAccount", payAccount);
				startActivity(intent);
			}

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
		title_tv.setText("账户充值");

		// The back arrow closes this screen.
		ImageView mImgLogo = (ImageView) findViewById(R.id.arrow_left);

		mImgLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RechargeInputActivity.this.finish();
			}
		});

		return true;
	}

}
