/*
 * Runs the first registration step. The user enters a phone number, requests an SMS code, types
 * the code, and the server validates it before RegisterStepTwoActivity receives both values in a
 * RegisterBean. A 60-second resend countdown is derived from a send timestamp, in seconds, and the
 * phone number stored in "register_clip" preferences. Because of that, the countdown survives the
 * screen being recreated. onResume restarts the countdown timer from the stored timestamp and
 * onPause stops it. The phoneNumber and phoneCode fields carry values from the click handlers to
 * jump().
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

public class RegisterStepOneActivity extends Activity implements View.OnClickListener {

    private EditText               phoneNumberEdit;
    private EditText               validateNumberEdit;
    private Button                 getValidateNumberBtn;
    private Button                 registerNextBtn;
    private ValidateSMSInterface   validateSMSInterface    = new ValidateSMSInterface();
    private SendSMSInterface       sendSMSInterface        = new SendSMSInterface();
    private String                 phoneNumber             = "";                                  //发送给服务器的手机号码参数
    private String                 phoneCode               = "";                                  //发送给服务器的验证码参数
    private TextView               remainTimeTv;
    /**
     * At most one Timer is kept at a time; startTimer replaces it and stopTimer cancels it and
     * clears the reference.
     */
    private Timer                  timer;
    /**
     * Seconds since the last SMS request. It is seeded from preferences in startTimer and
     * incremented once per tick on the UI thread.
     */
    private int                    elapsedSecond;

    /**
     * Records the send time and the phone number before the request goes out, so the countdown is
     * measured from the request.
     */
    private void restoreRegUserInfo(String phone) {
        SharedPreferences sharedPreferences = this.getSharedPreferences("register_clip", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("lastTimeStamp", (int) (System.currentTimeMillis() / 1000));
        editor.putString("phone", phone);
        editor.commit();
    }

    /**
     * A zero timestamp makes getElapseTime return the full current epoch seconds, far above 60, so
     * no countdown starts on the next resume.
     */
    private void resetSMSTimeStamp() {
        SharedPreferences sharedPreferences = this.getSharedPreferences("register_clip", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("lastTimeStamp", 0);
        editor.commit();
    }

    private String getPhoneClip() {
        SharedPreferences sharedPreferences = this.getSharedPreferences("register_clip", MODE_PRIVATE);
        String phone = sharedPreferences.getString("phone", "");
        return phone;
    }

    /**
     * Example: a stored 1000 and a current 1045 give 45, so 15 seconds remain. With nothing
     * stored, the default 0 gives a very large value. A clock set back below the stored time gives
     * a negative value, which startTimer rejects.
     */
    private int getElapseTime() {
        SharedPreferences sharedPreferences = this.getSharedPreferences("register_clip", MODE_PRIVATE);
        int lastTimeStamp = sharedPreferences.getInt("lastTimeStamp", 0);
        int nowTimeStamp = (int) (System.currentTimeMillis() / 1000);
        return nowTimeStamp - lastTimeStamp;
    }

    /**
     * Starts a countdown only when 0 ≤ elapsed < 60. Otherwise the buttons are left as they are.
     * Ticks run at once and then every second. Example: with elapsed 45, the first tick raises it
     * to 46 and shows 14 seconds. At the tick that reaches 61, the text resets, the get-code
     * button is enabled and the timer cancels itself.
     */
    private void startTimer() {
        elapsedSecond = getElapseTime();
        Log.e("zzz", "elapse time = " + elapsedSecond + "s");
        if (elapsedSecond < 60 && elapsedSecond >= 0) {
            // 倒计时未结束说明验证码已发送（如界面重建后），可以输入验证码
            validateNumberEdit.setEnabled(true);
            try {
                // Cancels any earlier timer so two tasks do not both increment elapsedSecond,
                // which would make the countdown run twice as fast.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            } catch (Exception e) {
            }

            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // TimerTask runs on the Timer's own thread, so every view change is posted
                        // to the UI thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (RegisterStepOneActivity.this.remainTimeTv != null) {
                                    Log.e("zzz", "timer running " + elapsedSecond);
                                    ++elapsedSecond;
                                    if (elapsedSecond <= 60) {
                                        RegisterStepOneActivity.this.remainTimeTv.setText(String.valueOf(60 - elapsedSecond) + "秒后可重新获取");
                                        RegisterStepOneActivity.this.getValidateNumberBtn.setEnabled(false);
                                        // Refills the phone field with the stored number on each
                                        // tick, so edits to it are overwritten until the countdown
                                        // ends.
                                        RegisterStepOneActivity.this.phoneNumberEdit.setText(getPhoneClip());
                                    } else {
                                        RegisterStepOneActivity.this.remainTimeTv.setText("可获取验证码");
                                        RegisterStepOneActivity.this.getValidateNumberBtn.setEnabled(true);
                                        try {
                                            if (timer != null) {
                                                timer.cancel();
                                            }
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

    /**
     * The code field starts disabled and is enabled only when a send succeeds or fails, or a
     * countdown is running. phoneNumber is restored from preferences so jump() still has a number
     * after the screen is recreated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_step1_activity);
        remainTimeTv = (TextView) findViewById(R.id.register_remiantime_tv);

        phoneNumberEdit = (EditText) findViewById(R.id.register_phone_et);
        validateNumberEdit = (EditText) findViewById(R.id.register_number_et);
        validateNumberEdit.setEnabled(false);

        getValidateNumberBtn = (Button) findViewById(R.id.register_getnumber_btn);
        getValidateNumberBtn.setOnClickListener(this);
        getValidateNumberBtn.setEnabled(true);

        registerNextBtn = (Button) findViewById(R.id.register_confirm_btn);
        registerNextBtn.setOnClickListener(this);
        phoneNumber = getPhoneClip();
    }

    /**
     * Stops ticking while the screen is not visible. onResume recomputes the elapsed time from the
     * stored timestamp, so the countdown stays accurate across the pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopTimer();
    }

    private void stopTimer() {
        try {
            if (timer != null) {
                timer.cancel();
            }
            timer = null;
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTimer();
        // Moves the cursor to the end of the prefilled number.
        if (phoneNumberEdit != null) {
            phoneNumberEdit.setSelection(phoneNumberEdit.getText().length());
        }
    }

    /**
     * Posts the typed code with phoneNumber. On success it opens step two with both values in a
     * RegisterBean extra. This activity is not finished, so back returns here.
     */
    private void jump() {
        String url = "/member/validateSMS.action";
        Map<String, String> parmMap = new HashMap<String, String>();
        parmMap.put("verification_code", phoneCode);
        parmMap.put("member_account", phoneNumber);
        validateSMSInterface.sendPostRequest(this, Constant.BASE_URL + url, parmMap, new BaseInterface.ICallBack() {
            ProgressDialog pd;

            @Override
            public void onSuccess(Context context, int recode, String msg, Object bean) {

                runOnUiThread(new Runnable() {
                    public void run() {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }

                        Intent intent = new Intent(RegisterStepOneActivity.this, RegisterStepTwoActivity.class);
                        RegisterBean register = new RegisterBean();
                        register.setPhoneNumber(phoneNumber);
                        register.setPhoneCode(phoneCode);
                        intent.putExtra("register", register);
                        startActivity(intent);
                    }
                });

            }

            @Override
            public void onStart(Context context) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                // Replaces any dialog still showing so pd always holds the current one.
                pd = ProgressDialog.show(context, "", "正在验证...");
            }

            @Override
            public void onFail(final Context context, final String reason) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                        // Shows the server's reason text directly rather than a fixed message.
                        Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Confirm requires a code that StringUtil.isRealEmpty rejects as empty. Get-code requires a
     * number that is not blank after trimming and is exactly 11 characters long. The length check
     * uses the raw text, so surrounding spaces count toward the 11.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.register_confirm_btn) {
            EditText register_number_et = (EditText) findViewById(R.id.register_number_et);
            phoneCode = register_number_et.getText().toString();
            if (StringUtil.isRealEmpty(phoneCode)) {
                Toast.makeText(RegisterStepOneActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
            } else {
                jump();
            }
        } else if (view.getId() == R.id.register_getnumber_btn) {
            EditText register_phone_et = (EditText) findViewById(R.id.register_phone_et);
            phoneNumber = register_phone_et.getText().toString();
            if (StringUtil.isTrimEmpty(phoneNumber)) {
                Toast.makeText(RegisterStepOneActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            } else if (phoneNumber.length() != 11) {
                Toast.makeText(RegisterStepOneActivity.this, "手机号码必须为11位", Toast.LENGTH_SHORT).show();
            } else {
                // The timestamp is saved before sending, and the failure path resets it.
                restoreRegUserInfo(phoneNumber);

                String url = "/member/sendSMS.action";
                Map<String, String> parmMap = new HashMap<String, String>();
                parmMap.put("member_account", phoneNumber);
                sendSMSInterface.sendPostRequest(this, Constant.BASE_URL + url, parmMap, new BaseInterface.ICallBack() {

                    @Override
                    public void onSuccess(final Context context, int recode, String msg, Object bean) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                getValidateNumberBtn.setEnabled(false);
                                validateNumberEdit.setEnabled(true);
                                Toast.makeText(context, "获取成功", Toast.LENGTH_SHORT).show();
                                // startTimer reads the timestamp saved just before the request, so
                                // the countdown begins near 60 seconds.
                                startTimer();
                                registerNextBtn.setEnabled(true);
                            }
                        });
                    }

                    @Override
                    public void onStart(Context context) {

                    }

                    @Override
                    public void onFail(final Context context, String reason) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                validateNumberEdit.setEnabled(true);
                                Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
                                getValidateNumberBtn.setEnabled(true);
                                // Prevents the next resume from starting a countdown for a send
                                // that failed.
                                resetSMSTimeStamp();
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Shows a custom action bar titled for registration, and its left-arrow view closes this
     * screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowCustomEnabled(true);

        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);

        actionBar.setDisplayShowHomeEnabled(false);// 隐藏自带图标

        actionBar.setCustomView(R.layout.actionbar_coustom_menu_detail);
        TextView title = (TextView) actionBar.getCustomView().findViewById(
                R.id.menutitle_tv);
        title.setText("注册");
        ImageView iv = (ImageView) findViewById(R.id.arrow_left);
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return true;
    }

}
