/*
 * Feeds a grid of user entries, each cell showing a square image and three text fields taken from
 * a SysUserBean. The constructor first configures the shared ImageLoader singleton, then builds
 * the display options and reads the screen width once. getView later uses that width to size each
 * newly inflated cell's image and hands the image path to the loader, which fills the view
 * asynchronously. The caller's list is kept by reference, so getCount and getView read whatever it
 * holds at call time.
 */
package com.quaveza.qitaicloud.homepage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.homepage.bean.SysUserBean;

import java.util.List;

public class HomePageGridViewAdapter extends BaseAdapter {
	private Context context = null;

	/**
	 * Held by reference, not copied, so the caller's changes show once notifyDataSetChanged is
	 * called on this adapter.
	 */
	private List<SysUserBean> mList = null;

	private DisplayImageOptions options;

	/**
	 * Display width in pixels, read once in the constructor and not refreshed later.
	 */
	private int screenWidth;

	public HomePageGridViewAdapter(Context context, List<SysUserBean> list){
		// 显示图片的配置
		initImageLoaderConfig(context);
		this.context = context;
		this.mList = list;
		// Loading, empty and failed states all use the same placeholder. RGB_565 stores 2 bytes
		// per pixel instead of 4, the bitmap is drawn with 8-pixel rounded corners, and
		// EXACTLY_STRETCHED scales the decoded bitmap to the view's exact size.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.none)
				.showImageForEmptyUri(R.drawable.none)
				.showImageOnFail(R.drawable.none)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(8))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
		WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
	}

	private void initImageLoaderConfig(Context context) {
		// Five loader threads run below normal priority. The memory cache drops its oldest entries
		// once it passes the given byte limit. LIFO serves the most recent requests first, which
		// favours cells just scrolled into view, and downloads use a 5 s connect and 30 s read
		// timeout.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.memoryCache(new FIFOLimitedMemoryCache(2764800))
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.imageDownloader(
						new BaseImageDownloader(context, 5000, 30000))
				.build();
		ImageLoader.getInstance().init(config);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.homepage_item, null);
			holder = new ViewHolder();
			holder.homepage_h_image_iv = (ImageView)convertView.findViewById(R.id.homepage_h_image_iv);
			// Sizing happens only on inflation, and recycled cells keep it: a 1080-pixel-wide
			// screen gives a 540 x 540 image.
			holder.homepage_h_image_iv.getLayoutParams().width = screenWidth / 2;
			holder.homepage_h_image_iv.getLayoutParams().height = screenWidth / 2;
			holder.homepage_h_title_tv = (TextView)convertView.findViewById(R.id.homepage_h_title_tv);
			holder.homepage_h_content_tv = (TextView)convertView.findViewById(R.id.homepage_h_content_tv);
			holder.homepage_h_voucher_tv = (TextView)convertView.findViewById(R.id.homepage_h_voucher_tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(mList.get(position).getImg_path(), holder.homepage_h_image_iv, options, null);

		// Both null and the literal text "null" count as absent, so such a name shows an empty
		// title.
		if(mList.get(position).getUserName() == null || "null".equals(mList.get(position).getUserName())){
			holder.homepage_h_title_tv.setText("");
		}else{
			holder.homepage_h_title_tv.setText(mList.get(position).getUserName());
		}

		if(mList.get(position).getIntro_info() == null || "null".equals(mList.get(position).getIntro_info())){
			holder.homepage_h_content_tv.setText("");
		}else{
			holder.homepage_h_content_tv.setText(mList.get(position).getIntro_info());
		}

		// Unlike the other fields, a missing cashback value shows a placeholder meaning no
		// cashback information yet, rather than blank text.
		if(mList.get(position).getCashback_data_str() == null || "null".equals(mList.get(position).getCashback_data_str())){
			holder.homepage_h_voucher_tv.setText("暂无返现信息");
		}else{
			holder.homepage_h_voucher_tv.setText(mList.get(position).getCashback_data_str());
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever the list order changes.
		return position;
	}

	/**
	 * Cached on the row through setTag, so findViewById runs once per inflated row, not on every
	 * bind.
	 */
	class ViewHolder{
		ImageView homepage_h_image_iv;
		TextView homepage_h_title_tv;
		TextView homepage_h_content_tv;
		TextView homepage_h_voucher_tv;
	}
}
