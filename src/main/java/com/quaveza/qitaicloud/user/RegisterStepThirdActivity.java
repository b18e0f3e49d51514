/*
 * Third registration step: it checks a password, stores it on the RegisterBean that arrives in the
 * "register" extra, and posts every collected field to the member endpoint through
 * RegisterInterface. The request callback shows a progress dialog in onStart and dismisses it on
 * success or failure. On success it returns to LoginActivity. onCreateOptionsMenu installs a
 * custom action bar with a title and a back arrow that finishes this step.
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
import com.quaveza.qitaicloud.main.interfaces.RegisterInterface;
import com.quaveza.qitaicloud.user.bean.RegisterBean;

import java.util.HashMap;
import java.util.Map;

public class RegisterStepThirdActivity extends Activity implements View.OnClickListener {
	
	/**
	 * One instance per activity, used only by jump to send the registration POST.
	 */
	RegisterInterface registerInterface = new RegisterInterface();
	
	EditText setting_password_et;
	EditText confirm_password_et;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_step3_activity);
		setting_password_et = (EditText) findViewById(R.id.register_setting_password_et);
		confirm_password_et = (EditText) findViewById(R.id.register_confirm_password_et);
		Button register_confirm_btn = (Button) findViewById(R.id.register_confirm_btn);
		register_confirm_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.register_confirm_btn){
			//确定
			String settingPwd = setting_password_et.getText().toString();
			String confirmPwd = confirm_password_et.getText().toString();
			// Checks run in order and only the first failure is shown: trimmed-empty, then more
			// than 20 characters (20 passes, 21 fails), then any exact mismatch with the confirm
			// field.
			if(StringUtil.isTrimEmpty(settingPwd)){
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			}else if(settingPwd.length()>20){
				Toast.makeText(this, "密码不能大于20位", Toast.LENGTH_SHORT).show();
			}else if(!settingPwd.equals(confirmPwd)){
				Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
			}else{
				// Precondition: the launching intent must carry a RegisterBean under "register",
				// filled by the earlier steps.
				RegisterBean register = (RegisterBean) getIntent().getSerializableExtra("register");
				register.setPassword(settingPwd);
				jump(register);
			}
		}
	}
	/**
	 * 请求服务器进行注册
	 * @param register 已经收集好了的注册信息
	 */
	private void jump(RegisterBean register){
		String url = "/member/operateMember.action";
		
		// Keys are the form field names the endpoint reads; member_gender and genderCn both take
		// the same value from getGender.
		Map<String, String> parmMap = new HashMap<String,String>();
		parmMap.put("oper", "add");
		parmMap.put("member_account", register.getPhoneNumber());
		parmMap.put("member_pwd", register.getPassword());
		parmMap.put("member_name", register.getName());
		parmMap.put("member_qu", register.getAddressQu());
		parmMap.put("member_dong", register.getAddressDong());
		parmMap.put("member_men", register.getAddressMen());
		parmMap.put("member_birth", register.getBirthday());
		parmMap.put("member_gender", register.getGender());
		parmMap.put("genderCn", register.getGender());
		parmMap.put("statusCn", "是");
		
		registerInterface.sendPostRequest(this, Constant.BASE_URL+url, parmMap, new BaseInterface.ICallBack() {
			// Held by the anonymous callback so that onStart, onSuccess and onFail all act on the
			// same dialog.
			ProgressDialog pd;
			@Override
			public void onSuccess(final Context context, final int recode, final String msg, final Object bean) {
				// Dialog and Toast work is posted with runOnUiThread so it runs on the UI thread
				// whichever thread invokes the callback.
				runOnUiThread(new Runnable() {
					public void run() {
						if(pd!=null&&pd.isShowing()){
							pd.dismiss();
						}
						Toast.makeText(context, "注册成功",Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(context, LoginActivity.class);
						// With CLEAR_TOP and SINGLE_TOP, if LoginActivity is already in the task,
						// the activities above it (these registration steps) are removed and the
						// existing instance gets the intent instead of a new one being created.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						RegisterStepThirdActivity.this.startActivity(intent);
					}
				});
			}
			@Override
			public void onStart(Context context) {
				// Any dialog still showing from an earlier request is dismissed first, so only one
				// progress dialog is ever held in pd.
				if(pd!=null&&pd.isShowing()){
					pd.dismiss();
				}
				pd = ProgressDialog.show(context, "", "正在注册...");
			}
			
			@Override
			public void onFail(final Context context, final String reason) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(pd!=null&&pd.isShowing()){
							pd.dismiss();
						}
						Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar actionBar =  getActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
	    
		actionBar.setCustomView(R.layout.actionbar_coustom_menu_detail);
		TextView title = (TextView) actionBar.getCustomView().findViewById( R.id.menutitle_tv );
		title.setText("注册信息");
		
		// Tapping the arrow only finishes this step, which returns to the previous screen with its
		// entered data.
		ImageView returnImg = (ImageView) findViewById(R.id.arrow_left);
		returnImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterStepThirdActivity.this.finish();
			}
		});
	    return true;
	}
}
