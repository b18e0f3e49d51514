/*
 * Serializable carrier of the strings collected across registration and password-reset steps:
 * phone and its code, personal details, a three-part address and a password, each behind a plain
 * getter and setter that does no checking.
 */
package com.quaveza.qitaicloud.user.bean;

import java.io.Serializable;

/**
 * 注册、找回密码各步骤之间传递的信息
 */
public class RegisterBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible changes such
	 * as added fields.
	 */
	private static final long serialVersionUID = 1L;
	private String phoneNumber;
	private String phoneCode;
	private String name;
	private String birthday;
	private String gender;
	/**
	 * The address is held as three separate parts, each set on its own, with no combined form.
	 */
	private String addressQu;
	private String addressDong;
	private String addressMen;
	private String password;

	/**
	 * Each getter returns null for a field never set, since nothing initializes the fields.
	 */
	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPhoneCode() {
		return phoneCode;
	}

	public void setPhoneCode(String phoneCode) {
		this.phoneCode = phoneCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAddressQu() {
		return addressQu;
	}

	public void setAddressQu(String addressQu) {
		this.addressQu = addressQu;
	}

	public String getAddressDong() {
		return addressDong;
	}

	public void setAddressDong(String addressDong) {
		this.addressDong = addressDong;
	}

	public String getAddressMen() {
		return addressMen;
	}

	public void setAddressMen(String addressMen) {
		this.addressMen = addressMen;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
