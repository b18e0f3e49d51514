/*
 * Holds one bill record as a serializable bean with a getter and setter per private field. Every
 * amount and date is kept as a String, so this class never parses, rounds or checks formats;
 * callers convert these values themselves. Some concepts are stored twice under two naming styles,
 * such as bills_type and billsType or bills_statu and billsStatu. These pairs are independent
 * fields, and setting one does not update the other. The $-prefixed fields carry query values
 * beside the record data, and the *Name fields carry display text.
 */
package com.quaveza.qitaicloud.rich.bean;

import java.io.Serializable;

public class BillBean implements Serializable{
	
	/**
	 * A fixed version ID keeps bills serialized earlier readable for as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = -296759882515451854L;
	
	/**
	 * A Long wrapper, so the value is null until it is set. Callers that unbox it into a long must
	 * check for null first.
	 */
	private Long bill_id;//账单id
	private String bills_no;//账单编号
	private String orders_no;//工单编号
	private String bills_type;//账单类型
	private String member_account;//城市账号
	private String sys_account;//省公司账号
	private String bills_start_date;//账单开始时间
	private String bills_update_date;//账单更新时间
	private String bills_pay_date;//账单支付结算时间
	/**
	 * A Boolean wrapper, so there are three states: true, false and null (not set). Null must not
	 * be read as false.
	 */
	private Boolean bills_result;//支付是否通过
	private String bills_statu;//账单状态
	/**
	 * The amount stays as text. Comparing or adding amounts needs parsing outside this class,
	 * where empty or non-numeric values have to be handled.
	 */
	private String bills_money;//账单金额
	/**
	 * Also a three-state Boolean: null means not set, which is different from false.
	 */
	private Boolean bills_sz;//是否属于整改
	private String bills_pay_type;//结算方式
	/**
	 * A camelCase field with no snake_case twin. It is read and written only through
	 * getBillsPayMonth and setBillsPayMonth at the end of the class.
	 */
	private String billsPayMonth;//结算账期
	private String billsType;//账单类型
	private String billsStatu;//账单状态
	private String sysUser;//账单管理员
	private String realMoney;//实际金额
	private String receivableMoney;//待收金额
	private String backMoney;//被回退金额
	
	private String memberName; //地市名称
	
	/**
	 * Holds a filter value for the order number, separate from orders_no. Setting one never
	 * changes the other.
	 */
	private String $like_orders_no;//--工单编号
	private String $eq_member_account;//--地市名称
	
	private String imgPath;//图片路径
	
	/**
	 * Another filter value for the order number, independent of both orders_no and
	 * $like_orders_no.
	 */
	private String $eq_orders_no;
	
	private String $eq_bills_statu;//账单状态查询参数
	
	private String $eq_bills_type;//账单类型查询参数
	
	/**
	 * The display text for a type or status is stored on its own. Nothing here derives it from
	 * bills_type or bills_statu, so whoever fills the bean must keep the two consistent.
	 */
	private String billsTypeName;//账单类型（Ftth,渠道）
	private String billsPayTypeName;//结算方式（月结，季结）
	private String billsStatuName;//账单状态(0-3)
	
	private String billMessageDetail;//账单详情
	/**
	 * These four public fields have no getters or setters. Code or frameworks that find properties
	 * through accessors will not see them.
	 */
	public String isComment;//是否评论
	public String userName;//客户经理
	
	public String sysUserTitle;
	public String sysUserDetail;
	private String billsResultName; //付款结果
	
	public String getImgPath() {
		return imgPath;
	}
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
	/**
	 * The getter and setter for $eq_member_account are far apart (the setter follows
	 * set$like_orders_no below).
	 */
	public String get$eq_member_account() {
		return $eq_member_account;
	}
	public String get$eq_bills_type() {
		return $eq_bills_type;
	}
	public void set$eq_bills_type(String $eq_bills_type) {
		this.$eq_bills_type = $eq_bills_type;
	}
	
	public String getBillsResultName() {
		return billsResultName;
	}
	public void setBillsResultName(String billsResultName) {
		this.billsResultName = billsResultName;
	}
	public String getBillMessageDetail() {
		return billMessageDetail;
	}
	public void setBillMessageDetail(String billMessageDetail) {
		this.billMessageDetail = billMessageDetail;
	}
	public String get$like_orders_no() {
		return $like_orders_no;
	}
	public void set$like_orders_no(String $like_orders_no) {
		this.$like_orders_no = $like_orders_no;
	}
	public void set$eq_member_account(String $eq_member_account) {
		this.$eq_member_account = $eq_member_account;
	}
	public Long getBill_id() {
		return bill_id;
	}
	public String get$eq_orders_no() {
		return $eq_orders_no;
	}
	public void set$eq_orders_no(String $eq_orders_no) {
		this.$eq_orders_no = $eq_orders_no;
	}
	public String get$eq_bills_statu() {
		return $eq_bills_statu;
	}
	public void set$eq_bills_statu(String $eq_bills_statu) {
		this.$eq_bills_statu = $eq_bills_statu;
	}
	public String getBillsTypeName() {
		return billsTypeName;
	}
	public void setBillsTypeName(String billsTypeName) {
		this.billsTypeName = billsTypeName;
	}
	public String getBillsPayTypeName() {
		return billsPayTypeName;
	}
	public void setBillsPayTypeName(String billsPayTypeName) {
		this.billsPayTypeName = billsPayTypeName;
	}
	public String getBillsStatuName() {
		return billsStatuName;
	}
	public void setBillsStatuName(String billsStatuName) {
		this.billsStatuName = billsStatuName;
	}
	public void setBill_id(Long bill_id) {
		this.bill_id = bill_id;
	}
	public String getBills_no() {
		return bills_no;
	}
	public void setBills_no(String bills_no) {
		this.bills_no = bills_no;
	}
	public String getOrders_no() {
		return orders_no;
	}
	public void setOrders_no(String orders_no) {
		this.orders_no = orders_no;
	}
	public String getBills_type() {
		return bills_type;
	}
	public void setBills_type(String bills_type) {
		this.bills_type = bills_type;
	}
	public String getMember_account() {
		return member_account;
	}
	public void setMember_account(String member_account) {
		this.member_account = member_account;
	}
	public String getSys_account() {
		return sys_account;
	}
	public void setSys_account(String sys_account) {
		this.sys_account = sys_account;
	}
	public String getBills_start_date() {
		return bills_start_date;
	}
	public void setBills_start_date(String bills_start_date) {
		this.bills_start_date = bills_start_date;
	}
	public String getBills_update_date() {
		return bills_update_date;
	}
	public void setBills_update_date(String bills_update_date) {
		this.bills_update_date = bills_update_date;
	}
	public String getBills_pay_date() {
		return bills_pay_date;
	}
	public void setBills_pay_date(String bills_pay_date) {
		this.bills_pay_date = bills_pay_date;
	}
	public Boolean getBills_result() {
		return bills_result;
	}
	public void setBills_result(Boolean bills_result) {
		this.bills_result = bills_result;
	}
	public String getBills_statu() {
		return bills_statu;
	}
	public void setBills_statu(String bills_statu) {
		this.bills_statu = bills_statu;
	}
	public String getBills_money() {
		return bills_money;
	}
	public void setBills_money(String bills_money) {
		this.bills_money = bills_money;
	}
	public Boolean getBills_sz() {
		return bills_sz;
	}
	public void setBills_sz(Boolean bills_sz) {
		this.bills_sz = bills_sz;
	}
	public String getBills_pay_type() {
		return bills_pay_type;
	}
	public void setBills_pay_type(String bills_pay_type) {
		this.bills_pay_type = bills_pay_type;
	}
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
	public String getRealMoney() {
		return realMoney;
	}
	public void setRealMoney(String realMoney) {
		this.realMoney = realMoney;
	}
	public String getReceivableMoney() {
		return receivableMoney;
	}
	public void setReceivableMoney(String receivableMoney) {
		this.receivableMoney = receivableMoney;
	}
	public String getBackMoney() {
		return backMoney;
	}
	public void setBackMoney(String backMoney) {
		this.backMoney = backMoney;
	}
	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	/**
	 * A static accessor for the serialization constant. It returns the same value for every
	 * instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getBillsPayMonth() {
		return billsPayMonth;
	}
	public void setBillsPayMonth(String billsPayMonth) {
		this.billsPayMonth = billsPayMonth;
	}
	
}
