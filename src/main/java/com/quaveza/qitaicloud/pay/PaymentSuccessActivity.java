/*
 * Shows the receipt for a completed payment and then routes the user back. onCreate fills the
 * payee, order number, amount and payment-method labels from intent extras, and blanks any label
 * whose extra is missing. The confirm button checks the from_class extra. It either brings an
 * existing business-detail or buy-list screen back to the top, or simply closes.
 */
package com.quaveza.qitaicloud.pay;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.common.StringUtil;
import com.quaveza.qitaicloud.homepage.BusinessDetailActivity;
import com.quaveza.qitaicloud.rich.RichBuylistActivity;

public class PaymentSuccessActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Shown as the action bar title in onCreateOptionsMenu.
	 */
	protected String title = "支付成功";
	protected String from_class;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_success_activity);
		from_class  = getIntent().getStringExtra("from_class");
		TextView orders_no_tv =(TextView)findViewById(R.id.orders_no);
		TextView payment_type_tv =(TextView)findViewById(R.id.payment_type_tv);
		TextView payment_business_tv =(TextView)findViewById(R.id.payment_business_tv);
		TextView payment_code_tv  = (TextView)findViewById(R.id.payment_code_tv);
		TextView payment_money_tv =(TextView)findViewById(R.id.payment_money_tv);
		
		// The key is spelled "paymemt_money" to match the extra the remain screen receives and
		// forwards in its reused intent.
		String payment_money = getIntent().getStringExtra("paymemt_money");
		String orders_no  = getIntent().getStringExtra("orders_no");
		String sys_name = getIntent().getStringExtra("sys_name");
		
		String username = getIntent().getStringExtra("username");
		
		String pay_type =getIntent().getStringExtra("pay_type");
		Log.e("zzz", "pay_type = "+pay_type);
		
		if (!StringUtil.isTrimEmpty(username)) {
			payment_business_tv.setText(username);
		} else {
			payment_business_tv.setText("");
		}
		if (!StringUtil.isTrimEmpty(orders_no)) {
			orders_no_tv.setText("支付单号:" + orders_no);
		} else {
			orders_no_tv.setText("");
		}
		if (!StringUtil.isTrimEmpty(payment_money)) {
			// Prefixes the amount with a full-width yen sign, so "12.50" shows as "￥12.50".
			payment_money_tv.setText("￥" + payment_money);
		} else {
			payment_money_tv.setText("");
		}
		String payment_type =  ""; //支付方式
		// Maps pay-type codes to labels; a null or unknown code leaves the label empty. For
		// example, "BPT_3" shows 余额支付 (balance payment).
		if (pay_type != null){
			if(pay_type.equals("BPT_1")){
				payment_type = "线下支付";
			} else if (pay_type.equals("BPT_2")){
				payment_type = "支付宝支付";
			} else if (pay_type.equals("BPT_3")){				
				payment_type ="余额支付";
			}
		}
		payment_type_tv.setText(payment_type);
		
		View payment_confirm_btn = findViewById(R.id.payment_confirm_btn);
		payment_confirm_btn.setOnClickListener(this);		
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if(viewId == R.id.payment_confirm_btn){
			// from_class holds a fully qualified class name compared with getName(); a null or
			// unmatched value falls through to finish().
			if(BusinessDetailActivity.class.getName().equals(from_class)){
				Intent intent=new Intent();
				intent.setClass(PaymentSuccessActivity.this,BusinessDetailActivity.class);
	            // If the target is already in the task, CLEAR_TOP with SINGLE_TOP pops the
	            // activities above it, including the payment screens. It then passes this intent
	            // to the existing instance through onNewIntent instead of creating a new one.
	            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	            startActivity(intent);
			}else if (RichBuylistActivity.class.getName().equals(from_class)) {
				Intent intent=new Intent();
				intent.setClass(PaymentSuccessActivity.this,RichBuylistActivity.class);
	            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	            startActivity(intent);
			} else{
				finish();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final ActionBar actionbar = getActionBar();
		actionbar.setDisplayShowCustomEnabled(true);
		actionbar.setDisplayUseLogoEnabled(false);
		actionbar.setDisplayHomeAsUpEnabled(false);
		actionbar.setHomeButtonEnabled(false);
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.setCustomView(R.layout.actionbar_coustom_menu_detail);
		TextView title_tv = (TextView) actionbar.getCustomView().findViewById(R.id.menutitle_tv);
		// Uses the title field so a subclass can change the heading by assigning it.
		title_tv.setText(title);

		ImageView leftarrow = (ImageView) this.findViewById(R.id.arrow_left);
		leftarrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PaymentSuccessActivity.this.finish();
			}
		});
		return true;
	}
}
