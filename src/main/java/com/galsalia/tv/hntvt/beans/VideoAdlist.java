package com.galsalia.tv.hntvt.beans;

/**
 * A video page ad; type "0" does nothing, "1" opens the page, "2" shows a toast.
 */
public class VideoAdlist {
	private String image;
	private String name;
	private String url;
	private String type;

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
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
