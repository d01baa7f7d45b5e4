/*
 * Holds one news item as plain strings set by the caller. No field is parsed, so the cursor values
 * p and c stay as text.
 */
package com.galsalia.tv.hntvt.beans;

/**
 * A news item; p and c are the response-level page cursor copied into every item.
 */
public class TopNews {
	private String image;
	private String name;
	private String url;
	private String id;
	private String type;
	private String desc;
	private String time;
	/**
	 * Because every item of one response carries the same value, reading it from any item, for
	 * example the last one, gives the cursor for the next page.
	 */
	private String p;
	private String c;

	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getP() {
		return p;
	}
	public void setP(String p) {
		this.p = p;
	}
	public String getC() {
		return c;
	}
	public void setC(String c) {
		this.c = c;
	}
}
