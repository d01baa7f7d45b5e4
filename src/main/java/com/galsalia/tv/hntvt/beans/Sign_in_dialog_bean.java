package com.galsalia.tv.hntvt.beans;

/**
 * One day of the sign-in calendar; both fields may stay null.
 */
public class Sign_in_dialog_bean {
	private String title;
	private String gold;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getGold() {
		return gold;
	}
	public void setGold(String gold) {
		this.gold = gold;
	}
}
