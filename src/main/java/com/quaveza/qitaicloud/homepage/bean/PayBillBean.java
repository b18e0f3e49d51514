/*
 * Public fields holding recode, msg, orders_no, pay_type, result_msg and sys_name, with no logic.
 */
package com.quaveza.qitaicloud.homepage.bean;

/**
 * 缴费返回结果
 */
public class PayBillBean {
    public int recode;
    public String msg;
    public String orders_no;
    public String pay_type;
    public String result_msg;
    public String sys_name;
}
