/*
 * Shows the member's current address as three parts passed in as intent extras, and lets the
 * member replace it. Tapping the change control opens a SelectAddressClass picker with this
 * activity as its listener. The picker's selectAddressSuccess callback first updates the three
 * labels, then posts an edit to the member service with the chosen codes. A progress dialog covers
 * the request. Success closes the screen, while failure leaves it open with a toast.
 */
package com.quaveza.qitaicloud.rich;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.common.SelectAddressClass;
import com.quaveza.qitaicloud.main.Constant;
import com.quaveza.qitaicloud.main.interfaces.AlterUserInfoInterface;
import com.quaveza.qitaicloud.main.interfaces.BaseInterface;
import com.quaveza.qitaicloud.user.bean.MemberBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于处理地址修改
 *
 */

public class RichPersonAddressActivity extends Activity implements View.OnClickListener,SelectAddressClass.ISelectAddress{

	private AlterUserInfoInterface alterUserInfoInterface = new AlterUserInfoInterface();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.rich_person_address_activity);
		
		// Any of these extras may be absent, in which case TextView.setText(null) shows the field
		// empty.
		String qu = getIntent().getStringExtra("qu");
		String dong = getIntent().getStringExtra("dong");
		String men = getIntent().getStringExtra("men");

		TextView qu_tv = (TextView) findViewById(R.id.rich_address_qu);
		qu_tv.setText(qu);
		TextView dong_tv = (TextView) findViewById(R.id.rich_address_dong);
		dong_tv.setText(dong);
		TextView men_tv = (TextView) findViewById(R.id.rich_address_men);
		men_tv.setText(men);
		findViewById(R.id.rich_address_change).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the change control registers this listener, so every click builds and shows a fresh
		// picker. The choice comes back through selectAddressSuccess.
		SelectAddressClass select = new SelectAddressClass(this,this);
		select.show();
	}

	@Override
	public void selectAddressSuccess(String qu, String qu_no, String dong,
			String dong_no, String men, String men_no) {
		// The labels change before the request is sent, so they show the picked address even if
		// the edit later fails.
		TextView qu_tv = (TextView) findViewById(R.id.rich_address_qu);
		qu_tv.setText(qu);
		TextView dong_tv = (TextView) findViewById(R.id.rich_address_dong);
		dong_tv.setText(dong);
		TextView men_tv = (TextView) findViewById(R.id.rich_address_men);
		men_tv.setText(men);
      	String url = "/member/operateMember.action";
        Map<String,String> parmMap = new HashMap<String, String>();
        parmMap.put("member_account", MemberBean.getMember_account(this));
        parmMap.put("oper", "edit");
        // The server receives the picked codes (qu_no, dong_no, men_no), not the display names
        // written to the labels above.
        parmMap.put("member_qu", qu_no);
        parmMap.put("member_dong", dong_no);
        parmMap.put("member_men", men_no);
        alterUserInfoInterface.sendPostRequest(this, Constant.BASE_URL+url, parmMap, new BaseInterface.ICallBack() {
			// The dialog is kept as a field of the callback object so that onSuccess and onFail
			// can dismiss the dialog that onStart opened.
			ProgressDialog pd;
			@Override
			public void onSuccess(final Context context, int recode, String msg, Object bean) {
				{
					// Dismissing the dialog, showing the toast and calling finish are all posted
					// to the UI thread.
					RichPersonAddressActivity.this.runOnUiThread(new Runnable(){
						public void run() {
							if (pd!=null) {
								pd.dismiss();
							}
							Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
							RichPersonAddressActivity.this.finish();
						}
					});
				}
			}
			
			@Override
			public void onStart(Context context) {
				// Any dialog still showing from an earlier start is dismissed before the reference
				// is replaced, so at most one stays on screen.
				if (pd!=null && pd.isShowing()) {
					pd.dismiss();
				}
				 pd = ProgressDialog.show(context, "", "请稍后...");
			}
			
			@Override
			public void onFail(final Context context, String reason) {
				RichPersonAddressActivity.this.runOnUiThread(new Runnable(){
					public void run() {
						Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
						if (pd!=null) {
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
		// Replaces the standard action bar with a custom title layout. Returning true lets the
		// menu, and with it this setup, be displayed.
		ActionBar actionbar = getActionBar();
		actionbar.setDisplayShowCustomEnabled(true); // 设置自定义导航条 

		actionbar.setDisplayUseLogoEnabled(false);
		actionbar.setDisplayHomeAsUpEnabled(false); 
		actionbar.setHomeButtonEnabled(false);
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.setCustomView(R.layout.actionbar_coustom_menu_detail);
		{
			TextView menutitle = (TextView)actionbar.getCustomView().findViewById(R.id.menutitle_tv);
			menutitle.setText("地址修改");
		}
		{
			// The back arrow is found through the activity window, which includes the custom view
			// set just above, so this lookup must follow setCustomView.
			ImageView imageView = (ImageView)findViewById(R.id.arrow_left);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RichPersonAddressActivity.this.finish();
				}
			});
		}
		return true;
	}

}
