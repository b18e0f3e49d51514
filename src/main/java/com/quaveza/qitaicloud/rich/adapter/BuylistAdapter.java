/*
 * Feeds a list view with purchase bill rows that show a merchant image, name, detail, amount,
 * voucher text, a status label and an optional review button. The constructor, setData and addData
 * fill the adapter's own list. getView recycles rows through a ViewHolder and recolours each one
 * from the bill's comment flag and status code. The adapter itself listens to every review button,
 * whose tag holds its row position, and onClick uses that position to open WriteEvaluateActivity
 * for the bill.
 */
package com.quaveza.qitaicloud.rich.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.comment.WriteEvaluateActivity;
import com.quaveza.qitaicloud.common.StringUtil;
import com.quaveza.qitaicloud.rich.bean.BillBean;

import java.util.ArrayList;
import java.util.List;

public class BuylistAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private int resourceId;
	private List<BillBean> list = new ArrayList<BillBean>();
	private DisplayImageOptions options;

	@SuppressLint("HandlerLeak")
	public BuylistAdapter(Context context, int textViewResourceId,List<BillBean> objects) {
		this.context = context;
		this.resourceId = textViewResourceId;
		list.addAll(objects);
		// Shared display options: the none drawable stands in while loading, for an empty path and
		// on failure. Images are cached in memory and on disk, drawn with 8-pixel rounded corners,
		// decoded as RGB_565 and scaled to exactly the view's size.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.none)
				.showImageForEmptyUri(R.drawable.none).showImageOnFail(R.drawable.none).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(8)).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	/**
	 * Replaces all rows and redraws; addData below appends instead, so positions already shown
	 * keep their bills.
	 */
	public void setData(List<BillBean> objects){
		list.clear();
		list.addAll(objects);
		notifyDataSetChanged();
	}
	public void addData(List<BillBean> objects){
		list.addAll(objects);
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		public ImageView sys_user_img;
		public View buylist_evaluate_btn;
		public RelativeLayout buylist_background_top_ll;
		public RelativeLayout buylist_background_bottom_ll;
		public LinearLayout buylist_background_center_ll;
		public TextView buylist_isused_tv;
		public TextView buylist_business_name;
		public TextView buylist_business_money;
		public TextView buylist_ticket_tv;
		public TextView buylist_business_content;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and caches the ten child views only for a new row; a recycled row takes them
		// from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater mInflater = LayoutInflater.from(context);
			convertView = mInflater.inflate(resourceId, null);
			holder.sys_user_img = (ImageView) convertView.findViewById(R.id.sys_user_img);
			holder.buylist_evaluate_btn = convertView.findViewById(R.id.buylist_evaluate_btn);
			holder.buylist_background_top_ll = (RelativeLayout) convertView.findViewById(R.id.buylist_background_top_ll);
			holder.buylist_background_bottom_ll = (RelativeLayout) convertView.findViewById(R.id.buylist_background_bottom_ll);
			holder.buylist_background_center_ll = (LinearLayout) convertView.findViewById(R.id.buylist_background_center_ll);
			holder.buylist_isused_tv = (TextView) convertView.findViewById(R.id.buylist_isused_tv);
			holder.buylist_business_name = (TextView) convertView.findViewById(R.id.buylist_business_name);
			holder.buylist_business_content = (TextView) convertView.findViewById(R.id.buylist_business_content);
			holder.buylist_business_money = (TextView) convertView.findViewById(R.id.buylist_business_money);
			holder.buylist_ticket_tv = (TextView) convertView.findViewById(R.id.buylist_ticket_tv);
			convertView.setTag(holder); // 将ViewHolder存储在View中（即将控件的引用存储在View中）
		} else {
			holder = (ViewHolder) convertView.getTag(); // 重新获取ViewHolder
		}
		// Every bind requests the image again, so a recycled ImageView is loaded for the new bill
		// instead of keeping the old picture.
		ImageLoader.getInstance().displayImage(list.get(position).getImgPath(), holder.sys_user_img, options, null);
		// One listener serves every row. The position tag set after the status branches is what
		// tells onClick which bill was tapped.
		holder.buylist_evaluate_btn.setOnClickListener(this);
		
		BillBean billBean = getItem(position);
		String statu = billBean.getBills_statu();
		// The server's result name is the default label, and each listed status below replaces it.
		// Any other status keeps it, on the plain backgrounds and with no review button.
		holder.buylist_isused_tv.setText(billBean.getBillsResultName());
		// A comment flag of "1" overrides every status code: the row turns grey, reads 已评论 and
		// hides the button.
		if("1".equals(billBean.isComment)){//是否评论
			holder.buylist_evaluate_btn.setVisibility(View.GONE);
			holder.buylist_isused_tv.setText("已评论");
			holder.buylist_background_top_ll.setBackgroundResource(R.drawable.bg_applyfor03);
			holder.buylist_background_bottom_ll.setBackgroundResource(R.drawable.bg_applyfor04);
			holder.buylist_background_center_ll.setBackgroundColor(Color.parseColor("#999999"));
		}else{
			// Runs before the status branches, so a recycled button starts enabled and only BS_12
			// disables it.
			holder.buylist_evaluate_btn.setEnabled(true);
			// Each status branch sets all three backgrounds and the button's visibility, because a
			// recycled row would otherwise keep the previous bill's look. BS_2 and BS_1 give
			// orange rows with no button, while BS_3 and BS_13 show an enabled button with
			// icon_storelist01.
			if("BS_2".equals(statu)){
				Log.e("zzz","pos = "+position+" "+statu);
				holder.buylist_background_top_ll.setBackgroundResource(R.drawable.bg_applyfor01);
				holder.buylist_background_bottom_ll.setBackgroundResource(R.drawable.bg_applyfor02);
				holder.buylist_background_center_ll.setBackgroundColor(Color.parseColor("#ff8b66"));
				holder.buylist_isused_tv.setText("未核销");
				holder.buylist_evaluate_btn.setVisibility(View.GONE);
			}else if("BS_12".equals(statu)){
				holder.buylist_background_top_ll.setBackgroundResource(R.drawable.bg_applyfor03);
				holder.buylist_background_bottom_ll.setBackgroundResource(R.drawable.bg_applyfor04);
				holder.buylist_background_center_ll.setBackgroundColor(Color.parseColor("#999999"));
				holder.buylist_isused_tv.setText("已评论");
				holder.buylist_evaluate_btn.setVisibility(View.VISIBLE);
				holder.buylist_evaluate_btn.setEnabled(false);
				holder.buylist_evaluate_btn.setBackgroundResource(R.drawable.icon_storelist02);
			}else if("BS_3".equals(statu)){
				holder.buylist_background_top_ll.setBackgroundResource(R.drawable.bg_applyfor01);
				holder.buylist_background_bottom_ll.setBackgroundResource(R.drawable.bg_applyfor02);
				holder.buylist_background_center_ll.setBackgroundColor(Color.parseColor("#ff8b66"));
				holder.buylist_isused_tv.setText("未评论");
				holder.buylist_evaluate_btn.setVisibility(View.VISIBLE);
				holder.buylist_evaluate_btn.setEnabled(true);
				holder.buylist_evaluate_btn.setBackgroundResource(R.drawable.icon_storelist01);
			}else if("BS_1".equals(statu)){
				holder.buylist_background_top_ll.setBackgroundResource(R.drawable.bg_applyfor01);
				holder.buylist_background_bottom_ll.setBackgroundResource(R.drawable.bg_applyfor02);
				holder.buylist_background_center_ll.setBackgroundColor(Color.parseColor("#ff8b66"));
				holder.buylist_isused_tv.setText("未支付");
				holder.buylist_evaluate_btn.setVisibility(View.GONE);
			}else if("BS_13".equals(statu)){//已核销
				holder.buylist_background_top_ll.setBackgroundResource(R.drawable.bg_applyfor01);
				holder.buylist_background_bottom_ll.setBackgroundResource(R.drawable.bg_applyfor02);
				holder.buylist_background_center_ll.setBackgroundColor(Color.parseColor("#ff8b66"));
				holder.buylist_isused_tv.setText("已核销");
				holder.buylist_evaluate_btn.setVisibility(View.VISIBLE);
				holder.buylist_evaluate_btn.setEnabled(true);
				holder.buylist_evaluate_btn.setBackgroundResource(R.drawable.icon_storelist01);
			}else{
				holder.buylist_background_top_ll.setBackgroundResource(R.drawable.bg_applyfor01);
				holder.buylist_background_bottom_ll.setBackgroundResource(R.drawable.bg_applyfor02);
				holder.buylist_background_center_ll.setBackgroundColor(Color.parseColor("#ff8b66"));
				holder.buylist_evaluate_btn.setVisibility(View.GONE);
			}
		}
		// Set on every bind so a recycled button always carries its current row's position, not
		// the one it was created for.
		holder.buylist_evaluate_btn.setTag(position);
		// Name, detail and amount hide only when null. An empty string still shows, so an empty
		// amount reads 消费：￥ with nothing after it.
		if(billBean.sysUserTitle != null){
			holder.buylist_business_name.setVisibility(View.VISIBLE);
			holder.buylist_business_name.setText(billBean.sysUserTitle);
		}else{
			holder.buylist_business_name.setVisibility(View.GONE);
		}
		if(billBean.getBillMessageDetail()!= null){
			holder.buylist_business_content.setVisibility(View.VISIBLE);
			holder.buylist_business_content.setText(getItem(position).getBillMessageDetail());
		}else{
			holder.buylist_business_content.setVisibility(View.GONE);
		}
		if(billBean.getBills_money()!= null){
			holder.buylist_business_money.setVisibility(View.VISIBLE);
			// For example, an amount of "25" reads 消费：￥25.
			holder.buylist_business_money.setText("消费：￥"+getItem(position).getBills_money());
		}else{
			holder.buylist_business_money.setVisibility(View.GONE);
		}
		// Unlike the fields above, the voucher line checks with StringUtil.isTrimEmpty rather than
		// for null; a back money of "5" reads 获得5物业抵用券.
		if(!StringUtil.isTrimEmpty(billBean.getBackMoney())){
			holder.buylist_ticket_tv.setVisibility(View.VISIBLE);
			holder.buylist_ticket_tv.setText("获得"+billBean.getBackMoney()+"物业抵用券");
		}else{
			holder.buylist_ticket_tv.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The cast relies on the Integer tag that getView sets. The bill id is turned into a
		// string by concatenation, whatever its type.
		int pos = (Integer) v.getTag();
		Intent intent = new Intent(context,WriteEvaluateActivity.class);
		intent.putExtra("sys_account", getItem(pos).getSys_account());
		intent.putExtra("bill_id", getItem(pos).getBill_id()+"");
		Log.e("zzz", "bill_id-------------="+getItem(pos).getBill_id());
		Log.e("zzz", "sys_account="+getItem(pos).getSys_account());
		context.startActivity(intent);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BillBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id names a slot in the list rather than a bill.
		return position;
	}

}
