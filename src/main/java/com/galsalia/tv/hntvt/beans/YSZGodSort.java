/*
 * Plain holder for one user's entry on a ranking board: an int uid plus seven Strings, filled
 * either all at once by the positional constructor or through setters. No ranking, filtering or
 * year/month split happens in this class; k and vtime arrive as text, so whatever sorts or splits
 * entries must parse them.
 */
package com.galsalia.tv.hntvt.beans;

/**
 * 神榜信息（包括年度神榜和月度神榜）
 */
public class YSZGodSort {
	private int uid;// uid是臭屁用户的uid
	private String img_url;// 头像链接
	private String name;// 用户呢称
	private String rate;// 此字段姑且不动，作为朋友圈表示所用
	private String vnum;// 提问的打听数量
	private String num;// 回复的打听数量
	private String k;// "用户对该主题回复的加精数，作为跨年度主题筛选标准"，用此字段作为神榜筛选标准
	private String vtime;//根据 vtime 的值来判断是要将此信息加入年度神榜还是月度神榜
	
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRate() {
		return rate;
	}
	public void setRate(String rate) {
		this.rate = rate;
	}
	public String getVnum() {
		return vnum;
	}
	public void setVnum(String vnum) {
		this.vnum = vnum;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getK() {
		return k;
	}
	public void setK(String k) {
		this.k = k;
	}
	public String getVtime() {
		return vtime;
	}
	public void setVtime(String vtime) {
		this.vtime = vtime;
	}
	/**
	 * Arguments are assigned by position; seven consecutive String parameters mean a swapped pair
	 * compiles silently.
	 */
	public YSZGodSort(int uid, String img_url, String name, String rate,
			String vnum, String num, String k, String vtime) {
		super();
		this.uid = uid;
		this.img_url = img_url;
		this.name = name;
		this.rate = rate;
		this.vnum = vnum;
		this.num = num;
		this.k = k;
		this.vtime = vtime;
	}
	public YSZGodSort() {
		super();
	}
	
	
	
	
}
