/*
 * Holds one shop product as plain string fields filled by setters. Nothing is parsed or checked
 * here, so every value, including price, coin and stock, is kept as the exact text it was given.
 */
package com.galsalia.tv.hntvt.beans;

/**
 * A shop product (parseGoods / parseGoodsDetais). image starts as "" because the detail JSON may lack it.
 */
public class Goods {
	/**
	 * Starts as "" rather than null, so getImage returns a non-null string even when no image was
	 * ever set.
	 */
	private String image = "";
	private String url;
	private String name;
	private String price;
	private String coin;
	private String stock;
	private String pid;
	private String type;
	private String show;

	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getCoin() {
		return coin;
	}
	public void setCoin(String coin) {
		this.coin = coin;
	}
	public String getStock() {
		return stock;
	}
	public void setStock(String stock) {
		this.stock = stock;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getShow() {
		return show;
	}
	public void setShow(String show) {
		this.show = show;
	}
}
