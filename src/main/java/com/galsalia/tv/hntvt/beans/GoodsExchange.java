/*
 * Holds one exchanged product or reward as string fields set one by one. No parsing or conversion
 * happens here, so flag, change and consume stay as the text they were given.
 */
package com.galsalia.tv.hntvt.beans;

/**
 * An exchanged product or hot reward; flag "1" means consumed.
 */
public class GoodsExchange {
	private String name;
	/**
	 * Stays null until setFlag is called, because the class gives it no default, so readers must
	 * allow for null before comparing it with "1".
	 */
	private String flag;
	private String imageurl;
	private String pid;
	private String buyuuid;
	private String change;
	private String consume;
	private String url;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getImageurl() {
		return imageurl;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getBuyuuid() {
		return buyuuid;
	}
	public void setBuyuuid(String buyuuid) {
		this.buyuuid = buyuuid;
	}
	public String getChange() {
		return change;
	}
	public void setChange(String change) {
		this.change = change;
	}
	public String getConsume() {
		return consume;
	}
	public void setConsume(String consume) {
		this.consume = consume;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
