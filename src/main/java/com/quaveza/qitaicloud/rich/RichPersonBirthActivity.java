/*
 * Lets the member pick a new birthday in a DatePicker preset from the member_birth extra, then
 * sends it to the member service. init parses the extra by fixed character positions, falling back
 * to a default date. cancle and sure take a View, the signature used for layout click handlers.
 * cancle just closes the screen. sure reads the picker, posts an edit wrapped in a progress
 * dialog, and closes the screen only on success.
 */
package com.quaveza.qitaicloud.rich;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.main.Constant;
import com.quaveza.qitaicloud.main.interfaces.AlterUserInfoInterface;
import com.quaveza.qitaicloud.main.interfaces.BaseInterface;
import com.quaveza.qitaicloud.user.bean.MemberBean;

import java.util.HashMap;
import java.util.Map;

public class RichPersonBirthActivity extends Activity {
	/**
	 * This default date is parsed by init whenever no member_birth extra is given.
	 */
	String birthday_str = "1988-01-01";

	private AlterUserInfoInterface alterUserInfoInterface = new AlterUserInfoInterface();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.rich_person_birth_activity);
		init();
	}
	

	public void init() {
		String birth = getIntent().getStringExtra("member_birth");
		// No birthday yet (the member query has not answered): the picker starts at the default
		if (birth == null) {
			birth = birthday_str;
		}
		// Fixed positions assume a four-digit year followed by two-digit month and day. For
		// example, "1988-01-01" yields 1988, 1 and 1. Text shorter than ten characters makes
		// substring throw.
		int year = Integer.parseInt(birth.substring(0, 4));
		int month = Integer.parseInt(birth.substring(5, 7));
		int day = Integer.parseInt(birth.substring(8, 10));
		DatePicker birthday = (DatePicker) findViewById(R.id.datepicker);
		// DatePicker months are zero-based
		birthday.updateDate(year, month - 1, day);
	}

	public void cancle(View v) {
		finish();
	}

	public void sure(View v) {
		DatePicker birthday = (DatePicker) findViewById(R.id.datepicker);
		int year = birthday.getYear();
		// getMonth is zero-based, so one is added back. A picked March reads 2 and is sent as 3.
		int month = birthday.getMonth() + 1;
		int day = birthday.getDayOfMonth();

		String url = "/member/operateMember.action";
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("member_account",
				MemberBean.getMember_account(this));
		parmMap.put("oper", "edit");
		// The parts are joined without zero padding, so 1990, 3 and 5 become "1990-3-5".
		parmMap.put("member_birth", new StringBuilder().append(year).append("-")
				.append(month).append("-").append(day).toString());
		alterUserInfoInterface.sendPostRequest(this, Constant.BASE_URL+url, parmMap,
				new BaseInterface.ICallBack() {
					// The dialog reference lives in the callback object, so onStart can open it
					// and onSuccess or onFail can dismiss it.
					ProgressDialog pd;

					@Override
					public void onSuccess(final Context context, int recode,
							String msg, Object bean) {
						{
							RichPersonBirthActivity.this.runOnUiThread(new Runnable() {
								public void run() {
									if (pd != null) {
										pd.dismiss();
									}
									Toast.makeText(context, "修改成功",
											Toast.LENGTH_SHORT).show();
									RichPersonBirthActivity.this.finish();
								}
							});
						}
					}

					@Override
					public void onStart(Context context) {
						// Any dialog still showing is dismissed before a new one is stored, which
						// keeps at most one open.
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						pd = ProgressDialog.show(context, "", "请稍后...");
					}

					@Override
					public void onFail(final Context context, String reason) {
						// The failure toast and the dialog dismissal run on the UI thread. The
						// screen stays open so the member can try again.
						RichPersonBirthActivity.this.runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(context, "修改失败",
										Toast.LENGTH_SHORT).show();
								if (pd != null) {
									pd.dismiss();
								}
							}
						});

					}
				});
	}

	/**
	 * 初始化actionbar布局
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Installs the custom action bar layout with a title and a back arrow. Returning true lets
		// the menu be displayed.
		ActionBar actionbar = getActionBar();
		actionbar.setDisplayShowCustomEnabled(true); // 设置自定义导航条

		actionbar.setDisplayUseLogoEnabled(false);
		actionbar.setDisplayHomeAsUpEnabled(false);
		actionbar.setHomeButtonEnabled(false);
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.setCustomView(R.layout.actionbar_coustom_menu_detail);
		{
			TextView menutitle = (TextView) actionbar.getCustomView()
					.findViewById(R.id.menutitle_tv);
			menutitle.setText("生日修改");
		}
		{
			// The arrow is found through the activity window, which holds the custom view set
			// above, so this lookup must follow setCustomView.
			ImageView imageView = (ImageView) findViewById(R.id.arrow_left);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RichPersonBirthActivity.this.finish();
				}
			});
		}
		return true;
	}
}
