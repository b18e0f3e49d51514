/*
 * Spends the member's property voucher balance. init queries the member record, shows the balance,
 * stores property_ticket and men_no, and displays a clickable address built from qu, dong and men.
 * Tapping the address opens SelectAddressClass, and selectAddressSuccess replaces men_no and the
 * shown text. sure parses the typed amount, checks it against property_ticket and posts money, the
 * account and men_no to deductionPropty. On success it shows the server message and closes the
 * screen.
 */
package com.quaveza.qitaicloud.rich;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.common.SelectAddressClass;
import com.quaveza.qitaicloud.main.Constant;
import com.quaveza.qitaicloud.main.interfaces.BaseInterface;
import com.quaveza.qitaicloud.main.interfaces.DeductionProptyInterface;
import com.quaveza.qitaicloud.main.interfaces.QueryMemberInterface;
import com.quaveza.qitaicloud.user.bean.MemberBean;
import com.quaveza.qitaicloud.user.bean.UserInfoBean;

import java.util.HashMap;
import java.util.Map;

public class RichPropertyActivity extends Activity implements View.OnClickListener,SelectAddressClass.ISelectAddress {
	private QueryMemberInterface queryMemberInterface = new QueryMemberInterface();
	private DeductionProptyInterface deductionProptyInterface = new DeductionProptyInterface();
	
	private String qu;
	private String dong;
	private String men;
	/**
	 * Balance from the last query. It stays 0 until the query succeeds, so before then any
	 * positive amount typed is refused.
	 */
	private int property_ticket;
	/**
	 * Door number sent as the men parameter of the deduction; it starts from getMember_men and
	 * later comes from the address picker.
	 */
	private String men_no;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rich_property_activity);
		init();
	}
	
	public void init(){
		String url = "/member/queryMember.action";
		Map<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("oper", "entry");
		parmMap.put("member_account",
				MemberBean.getMember_account(RichPropertyActivity.this));
		queryMemberInterface.sendPostRequest(this,
				Constant.BASE_URL + url, parmMap,
				new BaseInterface.ICallBack() {					
					@Override
					public void onStart(Context context) {
						
					}
					
					@Override
					public void onSuccess(Context context, int recode,
							String msg, final Object bean) {						
						final UserInfoBean userInfo = (UserInfoBean) bean;
						RichPropertyActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								TextView property_ticket_tv = (TextView) findViewById(R.id.property_ticket_tv);
								RichPropertyActivity.this.property_ticket = userInfo
										.getProperty_ticket();
								property_ticket_tv.setText("物业抵用券余额:￥ "+property_ticket);								
								men_no = userInfo.getMember_men();
								qu = userInfo.getQu();
								dong = userInfo.getDong();
								men = userInfo.getMen();
								TextView property_address_tv = (TextView) findViewById(R.id.property_address_tv);
								property_address_tv.setText(qu + " " + dong + " " + men);
								// The click listener is attached only after the query succeeds, so
								// the address cannot be tapped before men_no has a value.
								property_address_tv.setOnClickListener(RichPropertyActivity.this);
								
							}
						});
					}
					
					// A failed query shows nothing: the balance stays 0 and the address stays
					// unclickable.
					@Override
					public void onFail(Context context, String reason) {
						
					}
				});
	}
	public void sure(View view){
		EditText editText = (EditText)findViewById(R.id.property_input_et);
		String input = editText.getText().toString();
		try{
			// Example: with a balance of 50, "60" is refused with a toast, while "30" sends
			// money=30. Input such as "" or "abc" throws NumberFormatException and ends in the
			// catch below.
			int amount = Integer.parseInt(input);
			if( amount > property_ticket ){
				Toast.makeText(RichPropertyActivity.this, "使用金额不能超过" + property_ticket , Toast.LENGTH_SHORT).show();
				return;
			}
			
			String url = "/member/deductionPropty.action";
			Map<String, String> parmMap = new HashMap<String, String>();
			parmMap.put("money", amount + "");
			parmMap.put("member_account", MemberBean.getMember_account(RichPropertyActivity.this));
			// Only the door number identifies the address on the server side; qu and dong are not
			// sent.
			parmMap.put("men", men_no);

			deductionProptyInterface.sendPostRequest(this, Constant.BASE_URL + url, parmMap, 
					new BaseInterface.ICallBack() {
						// The dialog lives in the callback object, so onStart, onSuccess and
						// onFail all see the same one.
						ProgressDialog pd = null;
						@Override
						public void onSuccess(final Context context, int recode, final String msg, Object bean) {				
							RichPropertyActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (pd != null)
										pd.dismiss();
									// Shows the server's own message text, then closes the screen.
									Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
									RichPropertyActivity.this.finish();
								}
							});
						}
						
						@Override
						public void onStart(Context context) {
							if (pd != null && pd.isShowing()) 
								pd.dismiss();
							pd = ProgressDialog.show(context, "", "请稍后..");
						}
						
						@Override
						public void onFail(final Context context, final String reason) {
							RichPropertyActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (pd != null) 
										pd.dismiss();
									Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
								}
							});
						}
					});		
		}catch(NumberFormatException e){
			// Reached only for text that Integer.parseInt cannot read, including values outside
			// the int range.
			Toast.makeText(RichPropertyActivity.this, "请填入有效数字", Toast.LENGTH_SHORT).show();	
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar actionBar = getActionBar(); 
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false); 
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setCustomView(R.layout.actionbar_coustom_menu_detail);
		TextView title= (TextView)actionBar.getCustomView().findViewById(R.id.menutitle_tv);
		title.setText("物业折算");
		ImageView imageView = (ImageView)findViewById(R.id.arrow_left);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RichPropertyActivity.this.finish();
				
			}
		});
		return true;
	}

	@Override
	public void onClick(View v) {
		// This activity is also the click listener, but only the address view is handled here.
		if(v.getId() == R.id.property_address_tv){
			SelectAddressClass selectAddress = new SelectAddressClass(
					this, this);
			selectAddress.show();
		}		
	}

	@Override
	public void selectAddressSuccess(String qu, String qu_no, String dong,
			String dong_no, String men, String men_no) {
		// Only men_no and the displayed text change; the qu, dong and men fields keep their
		// queried values, and sure does not read them.
		this.men_no = men_no;
		TextView property_address_tv = (TextView) findViewById(R.id.property_address_tv);
		property_address_tv.setText(qu + " " + dong + " " + men);		
	}
}
