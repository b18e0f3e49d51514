package com.quaveza.qitaicloud.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.quaveza.qitaicloud.common.StringUtil;
import com.quaveza.qitaicloud.message.WY_Message_detail_Activity;
import com.quaveza.qitaicloud.message.bean.BroadCastBean;

import java.util.List;

/**
 * List adapter for property notices (物业通知): BroadCastAdapter's rows, showing the notice's title.
 * A tap on a row opens the notice in WY_Message_detail_Activity.
 */
public class WY_MessageAdapter extends BroadCastAdapter {

  public WY_MessageAdapter(Context context, List<BroadCastBean> list){
    super(context, list);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    convertView = super.getView(position, convertView, parent);
    final BroadCastBean bean = (BroadCastBean) getItem(position);
    // The title names the notice; a notice without one shows its content instead.
    if(!StringUtil.isTrimEmpty(bean.broadcast_title)){
      ((ViewHolder) convertView.getTag()).textView_mess.setText(bean.broadcast_title);
    }
    // Set on every bind, so a recycled row opens the notice it now shows.
    convertView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent intent = new Intent(v.getContext(), WY_Message_detail_Activity.class);
        intent.putExtra("broadcast_title", bean.broadcast_title);
        intent.putExtra("broadcast_content", bean.broadcast_content);
        v.getContext().startActivity(intent);
      }
    });
    return convertView;
  }

}
