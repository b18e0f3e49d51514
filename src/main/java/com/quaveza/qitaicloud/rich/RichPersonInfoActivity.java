/*
 * Shows the signed-in member's profile (name, birthday, gender and address) and sends the user on
 * to edit each part. Every onResume wires the four rows to PersonListener and calls init. init
 * posts a queryMember request and, on the UI thread, fills the views and the member_name,
 * member_birth, gender, qu, dong and men fields. The name, birthday and address rows open separate
 * screens with the current values as extras, while the gender row opens a ChangeGenderUtil dialog.
 * sureCallback stores the chosen value and posts it through saveGender; because init runs on each
 * resume, coming back from an edit screen reloads the profile.
 */
package com.quaveza.qitaicloud.rich;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.common.ChangeGenderUtil;
import com.quaveza.qitaicloud.common.widget.DateTimePickDialog_CallBack;
import com.quaveza.qitaicloud.main.Constant;
import com.quaveza.qitaicloud.main.interfaces.AlterUserInfoInterface;
import com.quaveza.qitaicloud.main.interfaces.BaseInterface;
import com.quaveza.qitaicloud.main.interfaces.QueryMemberInterface;
import com.quaveza.qitaicloud.user.bean.MemberBean;
import com.quaveza.qitaicloud.user.bean.UserInfoBean;

import java.util.HashMap;
import java.util.Map;

public class RichPersonInfoActivity extends Activity implements
		DateTimePickDialog_CallBack {
	private QueryMemberInterface queryMemberInterface = new QueryMemberInterface();
	private AlterUserInfoInterface alterUserInfoInterface = new AlterUserInfoInterface();
	RelativeLayout rich_person_name_rl;
	RelativeLayout rich_person_birthday_rl;
	RelativeLayout rich_person_address_rl;
	RelativeLayout rich_person_gender_rl;
	/**
	 * Address parts from the last query, shown joined with spaces and passed unchanged to the
	 * address screen as the qu, dong and men extras.
	 */
	private String qu;
	private String dong;
	private String men;

	private String member_name;
	private String member_birth;
	/**
	 * Raw gender code rather than the displayed label: init sets it from the server, and
	 * sureCallback sets it from the dialog. saveGender sends it as genderCn and shows 男 only when
	 * it equals "1".
	 */
	private String gender;
	PersonListener personListener = new PersonListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rich_person_activity);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Lookup and listener setup run on every resume, not once in onCreate; repeating them is
		// harmless because setOnClickListener replaces the previous listener.
		rich_person_name_rl = (RelativeLayout) findViewById(R.id.rich_person_name_rl);
		rich_person_name_rl.setOnClickListener(personListener);
		rich_person_birthday_rl = (RelativeLayout) findViewById(R.id.rich_person_birthday_rl);
		rich_person_birthday_rl.setOnClickListener(personListener);
		rich_person_address_rl = (RelativeLayout) findViewById(R.id.rich_person_address_rl);
		rich_person_address_rl.setOnClickListener(personListener);
		rich_person_gender_rl = (RelativeLayout) findViewById(R.id.rich_person_gender_rl);
		rich_person_gender_rl.setOnClickListener(personListener);
		// Re-queries on every resume, so edits saved on the name, birthday or address screens show
		// up when the user returns here.
		init();

	}

	public void init() {
		// The request carries oper=entry and the account read through MemberBean; the reply
		// arrives as the bean argument of onSuccess.
		String url = "/member/queryMember.action";
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("oper", "entry");
		parmMap.put("member_account",
				MemberBean.getMember_account(RichPersonInfoActivity.this));

		queryMemberInterface.sendPostRequest(this,
				Constant.BASE_URL + url, parmMap,
				new BaseInterface.ICallBack() {

					@Override
					public void onStart(Context context) {

					}

					@Override
					public void onSuccess(Context context, int recode,
							String msg, final Object bean) {

						// The bean is cast without a check, so any reply type other than
						// UserInfoBean would throw ClassCastException here.
						final UserInfoBean userInfo = (UserInfoBean) bean;
						// runOnUiThread runs the view updates on the main thread, immediately if
						// the callback is already on it, since views may only be touched there.
						RichPersonInfoActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {

								TextView rich_person_name_tv = (TextView) findViewById(R.id.rich_person_name_tv);
								rich_person_name_tv.setText(userInfo
										.getMember_name());
								member_name = userInfo.getMember_name();

								TextView rich_person_birthday_tv = (TextView) findViewById(R.id.rich_person_birthday_tv);
								rich_person_birthday_tv.setText(userInfo
										.getMember_birth());
								member_birth = userInfo.getMember_birth();

								// Appending "" turns the server value into a string, for example 1
								// into "1". The field keeps this code, while the local variable is
								// then overwritten with the label.
								String gender = userInfo.getMember_gender()
										+ "";
								RichPersonInfoActivity.this.gender = gender;

								RadioButton r_m = (RadioButton) findViewById(R.id.gender_m);
								RadioButton r_w = (RadioButton) findViewById(R.id.gender_w);
								// Only "1" counts as 男 and checks gender_m; any other value shows
								// 女 and checks gender_w.
								if(gender.equals("1")){
									gender ="男";
									r_m.setChecked(true);								
								}else{
									gender="女";
									r_w.setChecked(true);
								}
								TextView rich_person_gender_tv = (TextView) findViewById(R.id.rich_person_gender_tv);
								rich_person_gender_tv
										.setText(gender);

								qu = userInfo.getQu();
								dong = userInfo.getDong();
								men = userInfo.getMen();

								TextView addrTv = (TextView) findViewById(R.id.rich_person_address_tv);
								// Java string concatenation prints a null part as the word null,
								// so a missing qu yields "null dong men".
								addrTv.setText(qu + " " + dong + " " + men);
							}
						});

					}

					@Override
					public void onFail(final Context context, final String reason) {
						RichPersonInfoActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
	}

	public class PersonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Reuses the intent that started this screen, so any extras it already carries travel
			// to the child screen along with the one added here.
			Intent intent = getIntent();

			switch (v.getId()) {

			case R.id.rich_person_name_rl:// 进入修改姓名页面
				intent.setClass(RichPersonInfoActivity.this,
						RichPersonNameActivity.class);
				intent.putExtra("member_name", member_name);
				startActivity(intent);
				break;
			case R.id.rich_person_birthday_rl:// 出生日期
				intent.setClass(RichPersonInfoActivity.this,
						RichPersonBirthActivity.class);
				intent.putExtra("member_birth", member_birth);
				startActivity(intent);
				break;
			case R.id.rich_person_gender_rl:// gender

				// Passes the current gender code and this activity both as context and as the
				// second argument, with 修改性别 as the dialog title.
				ChangeGenderUtil change = new ChangeGenderUtil(
						RichPersonInfoActivity.this,
						RichPersonInfoActivity.this.gender,
						RichPersonInfoActivity.this,
						"修改性别");
				change.dialog();

				break;
			case R.id.rich_person_address_rl:// update address
				intent.setClass(RichPersonInfoActivity.this,
						RichPersonAddressActivity.class);
				intent.putExtra("qu", qu);
				intent.putExtra("dong", dong);
				intent.putExtra("men", men);
				startActivity(intent);
				break;

			default:
				break;

			}

		}
	}

	/**
	 * 修改性别
	 */
	public void saveGender() {
		// Hides the gender panel before the request starts, whatever its outcome.
		View ll = findViewById(R.id.rich_person_gender_ll);
		ll.setVisibility(View.GONE);

		String url = "/member/operateMember.action";
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("member_account",
				MemberBean.getMember_account(RichPersonInfoActivity.this));
		parmMap.put("oper", "edit");
		// Sends the gender field as sureCallback set it just before this call.
		parmMap.put("genderCn", gender);
		alterUserInfoInterface.sendPostRequest(this,
				Constant.BASE_URL + url, parmMap,
				new BaseInterface.ICallBack() {
					private ProgressDialog pd;

					@Override
					public void onStart(Context context) {
						// Dismisses any dialog still showing before creating a new one, so each
						// callback object holds at most one.
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						pd = ProgressDialog.show(context, "", "请稍后...");
					}

					@Override
					public void onSuccess(final Context context,
							int recode, String msg, Object bean) {
						RichPersonInfoActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (pd != null) {
									pd.dismiss();
								}
								TextView rich_person_gender_tv = (TextView) findViewById(R.id.rich_person_gender_tv);
								// The label is derived again from the code: "1" shows 男, anything
								// else shows 女, as in init.
								if ("1".equals(gender)) {
									rich_person_gender_tv.setText("男");
								} else {
									rich_person_gender_tv.setText("女");
								}
								Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
							}
						});
					}

					@Override
					public void onFail(final Context context, String reason) {
						RichPersonInfoActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// On failure the label keeps the old value while the gender field
								// already holds the new one; the next init overwrites both.
								Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
								if (pd != null) {
									pd.dismiss();
								}

							}
						});

					}
				});

	}

	/**
	 * 退出
	 * 
	 * @param view
	 */
	public void exit(View view) {
		// Clears the stored member data through MemberBean before closing the screen.
		MemberBean.clearMemberInfo(this);
		finish();
	}
	//确定回调
	@Override
	public void sureCallback(String date) {
		// Stores the chosen value as the new gender code, then posts it at once.
		gender = date;
		saveGender();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Replaces the default action bar with a custom layout titled 个人信息 and makes the left
		// arrow close the screen; returning true displays the menu.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setCustomView(R.layout.actionbar_coustom_menu_detail);
		TextView title = (TextView) actionBar.getCustomView().findViewById(
				R.id.menutitle_tv);
		title.setText("个人信息");
		ImageView imageView = (ImageView) findViewById(R.id.arrow_left);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RichPersonInfoActivity.this.finish();

			}
		});

		return true;
	}
}
