/*
 * Feeds a list view with personal messages, showing each message's date and content, with every
 * '@' turned into a line break. Rows recycle through a ViewHolder kept in the view tag. A long
 * press shows the row's delete button and divider, and pressing delete passes the message id to
 * DeleteMessageInterface.sendGetRequest. On success the message is removed from the adapter's own
 * list and a "message_delete_set_list_view_height" broadcast is sent. A progress dialog covers the
 * request from onStart until success or failure.
 */
package com.quaveza.qitaicloud.message.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quaveza.qitaicloud.R;
import com.quaveza.qitaicloud.main.Constant;
import com.quaveza.qitaicloud.main.interfaces.BaseInterface;
import com.quaveza.qitaicloud.main.interfaces.DeleteMessageInterface;
import com.quaveza.qitaicloud.message.MessageFragment;
import com.quaveza.qitaicloud.message.bean.MessageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageAdapter extends BaseAdapter {

  /**
   * The adapter's own copy of the messages: the constructor and setData copy into it, and a
   * successful delete removes from it.
   */
  private List<MessageBean> list = new ArrayList<MessageBean>();
  private Context context;
  
  MessageFragment fragment;
  /**
   * One request helper, shared by the delete buttons of all rows.
   */
  DeleteMessageInterface deleteMessageInterface = new DeleteMessageInterface();

  public MessageAdapter(Context context,List<MessageBean> list){
    this.context = context;
    this.list.addAll(list);
  }
  
  public void setData(List<MessageBean> list){
    this.list.clear();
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
      // The long-press listener is attached once per inflated row and holds that row's own button,
      // so it stays correct when the row is reused.
      convertView.setOnLongClickListener(new Show_Button_DEL_Listener(viewHolder.button_del));
      convertView.setTag(viewHolder);
    }else{
      viewHolder = (ViewHolder) convertView.getTag();
    }
    // A row, reused or new, starts with the delete button and its bar hidden; a long press shows them.
    viewHolder.button_del.setVisibility(View.GONE);
    convertView.findViewById(R.id.vertical_line).setVisibility(View.GONE);
    
    viewHolder.textView_time.setText(list.get(position).msg_date);
    String msgContent = list.get(position).msg_content;
    if(msgContent!=null){
      // For example "Paid 10@Balance 5" shows as two lines; null content is passed on unchanged.
      msgContent = msgContent.replace('@', '\n');
    }
    viewHolder.textView_mess.setText(msgContent);
  
    // A new listener is set on each bind so that it captures the current position; it replaces the
    // listener left by an earlier binding of a reused row.
    viewHolder.button_del.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        String url = "/message/deleteMessage";
        Map<String, String> param  = new HashMap<String, String>();
        // Appending "" turns the int id into the string the parameter map needs.
        param.put("message_id", list.get(position).message_id+"");
        deleteMessageInterface.sendGetRequest(context, Constant.BASE_URL+url
            , param, new BaseInterface.ICallBack() {
          
          // This one request's dialog, shown by onStart and dismissed by the success or failure
          // callback.
          ProgressDialog pd;
          
          @Override
          public void onSuccess(final Context context,final int recode,final String msg,final Object bean) {
            // The cast requires the context given to the callback to be an Activity, and the UI
            // work is posted to it through runOnUiThread.
            Activity act = (Activity)context;
            act.runOnUiThread(new Runnable() {
          
          @Override
          public void run() {
              Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
              //取消对话框
              if(pd!=null&&pd.isShowing()){
                pd.dismiss();
              }
              //更新list
              list.remove(position);
              // After the row is removed, receivers registered for this action are told that the
              // list changed.
              Intent intent = new Intent();
              intent.setAction("message_delete_set_list_view_height");
              context.sendBroadcast(intent);
            }
            });
          }
          
          @Override
          public void onStart(Context context) {
            //先取消对话框
            if(pd!=null&&pd.isShowing()){
              pd.dismiss();
            }
            // A dialog still showing from an earlier start of this callback is dismissed before a
            // new one takes its place.
            pd = ProgressDialog.show(context, "", "正在删除...");
          }
          
          @Override
          public void onFail(final Context context,final String reason) {
            Activity act = (Activity)context;
            act.runOnUiThread(new Runnable() {
              
              @Override
              public void run() {
                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                if(pd!=null&&pd.isShowing()){
                  pd.dismiss();
                }
              }
            });
          }
        });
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
  
  
  public class ViewHolder{
    TextView textView_time;
    Button button_del;
    TextView textView_mess;
  }
  
  /**
   * Bound to a single row's delete button. It only reveals the button and divider; the next bind
   * in getView hides them again.
   */
  public class Show_Button_DEL_Listener implements View.OnLongClickListener{
    Button button_del;
    public Show_Button_DEL_Listener(Button v){
      this.button_del = v;
    }
    @Override
    public boolean onLongClick(View v) {
      
      button_del.setVisibility(View.VISIBLE);
      v.findViewById(R.id.vertical_line).setVisibility(View.VISIBLE);
      // Returning false leaves the long press unconsumed, so other handlers still receive it.
      return false;
    }
    
  }

}
