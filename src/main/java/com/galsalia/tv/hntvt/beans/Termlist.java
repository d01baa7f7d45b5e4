/*
 * Pairs a term's display name with its tid, both plain strings kept as given.
 */
package com.galsalia.tv.hntvt.beans;

/**
 * A past video term.
 */
public class Termlist {
	private String name;
	private String tid;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
}
