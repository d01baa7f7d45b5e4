package com.galsalia.tv.hntvt.beans;

/**
 * A comment on a bao entry (getBaoMyComment "n" array). t is stored but not read.
 */
public class BaoCommet {
	private String c;		// 评论内容
	private String id;
	private String pid;
	private String t;
	private String time;
	private String uid;
	private String uname;
	private String userimg = "";		// JSON uimg, optional; "" so the image loader gets a path

	public String getC() {
		return c;
	}
	public void setC(String c) {
		this.c = c;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public void setT(String t) {
		this.t = t;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getUserimg() {
		return userimg;
	}
	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}
}
