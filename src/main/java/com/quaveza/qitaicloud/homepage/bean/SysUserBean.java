/*
 * Serializable JavaBean holding one user account record through plain get/set pairs, with no
 * validation or derived values. Besides the record fields (account, name, type, department,
 * password, status, address, coordinates, contacts, payment, images and dates), it has separate
 * fields whose names start with $eq_ or $like_, plus rememberMe, role and filePath. Nothing in the
 * class copies or syncs values between related-looking fields such as status and statusCn or
 * departmentKey and departmentValue. Each setter simply replaces its field, so any consistency
 * between them is up to the callers.
 */
package com.quaveza.qitaicloud.homepage.bean;

import java.io.Serializable;

public class SysUserBean implements Serializable {
    /**
     * Serialized instances stay readable across builds only while this value is unchanged;
     * changing it makes deserializing older data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 822330369002149147L;
    /**
     * Boxed Long, so it stays null until set and getSysUser_id can return null.
     */
    private Long sysUser_id;
    private String sys_account;
    private String sexCn;
    private String roleCn;
    private String statusCn;
    private String userName;
    private String user_type;
    private String departmentKey;
    private String departmentValue;
    private String password;
    /**
     * Boxed Boolean with three states: true, false and null, which is its initial value. By
     * contrast, the primitive $eq_status below starts as false.
     */
    private Boolean status;
    private String img_path;
    private String addr;
    private String addr_other;
    /**
     * Longitude and latitude are kept as Strings and never parsed here, so a value such as "116.4"
     * is stored exactly as given and any numeric checks are left to the caller.
     */
    private String longitude;
    private String link_person;
    private String latitude;
    private String link_tel;
    private String intro_info;
    private String desc_info;
    private String type_key;
    private String pay_account;
    private String qrcode;
    private String lastLoginTime;
    private String roles;
    private String reg_date;
    /**
     * Both $-prefixed names are legal Java identifiers, and their accessors keep the $ in the
     * JavaBeans property name (e.g. $like_userName).
     */
    private String $like_userName;
    private String $eq_sys_account;
    private String filePath;

    /**
     * Primitive, so it reads false until set; it is left out of toString.
     */
    private boolean rememberMe;
    private String role;
    private String $eq_user_type;
    /**
     * Primitive boolean that defaults to false, so unlike the Boolean status it cannot express an
     * unset state.
     */
    private boolean $eq_status;

    private String cashback_data_str;
    private String bg_path;
    private String cashBackList;

    public Long getSysUser_id() {
        return sysUser_id;
    }


    public void setSysUser_id(Long sysUser_id) {
        this.sysUser_id = sysUser_id;
    }


    public String getSys_account() {
        return sys_account;
    }


    public void setSys_account(String sys_account) {
        this.sys_account = sys_account;
    }


    public String getUserName() {
        return userName;
    }


    public void setUserName(String userName) {
        this.userName = userName;
    }


    public String getUser_type() {
        return user_type;
    }


    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }


    public String getDepartmentKey() {
        return departmentKey;
    }


    public void setDepartmentKey(String departmentKey) {
        this.departmentKey = departmentKey;
    }


    public String getPassword() {
        return password;
    }


    public void setPassword(String password) {
        this.password = password;
    }


    /**
     * Returns the boxed value, so unboxing it into a primitive boolean before setStatus has been
     * called throws NullPointerException.
     */
    public Boolean getStatus() {
        return status;
    }


    public void setStatus(Boolean status) {
        this.status = status;
    }


    public String getImg_path() {
        return img_path;
    }


    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }


    public String getAddr() {
        return addr;
    }


    public void setAddr(String addr) {
        this.addr = addr;
    }


    public String getAddr_other() {
        return addr_other;
    }


    public void setAddr_other(String addr_other) {
        this.addr_other = addr_other;
    }


    public String getLongitude() {
        return longitude;
    }


    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }


    public String getLink_person() {
        return link_person;
    }


    public void setLink_person(String link_person) {
        this.link_person = link_person;
    }


    public String getLatitude() {
        return latitude;
    }


    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }


    public String getLink_tel() {
        return link_tel;
    }


    public void setLink_tel(String link_tel) {
        this.link_tel = link_tel;
    }


    public String getIntro_info() {
        return intro_info;
    }


    public void setIntro_info(String intro_info) {
        this.intro_info = intro_info;
    }


    public String getDesc_info() {
        return desc_info;
    }


    public void setDesc_info(String desc_info) {
        this.desc_info = desc_info;
    }


    public String getType_key() {
        return type_key;
    }


    public void setType_key(String type_key) {
        this.type_key = type_key;
    }


    public String getPay_account() {
        return pay_account;
    }


    public void setPay_account(String pay_account) {
        this.pay_account = pay_account;
    }


    public String getQrcode() {
        return qrcode;
    }


    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }


    public String getLastLoginTime() {
        return lastLoginTime;
    }


    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }


    public String getRoles() {
        return roles;
    }


    public void setRoles(String roles) {
        this.roles = roles;
    }


    public String getReg_date() {
        return reg_date;
    }


    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }


    /**
     * Prints only the core record fields. It leaves out reg_date, sexCn, roleCn, statusCn,
     * departmentValue, filePath, rememberMe, role, bg_path, cashback_data_str, cashBackList and
     * every $-prefixed field, so logs show none of those.
     */
    @Override
    public String toString() {
        return "SysUser [sysUser_id=" + sysUser_id + ", sys_account=" + sys_account + ", userName=" + userName
                + ", user_type=" + user_type + ", departmentKey=" + departmentKey + ", password=" + password
                + ", status=" + status + ", img_path=" + img_path + ", addr=" + addr + ", addr_other=" + addr_other
                + ", longitude=" + longitude + ", link_person=" + link_person + ", latitude=" + latitude + ", link_tel="
                + link_tel + ", intro_info=" + intro_info + ", desc_info=" + desc_info + ", type_key=" + type_key
                + ", pay_account=" + pay_account + ", qrcode=" + qrcode + ", lastLoginTime=" + lastLoginTime
                + ", roles=" + roles + "]";
    }


    public String getSexCn() {
        return sexCn;
    }


    public void setSexCn(String sexCn) {
        this.sexCn = sexCn;
    }


    public String getRoleCn() {
        return roleCn;
    }


    public void setRoleCn(String roleCn) {
        this.roleCn = roleCn;
    }


    public String getStatusCn() {
        return statusCn;
    }


    public void setStatusCn(String statusCn) {
        this.statusCn = statusCn;
    }


    public String get$eq_sys_account() {
        return $eq_sys_account;
    }


    public void set$eq_sys_account(String $eq_sys_account) {
        this.$eq_sys_account = $eq_sys_account;
    }


    public String get$like_userName() {
        return $like_userName;
    }


    public void set$like_userName(String $like_userName) {
        this.$like_userName = $like_userName;
    }


    public String getFilePath() {
        return filePath;
    }


    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }


    public String getDepartmentValue() {
        return departmentValue;
    }


    public void setDepartmentValue(String departmentValue) {
        this.departmentValue = departmentValue;
    }


    /**
     * Named with the is prefix because JavaBeans introspection uses it for primitive boolean
     * properties; reflection then finds the property as rememberMe.
     */
    public boolean isRememberMe() {
        return rememberMe;
    }


    public void setRememberMe(boolean rememberMe) {
        this.rememberMe = rememberMe;
    }


    public String getRole() {
        return role;
    }


    public void setRole(String role) {
        this.role = role;
    }


    public String get$eq_user_type() {
        return $eq_user_type;
    }


    public void set$eq_user_type(String $eq_user_type) {
        this.$eq_user_type = $eq_user_type;
    }


    /**
     * The is prefix, together with the primitive return type, gives the introspected property name
     * $eq_status, so renaming this method changes the property that reflection-based code sees.
     */
    public boolean is$eq_status() {
        return $eq_status;
    }


    public void set$eq_status(boolean $eq_status) {
        this.$eq_status = $eq_status;
    }


    public String getCashback_data_str() {
        return cashback_data_str;
    }


    public void setCashback_data_str(String cashback_data_str) {
        this.cashback_data_str = cashback_data_str;
    }


    public String getBg_path() {
        return bg_path;
    }


    public void setBg_path(String bg_path) {
        this.bg_path = bg_path;
    }


    /**
     * Holds a single String, not a collection; any list structure lives inside the text, and
     * splitting it is left to the caller.
     */
    public String getCashBackList() {
        return cashBackList;
    }


    public void setCashBackList(String cashBackList) {
        this.cashBackList = cashBackList;
    }


}
