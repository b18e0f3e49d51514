/*
 * Groups four message categories, each with a list and an unread counter that starts at 0. The
 * first two lists hold MessageBean items and the last two hold BroadCastBean items.
 */
package com.quaveza.qitaicloud.message.bean;

import java.util.ArrayList;
import java.util.List;

public class MessageAndNotifycationBean  {

  //消费信息
  public List<MessageBean> xiaofei_list1 = new ArrayList<MessageBean>();
  
  //会员账户
  public int num_notRead1 = 0;
  public List<MessageBean> zhanghu_list2 = new ArrayList<MessageBean>();
  
  //其它信息
  public int num_notRead2 = 0;
  public List<BroadCastBean> qita_list3 = new ArrayList<BroadCastBean>();
  
  //物业公告
  public int num_notRead3 = 0;
  public List<BroadCastBean> wuye_list4 = new ArrayList<BroadCastBean>();
  public int num_notRead4 = 0;
}
