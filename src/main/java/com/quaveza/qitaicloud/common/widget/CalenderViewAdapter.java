/*
 * Draws each calendar cell from the "datenum" entry of the same list object that CalenderView
 * fills, so rebuilding that list and calling notifyDataSetChanged redraws the month. getView sets
 * the text itself rather than relying on SimpleAdapter's from/to mapping, and it reuses inflated
 * cells through a ViewHolder tag. The highlight depends on now_index from setIndex and on
 * CalenderView's static date fields.
 */
package com.quaveza.qitaicloud.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quaveza.qitaicloud.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @see 日历显示的适配器
 * @file: CalenderViewAdapter.java
 */
public class CalenderViewAdapter extends SimpleAdapter{
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	int now_index;
	
	List<Boolean> list_colors = new ArrayList<Boolean>();
	
	Context context;
	
	public CalenderViewAdapter(Context context,List<Map<String, String>> data, int resource, String[] from,
			int[] to, List colors) {
		super(context, data, resource, from, to);
		
		// The caller's list is stored by reference, so later clear and add calls on it are what
		// getView reads.
		this.list = data;
		this.list_colors = colors;
		this.context = context;
		
	}
	
	/**
	 * The new index only takes effect the next time getView draws a cell.
	 */
	public void setIndex(int i){
		now_index = i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		LayoutInflater mInflater = LayoutInflater.from(context);
		// Text and background are set for every cell, so a recycled convertView shows this
		// position and loses an old highlight.
		if(convertView == null)
		{
			// 动态加载布局
			convertView = mInflater.inflate(R.layout.syj_calendar_item, null);
			holder = new ViewHolder();
			
			holder.textView_datenum = (TextView)convertView.findViewById(R.id.textView_datenum);
			convertView.setTag(holder);
			
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}
		String datenum = list.get(position).get("datenum");
		
		holder.textView_datenum.setText(datenum);
		/**
		 * 当前位置被选中且选中的是今天时高亮显示
		 */
		if(now_index==position && CalenderView.year==CalenderView.choose_year
				&& CalenderView.month==CalenderView.choose_month && CalenderView.day==CalenderView.choose_day){
			// This branch runs only when the cell is the set index, the shown year and month are
			// the chosen ones, and choose_day equals CalenderView.day.
			convertView.setBackgroundResource(R.drawable.blue);
		}
		else{
			// Resource 0 removes any background.
			convertView.setBackgroundResource(0);
		}
		
		return convertView;
	}
	
	class ViewHolder
	{
		public TextView textView_datenum;
	}
}
