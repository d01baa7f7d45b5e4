/*
 * Holds one upload award entry as four strings set by the caller, kept as text with no checks.
 */
package com.galsalia.tv.hntvt.beans;

/**
 * An upload award entry.
 */
public class VideoAwardlist {
	private String image;
	private String name;
	private String idx;
	private String time;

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
	public void setIdx(String idx) {
		this.idx = idx;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
