/*
 * A serializable carrier for three optional String values: bill type, bill status and system user.
 * Each one is null until its setter is called, and no check or conversion is applied.
 */
package com.quaveza.qitaicloud.rich.bean;

import java.io.Serializable;

public class BillParameter implements Serializable{

	private static final long serialVersionUID = -931482550646284587L;
	private String billsType;
	private String billsStatu;
	private String sysUser;
	public String getBillsType() {
		return billsType;
	}
	public void setBillsType(String billsType) {
		this.billsType = billsType;
	}
	public String getBillsStatu() {
		return billsStatu;
	}
	public void setBillsStatu(String billsStatu) {
		this.billsStatu = billsStatu;
	}
	public String getSysUser() {
		return sysUser;
	}
	public void setSysUser(String sysUser) {
		this.sysUser = sysUser;
	}

	
}
