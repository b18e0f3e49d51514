/*
 * Serializable holder for one shipment record, read by the express list adapters, which display
 * exp_person, exp_no, exp_send_type, exp_addr or send_addr_name, and the exp_send_statu code, all
 * kept as strings. Besides the record fields it carries price and count numbers, $-prefixed filter
 * fields and the latest maintenance person and content. Every field is reached through plain
 * getters and setters with no validation, so any String or Long field may be null, and the numeric
 * primitives read 0 until set.
 */
package com.quaveza.qitaicloud.express.bean;

import java.io.Serializable;

/**
 * 快递的实体类
 */
public class ExpressBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java serialization from rejecting stored instances after
     * recompilation, as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String exp_no;
    private String exp_company;
    private String exp_sender;
    private String exp_sender_addr;
    private String exp_person;
    private String exp_addr;
    private String exp_phone;
    private String exp_date;
    private String exp_arrive;
    /**
     * ExpressHistoryAdapter treats exactly "2" as delivery and any other non-empty value as
     * self-pickup.
     */
    private String exp_send_type;
    /**
     * ExpressNewAdapter maps "1" to "6" to a color and label and uses the first of each for any
     * other value.
     */
    private String exp_send_statu;
    private String send_date;
    private String send_addr;
    private String send_phone;
    private String send_time;
    private String exp_company_no;//快递公司编号

    /**
     * A boxed Long, so it stays null until set, unlike the primitive price and count fields below,
     * which start at 0.
     */
    private Long express_id;
    private String send_addr_name;
    private double signPrice;
    private double totalPrice;
    private long   sendMount;

    /**
     * The $ is part of the Java identifier and carries through to accessor names such as
     * get$eq_exp_no.
     */
    private String $eq_exp_no; //筛选，快递单号
    private String $eq_exp_sender; //筛选，快递公司
    private String $eq_exp_send_statu; //筛选，快递状态
    private String $exp_person; //筛选，收件人
    private String $exp_phone; //筛选，电话

    private String ehsend_person;//最近维护人员
    private String ehContent;//最近维护内容

    @Override
    public String toString() {
        // Prints the id and the fields from exp_no through send_time. exp_company_no,
        // send_addr_name, the price and count fields, the filter fields and the maintenance fields
        // are left out, and null fields print as the text null.
        return "Express [express_id=" + express_id + ",exp_no=" + exp_no + ",exp_company=" + exp_company
                + ",exp_sender=" + exp_sender + ",exp_sender_addr=" + exp_sender_addr + ",exp_person=" + exp_person
                + ",exp_addr=" + exp_addr + ",exp_phone=" + exp_phone + ",exp_date=" + exp_date + ",exp_arrive="
                + exp_arrive + ",exp_send_type=" + exp_send_type + ",exp_send_statu=" + exp_send_statu + ",send_date="
                + send_date + ",send_addr=" + send_addr + ",send_phone=" + send_phone + ",send_time=" + send_time + "]";
    }

    public Long getExpress_id() {
        return express_id;
    }

    /**
     * send_addr_name is what ExpressNewAdapter shows as the address; send_addr is a separate field
     * and neither adapter displays it.
     */
    public String getSend_addr_name() {
        return send_addr_name;
    }

    public void setSend_addr_name(String send_addr_name) {
        this.send_addr_name = send_addr_name;
    }

    public double getSignPrice() {
        return signPrice;
    }

    public void setSignPrice(double signPrice) {
        this.signPrice = signPrice;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * Returns 0 when never set, since the field is a primitive long.
     */
    public long getSendMount() {
        return sendMount;
    }

    public void setSendMount(long sendMount) {
        this.sendMount = sendMount;
    }

    public String getExp_company_no() {
        return exp_company_no;
    }

    public void setExp_company_no(String exp_company_no) {
        this.exp_company_no = exp_company_no;
    }

    public void setExpress_id(Long express_id) {
        this.express_id = express_id;
    }

    public String getExp_no() {
        return exp_no;
    }

    public void setExp_no(String exp_no) {
        this.exp_no = exp_no;
    }

    public String getExp_company() {
        return exp_company;
    }

    public void setExp_company(String exp_company) {
        this.exp_company = exp_company;
    }

    public String getExp_sender() {
        return exp_sender;
    }

    public void setExp_sender(String exp_sender) {
        this.exp_sender = exp_sender;
    }

    public String getExp_sender_addr() {
        return exp_sender_addr;
    }

    public void setExp_sender_addr(String exp_sender_addr) {
        this.exp_sender_addr = exp_sender_addr;
    }

    public String getExp_person() {
        return exp_person;
    }

    public void setExp_person(String exp_person) {
        this.exp_person = exp_person;
    }

    /**
     * exp_addr is the address ExpressHistoryAdapter shows.
     */
    public String getExp_addr() {
        return exp_addr;
    }

    public void setExp_addr(String exp_addr) {
        this.exp_addr = exp_addr;
    }

    public String getExp_phone() {
        return exp_phone;
    }

    public void setExp_phone(String exp_phone) {
        this.exp_phone = exp_phone;
    }

    public String getExp_date() {
        return exp_date;
    }

    public void setExp_date(String exp_date) {
        this.exp_date = exp_date;
    }

    public String getExp_arrive() {
        return exp_arrive;
    }

    public void setExp_arrive(String exp_arrive) {
        this.exp_arrive = exp_arrive;
    }

    public String getExp_send_type() {
        return exp_send_type;
    }

    public void setExp_send_type(String exp_send_type) {
        this.exp_send_type = exp_send_type;
    }

    public String getExp_send_statu() {
        return exp_send_statu;
    }

    public void setExp_send_statu(String exp_send_statu) {
        this.exp_send_statu = exp_send_statu;
    }

    public String getSend_date() {
        return send_date;
    }

    public void setSend_date(String send_date) {
        this.send_date = send_date;
    }

    public String getSend_addr() {
        return send_addr;
    }

    public void setSend_addr(String send_addr) {
        this.send_addr = send_addr;
    }

    public String getSend_phone() {
        return send_phone;
    }

    public void setSend_phone(String send_phone) {
        this.send_phone = send_phone;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public String get$eq_exp_no() {
        return $eq_exp_no;
    }

    public void set$eq_exp_no(String $eq_exp_no) {
        this.$eq_exp_no = $eq_exp_no;
    }

    public String get$eq_exp_sender() {
        return $eq_exp_sender;
    }

    public void set$eq_exp_sender(String $eq_exp_sender) {
        this.$eq_exp_sender = $eq_exp_sender;
    }

    public String get$eq_exp_send_statu() {
        return $eq_exp_send_statu;
    }

    public void set$eq_exp_send_statu(String $eq_exp_send_statu) {
        this.$eq_exp_send_statu = $eq_exp_send_statu;
    }

    public String get$exp_person() {
        return $exp_person;
    }

    public void set$exp_person(String $exp_person) {
        this.$exp_person = $exp_person;
    }

    public String get$exp_phone() {
        return $exp_phone;
    }

    public void set$exp_phone(String $exp_phone) {
        this.$exp_phone = $exp_phone;
    }

    public String getEhsend_person() {
        return ehsend_person;
    }

    public void setEhsend_person(String ehsend_person) {
        this.ehsend_person = ehsend_person;
    }

    public String getEhContent() {
        return ehContent;
    }

    public void setEhContent(String ehContent) {
        this.ehContent = ehContent;
    }
}
