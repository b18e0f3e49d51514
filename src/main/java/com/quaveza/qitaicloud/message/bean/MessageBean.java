package com.quaveza.qitaicloud.message.bean;

/**
 * Plain message record. message_id is the id sent when deleting a message.
 */
public class MessageBean {

  //接收人
  public String msg_receiver;
  
  //发送人
  public String msg_sender;
  
  //消息编号
  public int message_id;
  
  //消息类型
  public String msg_type;
  
  //消息内容
  public String msg_content;
  
  //消息时间
  public String msg_date;
  
  //是否选中
  public boolean msg_check = false;
}
