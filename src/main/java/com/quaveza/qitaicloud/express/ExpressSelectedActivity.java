/*
 * Lets the member choose how a new parcel is handed over: self pickup through a server update, or
 * delivery on a further screen. The parcel shown on screen comes from the static field that the
 * caller sets before starting this activity. It is filled into the views on each onResume and
 * cleared in onDestroy, while selectSelf and the delivery path use the copy carried in the
 * launching intent. Choosing self pickup posts the new send type, shows a progress dialog
 * meanwhile, and closes the screen only on success.
 */
package com.quaveza.qitaicloud.express;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.common.StringUtil;
import com.quaveza.qitaicloud.common.ToastUtils;
import com.quaveza.qitaicloud.express.bean.ExpressBean;
import com.quaveza.qitaicloud.main.Constant;
import com.quaveza.qitaicloud.main.interfaces.BaseInterface;
import com.quaveza.qitaicloud.main.interfaces.EditExpressInterface;

import java.util.HashMap;
import java.util.Map;

public class ExpressSelectedActivity extends Activity implements View.OnClickListener{

	/**当前选中的快递*/
	public static ExpressBean express;
	
	 /**
	  * One request object per activity instance, used only by selectSelf.
	  */
	 EditExpressInterface editExpressInterface=new EditExpressInterface();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.express_select_activity);
		findViewById(R.id.express_self_btn).setOnClickListener(this);
		findViewById(R.id.express_property_btn).setOnClickListener(this);

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After this is cleared, a later instance started without setting the field shows the
		// failure toast instead of an old parcel.
		express=null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reads the static field, not the intent. When it is null a toast appears and the six
		// views keep their layout text.
		ExpressBean express = ExpressSelectedActivity.express;
		if(express==null){
			ToastUtils.showMessage(this, "快递信息获取失败");
		}
		else
		{
			TextView express_recver_name_tv = (TextView) findViewById(R.id.express_recver_name_tv);
			TextView express_recver_phone_tv = (TextView) findViewById(R.id.express_recver_phone_tv);
			TextView express_arrive_address_tv = (TextView) findViewById(R.id.express_arrive_address_tv);
			TextView express_sender_address_tv = (TextView) findViewById(R.id.express_sender_address_tv);
			TextView express_recver_address_tv = (TextView) findViewById(R.id.express_recver_address_tv);
			TextView express_arrive_time_tv = (TextView) findViewById(R.id.express_arrive_time_tv);
			// Each field is copied only when it has non-whitespace text, otherwise the view is
			// blanked. For example, a name of "  " shows as empty.
			if(!StringUtil.isTrimEmpty(express.getExp_person())){
				express_recver_name_tv.setText(express.getExp_person());
			}else{
				express_recver_name_tv.setText("");
			}
			if(!StringUtil.isTrimEmpty(express.getExp_phone())){
				express_recver_phone_tv.setText(express.getExp_phone());
			}else{
				express_recver_phone_tv.setText("");
			}
			if(!StringUtil.isTrimEmpty(express.getExp_arrive())){
				express_arrive_address_tv.setText(express.getExp_arrive());
			}else{
				express_arrive_address_tv.setText("");
			}
			if(!StringUtil.isTrimEmpty(express.getExp_sender_addr())){
				express_sender_address_tv.setText(express.getExp_sender_addr());
			}else{
				express_sender_address_tv.setText("");
			}
			if(!StringUtil.isTrimEmpty(express.getSend_addr_name())){
				express_recver_address_tv.setText(express.getSend_addr_name());
			}else{
				express_recver_address_tv.setText("");
			}
			if(!StringUtil.isTrimEmpty(express.getExp_date())){
				express_arrive_time_tv.setText(express.getExp_date());
			}else{
				express_arrive_time_tv.setText("");
			}
		}
	}
	/**
	 * 快递选择自提
	 */
	private void selectSelf(){
		// Reads the parcel from the intent extra that ExpressFragment put, not from the static
		// field.
		ExpressBean express =(ExpressBean)getIntent().getSerializableExtra("express");
		// A null id stops here with a toast, before any request is built.
		if(express.getExpress_id()==null){
			ToastUtils.showMessage(this, "快递信息获取失败");
		}else{
        	String url="/member/editExpress.action";
        	Map<String,String>param =new HashMap<String, String>();
        	param.put("oper", "updateSendType");
        	param.put("express_id", String.valueOf(express.getExpress_id()));
        	// Send type "1" is the code ExpressLineListActivity labels as self pickup.
        	param.put("exp_send_type", "1");
        	editExpressInterface.sendPostRequest(this, Constant.BASE_URL+url, param, new BaseInterface.ICallBack() {
        		// Progress dialog shared by the three callbacks of this one request.
        		ProgressDialog pd;
    			@Override
    			public void onStart(Context context) {
    				// Any dialog still showing is dismissed before the reference is replaced, so
    				// this request never leaves two open.
    				if(pd!=null && pd.isShowing()){
    					pd.dismiss();
    				}
    				pd=ProgressDialog.show(context, "","正在更新..." );
    			}
    			@Override
    			public void onSuccess(final Context context, int recode, final String msg, Object bean) {
    				ExpressSelectedActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(pd!=null && pd.isShowing()){
								pd.dismiss();
							}
							// Shows the server's message and closes the screen, and
							// ExpressFragment.onResume then reloads its lists.
							ToastUtils.showMessage(context, msg);
							ExpressSelectedActivity.this.finish();
						}
					});
    			}
    			@Override
    			public void onFail(final Context context, final String reason) {
    				ExpressSelectedActivity.this.runOnUiThread(new Runnable() {
    					@Override
    					public void run() {
    						if(pd!=null && pd.isShowing()){
        						pd.dismiss();
        					}
    						// On failure the dialog closes but the screen stays open, so the
    						// member can choose again.
    						ToastUtils.showMessage(context, reason);
    					}
    				});
    			}
    		});
		}
	}
	@Override
	public void onClick(View view) {
		if(view.getId()==R.id.express_self_btn){
			selectSelf();
		}
		if(view.getId()==R.id.express_property_btn){
			// The launching intent is reused with only its target class changed, so the express
			// extra reaches ExpressDispatchingActivity as well.
			Intent intent = getIntent();
			intent.setClass(this, ExpressDispatchingActivity.class);
			startActivity(intent);
		}
		
	}
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Same custom action bar setup as the route list screen, titled for choosing the delivery
        // method.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setCustomView(R.layout.actionbar_coustom_menu_detail);//设置自定义view
        TextView title_tv=(TextView) actionBar.getCustomView().findViewById(R.id.menutitle_tv);
        title_tv.setText("配送方式");
        ImageView imageView = (ImageView) findViewById(R.id.arrow_left);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	finish();
            }
        });
        return true;
    }
}
