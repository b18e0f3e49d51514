/*
 * Shows the route entries for one parcel, whose number and pickup type arrive as intent extras
 * from the history list. onCreate reads the extras, starts a GET request with exp_no as its only
 * parameter, and then binds the header views. A successful response fills the ListView with a new
 * adapter on the UI thread, and a failure shows the reason as a toast. A custom action bar holds
 * the title and a back arrow that finishes the activity.
 */
package com.quaveza.qitaicloud.express;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.express.adapter.ExpressLineListAdapter;
import com.quaveza.qitaicloud.express.bean.ExpressLineListBean;
import com.quaveza.qitaicloud.main.Constant;
import com.quaveza.qitaicloud.main.interfaces.BaseInterface;
import com.quaveza.qitaicloud.main.interfaces.GetExpressHistoryDetailInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpressLineListActivity extends Activity implements View.OnClickListener {

	/**快递订单号*/
    private String exp_no;
    /**
     * Pickup type code. findView gives "1" and "2" their own labels and shows any other value,
     * null included, as unknown.
     */
    private String exp_send_type;
    /**快递单号*/
    private TextView mExpNoTv;
    private TextView mExpSendTypeTv;
    private ListView mLineList;
    private GetExpressHistoryDetailInterface getExpressHistoryDetailInterface=new GetExpressHistoryDetailInterface();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.express_line_list_activity);
        // Must run before the request and before findView, since both read the two fields it sets.
        getPassedValues();
        initLineList(exp_no);
        findView();
    }
    private void initLineList(String exp_no) {
    	// Relative path, prefixed with Constant.BASE_URL when sent.
    	String url="/member/getExpressHistory";
    	Map<String,String> param=new HashMap<String,String>();
    	param.put("exp_no",exp_no);
    	getExpressHistoryDetailInterface.sendGetRequest(ExpressLineListActivity.this, Constant.BASE_URL+url,param ,new BaseInterface.ICallBack() {
			@Override
			public void onStart(Context context) {
			}
			@Override
			public void onSuccess(final Context context, int recode, String msg, final Object bean) {
				ExpressLineListActivity.this.runOnUiThread(new Runnable() {
					@SuppressWarnings("unchecked")
					@Override
					public void run() {
						// bean is cast to a List of ExpressLineListBean, and each success builds a
						// fresh adapter instead of updating one.
						List<ExpressLineListBean> list=(List<ExpressLineListBean>) bean;
						ExpressLineListAdapter adapter = new ExpressLineListAdapter(ExpressLineListActivity.this, list);
						mLineList.setAdapter(adapter);
					}
				});
			}
			@Override
			public void onFail(final Context context, final String reason) {
				ExpressLineListActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();	
					}
				});
			}
		});
    }
	private void findView() {
		mExpSendTypeTv=(TextView)findViewById(R.id.exp_send_type);
		mExpNoTv=(TextView)findViewById(R.id.exp_no);
		mLineList=(ListView)findViewById(R.id.line_list);
		if("1".equals(exp_send_type)){
			mExpSendTypeTv.setText("取件方式:自提快递");
		}else if("2".equals(exp_send_type)){
			mExpSendTypeTv.setText("取件方式:配送快递");
		}else{
			mExpSendTypeTv.setText("取件方式:未知");
		}
		// A missing extra leaves exp_no null, and string concatenation prints it as the word null.
		mExpNoTv.setText("订单号码:"+exp_no);
	}
    
	private void getPassedValues() {
		exp_no=getIntent().getStringExtra("exp_no");
		exp_send_type=getIntent().getStringExtra("exp_send_type");
		Log.e("zzz", "exp_no="+exp_no);
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBar actionBar = getActionBar();
        // Replaces the standard title, logo and home button with the custom layout. Returning true
        // lets the menu show.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setCustomView(R.layout.actionbar_coustom_menu_detail);//设置自定义view
        TextView title_tv=(TextView) actionBar.getCustomView().findViewById(R.id.menutitle_tv);
        title_tv.setText("快递历史详情");
        // The back arrow belongs to the custom bar set above, and tapping it just finishes this
        // screen.
        ImageView imageView = (ImageView) findViewById(R.id.arrow_left);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	finish();
            }
        });
        return true;
    }
	@Override
	public void onClick(View v) {
	}
}
