package com.galsalia.tv.hntvt.beans;

import java.io.Serializable;

/**
 * A bao entry (paserBaoData). Serializable because screens pass it whole as the Intent extra "info".
 */
public class BaoInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;		// JSON uname
	private String content = "";		// JSON c, must not be null
	private String a = "";		// 音频地址, "" when none; must not be null
	private String time;
	private String u;		// 顶
	private String d;		// 踩
	private String userid;		// JSON uid
	private String userimg;		// JSON uimg
	private String co;		// 评论数
	private String[] img;		// 图片, null when none
	private int f;		// 0 the bao_item_f block, 1-3 normal, 2 with a comment
	private String gold;		// JSON dly
	private String fc;		// optional
	private String re;		// optional

	public BaoInfo() {
	}

	// Order: id, title (user name), content, a, time, u, d, userid, userimg, co, img, f, gold, fc, re.
	public BaoInfo(String id, String title, String content, String a, String time, String u, String d,
			String userid, String userimg, String co, String[] img, int f, String gold, String fc, String re) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.a = a;
		this.time = time;
		this.u = u;
		this.d = d;
		this.userid = userid;
		this.userimg = userimg;
		this.co = co;
		this.img = img;
		this.f = f;
		this.gold = gold;
		this.fc = fc;
		this.re = re;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getA() {
		return a;
	}
	public void setA(String a) {
		this.a = a;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getU() {
		return u;
	}
	public void setU(String u) {
		this.u = u;
	}
	public String getD() {
		return d;
	}
	public void setD(String d) {
		this.d = d;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUserimg() {
		return userimg;
	}
	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}
	public String getCo() {
		return co;
	}
	public void setCo(String co) {
		this.co = co;
	}
	public String[] getImg() {
		return img;
	}
	public void setImg(String[] img) {
		this.img = img;
	}
	public int getF() {
		return f;
	}
	public void setF(int f) {
		this.f = f;
	}
	public String getGold() {
		return gold;
	}
	public void setGold(String gold) {
		this.gold = gold;
	}
	public String getFc() {
		return fc;
	}
	public void setFc(String fc) {
		this.fc = fc;
	}
	public String getRe() {
		return re;
	}
	public void setRe(String re) {
		this.re = re;
	}
}
