package com.quaveza.qitaicloud.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.common.StringUtil;
import com.quaveza.qitaicloud.message.WY_Message_detail_Activity;
import com.quaveza.qitaicloud.message.bean.BroadCastBean;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for property notices (物业通知). Like BroadCastAdapter it keeps its own copy of the
 * list. A tap on a row opens the notice in WY_Message_detail_Activity.
 */
public class WY_MessageAdapter extends BaseAdapter {

  private List<BroadCastBean> list = new ArrayList<BroadCastBean>();
  private Context context;

  public WY_MessageAdapter(Context context, List<BroadCastBean> list){
    this.context = context;
    this.list.addAll(list);
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {

    final ViewHolder viewHolder;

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
    final BroadCastBean bean = list.get(position);
    viewHolder.textView_time.setText(bean.broadcast_date);
    // The title names the notice; a notice without one shows its content instead.
    if(StringUtil.isTrimEmpty(bean.broadcast_title)){
      viewHolder.textView_mess.setText(bean.broadcast_content);
    }else{
      viewHolder.textView_mess.setText(bean.broadcast_title);
    }
    // Set on every bind, so a recycled row opens the notice it now shows.
    convertView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent intent = new Intent(context, WY_Message_detail_Activity.class);
        intent.putExtra("broadcast_title", bean.broadcast_title);
        intent.putExtra("broadcast_content", bean.broadcast_content);
        context.startActivity(intent);
      }
    });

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
    return position;
  }

  static class ViewHolder{
    TextView textView_time;
    Button button_del;
    TextView textView_mess;
    View verticalLine;
  }

}
