package com.galsalia.tv.hntvt.beans;

/**
 * A rolling news line of the main page; type "0" is a news page, "1" a video.
 */
public class MainRollNews {
	private String name;
	private String id;
	private String type;
	private String url;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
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
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
