/*
 * Feeds a list view with broadcast notices, one row per BroadCastBean, showing its date and
 * content. The adapter keeps its own list, filled by the constructor and refilled by setData, and
 * getView recycles rows through a ViewHolder stored in each row's tag. The row layout it shares
 * with the message list also has a delete button and a divider, and both are hidden for every row
 * here.
 */
package com.quaveza.qitaicloud.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.message.MessageFragment;
import com.quaveza.qitaicloud.message.bean.BroadCastBean;

import java.util.ArrayList;
import java.util.List;

public class BroadCastAdapter extends BaseAdapter {

  /**
   * The adapter's own list: the constructor and setData copy the caller's items into it, so later
   * changes to the caller's list only show after another setData and a notifyDataSetChanged from
   * the caller.
   */
  private List<BroadCastBean> list = new ArrayList<BroadCastBean>();
  private Context context;
  MessageFragment fragment;

  public BroadCastAdapter(Context context,List<BroadCastBean> list){
    this.context = context;
    this.list.addAll(list);
  }
  
  public void setData(List<BroadCastBean> list){
    this.list.clear();
    this.list.addAll(list);
  }
  
  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    
    final ViewHolder viewHolder;
    
    // Views are inflated and looked up only for new rows; a recycled row brings its holder back
    // from the tag set below.
    if(convertView == null){
      
      viewHolder = new ViewHolder();
      convertView = LayoutInflater.from(context).inflate(R.layout.messagepage_item, null);
      viewHolder.textView_time = (TextView) convertView.findViewById(R.id.textView_time);
      viewHolder.button_del = (Button) convertView.findViewById(R.id.button_del);
      viewHolder.textView_mess = (TextView) convertView.findViewById(R.id.textView_mess);
      viewHolder.verticalLine = convertView.findViewById(R.id.vertical_line);
      convertView.setTag(viewHolder);
      
    }else{
      viewHolder = (ViewHolder) convertView.getTag();
    }
    
    //不显示删除按钮和竖线
    viewHolder.button_del.setVisibility(View.GONE);
    viewHolder.verticalLine.setVisibility(View.GONE);
    // Each bind re-reads the bean at this position, so a reused row never keeps the text of the
    // row it showed before.
    viewHolder.textView_time.setText(list.get(position).broadcast_date);
    viewHolder.textView_mess.setText(list.get(position).broadcast_content);
      
    return convertView;
  }
  
  @Override
  public int getCount() {
    return list.size();
  }

  @Override
  public Object getItem(int position) {
    return list.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The id is just the row position, so it does not stay with an item after setData changes the
    // list.
    return position;
  }
  
  public class ViewHolder{
    TextView textView_time;
    Button button_del;
    TextView textView_mess;
    View verticalLine;
  }


}
