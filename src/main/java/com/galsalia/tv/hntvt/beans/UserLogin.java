/*
 * Holds a login reply as string fields set one by one: the credentials uid, uuid and key, the
 * profile fields, msg and coin. Every value stays as text, and none is checked or converted here.
 */
package com.galsalia.tv.hntvt.beans;

/**
 * A login reply: result "1" ok. The optional profile fields stay null when absent.
 */
public class UserLogin {
	/**
	 * Compared as text, so a caller must test for the exact string "1" rather than parse a number.
	 * A null value means it was never set.
	 */
	private String result;
	private String nickname;
	private String uid;
	private String uuid;
	private String key;
	private String sinaweibo;
	private String qqid;
	private String uaddress;
	private String ucarneer;
	private String gender;
	private String birth;
	private String phone;
	private String userimage;
	/**
	 * Stays null unless it is set explicitly. Nothing here derives it from result, so a caller
	 * that shows it must allow for null.
	 */
	private String msg;
	/**
	 * Kept as text, so a caller that adds to the balance has to convert it itself and handle a
	 * value that is not a number.
	 */
	private String coin;
	private String infoflag;
	private String inviteflag;

	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getSinaweibo() {
		return sinaweibo;
	}
	public void setSinaweibo(String sinaweibo) {
		this.sinaweibo = sinaweibo;
	}
	public String getQqid() {
		return qqid;
	}
	public void setQqid(String qqid) {
		this.qqid = qqid;
	}
	public void setUaddress(String uaddress) {
		this.uaddress = uaddress;
	}
	public void setUcarneer(String ucarneer) {
		this.ucarneer = ucarneer;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setBirth(String birth) {
		this.birth = birth;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getUserimage() {
		return userimage;
	}
	public void setUserimage(String userimage) {
		this.userimage = userimage;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getCoin() {
		return coin;
	}
	public void setCoin(String coin) {
		this.coin = coin;
	}
	public void setInfoflag(String infoflag) {
		this.infoflag = infoflag;
	}
	public void setInviteflag(String inviteflag) {
		this.inviteflag = inviteflag;
	}
}
