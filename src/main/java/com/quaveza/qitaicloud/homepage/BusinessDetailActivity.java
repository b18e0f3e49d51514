/*
 * Shows one shop's detail page for the "sys_account" intent extra. onCreate sets up the shared
 * ImageLoader, sizes the header image from screen density and sends a GET request for the shop. On
 * success it stores payTypeMap and sysUserBean, then calls fillContent on the UI thread.
 * fillContent fills the text fields, shows the payment icons, wires the click listeners and sends
 * a second request for page 1 of the comments, whose rows are appended to a LinearLayout. onClick
 * routes to the payment, dialer, comment and map screens, all of which read sysUserBean. Those
 * listeners are set only in fillContent once sysUserBean is non-null.
 */
package com.quaveza.qitaicloud.homepage;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.map2d.demo.basic.BasicMapActivity;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.comment.CommentActivity;
import com.quaveza.qitaicloud.comment.adapter.CommentAdapter;
import com.quaveza.qitaicloud.comment.bean.CommentinfoBean;
import com.quaveza.qitaicloud.common.StringUtil;
import com.quaveza.qitaicloud.homepage.bean.SysUserBean;
import com.quaveza.qitaicloud.main.Constant;
import com.quaveza.qitaicloud.main.interfaces.BaseInterface;
import com.quaveza.qitaicloud.main.interfaces.GetCommentListInterface;
import com.quaveza.qitaicloud.main.interfaces.GetShopDetailInterface;
import com.quaveza.qitaicloud.pay.PaymentChoiceActivity;

import java.util.List;
import java.util.Map;

public class BusinessDetailActivity extends Activity implements View.OnClickListener {

	/**
	 * Built by initImageLoaderDisplayOptions; images are shown with corners rounded by 8 pixels.
	 */
	private DisplayImageOptions options;
	private SysUserBean sysUserBean = null;
	private Map<String,Object> payTypeMap = null;
	private CommentAdapter adapter=null;
	private LinearLayout business_comment_list_lv=null;
	GetCommentListInterface getCommentListInterface = new GetCommentListInterface();
	GetShopDetailInterface getShopDetailInterface = new GetShopDetailInterface();
	/**
	 * Total comment count taken from the first comment of the response and passed to
	 * CommentActivity; it keeps the int default 0 until that response arrives.
	 */
	private int records;

	private void initImageLoaderDisplayOptions() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.none)
				.showImageForEmptyUri(R.drawable.none)
				.showImageOnFail(R.drawable.none)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(8))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	private void initImageLoaderConfig(Context context) {
		// Configures the process-wide ImageLoader singleton with 5 download threads and LIFO
		// ordering, so the most recently requested images load first. The downloader uses a 5 s
		// connect timeout and a 30 s read timeout, given in milliseconds.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.memoryCache(new FIFOLimitedMemoryCache(2764800))
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.build();
		ImageLoader.getInstance().init(config);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_detail_activity);
		findViewById(R.id.divider_under_pic).setLayerType(
				View.LAYER_TYPE_SOFTWARE, null);
		initImageLoaderConfig(this);
		initImageLoaderDisplayOptions();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);			
		// Height is xdpi / 5 * 3 * 2, which is 1.2 × xdpi. For example, an xdpi of 320 gives 384
		// px. It scales with horizontal density, not with screen width.
		float height = displayMetrics.xdpi / 5.0F * 3.0F * 2.0F;
		ImageView business_imageview_iv = (ImageView) findViewById(R.id.business_imageview_iv);
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) height);
		business_imageview_iv.setLayoutParams(l);
		final String sys_account = getIntent().getStringExtra("sys_account");	
		String httpUrl = "/shop/shopView.action?";
		// The account is concatenated into the query as is; a missing extra becomes the literal
		// text "null" in the URL.
		String apiUrl = Constant.BASE_URL + httpUrl+"sys_account=" + sys_account;
		getShopDetailInterface.sendGetRequest(this, apiUrl, new BaseInterface.ICallBack() {
			ProgressDialog pd = null;

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Context context, int recode, String msg,Object bean) {
				// The bean is taken to be a map holding "sysUserBean" plus payment-type keys. Both
				// fields are set on the callback thread before the UI work is posted.
				payTypeMap = (Map<String,Object>) bean;
				sysUserBean = (SysUserBean) payTypeMap.get("sysUserBean");
				
				BusinessDetailActivity.this.runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						if (pd != null) {
							pd.dismiss();
						}
						// fillContent reads the fields assigned just above, so it must run after
						// them.
						fillContent();
					}
				});
			}

			@Override
			public void onStart(Context context) {
				pd = ProgressDialog.show(context, "", "正在加载..");
			}

			@Override
			public void onFail(Context context, String reason) {
				// On failure only the dialog is dismissed; the page keeps its layout defaults and
				// no click listeners are wired.
				Log.e("zzz", reason);
				if (pd != null) {
					pd.dismiss();
				}
			}

		});
	}

	private void fillContent() {
		// Everything below, including the click listeners and the comment request, depends on the
		// shop bean being present.
		if(sysUserBean!=null){
			if(!StringUtil.isTrimEmpty(sysUserBean.getBg_path())){
				String path = sysUserBean.getBg_path();
				Log.e("zzz", "img path = "+path);
				ImageView business_imageview_iv = (ImageView) findViewById(R.id.business_imageview_iv);
				ImageLoader.getInstance().displayImage(path, business_imageview_iv, options, null);
			}
			
			TextView business_title_tv = (TextView) findViewById(R.id.business_title_tv);
			if(!StringUtil.isTrimEmpty(sysUserBean.getUserName())){
				business_title_tv.setText(sysUserBean.getUserName());
			}else{
				business_title_tv.setText("");
			}
			
			TextView business_content_tv = (TextView) findViewById(R.id.business_content_tv);
			if(!StringUtil.isTrimEmpty(sysUserBean.getIntro_info())){
				business_content_tv.setText(sysUserBean.getIntro_info());
			}else{
				business_content_tv.setText("");
			}
			
			TextView business_activity_tv = (TextView) findViewById(R.id.business_activity_tv);
			// This field alone is tested with isRealEmpty, and an empty value hides the whole row
			// instead of just blanking the text.
			if(!StringUtil.isRealEmpty(sysUserBean.getCashback_data_str())){
				business_activity_tv.setText(sysUserBean.getCashback_data_str());
			}else{
				business_activity_tv.setText("");
				business_activity_tv.setVisibility(View.GONE);
			}
			
			// 支付方式
			if (payTypeMap != null) {
				if (payTypeMap.get("BPT_1") != null) {
					findViewById(R.id.business_xxzf_iv).setVisibility(View.VISIBLE);
				}
				if (payTypeMap.get("BPT_2") != null) {
					findViewById(R.id.business_zfb_iv).setVisibility(View.VISIBLE);
					// The flag is stored in this activity's own intent. The pay button later
					// reuses that same intent, so the flag travels to PaymentChoiceActivity; when
					// payTypeMap is null, no flag is set at all.
					getIntent().putExtra("zhifubao", true);
				} else {
					getIntent().putExtra("zhifubao", false);
				}
				if (payTypeMap.get("BPT_3") != null) {
					findViewById(R.id.business_zhzf_iv).setVisibility(View.VISIBLE);
				}
			}

			// 立即付款
			Button business_pay_rightnow_btn = (Button) findViewById(R.id.business_pay_rightnow_btn);
			business_pay_rightnow_btn.setOnClickListener(this);
			
			TextView business_address_tv = (TextView) findViewById(R.id.business_address_tv);
			if(!StringUtil.isTrimEmpty(sysUserBean.getAddr())){
				business_address_tv.setText(sysUserBean.getAddr());
			}else{
				business_address_tv.setText("");
			}
			
			TextView business_address_other_tv = (TextView) findViewById(R.id.business_address_other_tv);
			if(!StringUtil.isTrimEmpty(sysUserBean.getAddr_other())){
				business_address_other_tv.setText(sysUserBean.getAddr_other());
			}else{
				business_address_other_tv.setText("");
			}
			
			// The phone icon gets a listener only when a number exists; otherwise it is removed
			// from the layout.
			if(!StringUtil.isTrimEmpty(sysUserBean.getLink_tel())){
				ImageView business_phone_iv = (ImageView) findViewById(R.id.business_phone_iv);
				business_phone_iv.setOnClickListener(this);
			}else{
				ImageView business_phone_iv = (ImageView) findViewById(R.id.business_phone_iv);
				business_phone_iv.setVisibility(View.GONE);
			}
			
			TextView business_desc_info_tv = (TextView) findViewById(R.id.business_desc_info_tv);
			if(!StringUtil.isTrimEmpty(sysUserBean.getDesc_info())){
				business_desc_info_tv.setText(sysUserBean.getDesc_info());
			}else{
				business_desc_info_tv.setText("");
			}
			
			// 商家地址
			LinearLayout business_address_ll = (LinearLayout) findViewById(R.id.business_address_ll);
			business_address_ll.setOnClickListener(this);	
			
			//商家评价
			View business_evaluate_ll = findViewById(R.id.business_evaluate_ll);
			business_evaluate_ll.setOnClickListener(this);			
			business_comment_list_lv = (LinearLayout) findViewById(R.id.business_comment_list_lv);

			// The comment fetch is chained here because it needs sys_account from the loaded shop
			// bean.
			String httpUrlForComment = "/commentinfo/getCommentinfo.action";// 服务器链接地址
			String apiUrlForComment = Constant.BASE_URL + httpUrlForComment;
			// Sent as a form-encoded body and always asks for page 1 only.
			getCommentListInterface.sendPostRequest(BusinessDetailActivity.this,apiUrlForComment, "sys_account="+sysUserBean.getSys_account()+"&page=1", new BaseInterface.ICallBack() {
				ProgressDialog pd = null;
				@Override
				public void onStart(Context context) {
					pd = ProgressDialog.show(context, "", "正在加载..");
				}
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(final Context context, int recode,String msg, final Object bean) {
					BusinessDetailActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// 回调之后要做的操作
								if (pd != null) {
									pd.dismiss();
								}
								List<CommentinfoBean> commentList = (List<CommentinfoBean>) bean;								
								TextView commentNumTv = (TextView) findViewById(R.id.comment_num);								
								// The total comes from the first element, not from the list size.
								// For example, 3 returned comments with getRecords() equal to 25
								// show a count of 25 while adding 3 rows.
								if(commentList.size()>0){	
									records=commentList.get(0).getRecords();
									commentNumTv.setText("共" + commentList.get(0).getRecords()+ "条评论");
								}else{
									records=0;
									commentNumTv.setText("暂无评论");
								}
								// The adapter is created once and holds this response's list.
								if (adapter == null) {
									adapter = new CommentAdapter(context,R.layout.comment_item, commentList);
								} 															
								if (commentList.size() >= 1) {
									// Rows are built with getView and no convertView or parent,
									// then appended directly to a plain LinearLayout, so every
									// comment row is created at once.
									for (int i=0;i<commentList.size();i++) {										
										business_comment_list_lv.addView(adapter
												.getView(i, null, null));
									}
								}
							}
						});
				}

				@Override
				public void onFail(final Context context, final String reason) {
					if (pd != null) {
						pd.dismiss();
					}
					BusinessDetailActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							// The toast is posted to the UI thread.
							Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();	
							Log.e("zzz", reason);
						}
					});
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.business_pay_rightnow_btn){
			// Reuses this activity's own intent, keeping its extras such as "zhifubao", "title"
			// and "desc", and retargets it to PaymentChoiceActivity.
			final Intent intent = getIntent();
			intent.setClass(BusinessDetailActivity.this, PaymentChoiceActivity.class);
			intent.putExtra("sys_account", sysUserBean.getSys_account());	
			intent.putExtra("title",getIntent().getStringExtra("title"));
			intent.putExtra("desc", getIntent().getStringExtra("desc"));
			Log.e("zzz", "sys_account="+sysUserBean.getSys_account());
			intent.putExtra("username", sysUserBean.getUserName());
			intent.putExtra("from_class", this.getClass().getName());
			startActivity(intent);	
		}else if(v.getId() == R.id.business_phone_iv){
			// The number is checked again before dialing; "tel:" plus the number becomes the dial
			// URI.
			if(!StringUtil.isTrimEmpty(sysUserBean.getLink_tel())){
				Intent intent = new Intent(
						"android.intent.action.DIAL",
						Uri.parse("tel:" + sysUserBean.getLink_tel()));
				// Starts the dialer in a new task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}else if(v.getId() == R.id.business_evaluate_ll){
			Intent intent = new Intent(this,CommentActivity.class);
			intent.putExtra("sys_account", sysUserBean.getSys_account());
			// Passes 0 if the comment response has not arrived yet.
			intent.putExtra("records", records);
			startActivity(intent);
		}else if(v.getId() == R.id.business_address_ll){
			// Copies the intent, so this activity's own intent is not retargeted, unlike the pay
			// branch.
			final Intent intent = new Intent(getIntent());
			intent.setClass(BusinessDetailActivity.this, BasicMapActivity.class);
			intent.putExtra("link_tel", StringUtil.getTrimString(sysUserBean.getLink_tel()));
			intent.putExtra("addr_other", StringUtil.getTrimString(sysUserBean.getAddr_other()));
			intent.putExtra("longitude", sysUserBean.getLongitude());
			intent.putExtra("latitude", sysUserBean.getLatitude());
			// Clears the "title" extra that the copy inherited.
			intent.putExtra("title", "");
			startActivity(intent);
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Replaces the standard action bar with a custom title view and a back arrow that finishes
		// the activity.
		ActionBar actionBar = this.getActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setCustomView(R.layout.actionbar_coustom_menu_detail);
		TextView menutitle_tv = (TextView) actionBar.getCustomView()
				.findViewById(R.id.menutitle_tv);
		menutitle_tv.setText("商家详情");
		final ImageView arrow_left = (ImageView) findViewById(R.id.arrow_left);
		arrow_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		return true;
	}
	
}
