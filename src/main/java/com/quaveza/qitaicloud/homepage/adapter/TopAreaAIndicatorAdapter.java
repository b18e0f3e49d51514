/*
 * Pages through advertisement images, one full-page ImageView per AdBean, loading each image
 * through the shared ImageLoader configured in the constructor. Tapping a page opens
 * AdvertActivity with that ad's advert_id as an extra. setData swaps in a new list and, together
 * with getItemPosition, makes the pager build every page again.
 */
package com.quaveza.qitaicloud.homepage.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.homepage.AdvertActivity;
import com.quaveza.qitaicloud.homepage.bean.AdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部广告栏适配器
 */
public class TopAreaAIndicatorAdapter extends PagerAdapter {

	private Context mContext;
	
	/**
	 * Replaced as a whole by setData, not copied.
	 */
	List<AdBean> list;

	private DisplayImageOptions options;
	
	private void initImageLoaderConfig(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.memoryCache(new FIFOLimitedMemoryCache(2764800))
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.imageDownloader(new BaseImageDownloader(context, 5000, 30000))
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * The list starts empty, so getCount is 0 until setData is called.
	 */
	public TopAreaAIndicatorAdapter(Context context, int width) {
		initImageLoaderConfig(context);
		itemWidth = width;
		mContext = context;
		list = new ArrayList<AdBean>();
		//显示图片的配置
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.none)
				.showImageForEmptyUri(R.drawable.none)
				.showImageOnFail(R.drawable.none)
				.cacheInMemory()
				.cacheOnDisc()
				.decodingOptions(getOptions())
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	
	/**
	 * 图片处理配置
	 */
	public BitmapFactory.Options getOptions() {
		// Decoding hints passed through the display options: RGB_565 halves bitmap memory compared
		// with ARGB_8888, and the purgeable and input-shareable flags let older Android versions
		// reclaim the pixels and decode them again from the kept input.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return opt;
	}

	private int itemWidth;

	@Override
	public int getCount() {
		// A null list passed to setData yields zero pages, not an exception.
		return (list == null) ? 0 : list.size() ;
	}

	public AdBean getItem(int position) {
		// Wraps the position, e.g. with 3 ads position 4 maps to item 1; the list must be
		// non-empty, since a size of 0 makes the modulo divide by zero.
		return list.get(position % list.size());
	}
	
	public void setData(List<AdBean> list){
		// Stores the caller's reference, so later changes to that list show on the next
		// notifyDataSetChanged.
		this.list = list;
		this.notifyDataSetChanged();
	}

	/**
	 * Every page is built again after setData, so none keeps the image of an ad of the old list.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public View instantiateItem(ViewGroup container, final int position) {
		ImageView photoView = new ImageView(mContext);
		// CENTER_CROP fills the page and trims whatever part of the image overflows.
		photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		photoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The ad is looked up at click time, so after setData a click reads the new list
				// at this position.
				Intent intent = new Intent(mContext,AdvertActivity.class);
				intent.putExtra("advert_id", getItem(position).advert_id);
				Log.e("zzz", ""+getItem(position).advert_id);
				mContext.startActivity(intent);
			}
		});
		//加载图片
		if (list!=null && list.size()>0) {
			// Indexes directly without wrapping; the pager asks only for positions below getCount.
			ImageLoader.getInstance().displayImage(list.get(position).advert_img,photoView, options);
		}
		
		// The page fills the whole container in both directions.
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// object is the ImageView returned by instantiateItem.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view itself serves as the key, so identity is enough.
		return view == object;
	}

}
