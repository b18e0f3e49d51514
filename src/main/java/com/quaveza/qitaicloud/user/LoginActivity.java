/*
 * Runs the login screen and keeps a local address file (addr.xml) current. onCreate writes default
 * server settings into the shared HttpUtils.userInfo preferences and prefills the account and
 * password fields from "user_login_info". It then reads the version of addr.xml, preferring the
 * cache-directory copy over the bundled asset, and sends that version to the server. A success
 * reply carries a download URL, which is fetched on a background thread into the cache directory.
 * The login button posts the credentials, and a success saves them, opens MainFragmentActivity and
 * finishes. The isLogining and isJumping flags block repeat submissions and are cleared in
 * onResume or when a request fails.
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
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.map2d.demo.util.ToastUtil;
import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.common.HttpUtils;
import com.quaveza.qitaicloud.main.Constant;
import com.quaveza.qitaicloud.main.MainFragmentActivity;
import com.quaveza.qitaicloud.main.StartPageActivity;
import com.quaveza.qitaicloud.main.interfaces.BaseInterface;
import com.quaveza.qitaicloud.main.interfaces.LoginInterface;
import com.quaveza.qitaicloud.main.interfaces.XmlVersionCheckInterface;
import com.quaveza.qitaicloud.user.bean.MemberBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jdom.Document;
import org.jdom.input.SAXBuilder;

public class LoginActivity extends Activity implements View.OnClickListener {

    /**
     * Time of the last back press that showed the exit toast. It starts at zero, so the first
     * press is always more than 2000 ms after it and only shows the toast.
     */
    private long         mExitTime;

    public MemberBean memberBean      = null;
    private LoginInterface       loginInterface                 = new LoginInterface();
    XmlVersionCheckInterface     xmlVersionCheckInterface       = new XmlVersionCheckInterface();

    /**
     * Set when a login request is sent, and cleared on failure, on success and in onResume.
     */
    boolean                      isLogining                     = false;

    /**
     * Set once navigation to the main screen begins, so taps that arrive before finish() takes
     * effect cannot start a second login.
     */
    boolean                      isJumping                      = false;

    /**
     * Lets a later intent with action "exit_qitai_app", delivered to this existing instance, close
     * the login screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final String action = intent.getAction();
        if ("exit_qitai_app".equals(action)) {
            finish();
        }
    }

    /**
     * Exits only on two back presses within 2 seconds. Example: a press at t=10000 shows the toast
     * and stores 10000. A press at 11500 gives a difference of 1500, which is not above 2000, so
     * the activity finishes. A press at 12500 instead gives 2500, so the toast shows again and the
     * timer restarts. Returning true consumes the back key, so the default close never runs.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // HttpUtils.userInfo is a static field on another class, and it is assigned here before
        // any request in this screen is made.
        HttpUtils.userInfo = this.getSharedPreferences(Constant.SHARED_PREFERENCE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = HttpUtils.userInfo.edit();
        // These defaults are written on every creation, so any host saved earlier is replaced by
        // Constant.SERVER_IP each time.
        editor.putBoolean("radioButton1", true);

        // set server host
        editor.putString("serverHost1", Constant.SERVER_IP);

        // commit() writes synchronously, so the values are already stored when the version-check
        // request below is sent.
        editor.commit();

        setContentView(R.layout.login_activity);
        Button login_login_btn = (Button) findViewById(R.id.login_login_btn);
        login_login_btn.setOnClickListener(this);

        TextView login_findback_tv = (TextView) findViewById(R.id.login_findback_tv);
        login_findback_tv.setOnClickListener(this);

        TextView login_register_tv = (TextView) findViewById(R.id.login_register_tv);
        login_register_tv.setOnClickListener(this);

        EditText login_account_et = (EditText) findViewById(R.id.login_account_et);
        EditText login_password_et = (EditText) findViewById(R.id.login_password_et);

        // Holds the credentials saved by the last successful login, and stays empty until one
        // succeeds.
        SharedPreferences spf = this.getSharedPreferences("user_login_info", MODE_PRIVATE);

        String username = spf.getString("username", "");
        String userpswd = spf.getString("userpswd", "");

        login_account_et.setText(username);
        login_password_et.setText(userpswd);

        // The local version has to be known first because it is sent as the "version" parameter of
        // the update check.
        String localAddrXmlVersion = checkAddrXMLVersion();
        updateAddrXML(localAddrXmlVersion);
    }

    /**
     * Runs on a worker thread created in updateAddrXML, and switches to the UI thread for every
     * toast and for the dialog. An unknown content length counts as failure and returns early
     * after dismissing the dialog. Otherwise the body is copied in 1 KB chunks over the cached
     * addr.xml. Any exception shows the failure toast, and the final block then dismisses the
     * dialog.
     */
    private void httpClientDownload(final ProgressDialog pd, String path) {
        Log.e("zzz", "开始下载addr.xml...");

        try {
            Log.e("httpClientDownload", "start");
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet getRequest = new HttpGet(path);
            HttpResponse response = httpclient.execute(getRequest);

            // getContentLength() gives a negative value when the response does not state its
            // length, and that case takes the failure branch below.
            int maxSize = (int) response.getEntity().getContentLength();
            Log.e("zzz", "max size" + maxSize);
            if (maxSize < 0) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(LoginActivity.this, "更新地址文件失败", Toast.LENGTH_SHORT).show();
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                });
                return;
            }

            InputStream inputStream = response.getEntity().getContent();
            FileOutputStream fileOutputStream = null;
            if (inputStream != null) {
                // This is the same path checkAddrXMLVersion reads first, so the next launch
                // reports the downloaded file's version.
                File file = new File(StartPageActivity.getExternalCacheDir(this), "addr.xml");
                fileOutputStream = new FileOutputStream(file);
                byte[] b = new byte[1024];
                int j = 0;
                while ((j = inputStream.read(b)) != -1) {
                    fileOutputStream.write(b, 0, j);
                }
                inputStream.close();
            }

            fileOutputStream.flush();

            if (fileOutputStream != null) {
                fileOutputStream.close();
            }

            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(LoginActivity.this, "更新地址文件成功", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e1) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(LoginActivity.this, "更新地址文件失败", Toast.LENGTH_SHORT).show();
                }
            });
            Log.e("zzz", "down load addr.xml exception");
        }

        // Reached after both the success path and the catch block, so the dialog closes either
        // way. The early-return branch dismisses it itself.
        runOnUiThread(new Runnable() {
            public void run() {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                    Log.e("zzz", "progress dialog dismiss");
                }
            }
        });
        Log.e("zzz", "下载addr.xml完成");
    }

    /**
     * Asks the server whether a newer addr.xml exists. A success treats bean.toString() as the
     * file's URL. The dialog is created on the UI thread, and the download is started on a new
     * Thread because Android does not allow network I/O on the main thread. A failure is only
     * logged, so the current file stays in use.
     */
    private void updateAddrXML(String localVersion) {
        String url = "/member/fileVersionCheck";
        Map<String, String> param = new HashMap<String, String>();
        param.put("version", localVersion);
        param.put("oper", "xml");
        xmlVersionCheckInterface.sendGetRequest(this, Constant.BASE_URL + url, param, new BaseInterface.ICallBack() {
            // Kept as a callback field so the same dialog instance can be handed to
            // httpClientDownload, which dismisses it.
            public ProgressDialog pd = null;

            @Override
            public void onSuccess(final Context context, int recode, String msg, Object bean) {
                final String addrXmlUrl = bean.toString();
                runOnUiThread(new Runnable() {
                    public void run() {
                        pd = ProgressDialog.show(context, "", "正在更新地址文件...");
                        new Thread() {
                            @Override
                            public void run() {
                                httpClientDownload(pd, addrXmlUrl);
                            }
                        }.start();
                    }
                });
            }

            @Override
            public void onStart(Context context) {
            }

            @Override
            public void onFail(Context context, String reason) {
                Log.e("zzz", "addr.xml " + reason);
            }
        });
    }

    /**
     * Returns the root element's "version" attribute from addr.xml, using "0.0" as the fallback.
     * The fallback applies when the asset cannot be opened, when parsing throws, or when the
     * attribute is missing, because the resulting NullPointerException is caught by the general
     * catch.
     */
    private String checkAddrXMLVersion() {
        String version = "0.0";

        File addrFile = new File(StartPageActivity.getExternalCacheDir(this), "addr.xml");
        InputStream inputStream = null;

        try {
            if (addrFile.exists()) {
                inputStream = new FileInputStream(addrFile);
                Log.e("zzz", "read sdcard addr.xml");
            } else {
                inputStream = getAssets().open("addr.xml");
                Log.e("zzz", "sdcard addr.xml not exit, load buildin addr.xml");
            }

            if (inputStream == null) {
                Log.e("zzz", "no addr.xml found ");
                return version;
            }

            SAXBuilder builder = new SAXBuilder();
            Document document = builder.build(inputStream);
            version = document.getRootElement().getAttribute("version").getValue();
            Log.e("zzz", "addr.xml version " + version);
        } catch (Exception e1) {
            Log.e("zzz", "read addr.xml version failed: " + e1.toString());
            return version;
        } finally {
            // Closes whichever stream was opened on every exit path, including the early returns
            // above.
            if (inputStream != null) {
                try {
                    inputStream.close();
                    inputStream = null;
                } catch (IOException e2) {
                    Log.e("zzz", "close addr.xml stream exception");
                }
            }
        }

        return version;
    }

    /**
     * Clears both guards so the login button works again when the user returns to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isLogining = false;
        isJumping = false;
    }

    /**
     * Does nothing but show a toast while a login is running or navigation has already started.
     * Otherwise it sets isLogining and posts member_account and member_pwd.
     */
    private void login() {
        if (!isLogining && !isJumping) {
            isLogining = true;
            final EditText login_account_et = (EditText) findViewById(R.id.login_account_et);
            final EditText login_password_et = (EditText) findViewById(R.id.login_password_et);

            final String account = login_account_et.getText().toString();
            final String password = login_password_et.getText().toString();

            String url = "/member/login";
            final Map<String, String> parmMap = new HashMap<String, String>();
            parmMap.put("member_account", account);
            parmMap.put("member_pwd", password);
            loginInterface.sendPostRequest(this, Constant.BASE_URL + url, parmMap, new BaseInterface.ICallBack() {
                ProgressDialog pd;

                @Override
                public void onSuccess(final Context context, int recode, String msg, Object bean) {
                    // Saves the text the fields hold when this callback runs, which can differ
                    // from the captured account and password that were sent.
                    SharedPreferences spf = LoginActivity.this.getSharedPreferences("user_login_info", MODE_PRIVATE);
                    SharedPreferences.Editor edit = spf.edit();
                    edit.putString("username", login_account_et.getText().toString());
                    edit.putString("userpswd", login_password_et.getText().toString());
                    edit.commit();

                    spf.getString("username", "");
                    spf.getString("userpswd", "");

                    memberBean = (MemberBean) bean;

                    // If the bean is null, no member info is stored, but navigation below still
                    // happens.
                    if (memberBean != null) {
                        // 将密码存入Bean里面
                        memberBean.setMember_pwd2(context, password);
                        memberBean.storeMemberInfo(context);
                    }

                    // Posted to the UI thread so the dialog, the flags and navigation are handled
                    // there whatever thread runs the callback.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                            }
                            // isJumping stays true because the activity finishes right after,
                            // which keeps further taps ignored until then.
                            isJumping = true;
                            isLogining = false;
                            Intent intent = new Intent(LoginActivity.this, MainFragmentActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            finish();
                        }
                    });
                }

                // Dismisses any dialog still showing before creating a new one, so only one is
                // held in pd.
                @Override
                public void onStart(Context context) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                    pd = ProgressDialog.show(context, "", "正在登录...");
                }

                // Clears both guards so the user can retry after the failure toast.
                @Override
                public void onFail(final Context context, final String reason) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                            }
                            isJumping = false;
                            isLogining = false;
                            Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
                            Log.e("zzz", "login fail : " + reason);
                        }
                    });
                }
            });
        } else {
            ToastUtil.show(this, "正在登陆，请稍后");
        }
    }

    /**
     * Routes the three clickable views: login, password recovery and registration.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.login_login_btn) {
            login();
        } else if (v.getId() == R.id.login_findback_tv) {
            Intent intent = new Intent(this, FindPswOneActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.login_register_tv) {
            Intent intent = new Intent(this, RegisterStepOneActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Replaces the standard action bar with a custom layout and hides the home icon, logo and up
     * arrow. Returning true keeps the menu displayed.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setCustomView(R.layout.actionbar_coustom_menu_main);
        return true;
    }

}
