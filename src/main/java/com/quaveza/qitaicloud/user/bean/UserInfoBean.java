/*
 * Plain holder for a member's profile together with account figures: the ticket count as an int
 * and the balance zh_money as a double, where MemberZhangHuBean keeps both as strings. Unlike
 * MemberBean it is not Serializable and has no link to SharedPreferences.
 */
package com.quaveza.qitaicloud.user.bean;

public class UserInfoBean{
	private int property_ticket; //票据数量
	private Long member_id;  //用户id
	/**
	 * A primitive int, so an unset gender reads as 0, whereas MemberBean uses Integer and stores a
	 * missing one as -1.
	 */
	private int member_gender; //用户性别
	/**
	 * Kept as given; unlike MemberBean.setMember_birth, no conversion from milliseconds happens
	 * here.
	 */
	private String member_birth; //用户生日
	private String member_account; //用户账户
	/**
	 * member_qu, member_dong and member_men sit beside qu, dong and men as separate fields; no
	 * method here copies one into the other.
	 */
	private String member_qu;  
	private String member_dong; 
	private String dong; 
	private String qu; 
	private String member_men; 
	private String men; 
	private String addr_name; //单位名称
	private double zh_money; //余额
	private String member_name; //用户姓名
	public String getDong() {
		return dong;
	}
	public void setDong(String dong) {
		this.dong = dong;
	}
	public double getZh_money() {
		return zh_money;
	}
	public void setZh_money(double zhmoney) {
		this.zh_money = zhmoney;
	}
	public String getMember_men() {
		return member_men;
	}
	public void setMember_men(String member_men) {
		this.member_men = member_men;
	}
	public int getProperty_ticket() {
		return property_ticket;
	}
	public void setProperty_ticket(int property_ticket) {
		this.property_ticket = property_ticket;
	}
	public String getMember_birth() {
		return member_birth;
	}
	public void setMember_birth(String member_birth) {
		this.member_birth = member_birth;
	}
	public Long getMember_id() {
		return member_id;
	}
	public void setMember_id(Long member_id) {
		this.member_id = member_id;
	}
	public int getMember_gender() {
		return member_gender;
	}
	public void setMember_gender(int member_gender) {
		this.member_gender = member_gender;
	}
	public String getMember_qu() {
		return member_qu;
	}
	public void setMember_qu(String member_qu) {
		this.member_qu = member_qu;
	}
	public String getMember_account() {
		return member_account;
	}
	public void setMember_account(String member_account) {
		this.member_account = member_account;
	}
	public String getMember_dong() {
		return member_dong;
	}
	public void setMember_dong(String member_dong) {
		this.member_dong = member_dong;
	}
	public String getQu() {
		return qu;
	}
	public void setQu(String qu) {
		this.qu = qu;
	}
	public String getMen() {
		return men;
	}
	public void setMen(String men) {
		this.men = men;
	}
	public String getAddr_name() {
		return addr_name;
	}
	public void setAddr_name(String addr_name) {
		this.addr_name = addr_name;
	}
	public String getMember_name() {
		return member_name;
	}
	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}
}
