/*
 * Edits the member's name. init copies the member_name extra into the name field. save hides the
 * keyboard, rejects an empty name and posts oper=edit with the new member_name to operateMember,
 * showing a progress dialog while the request runs. On success it shows a toast and finishes,
 * which returns to the calling screen; on failure it shows a toast and keeps the screen open so
 * the user can try again.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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

public class RichPersonNameActivity extends Activity {
	private AlterUserInfoInterface alterUserInfoInterface = new AlterUserInfoInterface();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rich_person_name_activity);
		init();
	}
	
	/**
	 * Closes the soft keyboard for this window. HIDE_NOT_ALWAYS leaves it open if the user forced
	 * it up, and any exception is swallowed so a failure here never blocks the save.
	 */
	private void hideSoftInputPan() {
		try{
	        InputMethodManager imm = (InputMethodManager) this
	        		.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
		}catch(Exception e){
		}
    }
	
	public void init(){
		Intent intent = getIntent();
		String member_name = intent.getStringExtra("member_name");
		// save later reads this same view as an EditText, so the current name becomes the editable
		// starting text; a missing extra gives null, which setText shows as empty.
		TextView tv = (TextView)findViewById(R.id.name);
		tv.setText(member_name);
	}
	
	public void save(View view){
		hideSoftInputPan();
		EditText name=(EditText)findViewById(R.id.name);
		// Only an exactly empty string is refused, so a name made of spaces still goes to the
		// server.
		if(name==null || name.getText().toString().equals("")){
			Toast.makeText(this,"用户姓名不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		
		String url = "/member/operateMember.action";
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("member_account",
				MemberBean.getMember_account(RichPersonNameActivity.this));
		parmMap.put("oper", "edit");
		parmMap.put("member_name", name.getText().toString());
		alterUserInfoInterface.sendPostRequest(this,
				Constant.BASE_URL + url, parmMap,
				new BaseInterface.ICallBack() {
					private ProgressDialog pd;

					@Override
					public void onStart(Context context) {
						// Keeps at most one progress dialog per request by dismissing any dialog
						// still showing before creating a new one.
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						pd = ProgressDialog.show(context, "", "请稍后...");
					}

					@Override
					public void onSuccess(final Context context,
							int recode, String msg, Object bean) {
						RichPersonNameActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (pd != null) {
									pd.dismiss();
								}
								Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
								// Closing the screen returns to the caller; RichPersonInfoActivity
								// re-queries in onResume, so it shows the new name there.
								RichPersonNameActivity.this.finish();
							}
						});
					}

					@Override
					public void onFail(final Context context, String reason) {
						RichPersonNameActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// The activity stays open with the typed name, so the user can
								// press save again.
								Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
								if (pd != null) {
									pd.dismiss();
								}
								
							}
						});

					}
					
				});
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Sets up a custom action bar titled 姓名修改, whose left arrow closes the screen without
		// saving.
		ActionBar actionBar = getActionBar(); 
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false); 
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setCustomView(R.layout.actionbar_coustom_menu_detail);
		TextView title= (TextView)actionBar.getCustomView().findViewById(R.id.menutitle_tv);
		title.setText("姓名修改");
		ImageView imageView = (ImageView)findViewById(R.id.arrow_left);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RichPersonNameActivity.this.finish();
				
			}
		});
		
		return true;
	}
}
