/*
 * Mutable holder for one player's display data: two image strings, a name, an integer coin count
 * and uid, a sequence id and a string w, stored and returned without any checks.
 */
package com.galsalia.tv.hntvt.beans;

public class Gamer {
	private String image;
	private String name;
	private int coin;
	private int uid;
	private String bimage;
	private String seqid;
	private String w;
	
	public String getW() {
		return w;
	}
	public void setW(String w) {
		this.w = w;
	}
	public String getImage() {
		return image;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getCoin() {
		return coin;
	}
	public void setCoin(int coin) {
		this.coin = coin;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getBimage() {
		return bimage;
	}
	public void setBimage(String bimage) {
		this.bimage = bimage;
	}
	public String getSeqid() {
		return seqid;
	}
	public void setSeqid(String seqid) {
		this.seqid = seqid;
	}
	public void setImage(String image) {
		this.image = image;
	}
	/**
	 * Arguments map to fields strictly by position, and image, name, bimage, seqid and w are all
	 * Strings, so swapping two of them compiles without complaint.
	 */
	public Gamer(String image, String name, int coin, int uid, String bimage,
			String seqid, String w) {
		super();
		this.image = image;
		this.name = name;
		this.coin = coin;
		this.uid = uid;
		this.bimage = bimage;
		this.seqid = seqid;
		this.w = w;
	}
	public Gamer() {
		super();
	}
	
	
}
