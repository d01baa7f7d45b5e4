/*
 * Holds one entry of the list that HotSportJsonParser reads: the id, name, image and count
 * strings, each stored exactly as the setter receives it, with nothing converted or checked.
 */
package com.galsalia.tv.hntvt.module.mainpage.hot;

/**
 * A scratch-card entry of the activity list (HotSportJsonParser).
 */
public class SportImage {
	private String id;
	private String name;
	private String image;
	private String count;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
}
