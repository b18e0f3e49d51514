/*
 * Shows one month as a grid: seven weekday headers, then one "#" blank per weekday before the 1st,
 * then one cell per day, all kept as "datenum" maps in list. The adapter draws that same list
 * object. initView sets the static year, month and day to today, builds the month through
 * initCalender and attaches the tap, fling and today-button listeners. changeDate and the today
 * button rewrite the static fields, rebuild list and refresh the adapter. Taps store the selection
 * in the static choose_* fields, and the adapter compares these with year, month and day to decide
 * the highlight. Because these fields are static, every instance shares them.
 */
package com.quaveza.qitaicloud.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.common.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * @see 日历view
 */
public class CalenderView extends RelativeLayout
{
	/**
	 * 当前显示的年月，以及今天的日期
	 */
	public static int year;
	/**
	 * month runs from 1 to 12, not Calendar's 0 to 11, and changeDate wraps it while moving year.
	 */
	public static int month;
	/**
	 * day holds today's day of month and is set only in initView and by the today button; the
	 * adapter compares it with choose_day.
	 */
	public static int day;
	/**
	 * 记录当前选中的年月日
	 */
	public static int choose_year;
	public static int choose_month;
	public static int choose_day;
	
	/**
	 * A position in list that counts the seven header cells, so day d sits at 7 + leading blanks +
	 * d - 1.
	 */
	public int now_index;
	
	GestureDetector mGestureDetector;
	TextView textview_nowDate;
	GridView gridView;
	String userId;
	/**
	 * Each map holds one cell under the key "datenum": a weekday name, "#" for a blank, or the day
	 * number as text.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	LinkedList<Boolean> list_colors = new LinkedList<Boolean>();
	
	CalenderViewAdapter adapter;
	
	Context context;

	public CalenderView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		

		this.context = context;
		// initView inflates through context, so context must be assigned before this call.
		initView();
	}
	
	public void setUserId(String userId){
		this.userId = userId;
	}
	
	/**
	 * 初始化整个日历
	 */
	public void initView(){
		
		// attachToRoot is true, so the layout goes inside this RelativeLayout and the findViewById
		// calls below search it.
		LayoutInflater.from(context).inflate(R.layout.syj_calendar, this,true);
		gridView = (GridView)findViewById(R.id.calendarGridView);
		textview_nowDate = (TextView)findViewById(R.id.textview_nowDate);

		Date nowDate = new Date();
		Calendar calendar = Calendar.getInstance();
		
		calendar.setTime(nowDate);
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to match the 1-based month used everywhere
		// here.
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		choose_year = year;
		choose_month = month;
		choose_day = day;
		
		TextView monthText = (TextView)findViewById(R.id.textview_nowDate);
		monthText.setText(year + "年" + month + "月");
		initCalender(year, month, list);
		//获取当前日期的索引
		for(int i=0;i<list.size();i++){
			// The "#" test must come before parseInt, because blank cells hold "#" and would
			// throw. Headers at 0–6 are not numbers either, and i>=7 keeps parseInt away from them.
			if(i>=7 && !list.get(i).get("datenum").equals("#") &&  (Integer.parseInt(list.get(i).get("datenum"))) == day){
				// There is no break, but each day number appears only once, so at most one cell
				// matches.
				now_index = i;
			}
		}
		adapter = new CalenderViewAdapter(
				context,
				list, 
				R.layout.syj_calendar_item,
				new String[] { "" }, 
				new int[] { R.id.textView_datenum }
				,list_colors
				);
		
		// Without this call the adapter's now_index stays 0, which is a header cell, and today
		// would not be highlighted.
		adapter.setIndex(now_index);
		//设置gridview的adapter
		gridView.setAdapter(adapter);
		//设置gridview的监听器
		gridView.setOnItemClickListener(new GridViewClickListener());
		adapter.notifyDataSetChanged();
		

		CalendarGestureListener gestureListener = new CalendarGestureListener();
		//通过GestureDetector类将CalendarGestureListener监听类实例传递进去，使得mGestureDetector能够对左右滑动操作进行监听
		mGestureDetector = new GestureDetector(gestureListener);
		
		gridView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// onDown returns false, so a press is not consumed here and the GridView still
				// handles taps and item clicks.
				return mGestureDetector.onTouchEvent(event);
			}
		});
		
		//设置今天按钮的监听器
		Button button_today = (Button)findViewById(R.id.button_today);
		button_today.setOnClickListener(new TodayChooseListener());
	}
	
	/**
	 * 加载当月日历
	 * 
	 * @param year
	 *            哪年
	 * @param month
	 *            哪月
	 */
	public void initCalender(final int year, final int month,List list) {
		// 清空日期数组
		list.clear();
		
		Map<String,String> map_0 = new HashMap<String, String>();
		Map<String,String> map_1 = new HashMap<String, String>();
		Map<String,String> map_2 = new HashMap<String, String>();
		Map<String,String> map_3 = new HashMap<String, String>();
		Map<String,String> map_4 = new HashMap<String, String>();
		Map<String,String> map_5 = new HashMap<String, String>();
		Map<String,String> map_6 = new HashMap<String, String>();
		
		map_0.put("datenum", "周日");
		map_1.put("datenum", "周一");
		map_2.put("datenum", "周二");
		map_3.put("datenum", "周三");
		map_4.put("datenum", "周四");
		map_5.put("datenum", "周五");
		map_6.put("datenum", "周六");
		
		list.add(map_0);
		list.add(map_1);
		list.add(map_2);
		list.add(map_3);
		list.add(map_4);
		list.add(map_5);
		list.add(map_6);
		
		for(int i=0;i<7;i++){
			list_colors.addFirst(false);
		}
		
		// 日期类型
		Date date = new Date(year - 1900, month - 1, 1);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		
		// 获取某个月第一天是星期几
		int weekday = cal.get(Calendar.DAY_OF_WEEK)-1;
		
		// 获取当前月总共多少天
		int dayMax = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		// 获取到月底日期的类型
		Date date1 = cal.getTime();
		date1.setDate(dayMax);
		
		int greyday_pre = weekday;
		for(int i=0;i<greyday_pre;i++){
			Map<String, String> map_mesh = new HashMap<String, String>();
			map_mesh.put("datenum", "#");
			list.add(map_mesh);
			list_colors.addFirst(false);
		}
		
		// 创建元素
		for (int i = 1; i <= dayMax; i++) {
			
			Map<String, String> map = new HashMap<String, String>();
			map.put("datenum", i+"");
			list.add(map);
			
		}
	}
	
	/**
	 * 改变当前的年月
	 * @param direct 1 下一个月份  2 上一个月份
	 */
	public void changeDate(int direct){
		// Any direct other than 1 or 2 leaves year and month as they are but still rebuilds the
		// grid.
		if(direct==1){
			month++;
			// Example: moving forward from month 12 gives 13, which wraps to month 1 of the next
			// year.
			if(month==13){
				month = 1;
				year++;
			}
		}
		else if(direct==2){
			month--;
			if(month==0){
				month=12;
				year--;
			}
		}
		
		//更改textView
		textview_nowDate.setText(year + "年" + month + "月");
		
		//更改显示日期的数组
		list.clear();
		initCalender(year, month, list);

		//刷新adapter
		adapter.notifyDataSetChanged();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new GridViewClickListener());
	}

	/**传入年月
	 * @param s
	 * @param data
	 * @return
	 */
	public LinkedList<Boolean> getMonthData(String s,String data){
		// Returns one flag per day of the month named by s, true where that day number appears in
		// the comma-separated data. For data "3, 5" and a 30-day month it returns 30 flags, true
		// at indexes 2 and 4. Numbers outside the month are ignored and duplicates count once.
		LinkedList<Boolean> ls=new LinkedList<Boolean>();
		
		String[] s_data=data.split(",");
		int[] i_data=new int[s_data.length];
		for(int i=0;i<i_data.length;i++){
			// trim allows spaces around the commas; an entry that is not an integer throws
			// NumberFormatException.
			i_data[i]=Integer.parseInt(s_data[i].trim());
		}
		
		int lastDay=DateUtil.getLastDayOfMonth(s);
		
		for(int i=1;i<=lastDay;i++){
			
			boolean flag=false;
			for(int j=0;j<i_data.length;j++){
				if(i==i_data[j]){
					flag=true;
					break;
				}
			}
			if(ls.size()>=lastDay){
				break;
			}
			ls.add(flag);
		}
		
		
		return ls;
	}
	
	/**
	 * 监听gridview点击效果，返回点击日期
	 */
	public class GridViewClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
			// 星期标题和空白格不是日期，不能选中
			String datenum = list.get(position).get("datenum");
			if(position < 7 || "#".equals(datenum)){
				return;
			}
			// The previously selected cell, when it is on screen, is reset before the tapped one is
			// highlighted; getChildAt counts from the first visible cell.
			View old = gridView.getChildAt(now_index - gridView.getFirstVisiblePosition());
			if(old != null){
				old.setBackgroundResource(R.drawable.refresh_arrow_down);
			}
			view.setBackgroundResource(R.drawable.blue);
			now_index = position;
			adapter.setIndex(now_index);
			
			//更改当前选中日期
			choose_year = year;
			choose_month = month;
			// Headers and "#" blanks returned early above, so the parsed text here is always a day
			// number.
			choose_day = Integer.parseInt(list.get(now_index).get("datenum").toString());
		}
	}
	
	/**
	 * 监听“今天”按钮的点击效果，返回当前日期
	 */
	class TodayChooseListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			Date nowDate = new Date();
			Calendar calendar = Calendar.getInstance();
			
			calendar.setTime(nowDate);
			// This moves the displayed month back to today's month as well as resetting the
			// selection.
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH) + 1;
			day = calendar.get(Calendar.DAY_OF_MONTH);
			choose_year = year;
			choose_month = month;
			choose_day = day;
			
			//更改textView
			TextView monthText = (TextView)findViewById(R.id.textview_nowDate);
			monthText.setText(year + "年" + month + "月");
			
			//更改显示日期的数组
			initCalender(year, month, list);

			//刷新adapter
			adapter.notifyDataSetChanged();
			gridView.setAdapter(adapter);
		}
		
	}
	
	/**
	 * 
	 *监听整个日历滑动效果
	 */
	class CalendarGestureListener implements GestureDetector.OnGestureListener{

		@Override
		public boolean onDown(MotionEvent motionEvent) {
			// Returning false keeps the down event unconsumed, so the GridView's own tap handling
			// still runs.
			return false;
		}

		@Override
		public void onShowPress(MotionEvent motionEvent) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent motionEvent) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		/**
		 * 手指按住持续一段时间且没有松开时系统调用的方法，此处不做处理
		 */
		@Override
		public void onLongPress(MotionEvent motionEvent) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Distances are in pixels. A swipe from x 400 to x 250 gives 150, which is over 100,
			// so the next month is shown. A rightward swipe of more than 100 goes back a month,
			// and shorter swipes do nothing.
			float minMove = 100;
			float x = e1.getX() - e2.getX();
			if( x > minMove){
				
				changeDate(1);
				
			}
			else if (x < -minMove)
			{
				changeDate(2);
			}
			return false;
		}
		
	}

	
}
