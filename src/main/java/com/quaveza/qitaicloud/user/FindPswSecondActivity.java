/*
 * Second step of password recovery: the user types a new password twice, and after local checks
 * the password is added to the RegisterBean received under the "register" extra and sent with the
 * phone number to the reset endpoint. A progress dialog covers the request, and on success the
 * user is sent back to LoginActivity.
 */
package com.quaveza.qitaicloud.user;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.common.StringUtil;
import com.quaveza.qitaicloud.main.Constant;
import com.quaveza.qitaicloud.main.interfaces.BaseInterface;
import com.quaveza.qitaicloud.main.interfaces.ResetPswdInterface;
import com.quaveza.qitaicloud.user.bean.RegisterBean;

import java.util.HashMap;
import java.util.Map;

public class FindPswSecondActivity extends Activity implements View.OnClickListener {
	ResetPswdInterface	resetPswdInterface	= new ResetPswdInterface();
	Class<?>			jumpClass;
	EditText			setting_password_et;
	EditText			confirm_password_et;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpsw2_activity);
		setting_password_et=(EditText)findViewById(R.id.findpsw_setting_et);
		confirm_password_et=(EditText)findViewById(R.id.findpsw_confirm_et);
		
		Button findpsw_confirm_btn=(Button)findViewById(R.id.findpsw_confirm_btn);
		findpsw_confirm_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.findpsw_confirm_btn:
			// The checks run in order: blank, longer than 20 characters, then a mismatch; for
			// example "abc" and "abd" give the mismatch toast and no request.
			String setting = setting_password_et.getText().toString();
			String confirm = confirm_password_et.getText().toString();
			if(StringUtil.isTrimEmpty(setting)){
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			}else if(setting.length()>20){
				Toast.makeText(this, "密码不能大于20位", Toast.LENGTH_SHORT).show();
			}else if (!setting.equals(confirm)) {
				Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
			} else {
				// The bean comes from FindPswOneActivity with the phone number and code; only the
				// password is added here.
				RegisterBean register = (RegisterBean) getIntent().getSerializableExtra("register");
				register.setPassword(setting);
				jump(register);
			}
			break;
		}

	}

	/**
	 * 跳转
	 * @param register 
	 */
	private void jump(RegisterBean register) {
		// Only the account and the new password are sent; the code from the bean is not part of
		// this request.
		final String url = "/member/resetPwd.action";
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("member_account", register.getPhoneNumber());
		parmMap.put("member_pwd", register.getPassword());
		
		resetPswdInterface.sendPostRequest(this, Constant.BASE_URL + url, parmMap, new BaseInterface.ICallBack() {
			// Shared by the three callbacks: opened in onStart, closed in onFail or onSuccess.
			ProgressDialog	pd;
			@Override
			public void onStart(Context context) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				// Any earlier dialog is closed first, so repeated taps do not stack dialogs.
				pd = ProgressDialog.show(context, "", "请稍后...");
			}

			@Override
			public void onFail(final Context context,final String reason) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onSuccess(final Context context, int recode, String msg,
					Object bean) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						Toast.makeText(context, "重置成功", Toast.LENGTH_SHORT).show();
						// CLEAR_TOP with SINGLE_TOP: if LoginActivity is already in the task, the
						// screens above it, both recovery steps among them, are finished and that
						// instance receives the intent instead of a new one.
						Intent intent = new Intent(context, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
				});
			}
		});
	}
	/**
	 * Same custom action bar as the first step; the left arrow finishes only this screen,
	 * returning to the code step.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// 加载ActionBar自定义布局
		ActionBar actionBar = this.getActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setCustomView(R.layout.actionbar_coustom_menu_detail);
		TextView titleTv = (TextView) actionBar.getCustomView().findViewById(R.id.menutitle_tv);
		titleTv.setText("修改密码");
		
		ImageView returnImg = (ImageView) findViewById(R.id.arrow_left);

		returnImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FindPswSecondActivity.this.finish();
			}
		});
		
		return true;
	};

}
