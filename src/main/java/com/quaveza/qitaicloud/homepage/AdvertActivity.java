/*
 * Shows a swipeable set of detail pages for one advert, picked by the "advert_id" intent extra.
 * onCreate checks the id and sends a GET request with it. The callback shows a progress dialog
 * when the request starts. On success it builds a SamplePagerAdapter over the returned list and
 * attaches it to the HackyViewPager. An empty list or a failure shows a toast and closes the
 * screen. Each page shows one item's title and description, and its image is loaded through
 * ImageLoader; the custom action bar's back arrow finishes the activity.
 */
package com.quaveza.qitaicloud.homepage;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.homepage.bean.AdvertDetailBean;
import com.quaveza.qitaicloud.main.Constant;
import com.quaveza.qitaicloud.main.interfaces.BaseInterface;
import com.quaveza.qitaicloud.main.interfaces.GetAdvertDetailInterface;
import com.quaveza.qitaiclout.photoview.HackyViewPager;
import com.quaveza.qitaiclout.photoview.PhotoView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvertActivity extends Activity {
	private GetAdvertDetailInterface getAdvertDetailInterface = new GetAdvertDetailInterface();
	private HackyViewPager mViewPager;
	/**
	 * Assigned only once a non-empty response arrives, so it stays null until then.
	 */
	private SamplePagerAdapter samplePagerAdapter;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar actionBar = this.getActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setCustomView(R.layout.actionbar_coustom_menu_detail);
		TextView menutitle_tv = (TextView) actionBar.getCustomView()
				.findViewById(R.id.menutitle_tv);
		menutitle_tv.setText("广告页面");
		ImageView arrow_left = (ImageView) findViewById(R.id.arrow_left);
		arrow_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advert_activity);
		mViewPager = (HackyViewPager) findViewById(R.id.hackyViewPager);
		// A missing extra yields the default -1, so any negative id counts as invalid; for
		// example, no extra gives -1, which shows the toast and closes the screen.
		final int advert_id = getIntent().getIntExtra("advert_id", -1);
		if(advert_id < 0){
			Toast.makeText(this, "invalid id", Toast.LENGTH_SHORT).show();
			finish();
			// Without this return, the request would still be sent after finish() has been
			// scheduled.
			return;
		}
		Map<String, String> param = new HashMap<String, String>();
		// The id is sent as its decimal string; for example, 42 becomes "42".
		param.put("advert_id", advert_id + "");
		String apiUrl = "/advert/getAdvertDetail.action";
		apiUrl = Constant.BASE_URL + apiUrl;
		getAdvertDetailInterface.sendGetRequest(this, apiUrl, param , new BaseInterface.ICallBack() {
			// This field is shared by onStart, onSuccess and onFail because they all belong to
			// this one anonymous callback object.
			ProgressDialog pd = null;
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(final Context context, int recode, String msg, final Object bean) {

				// The view and toast changes are posted to the UI thread, since the callback may
				// run on another thread.
				AdvertActivity.this.runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						if(pd != null){
							pd.dismiss();
						}
						// Unchecked cast: the success bean is taken to be a list of
						// AdvertDetailBean.
						List<AdvertDetailBean> adBeanList = (List<AdvertDetailBean>) bean;
						if(adBeanList == null || adBeanList.size() == 0){
							Toast.makeText(AdvertActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
							finish();
						}else{
							Log.e("zzz", "new SamplePagerAdapter");
							samplePagerAdapter = new SamplePagerAdapter(AdvertActivity.this,adBeanList);	
							if(mViewPager != null){
								mViewPager.setAdapter(samplePagerAdapter);
							}
						}
					}
				});
			}
			
			@Override
			public void onStart(Context context) {
				// The null guard keeps a repeated onStart from stacking a second dialog.
				if(pd == null){
					pd = ProgressDialog.show(context, "", "正在加载..");
				}
			}
			
			@Override
			public void onFail(final Context context, String reason) {
				AdvertActivity.this.runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						if(pd != null){
							pd.dismiss();
							pd = null;
						}
						Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
						finish();
					}					
				});
			}
		});
	}
	class SamplePagerAdapter extends PagerAdapter {
		private Context mContext;
		private DisplayImageOptions options;
		private List<AdvertDetailBean> mAdBeanList;

		private void initImageDisplayOptions() {
			// All three cases (loading, empty URI, failure) fall back to the same drawable.
			// RGB_565 stores 2 bytes per pixel instead of the 4 that ARGB_8888 uses.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.none)
					.showImageForEmptyUri(R.drawable.none)
					.showImageOnFail(R.drawable.none)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		}

		public SamplePagerAdapter(Context context,
				List<AdvertDetailBean> adBeanList) {
			mContext = context;
			mAdBeanList = adBeanList;
			initImageDisplayOptions();
		}

		@Override
		public int getCount() {
			// A null list gives zero pages instead of throwing.
			return mAdBeanList == null ? 0 : mAdBeanList.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			Log.e("zzz", "instantiateItem "+position);
			// The inflater is taken from the enclosing activity, not from mContext.
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			// The view is inflated with no parent, so layout params are supplied explicitly when
			// it is added below.
			View view = inflater.inflate(R.layout.advert_detail_item, null);
			PhotoView photoView = (PhotoView) view.findViewById(R.id.item_photo);
			TextView advertTitle = (TextView)view.findViewById(R.id.advert_title);
			TextView advertDesc = (TextView)view.findViewById(R.id.advert_desc);
			advertTitle.setText(mAdBeanList.get(position).getDetail_title());
			advertDesc.setText(mAdBeanList.get(position).getDetail_desc());//获取详细描述信息			
			ImageLoader.getInstance().displayImage(mAdBeanList.get(position).getDetail_img(), photoView,options,null); //获取图片地址
			// The page must be added to the container, and the same view is returned as the key
			// that isViewFromObject compares.
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity check works because instantiateItem returns the page view itself as its
			// key.
			return view == object;
		}
	}

}
