/*
 * Holds one programme entry as four strings, image, name, idx and url, each kept exactly as set
 * with no parsing or checks.
 */
package com.galsalia.tv.hntvt.beans;

/**
 * A video programme entry.
 */
public class VideoProlist {
	private String image;
	private String name;
	private String idx;
	private String url;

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
	public String getIdx() {
		return idx;
	}
	public void setIdx(String idx) {
		this.idx = idx;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
