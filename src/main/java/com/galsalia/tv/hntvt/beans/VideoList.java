/*
 * Serializable holder for one video entry in a program's list: titles, cover image, play and like
 * counts, separate Android and iOS URLs, duration, description, id and a path string p. Every
 * field is a String with a matching getter and setter and no checks.
 */
package com.galsalia.tv.hntvt.beans;

import java.io.Serializable;

public class VideoList implements Serializable{


	/**
	 * Fixed serialization id; adding fields keeps older serialized instances readable, while
	 * changing an existing field's type does not.
	 */
	private static final long serialVersionUID = 8572393223568064143L;
	//标签拥有的视频列表实体类
    private String title;//节目名称
	
	private String vimage;//视频图片
	
	private String vtitle;//视频标题
	
	/**
	 * Counts are kept as text, so sorting or summing them needs parsing first, and a non-numeric
	 * value would fail only at that point.
	 */
	private String vplaycount;//播放次数
	
	private String goodcount;//点赞次数
	
	private String vurl;//安卓视频url
	
	private String vurlios;//ios视频url
	
	private String vtime;//视频时长:HH:MM:SS
	
	private String detail;//视频描述
	
	private String vid;//视频id
	
	private String p;//视频路径

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVimage() {
		return vimage;
	}

	public void setVimage(String vimage) {
		this.vimage = vimage;
	}

	public String getVtitle() {
		return vtitle;
	}

	public void setVtitle(String vtitle) {
		this.vtitle = vtitle;
	}

	public String getVplaycount() {
		return vplaycount;
	}

	public void setVplaycount(String vplaycount) {
		this.vplaycount = vplaycount;
	}

	public String getGoodcount() {
		return goodcount;
	}

	public void setGoodcount(String goodcount) {
		this.goodcount = goodcount;
	}

	public String getVurl() {
		return vurl;
	}

	public void setVurl(String vurl) {
		this.vurl = vurl;
	}

	public String getVurlios() {
		return vurlios;
	}

	public void setVurlios(String vurlios) {
		this.vurlios = vurlios;
	}

	public String getVtime() {
		return vtime;
	}

	public void setVtime(String vtime) {
		this.vtime = vtime;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getP() {
		return p;
	}

	public void setP(String p) {
		this.p = p;
	}
}
