/*
 * Backs a list of user entries with its own copy of the items, letting callers replace the
 * contents with setData or append a further batch with addData, each followed by
 * notifyDataSetChanged so the attached view redraws. Rows are inflated from the layout id passed
 * to the constructor, which must contain the four view ids looked up in getView. Text fields come
 * from each SysUserBean, the cashback line is hidden when empty, and the image path goes to the
 * shared ImageLoader configured in the constructor.
 */
package com.quaveza.qitaicloud.homepage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.quaveza.qitaicloud.common.StringUtil;
import com.quaveza.qitaicloud.homepage.bean.SysUserBean;

import java.util.ArrayList;
import java.util.List;

public class HomePageSysUserListAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Owned by the adapter: entries are copied in, so later changes to a caller's list reach it
	 * only through setData or addData.
	 */
	private List<SysUserBean> list = new ArrayList<SysUserBean>();

	/**
	 * Layout inflated for every row.
	 */
	private int resourceId;

	private DisplayImageOptions options;

	public HomePageSysUserListAdapter(Context context, int textViewResourceId,
			List<SysUserBean> objects) {
		// 显示图片的配置
		initImageLoaderConfig(context);
		this.context = context;
		this.resourceId = textViewResourceId;
		list.addAll(objects);
		// Same display settings as the grid adapter, but here the image size comes from the row
		// layout instead of the screen width.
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
	}

	private void initImageLoaderConfig(Context context) {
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

	/**
	 * Replaces all entries; an empty argument leaves the list empty.
	 */
	public void setData(List<SysUserBean> objects) {
		list.clear();
		list.addAll(objects);
		notifyDataSetChanged();
	}

	/**
	 * Appends after the current entries without removing duplicates, e.g. 10 loaded plus a batch
	 * of 10 gives 20 rows.
	 */
	public void addData(List<SysUserBean> objects) {
		list.addAll(objects);
		notifyDataSetChanged();
	}

	class ViewHolder {
		public TextView title_tv;
		public TextView content_tv;
		public TextView voucher_tv;
		public ImageView image_iv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater mInflater = LayoutInflater.from(context);
			convertView = mInflater.inflate(resourceId, null);
			holder.title_tv = (TextView) convertView
					.findViewById(R.id.homepage_h_title_tv);
			holder.content_tv = (TextView) convertView
					.findViewById(R.id.homepage_h_content_tv);
			holder.voucher_tv = (TextView) convertView
					.findViewById(R.id.homepage_h_voucher_tv);
			holder.image_iv = (ImageView) convertView
					.findViewById(R.id.homepage_h_image_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getItem is typed to SysUserBean here, so no cast is needed.
		SysUserBean info = getItem(position);
		if(StringUtil.isRealEmpty(info.getUserName())){
			holder.title_tv.setText("");
		}else{
			holder.title_tv.setText(info.getUserName());
		}
		if(StringUtil.isRealEmpty(info.getIntro_info())){
			holder.content_tv.setText("");
		}else{
			holder.content_tv.setText(info.getIntro_info());
		}
		
		// Both branches set visibility because rows are recycled: a row hidden for an entry
		// without cashback would otherwise stay hidden when reused for one that has it.
		if(StringUtil.isRealEmpty(info.getCashback_data_str())){
			holder.voucher_tv.setText("");
			holder.voucher_tv.setVisibility(View.GONE);
		}else{
			holder.voucher_tv.setText(info.getCashback_data_str());
			holder.voucher_tv.setVisibility(View.VISIBLE);
		}
		//加载图片
		ImageLoader.getInstance().displayImage(info.getImg_path(), holder.image_iv, options, null);
		return convertView;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SysUserBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
