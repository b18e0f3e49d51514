/*
 * Keeps a member's profile both as a Serializable bean and as key-value pairs in the private
 * SharedPreferences file "member_info". storeMemberInfo writes every field of an instance there,
 * and the static getMemberInfo rebuilds an instance from the same keys, so the two must stay in
 * step key by key. The static helpers read single keys without building a bean. clearMemberInfo
 * wipes the whole file, including member_pwd2, which is written only through setMember_pwd2.
 */
package com.quaveza.qitaicloud.user.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaveza.qitaicloud.common.StringUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用户基本信息
 */
public class MemberBean implements Serializable {

	private static final long serialVersionUID = -2847988368314678488L;
	private Long member_id;
	private String member_account;
	private String member_pwd;
	private String member_pwd2;
	private String member_email;
	private String member_name;
	private String member_reg_date;
	private Boolean member_statu;
	private String member_birth;
	private Integer member_gender;
	private String member_qu;
	private String member_dong;
	private String member_men;
	
	/**
	 * Copies of the account and name under $-prefixed names; they are saved and restored with the
	 * rest, but nothing in this class derives them.
	 */
	private String $eq_member_account;
	private String $like_member_name;
	
	private String statusCn;
	private String genderCn;
	
	/**
	 * Removes every key at once, so afterwards isLogin is false, getMember_id gives -1 and
	 * getMemberInfo returns null.
	 */
	public static void clearMemberInfo(Context context){
		SharedPreferences spf = context.getSharedPreferences("member_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * Login is judged only by a non-empty stored account, not by member_id, so a bean stored with
	 * a null or empty account counts as logged out.
	 */
	public static boolean isLogin(Context context){
		SharedPreferences spf = context.getSharedPreferences("member_info", Context.MODE_PRIVATE);
		String member_account = spf.getString("member_account", "");
		if(!"".equals(member_account)){
			return true;
		}else{
			return false;
		}
	}
	
	public static String getMember_pwd2(Context context){
		SharedPreferences spf = context.getSharedPreferences("member_info", Context.MODE_PRIVATE);
		return spf.getString("member_pwd2", "");
	}
	
	public static String getMember_account(Context context){
		SharedPreferences spf = context.getSharedPreferences("member_info", Context.MODE_PRIVATE);
		return spf.getString("member_account", "");
	}
	
	/**
	 * Returns -1 when no id is stored, the same marker storeMemberInfo writes for a null id.
	 */
	public static long getMember_id(Context context){
		SharedPreferences spf = context.getSharedPreferences("member_info", Context.MODE_PRIVATE);
		return spf.getLong("member_id", -1);
	}
	
	public static MemberBean getMemberInfo(Context context){
		SharedPreferences spf = context.getSharedPreferences("member_info", Context.MODE_PRIVATE);
		MemberBean bean = new MemberBean();
		bean.setMember_id(spf.getLong("member_id", -1));
		// Null comes back when no id is stored or it is negative, e.g. after clearMemberInfo or
		// after storing a bean whose id was null (saved as -1); missing strings come back as "", a
		// missing gender as -1 and a missing status as false.
		if(bean.getMember_id()<0)
			return null;
		bean.setMember_account(spf.getString("member_account", ""));
		bean.setMember_pwd(spf.getString("member_pwd", ""));
		bean.setMember_email(spf.getString("member_email", ""));
		bean.setMember_name(spf.getString("member_name", ""));
		bean.setMember_reg_date(spf.getString("member_reg_date", ""));
		bean.setMember_statu(spf.getBoolean("member_statu", false));
		// Assigned directly, not through setMember_birth, because the stored value is already a
		// yyyy-MM-dd string that the setter cannot parse as a number and would replace with "-".
		bean.member_birth = spf.getString("member_birth", "");
		bean.setMember_gender(spf.getInt("member_gender", -1));
		bean.setMember_qu(spf.getString("member_qu", ""));
		bean.setMember_dong(spf.getString("member_dong", ""));
		bean.setMember_men(spf.getString("member_men", ""));
		bean.set$eq_member_account(spf.getString("$eq_member_account", ""));
		bean.set$like_member_name(spf.getString("$like_member_name", ""));
		bean.setStatusCn(spf.getString("statusCn", ""));
		bean.setGenderCn(spf.getString("genderCn", ""));
		return bean;
	}
	
	/**
	 * 保存用户信息
	 * context: Context
	 */
	public void storeMemberInfo(Context context){
		SharedPreferences spf = context.getSharedPreferences("member_info",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		// Null id and gender are stored as -1 and a null status as false, because the primitive
		// put methods take no null; getMemberInfo reads the same defaults back.
		editor.putLong("member_id", member_id == null ? -1 : member_id);
		// SharedPreferences treats putString with null as removing the key, so a null field reads
		// back as the "" default.
		editor.putString("member_account", member_account);
		editor.putString("member_pwd", member_pwd);
		editor.putString("member_email", member_email);
		editor.putString("member_name", member_name);
		editor.putString("member_reg_date", member_reg_date);
		editor.putBoolean("member_statu", member_statu != null && member_statu);
		editor.putString("member_birth", member_birth);
		editor.putInt("member_gender", member_gender == null ? -1 : member_gender);
		editor.putString("member_qu", member_qu);
		editor.putString("member_dong", member_dong);
		editor.putString("member_men", member_men);
		editor.putString("$eq_member_account", $eq_member_account);
		editor.putString("$like_member_name", $like_member_name);
		editor.putString("statusCn", statusCn);
		editor.putString("genderCn", genderCn);
		
		// commit writes synchronously, so a getMemberInfo call right after sees the new values.
		editor.commit();
	}
	
	public Long getMember_id() {
		return member_id;
	}
	public void setMember_id(Long member_id) {
		this.member_id = member_id;
	}
	public String getMember_account() {
		return member_account;
	}
	public void setMember_account(String member_account) {
		this.member_account = member_account;
	}
	public String getMember_pwd() {
		return member_pwd;
	}
	public void setMember_pwd(String member_pwd) {
		this.member_pwd = member_pwd;
	}
	/**
	 * The value goes only to the preferences file under member_pwd2; the field of that name is
	 * left untouched, and the static getMember_pwd2 reads it back.
	 */
	public void setMember_pwd2(Context context,String member_pwd2) {
		SharedPreferences spf = context.getSharedPreferences("member_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putString("member_pwd2", member_pwd2);
		editor.commit();
	}
	public String getMember_email() {
		// When StringUtil.isTrimEmpty reports the email empty, the field itself is set to ""
		// before returning.
		if(StringUtil.isTrimEmpty(member_email))
			member_email="";
		return member_email;
	}
	public void setMember_email(String member_email) {
		this.member_email = member_email;
	}
	public String getMember_name() {
		return member_name;
	}
	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}
	public String getMember_reg_date() {
		return member_reg_date;
	}
	public void setMember_reg_date(String member_reg_date) {
		this.member_reg_date = member_reg_date;
	}
	public Boolean getMember_statu() {
		return member_statu;
	}
	public void setMember_statu(Boolean member_statu) {
		this.member_statu = member_statu;
	}
	public String getMember_birth() {
		return member_birth;
	}
	/**
	 * Expects epoch milliseconds as text and stores them as a local yyyy-MM-dd date; null,
	 * non-numbers and already formatted dates such as "1990-05-01" all end up as "-".
	 */
	public void setMember_birth(String member_birth) {
		try{
			long birth = Long.valueOf(member_birth);
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			this.member_birth = sdf.format(new Date(birth));
		}catch(Exception e){
			this.member_birth = "-";
		}
	}
	public Integer getMember_gender() {
		return member_gender;
	}
	public void setMember_gender(Integer member_gender) {
		this.member_gender = member_gender;
	}
	public String getMember_qu() {
		return member_qu;
	}
	public void setMember_qu(String member_qu) {
		this.member_qu = member_qu;
	}
	public String getMember_dong() {
		return member_dong;
	}
	public void setMember_dong(String member_dong) {
		this.member_dong = member_dong;
	}
	
	public String getMember_men() {
		return member_men;
	}
	public void setMember_men(String member_men) {
		this.member_men = member_men;
	}
	
	@Override
	public String toString() {
		// Covers the core fields only; the $-prefixed copies, the Cn texts and member_pwd2 are
		// left out.
		return "Member [member_id=" + member_id + ", member_account="
				+ member_account + ", member_pwd=" + member_pwd
				+ ", member_email=" + member_email + ", member_name="
				+ member_name + ", member_reg_date=" + member_reg_date
				+ ", member_statu=" + member_statu + ", member_birth="
				+ member_birth + ", member_gender=" + member_gender
				+ ", member_qu=" + member_qu + ", member_dong=" + member_dong
				+ ", member_men=" + member_men + "]";
	}
	
	public void toSharedPreference(Context context) {
	}

	public String get$eq_member_account() {
		return $eq_member_account;
	}

	public void set$eq_member_account(String $eq_member_account) {
		this.$eq_member_account = $eq_member_account;
	}

	public String get$like_member_name() {
		return $like_member_name;
	}

	public void set$like_member_name(String $like_member_name) {
		this.$like_member_name = $like_member_name;
	}

	public String getStatusCn() {
		return statusCn;
	}

	public void setStatusCn(String statusCn) {
		this.statusCn = statusCn;
	}

	public String getGenderCn() {
		return genderCn;
	}

	public void setGenderCn(String genderCn) {
		this.genderCn = genderCn;
	}
	
}
