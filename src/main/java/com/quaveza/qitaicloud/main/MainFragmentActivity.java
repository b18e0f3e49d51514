/*
 * Runs a four-tab main screen whose tab content is four fragments placed in one container.
 * onCreate adds all four at once, shows the home fragment and hides the rest. onClick then swaps
 * visibility by the clicked tab id, records it in nowid, and lets changeColor repaint every tab
 * from nowid. A broadcast receiver, registered in onResume and unregistered in onPause, toggles
 * red-dot badges on the message and express tabs. onResume also sends a logged-out user to the
 * login screen, and onCreate starts the push SDK and an APK version check whose success callback
 * offers a download.
 */
package com.quaveza.qitaicloud.main;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.express.ExpressFragment;
import com.quaveza.qitaicloud.homepage.HomepageFragment;
import com.quaveza.qitaicloud.main.interfaces.ApkVersionCheckInterface;
import com.quaveza.qitaicloud.main.interfaces.BaseInterface;
import com.quaveza.qitaicloud.message.MessageFragment;
import com.quaveza.qitaicloud.rich.RichFragment;
import com.quaveza.qitaicloud.service.download.DownLoadFileService;
import com.quaveza.qitaicloud.user.LoginActivity;
import com.quaveza.qitaicloud.user.bean.MemberBean;
import com.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

public class MainFragmentActivity extends Activity implements View.OnClickListener {

	private HomepageFragment homepageFragment;
	private MessageFragment messageFragment;
	private ExpressFragment expressFragment;
	private RichFragment richFragment;
	/**
	 * Action bar title; it is assigned in onCreateOptionsMenu from the custom action bar view and
	 * rewritten by onClick on each tab switch.
	 */
	TextView title_tv;

	/**
	 * Badge images looked up in onCreate and toggled only by redCircleReceiver, which null-checks
	 * them before use.
	 */
	private ImageView message_tab_red_circle;
	private ImageView express_tab_red_circle;

	ApkVersionCheckInterface apkVersionCheckInterface = new ApkVersionCheckInterface();

	/**
	 * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
	 * the first press always show the toast.
	 */
	private long mExitTime;

	/**
	 * Id of the tab now shown; it starts as the home tab to match the fragment onCreate shows, and
	 * onClick compares against it so a click on the current tab runs no transaction.
	 */
	int nowid = R.id.homepage_tab;

	/**
	 * Filled by initGeTuiPushService from the manifest meta-data of the application.
	 */
	private String appkey = "";
	private String appsecret = "";
	private String appid = "";

	/**
	 * Broadcasts must use this action and carry one of the four "msg" extras handled below.
	 */
	IntentFilter intentfilter = new IntentFilter("show_hide_red_circle");

	private BroadcastReceiver redCircleReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Comparing from the constant side means a missing extra gives null and falls through
			// every branch, as does any unknown value.
			String msg = intent.getStringExtra("msg");
			if ("show_msg_red_circle".equals(msg)) {
				if (message_tab_red_circle != null) {
					message_tab_red_circle.setVisibility(View.VISIBLE);
				}
			} else if ("hide_msg_red_circle".equals(msg)) {
				if (message_tab_red_circle != null) {
					message_tab_red_circle.setVisibility(View.GONE);
				}
			} else if ("show_express_red_circle".equals(msg)) {
				if (express_tab_red_circle != null) {
					express_tab_red_circle.setVisibility(View.VISIBLE);
				}
			} else if ("hide_express_red_circle".equals(msg)) {
				if (express_tab_red_circle != null) {
					express_tab_red_circle.setVisibility(View.GONE);
				}
			}
		}

	};

	/**
	 * Reads the push settings from application meta-data, then initializes the push SDK with the
	 * application context. If getApplicationInfo throws, the exception is printed and initialize
	 * is never reached.
	 */
	private void initGeTuiPushService() {
		ApplicationInfo appInfo;
		String packageName = this.getApplicationContext().getPackageName();
		try {
			appInfo = this.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
			if (null != appInfo.metaData) {
				// 读取个推的appid、appkey、appsecret
				appid = appInfo.metaData.getString("PUSH_APPID");
				appsecret = appInfo.metaData.getString("PUSH_APPSECRET");
				// get().toString() accepts a key value stored as a non-string type; a missing key
				// yields null.
				appkey = null != appInfo.metaData.get("PUSH_APPKEY") ? appInfo.metaData
						.get("PUSH_APPKEY").toString() : null;
			}
			Log.e("zzz", "initializing push service...");

			PushManager.getInstance().initialize(this.getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onPause() {
		// Unregistering here pairs with the register call in onResume, so the receiver is
		// registered once per resume and pause cycle.
		super.onPause();
		// 取消注册广播接收者
		unregisterReceiver(redCircleReceiver);
	}

	@Override
	protected void onResume() {
		// Registered before the login check, so even when this screen finishes right away, the
		// following onPause still has a receiver to unregister.
		registerReceiver(redCircleReceiver, intentfilter);
		super.onResume();
		boolean isLogin = MemberBean.isLogin(this);
		if (!isLogin) {
			// Reuses the launching intent, retargeted to LoginActivity. CLEAR_TOP with SINGLE_TOP
			// reuses a LoginActivity already in the task instead of stacking a new one, and
			// finish() removes this screen.
			Intent intent = getIntent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setClass(this, LoginActivity.class);

			startActivity(intent);
			finish();
		}

	}

	@Override
	public void onClick(View v) {
		// Each branch also requires the clicked tab to differ from nowid; a click on the current
		// tab skips all branches and only reaches changeColor.
		if (v.getId() == R.id.homepage_tab && nowid != R.id.homepage_tab) {
			nowid = R.id.homepage_tab;
			FragmentManager fm = getFragmentManager();
			// 开启Fragment事务
			FragmentTransaction transaction = fm.beginTransaction();
			// The fragments stay added and are only shown or hidden, so each keeps its views and
			// state across tab switches.
			transaction.show(homepageFragment).hide(messageFragment)
					.hide(expressFragment).hide(richFragment).commit();
			title_tv.setText("首页");
		} else if (v.getId() == R.id.message_tab && nowid != R.id.message_tab) {
			nowid = R.id.message_tab;
			FragmentManager fm = getFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.hide(homepageFragment).show(messageFragment)
					.hide(expressFragment).hide(richFragment).commit();
			title_tv.setText("消息");

		} else if (v.getId() == R.id.express_tab && nowid != R.id.express_tab) {
			nowid = R.id.express_tab;
			FragmentManager fm = getFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.hide(homepageFragment).hide(messageFragment)
					.show(expressFragment).hide(richFragment).commit();
			title_tv.setText("我的快递");

		} else if (v.getId() == R.id.rich_tab && nowid != R.id.rich_tab) {
			nowid = R.id.rich_tab;
			FragmentManager fm = getFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.hide(homepageFragment).hide(messageFragment)
					.hide(expressFragment).show(richFragment).commit();
			title_tv.setText("财富");

		}
		// Runs after every click, including clicks that changed nothing, so the highlight always
		// follows nowid.
		changeColor();
	}

	// 双击退出提示
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Example: mExitTime is 0, and a press at t=10000 gives a difference over 2000, so the
			// toast shows and mExitTime becomes 10000. A press at 11500 gives 1500, so the
			// activity finishes, while a press at 12500 would toast again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(MainFragmentActivity.this, "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Returning true consumes the back key so the default finish does not run; all other
			// keys go to the superclass.
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * check apk update
	 */
	private void apkUpdateCheck() {
		// The path is appended to Constant.BASE_URL, and the request carries the installed
		// versionName and oper=apk.
		String url = "/member/fileVersionCheck";

		Map<String, String> param = new HashMap<String, String>();
		param.put("version", getAppVersion(this));
		param.put("oper", "apk");

		BaseInterface.ICallBack callBack = new BaseInterface.ICallBack() {

			@Override
			public void onStart(Context context) {

			}

			@Override
			public void onSuccess(final Context context, int recode,
					String msg, final Object bean) {

				// The dialog appears whenever onSuccess is called, and bean's string form is used
				// as the download URL. runOnUiThread lets the dialog be built even if the callback
				// arrives off the main thread.
				Log.e("zzz", bean.toString());
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setTitle("更新提示");
						builder.setMessage("检测到应用程序有更新，是否升级?");
						builder.setPositiveButton("升级",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												MainFragmentActivity.this,
												DownLoadFileService.class);
										// DownLoadFileService reads the file address from the
										// "url" extra.
										intent.putExtra("url", bean.toString());
										startService(intent);
										dialog.dismiss();
									}
								});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
						// Not cancelable, so back or an outside touch cannot dismiss it; the user
						// must choose upgrade or cancel.
						builder.setCancelable(false);
						builder.create();
						builder.show();
					}
				});

			}

			@Override
			public void onFail(Context context, String reason) {

			}
		};

		apkVersionCheckInterface.sendGetRequest(this,
				Constant.BASE_URL + url, param, callBack);

	}

	/**
	 * Returns the installed versionName, or an empty string if the package lookup fails. It is
	 * static so other classes can call it with any Context.
	 */
	public static String getAppVersion(Context context) {
		String version = "";
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity);

		// Badge views are found before any broadcast can arrive, since the receiver is only
		// registered later in onResume.
		message_tab_red_circle = (ImageView) findViewById(R.id.message_tab_red_circle);
		express_tab_red_circle = (ImageView) findViewById(R.id.express_tab_red_circle);

		initGeTuiPushService();

		FragmentManager fm = getFragmentManager();

		// 开启Fragment事务
		FragmentTransaction transaction = fm.beginTransaction();

		homepageFragment = new HomepageFragment();
		messageFragment = new MessageFragment();
		expressFragment = new ExpressFragment();
		richFragment = new RichFragment();

		// All four fragments are added and given their initial visibility in a single commit, so
		// the home tab is the only one visible at first.
		transaction.add(R.id.fragment_fr, homepageFragment);
		transaction.add(R.id.fragment_fr, messageFragment);
		transaction.add(R.id.fragment_fr, expressFragment);
		transaction.add(R.id.fragment_fr, richFragment);
		transaction.show(homepageFragment);
		transaction.hide(messageFragment);
		transaction.hide(expressFragment);
		transaction.hide(richFragment);
		transaction.commit();

		LinearLayout homepage_tab = (LinearLayout) findViewById(R.id.homepage_tab);
		homepage_tab.setOnClickListener(this);

		LinearLayout message_tab = (LinearLayout) findViewById(R.id.message_tab);
		message_tab.setOnClickListener(this);

		LinearLayout express_tab = (LinearLayout) findViewById(R.id.express_tab);
		express_tab.setOnClickListener(this);

		LinearLayout rich_tab = (LinearLayout) findViewById(R.id.rich_tab);
		rich_tab.setOnClickListener(this);

		// The version check runs on every creation of this activity, not only on first install.
		apkUpdateCheck();

	}

	/**
	 * Resets all four tab icons and labels to their default look, then highlights the tab matching
	 * nowid with its selected icon and bottom_blue text. An nowid that matches none of the four
	 * leaves every tab in the default look.
	 */
	public void changeColor() {
		// 恢复默认颜色
		((ImageView) findViewById(R.id.homepage_tab_iv))
				.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_home));
		((ImageView) findViewById(R.id.message_tab_iv))
				.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_message));
		((ImageView) findViewById(R.id.express_tab_iv))
				.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_express));
		((ImageView) findViewById(R.id.rich_tab_iv))
				.setImageDrawable(getResources()
						.getDrawable(R.drawable.icon_rich));

		((TextView) findViewById(R.id.homepage_tab_tv))
				.setTextColor(getResources().getColor(R.color.black));
		((TextView) findViewById(R.id.message_tab_tv))
				.setTextColor(getResources().getColor(R.color.black));
		((TextView) findViewById(R.id.express_tab_tv))
				.setTextColor(getResources().getColor(R.color.black));
		((TextView) findViewById(R.id.rich_tab_tv))
				.setTextColor(getResources().getColor(R.color.black));
		// 修改选择的TAB页面的颜色
		if (nowid == R.id.homepage_tab) {
			((ImageView) findViewById(R.id.homepage_tab_iv))
					.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_home_tab));
			((TextView) findViewById(R.id.homepage_tab_tv))
					.setTextColor(getResources().getColor(R.color.bottom_blue));
		} else if (nowid == R.id.message_tab) {
			((ImageView) findViewById(R.id.message_tab_iv))
					.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_message_tab));
			((TextView) findViewById(R.id.message_tab_tv))
					.setTextColor(getResources().getColor(R.color.bottom_blue));
		} else if (nowid == R.id.express_tab) {
			((ImageView) findViewById(R.id.express_tab_iv))
					.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_express_tab));
			((TextView) findViewById(R.id.express_tab_tv))
					.setTextColor(getResources().getColor(R.color.bottom_blue));
		} else if (nowid == R.id.rich_tab) {
			((ImageView) findViewById(R.id.rich_tab_iv))
					.setImageDrawable(getResources()
							.getDrawable(R.drawable.icon_rich_tab));
			((TextView) findViewById(R.id.rich_tab_tv))
					.setTextColor(getResources().getColor(R.color.bottom_blue));
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Replaces the action bar with a custom view holding the title and a scan icon, and hides
		// the logo, home and up affordances.
		ActionBar actionBar = getActionBar();

		// Add the custom view to the action bar
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setCustomView(R.layout.actionbar_coustom_menu_main2);
		title_tv = (TextView) actionBar.getCustomView().findViewById(
				R.id.menutitle_tv);
		title_tv.setText("首页");

		ImageView saomiao = (ImageView) actionBar.getCustomView()
				.findViewById(R.id.saomiao);

		saomiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent openCameraIntent = new Intent(MainFragmentActivity.this,
						CaptureActivity.class);
				// Opens the QR scanner with request code 0.
				startActivityForResult(openCameraIntent, 0);

			}
		});

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The home item finishes this screen, and action_title only logs. True is returned for
		// every item, so none reach default handling.
		if (item.getItemId() == android.R.id.home) {
			finish(); // back button
		} else if (item.getItemId() == R.id.action_title) {
			Log.i("click", "二维码");
		}

		return true;
	}

}
