package com.quaveza.qitaicloud.comment.bean;

import java.io.Serializable;

/**
 * comentinfo 实体对象
 */
public class CommentinfoBean implements Serializable {

    /**
     * Fixed id for Java serialization. Changing it makes instances serialized earlier fail to
     * deserialize.
     */
    private static final long serialVersionUID = -2847988368314678488L;

    //comentinfo id
    private Long commentinfo_id;

    //评星
    private Integer comment_xing;

    //评论内容
    private String comment_content;

    //评论日期
    private String comment_date;

    //会员账号
    private String member_account;

    //系统账号
    private String sys_account;

    //会员名称
    private String member_name;

    //------其他属性
    private int records;

    /**
     * The $-prefixed fields have getters and setters but are left out of toString.
     */
    private String $eq_sys_account;

    private String $eq_member_account;

    private String $like_comment_content;

    public Long getCommentinfo_id() {
        return commentinfo_id;
    }

    /**
     * @param commentinfo_id the commentinfo_id to set
     */
    public void setCommentinfo_id(Long commentinfo_id) {
        this.commentinfo_id = commentinfo_id;
    }

    /**
     * @return the comment_xing
     */
    public Integer getComment_xing() {
        // May be null. CommentAdapter treats null as zero stars and colors one star per unit.
        return comment_xing;
    }

    /**
     * @param comment_xing the comment_xing to set
     */
    public void setComment_xing(Integer comment_xing) {
        this.comment_xing = comment_xing;
    }

    /**
     * @return the comment_content
     */
    public String getComment_content() {
        return comment_content;
    }

    /**
     * @param comment_content the comment_content to set
     */
    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    /**
     * @return the comment_date
     */
    public String getComment_date() {
        // Kept as text, so no parsing or time zone applies here.
        return comment_date;
    }

    /**
     * @param comment_date the comment_date to set
     */
    public void setComment_date(String comment_date) {
        this.comment_date = comment_date;
    }

    /**
     * @return the member_account
     */
    public String getMember_account() {
        return member_account;
    }

    /**
     * @param member_account the member_account to set
     */
    public void setMember_account(String member_account) {
        this.member_account = member_account;
    }

    /**
     * @return the sys_account
     */
    public String getSys_account() {
        return sys_account;
    }

    /**
     * @param sys_account the sys_account to set
     */
    public void setSys_account(String sys_account) {
        this.sys_account = sys_account;
    }

    /**
     * @return the records
     */
    public int getRecords() {
        // Primitive, so it is 0 rather than null when never set. It is not part of toString.
        return records;
    }

    /**
     * @param records the records to set
     */
    public void setRecords(int records) {
        this.records = records;
    }

    @Override
    public String toString() {
        // Leaves out member_name, records and the $-prefixed fields.
        return "Commentinfo [id=" + commentinfo_id + ", comment_xing=" + comment_xing + ", comment_content=" + comment_content
                + ", comment_date=" + comment_date + ", member_account=" + member_account + ", sys_account=" + sys_account + "]";
    }

    /**
     * @return the $eq_sys_account
     */
    public String get$eq_sys_account() {
        return $eq_sys_account;
    }

    /**
     * @param $eq_sys_account the $eq_sys_account to set
     */
    public void set$eq_sys_account(String $eq_sys_account) {
        this.$eq_sys_account = $eq_sys_account;
    }

    /**
     * @return the $eq_member_account
     */
    public String get$eq_member_account() {
        return $eq_member_account;
    }

    /**
     * @param $eq_member_account the $eq_member_account to set
     */
    public void set$eq_member_account(String $eq_member_account) {
        this.$eq_member_account = $eq_member_account;
    }

    public String get$like_comment_content() {
        return $like_comment_content;
    }

    public void set$like_comment_content(String $like_comment_content) {
        this.$like_comment_content = $like_comment_content;
    }

    /**
     * CommentAdapter shows a blank name when this is empty.
     */
    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }
}
