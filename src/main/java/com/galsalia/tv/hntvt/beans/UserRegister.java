/*
 * Holds a registration reply as six strings set by the caller, with the same uid, uuid and key
 * credential fields as a login reply. No value is checked here.
 */
package com.galsalia.tv.hntvt.beans;

/**
 * A registration reply; award (the welcome coins) is optional.
 */
public class UserRegister {
	private String result;
	private String msg;
	private String uid;
	private String uuid;
	private String key;
	/**
	 * Stays null when the reply carried no award, so a caller must test for null before showing it
	 * or adding it to a balance.
	 */
	private String award;

	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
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
	public String getAward() {
		return award;
	}
	public void setAward(String award) {
		this.award = award;
	}
}
