/*
 * First step of password recovery: the user enters a phone number and asks for an SMS code, then
 * enters the code, and the phone number and code are checked by the server; on success a
 * RegisterBean carrying both is passed to FindPswSecondActivity. The time of each code request and
 * the number are stored in the "forget_pswd_clip" preferences, so a 60-second countdown that
 * blocks new requests can be rebuilt from the clock. onClick fills the phoneNumber and phoneCode
 * fields, which jump and the request callbacks then read. Server replies arrive through
 * BaseInterface.ICallBack, and their UI work is posted back with runOnUiThread.
 */
package com.quaveza.qitaicloud.user;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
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
import com.quaveza.qitaicloud.main.interfaces.SendSMSInterface;
import com.quaveza.qitaicloud.main.interfaces.ValidateSMSInterface;
import com.quaveza.qitaicloud.user.bean.RegisterBean;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FindPswOneActivity extends Activity implements View.OnClickListener {
	private TextView			remainTimeTv;
	private EditText			validateNumberEdit;
	private Button				getValidateNumberBtn;
	private Button				registerNextBtn;
	/**
	 * Drives the once-per-second countdown; startTimer cancels and replaces it on each call.
	 */
	private Timer				timer;
	/**
	 * Seconds since the last code request, counted up by each tick; the label shows 60 minus this
	 * value.
	 */
	private int					elapsedSecond;

	private ValidateSMSInterface	validateSMSInterface	= new ValidateSMSInterface();
	private SendSMSInterface		sendSMSInterface		= new SendSMSInterface();
	/**
	 * Loaded from preferences in onCreate and overwritten when a code is requested; it is sent as
	 * member_account in both requests.
	 */
	private String			phoneNumber				= "";
	private String			phoneCode				= "";

	/**
	 * Stores the current epoch seconds and the number before the SMS request is sent, so the
	 * countdown starts from the request and survives leaving this screen.
	 */
	private void restoreRegUserInfo(String phoneNumber) {
		SharedPreferences shared = getSharedPreferences("forget_pswd_clip", MODE_PRIVATE);
		SharedPreferences.Editor edit = shared.edit();
		edit.putInt("lastTimeStamp", (int) (System.currentTimeMillis() / 1000));
		edit.putString("phone", phoneNumber);
		edit.commit();
	}

	/**
	 * Called after a failed send: with a stamp of 0, getElapseTime returns the whole epoch
	 * seconds, far above 60, so startTimer will not block a retry.
	 */
	private void resetSMSTimeStamp() {
		SharedPreferences shared = getSharedPreferences("forget_pswd_clip", MODE_PRIVATE);
		SharedPreferences.Editor edit = shared.edit();
		edit.putInt("lastTimeStamp", 0);
		edit.commit();
	}

	private String getPhoneClip() {
		SharedPreferences shared = getSharedPreferences("forget_pswd_clip", MODE_PRIVATE);
		String phone = shared.getString("phone", "");
		return phone;
	}

	/**
	 * Current epoch seconds minus the stored stamp; with no stored stamp the default 0 gives the
	 * full epoch seconds.
	 */
	private int getElapseTime() {
		SharedPreferences shared = getSharedPreferences("forget_pswd_clip", MODE_PRIVATE);
		int timeStamp = shared.getInt("lastTimeStamp", 0);
		int nowTimeStamp = (int) (System.currentTimeMillis() / 1000);
		return nowTimeStamp - timeStamp;
	}

	private void startTimer() {
		elapsedSecond = getElapseTime();
		Log.e("zzz", "elapse time = " + elapsedSecond + "s");
		// Counts down only inside the 60-second window; a negative gap, as when the clock moved
		// back, is skipped. Example: requested 10 s ago gives 10, so the timer starts.
		if (elapsedSecond < 60 && elapsedSecond >= 0) {
			try {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
			} catch (Exception e) {
			}
			// First tick has no delay, then one per second; each tick runs on the UI thread
			// because it changes views.
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (remainTimeTv != null) {
									Log.e("zzz", "timer running " + elapsedSecond);
									// Increments before showing: 10 becomes 11 and the label reads
									// 49 seconds; at 61 the button is enabled again and the timer
									// is cancelled.
									FindPswOneActivity.this.elapsedSecond++;
									if (FindPswOneActivity.this.elapsedSecond <= 60) {
										remainTimeTv.setText(String.valueOf(60 - FindPswOneActivity.this.elapsedSecond) + "秒后可重新获取");
										getValidateNumberBtn.setEnabled(false);
									} else {
										remainTimeTv.setText("可获取验证码");
										getValidateNumberBtn.setEnabled(true);

										try {
											if (timer != null)
												timer.cancel();
										} catch (Exception e) {
										}
									}
								}
							}
						});
					} catch (Exception e) {
					}

				}
			}, 0, 1000);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpsw1_activity);
		remainTimeTv = (TextView) findViewById(R.id.findpsw_getnumber_tv);
		validateNumberEdit = (EditText) findViewById(R.id.findpsw_code_et);
		registerNextBtn = (Button) findViewById(R.id.findpsw_confirm_btn);
		registerNextBtn.setOnClickListener(this);

		getValidateNumberBtn = (Button) findViewById(R.id.findpsw_getnumber_btn);
		getValidateNumberBtn.setOnClickListener(this);
		// Restores the last requested number, so a code can be confirmed without asking again
		// after the screen is recreated.
		phoneNumber = getPhoneClip();

	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 跳转
	 */
	private void jump() {
		// Posts the entered code and number; the callback's pd field is shared, so the dialog
		// opened in onStart is closed in onSuccess or onFail.
		final String url = "/member/validateSMS.action";
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("verification_code", phoneCode);
		parmMap.put("member_account", phoneNumber);

		validateSMSInterface.sendPostRequest(this, Constant.BASE_URL + url, parmMap, new BaseInterface.ICallBack() {
			ProgressDialog	pd;

			@Override
			public void onSuccess(Context context, int recode, String msg, Object bean) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						Intent intent = new Intent(FindPswOneActivity.this, FindPswSecondActivity.class);
						RegisterBean register = new RegisterBean();
						intent.putExtra("register", register);
						register.setPhoneNumber(phoneNumber);
						register.setPhoneCode(phoneCode);
						startActivity(intent);
					}
				});
			}

			@Override
			public void onStart(Context context) {
				// Closes any earlier dialog first, so repeated confirms do not stack dialogs.
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				pd = ProgressDialog.show(context, "", "正在验证...");
			}

			@Override
			public void onFail(final Context context, final String reason) {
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
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.findpsw_confirm_btn:

			EditText findpsw_code_et = (EditText) findViewById(R.id.findpsw_code_et);
			phoneCode = findpsw_code_et.getText().toString();
			// A blank code is rejected here with a toast; otherwise the server check runs.
			if (StringUtil.isRealEmpty(phoneCode)) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			} else {
				jump();
			}
			break;

		case R.id.findpsw_getnumber_btn:
			EditText findpsw_number_et = (EditText) findViewById(R.id.findpsw_number_et);
			phoneNumber = findpsw_number_et.getText().toString();
			if (StringUtil.isTrimEmpty(phoneNumber)) {
				Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			} else if (phoneNumber.length() != 11) {
				Toast.makeText(this, "手机号码必须为11位", Toast.LENGTH_SHORT).show();
			} else {
				// The stamp is saved before the request; onFail clears it again.
				restoreRegUserInfo(phoneNumber);
				final String url = "/member/sendSMS.action";
				Map<String, String> parmMap = new HashMap<String, String>();
				parmMap.put("member_account", phoneNumber);

				sendSMSInterface.sendPostRequest(this, Constant.BASE_URL + url, parmMap, new BaseInterface.ICallBack() {

					@Override
					public void onSuccess(final Context context, int recode, String msg, Object bean) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Keeps the request button off and starts the countdown from the
								// stamp just saved, with elapsed near 0, then enables the confirm
								// button.
								getValidateNumberBtn.setEnabled(false);
								validateNumberEdit.setEnabled(true);
								Toast.makeText(context, "获取成功", Toast.LENGTH_SHORT).show();
								startTimer();
								registerNextBtn.setEnabled(true);
							}
						});
					}

					@Override
					public void onStart(Context context) {
					}

					@Override
					public void onFail(final Context context, final String reason) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Turns the request button back on and clears the stamp, so the
								// failure does not start a countdown.
								validateNumberEdit.setEnabled(true);
								Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
								getValidateNumberBtn.setEnabled(true);
								resetSMSTimeStamp();
							}
						});
					}
				});
			}
			break;
		}
	}

	/**
	 * Replaces the action bar with a custom view titled "修改密码"; the left arrow, found in the
	 * activity's views, closes this screen.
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
				finish();
			}
		});
		return true;
	};

}
