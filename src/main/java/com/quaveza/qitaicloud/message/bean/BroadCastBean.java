/*
 * Holds one broadcast notice as public fields with matching getters and setters. It is
 * Serializable so that it can be carried in an Intent or Bundle. BroadCastAdapter reads
 * broadcast_date and broadcast_content directly from the fields rather than through the getters.
 */
package com.quaveza.qitaicloud.message.bean;

import java.io.Serializable;

public class BroadCastBean implements Serializable {
  
  /**
   * A fixed version id keeps serialized copies readable while the fields stay compatible, and it
   * must change when the stored form is meant to break.
   */
  private static final long serialVersionUID = 4568626109073899072L;

  
  //系统Id
  public String sys_account;
  public String getSys_account() {
    return sys_account;
  }
  public void setSys_account(String sys_account) {
    this.sys_account = sys_account;
  }
  
  //广播类型
  public String broadcast_type;
  public String getBroadcast_type() {
    return broadcast_type;
  }
  public void setBroadcast_type(String broadcast_type) {
    this.broadcast_type = broadcast_type;
  }
  
  //广播Id
  public int broadcast_id;
  /**
   * The id is an int, unlike the text fields, so an unset id reads as 0, not null.
   */
  public int getBroadcast_id() {
    return broadcast_id;
  }
  public void setBroadcast_id(int broadcast_id) {
    this.broadcast_id = broadcast_id;
  }
  
  //广播标题
  public String broadcast_title;
  public String getBroadcast_title() {
    return broadcast_title;
  }
  public void setBroadcast_title(String broadcast_title) {
    this.broadcast_title = broadcast_title;
  }
  
  //广播内容
  public String broadcast_content;
  public String getBroadcast_content() {
    return broadcast_content;
  }
  public void setBroadcast_content(String broadcast_content) {
    this.broadcast_content = broadcast_content;
  }
  
  //广播时间
  public String broadcast_date;
  public String getBroadcast_date() {
    return broadcast_date;
  }
  public void setBroadcast_date(String broadcast_date) {
    this.broadcast_date = broadcast_date;
  }
  
  //是否勾选
  public boolean broadcast_check;
  /**
   * The boolean getter uses the is prefix; an unset flag reads as false.
   */
  public boolean isBroadcast_check() {
    return broadcast_check;
  }
  public void setBroadcast_check(boolean broadcast_check) {
    this.broadcast_check = broadcast_check;
  }
  
  //公告接收人员类型
  public String broadcast_scope;
  public String getBroadcast_scope() {
    return broadcast_scope;
  }
  public void setBroadcast_scope(String broadcast_scope) {
    this.broadcast_scope = broadcast_scope;
  }
  
}
