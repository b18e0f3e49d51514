/*
 * Feeds a list view with bill rows, each showing a weekday, a date and the message text of one
 * BillBean. The adapter keeps its own list, which the constructor fills and setData or addData
 * later change before redrawing. getView reuses rows through a ViewHolder tag and formats each
 * bill's pay date, read as epoch milliseconds.
 */
package com.quaveza.qitaicloud.rich.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.common.StringUtil;
import com.quaveza.qitaicloud.rich.bean.BillBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BilllistAdapter extends BaseAdapter {
	private Context context;
	private int resourceId;
	/**
	 * Holds its own copy of the bean references, so later changes to the caller's list do not show
	 * until setData or addData is called.
	 */
	private List<BillBean> list = new ArrayList<BillBean>();

	public BilllistAdapter(Context context, int textViewResourceId,List<BillBean> objects) {
		this.context = context;
		this.resourceId = textViewResourceId;
		list.addAll(objects);
	}

	/**
	 * Replaces every row, and an empty list clears the view; a null list makes addAll throw.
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
		public TextView weekTv;
		public TextView dateTv;
		public TextView billContextTv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// three text views are cached in a holder. Otherwise the cached holder skips the
		// findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater mInflater = LayoutInflater.from(context);
			convertView = mInflater.inflate(resourceId, null);
			holder.weekTv =(TextView) convertView.findViewById(R.id.billlist_week);
			holder.dateTv =(TextView) convertView.findViewById(R.id.billlist_date);
			holder.billContextTv=(TextView) convertView.findViewById(R.id.billlist_content);
			convertView.setTag(holder); // 将ViewHolder存储在View中（即将控件的引用存储在View中）
		} else {
			holder = (ViewHolder) convertView.getTag(); // 重新获取ViewHolder
		}
		BillBean billBean = getItem(position);
		String week = "";
		String date = "";
		// The pay date must be a decimal string of epoch milliseconds, formatted in the device's
		// default locale and time zone. For example "0" in UTC gives the full name of Thursday,
		// then 1970年, a line break and 01月01日. Any parse failure, including a null date, leaves
		// both week and date empty.
		try{
			SimpleDateFormat sdfEE=new SimpleDateFormat("EEEE");
			SimpleDateFormat sdfYY=new SimpleDateFormat("yyyy年\nMM月dd日");
			Date d=new Date(Long.valueOf(billBean.getBills_pay_date()));
			week = sdfEE.format(d);
			date = sdfYY.format(d);
		}catch(Exception e){
			week = "";
		}
		holder.weekTv.setText(week);
		holder.dateTv.setText(date);
		String detail = billBean.getBillMessageDetail();
		// The explicit empty text matters because a recycled row would otherwise keep the previous
		// bill's detail.
		if(!StringUtil.isTrimEmpty(detail)){
			holder.billContextTv.setText(detail);
		}else{
			holder.billContextTv.setText("");
		}
		return convertView;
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
		// Row ids are just positions, so they are not stable across setData.
		return position;
	}

}
