/*
 * Collects a payment password and pays an order from the member's account balance. onCreate reads
 * the amount, order number, target account and payee name from the launching intent into fields.
 * onClick posts these with the stored member account to the account-pay endpoint. The callback
 * shows a progress dialog on start. On success it forwards the same intent to the success screen;
 * on failure it opens the failure screen and toasts the reason. Both paths carry from_class so the
 * later screens can route back.
 */
package com.quaveza.qitaicloud.pay;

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
import com.quaveza.qitaicloud.common.ToastUtils;
import com.quaveza.qitaicloud.main.Constant;
import com.quaveza.qitaicloud.main.interfaces.AccountPayInterface;
import com.quaveza.qitaicloud.main.interfaces.BaseInterface;
import com.quaveza.qitaicloud.user.bean.MemberBean;

import java.util.HashMap;
import java.util.Map;

public class PaymentRemainActivity extends Activity implements View.OnClickListener {

	private String from_class;
	private EditText payment_password_tv;
	private String paymemt_money;
	private AccountPayInterface accountPayInterface = new AccountPayInterface();
	/**
	 * Defaults to an empty string so the request map gets "" rather than null when the intent
	 * carries no order number.
	 */
	private String orders_no ="";
	private String sys_account="";
	private String username;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_remain_activity);
		from_class = getIntent().getStringExtra("from_class");
		
		sys_account = getIntent().getStringExtra("sys_account");
		username  = getIntent().getStringExtra("username");
		if (getIntent().getStringExtra("orders_no") != null)
			orders_no = getIntent().getStringExtra("orders_no");
		payment_password_tv = (EditText)findViewById(R.id.payment_password_tv);
		paymemt_money = getIntent().getStringExtra("paymemt_money");
		// Returning here skips the labels and the button listener, so with no amount the confirm
		// button sends nothing.
		if(StringUtil.isTrimEmpty(paymemt_money)){
			ToastUtils.showMessage(PaymentRemainActivity.this, "获取支付金额失败");
			return;
		}
		
		// Reads the same extra as the username field; this local copy only fills the payee label.
		String username = getIntent().getStringExtra("username");
		if(!StringUtil.isTrimEmpty(username)){
			((TextView)findViewById(R.id.payment_applyfor_tv)).setText(username); 
		}else{
			((TextView)findViewById(R.id.payment_applyfor_tv)).setText("");
		}
		if(!StringUtil.isTrimEmpty(paymemt_money)){
			((TextView)findViewById(R.id.payment_money_tv)).setText(paymemt_money);
		}else{
			((TextView)findViewById(R.id.payment_money_tv)).setText("");
		}
		
 		Button button = (Button)findViewById(R.id.payment_confirm_btn);
 		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		MemberBean member = MemberBean.getMemberInfo(this);
		// A missing member or account stops before any request, because the account names whose
		// balance is charged.
		if(member==null || member.getMember_account()==null){
			ToastUtils.showMessage(PaymentRemainActivity.this, "用户信息获取失败");
			return ;
		}
		
		String url = "/member/accountPay.action";
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("money", paymemt_money);
		parmMap.put("member_account", member.getMember_account());
		// Trimmed so spaces typed around the password are not sent.
		parmMap.put("pay_password", payment_password_tv.getText().toString().trim());
		parmMap.put("sys_account", sys_account);
		parmMap.put("orders_no", orders_no);
		accountPayInterface.sendPostRequest(this, Constant.BASE_URL + url, parmMap, new BaseInterface.ICallBack() {
			
			// Shared by the three callbacks: onStart creates the dialog and the two result
			// handlers dismiss it.
			ProgressDialog pd ;
			
			@Override
			public void onSuccess(Context context, int recode, String msg, Object bean) {
				// Posted to the UI thread so that dismissing the dialog and starting an activity
				// run there, whichever thread delivers the result.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(pd!=null && pd.isShowing()){
							pd.dismiss();
						}
						// Reuses the incoming intent, so extras such as paymemt_money and pay_type
						// reach the success screen along with the ones added below. sys_account is
						// sent again under the key sys_name.
						Intent intent = getIntent();
						intent.setClass(PaymentRemainActivity.this, PaymentSuccessActivity.class);
						intent.putExtra("orders_no", orders_no);
						intent.putExtra("sys_name", getIntent().getStringExtra("sys_account"));
						intent.putExtra("username", username);
						intent.putExtra("from_class", from_class);
						startActivity(intent);
					}
				});
			}
			
			@Override
			public void onStart(Context context) {
				// Closes any dialog this callback already shows before replacing the reference, so
				// a second onStart does not leave an orphaned dialog.
				if(pd!=null && pd.isShowing()){
					pd.dismiss();
				}
				pd = ProgressDialog.show(context, "", "正在支付...");
			}
			
			@Override
			public void onFail(final Context context, final String reason) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(pd!=null && pd.isShowing()){
							pd.dismiss();
						}
						// A fresh intent is built here, so only from_class reaches the failure
						// screen.
						Intent intent = new Intent();
						intent.putExtra("from_class", from_class);
						intent.setClass(PaymentRemainActivity.this, PaymentFailtureActivity.class);
						startActivity(intent);
						Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Replaces the action bar content with a custom title view and hides the home, logo and up
		// controls.
		final ActionBar actionbar = getActionBar();
		actionbar.setDisplayShowCustomEnabled(true);
		actionbar.setDisplayUseLogoEnabled(false);
		actionbar.setDisplayHomeAsUpEnabled(false);
		actionbar.setHomeButtonEnabled(false);
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.setCustomView(R.layout.actionbar_coustom_menu_detail);
		TextView title_tv = (TextView) actionbar.getCustomView().findViewById(R.id.menutitle_tv);
		title_tv.setText("账户支付");

		// The back arrow only closes this screen, returning to whichever activity launched it.
		ImageView leftarrow = (ImageView) this.findViewById(R.id.arrow_left);
		leftarrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PaymentRemainActivity.this.finish();
			}
		});
		return true;
	}
}
