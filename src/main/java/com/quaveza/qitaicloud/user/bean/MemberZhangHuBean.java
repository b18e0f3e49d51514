/*
 * Serializable holder for an account's zh_money and property_ticket, both kept as strings;
 * UserInfoBean carries the same two values as double and int.
 */
package com.quaveza.qitaicloud.user.bean;

import java.io.Serializable;

/**
 * 会员账户
 */
public class MemberZhangHuBean implements Serializable {
	private static final long serialVersionUID = 868983159294582208L;
	private String zh_money;
	private String property_ticket;
	public String getZh_money() {
		return zh_money;
	}
	public void setZh_money(String zh_money) {
		this.zh_money = zh_money;
	}
	public String getProperty_ticket() {
		return property_ticket;
	}
	public void setProperty_ticket(String property_ticket) {
		this.property_ticket = property_ticket;
	}
	
}
