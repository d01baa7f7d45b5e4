/*
 * Serializable holder for a prize-draw response that also carries a multiple-choice question. It
 * holds sign-in and draw outcomes, remaining draws, coins won and in total, a question id, title
 * and three option texts, question and option image URLs, the correct answer, success and failure
 * prompts for answering and for redeeming, a gift name, share text and a redeem flag. It is filled
 * either through the 23-argument constructor or field by field after the empty constructor, and
 * toString dumps every field.
 */
package com.galsalia.tv.hntvt.beans;

import java.io.Serializable;

public class Prize implements Serializable {

	/**
	 * Fixed serialization id; it stays valid across compatible field additions, but changing an
	 * existing field's type makes older serialized data fail to load.
	 */
	private static final long serialVersionUID = 1861328656431206914L;
	
	private boolean isSign;			// 签到成功
	private boolean result;			// 摇奖结果
	private int pcount;				// 剩余次数
	private int awards;				// 获得金币
	private int allawards;			// 累计获得金币
	private String seqid;			// 序列id
	private int awardtype;			// 奖品类型
	private int tid;				// 题目id
	private String title;			// 题目
	private String keya;			// 选项1
	private String keyb;			// 选项2
	private String keyc;			// 选项3
	/**
	 * Stored as an int while the options are three separate strings; nothing here links a value to
	 * keya, keyb or keyc, so the mapping rests with whoever fills and reads it.
	 */
	private int righto;				// 正确答案
	private String tmsga;			// 成功提示
	private String dmsga;			// 失败提示
	private String tmsgb;			// 对奖成功提示
	private String dmsgb;			// 对奖失败提示
	private String imgurl;			// 题目图片
	private String imgurl1;			// 选项1图片
	private String imgurl2;			// 选项2图片
	private String giftname;		// 奖品名称
	private String sharemsg;		// 分享内容
	/**
	 * Kept as a String, unlike the boolean isSign and result, so callers must compare its text
	 * rather than test it directly.
	 */
	private String awardflag;		// 是否能对奖
	
		
	/**
	 * Boolean accessors follow the isX/setX bean pattern, so this pair is isSign/setSign, and
	 * under JavaBeans naming the property is sign, not isSign.
	 */
	public boolean isSign() {
		return isSign;
	}
	public void setSign(boolean isSign) {
		this.isSign = isSign;
	}
	public boolean isResult() {
		return result;
	}
	public void setResult(boolean result) {
		this.result = result;
	}
	public int getPcount() {
		return pcount;
	}
	public void setPcount(int pcount) {
		this.pcount = pcount;
	}
	public int getAwards() {
		return awards;
	}
	public void setAwards(int awards) {
		this.awards = awards;
	}
	public int getAllawards() {
		return allawards;
	}
	public void setAllawards(int allawards) {
		this.allawards = allawards;
	}
	public String getSeqid() {
		return seqid;
	}
	public void setSeqid(String seqid) {
		this.seqid = seqid;
	}
	public int getTid() {
		return tid;
	}
	public void setTid(int tid) {
		this.tid = tid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getKeya() {
		return keya;
	}
	public void setKeya(String keya) {
		this.keya = keya;
	}
	public String getKeyb() {
		return keyb;
	}
	public void setKeyb(String keyb) {
		this.keyb = keyb;
	}
	public String getKeyc() {
		return keyc;
	}
	public void setKeyc(String keyc) {
		this.keyc = keyc;
	}
	public int getRighto() {
		return righto;
	}
	public void setRighto(int righto) {
		this.righto = righto;
	}
	public int getAwardtype() {
		return awardtype;
	}
	public void setAwardtype(int awardtype) {
		this.awardtype = awardtype;
	}
	public String getTmsga() {
		return tmsga;
	}
	public void setTmsga(String tmsga) {
		this.tmsga = tmsga;
	}
	public String getDmsga() {
		return dmsga;
	}
	public void setDmsga(String dmsga) {
		this.dmsga = dmsga;
	}
	public String getTmsgb() {
		return tmsgb;
	}
	public void setTmsgb(String tmsgb) {
		this.tmsgb = tmsgb;
	}
	public String getDmsgb() {
		return dmsgb;
	}
	public void setDmsgb(String dmsgb) {
		this.dmsgb = dmsgb;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getImgurl1() {
		return imgurl1;
	}
	public void setImgurl1(String imgurl1) {
		this.imgurl1 = imgurl1;
	}
	public String getImgurl2() {
		return imgurl2;
	}
	public void setImgurl2(String imgurl2) {
		this.imgurl2 = imgurl2;
	}
	public String getGiftname() {
		return giftname;
	}
	public void setGiftname(String giftname) {
		this.giftname = giftname;
	}
	public String getSharemsg() {
		return sharemsg;
	}
	public void setSharemsg(String sharemsg) {
		this.sharemsg = sharemsg;
	}
	public String getAwardflag() {
		return awardflag;
	}
	public void setAwardflag(String awardflag) {
		this.awardflag = awardflag;
	}
	
	/**
	 * Parameters map to fields purely by position; runs such as keya, keyb, keyc or the four
	 * message strings share a type, so a swapped argument compiles and only shows up as wrong
	 * text.
	 */
	public Prize(boolean isSign, boolean result, int pcount, int awards,
			int allawards, String seqid, int awardtype, int tid, String title,
			String keya, String keyb, String keyc, int righto, String tmsga,
			String dmsga, String tmsgb, String dmsgb, String imgurl,
			String imgurl1, String imgurl2, String giftname, String sharemsg,
			String awardflag) {
		super();
		this.isSign = isSign;
		this.result = result;
		this.pcount = pcount;
		this.awards = awards;
		this.allawards = allawards;
		this.seqid = seqid;
		this.awardtype = awardtype;
		this.tid = tid;
		this.title = title;
		this.keya = keya;
		this.keyb = keyb;
		this.keyc = keyc;
		this.righto = righto;
		this.tmsga = tmsga;
		this.dmsga = dmsga;
		this.tmsgb = tmsgb;
		this.dmsgb = dmsgb;
		this.imgurl = imgurl;
		this.imgurl1 = imgurl1;
		this.imgurl2 = imgurl2;
		this.giftname = giftname;
		this.sharemsg = sharemsg;
		this.awardflag = awardflag;
	}
	
	/**
	 * Leaves booleans false, ints zero and Strings null until setters run.
	 */
	public Prize() {
		super();
	}
	/**
	 * Concatenates every field; null Strings print as the text null rather than failing.
	 */
	@Override
	public String toString() {
		return "Prize [isSign=" + isSign + ", result=" + result + ", pcount="
				+ pcount + ", awards=" + awards + ", allawards=" + allawards
				+ ", seqid=" + seqid + ", awardtype=" + awardtype + ", tid="
				+ tid + ", title=" + title + ", keya=" + keya + ", keyb="
				+ keyb + ", keyc=" + keyc + ", righto=" + righto + ", tmsga="
				+ tmsga + ", dmsga=" + dmsga + ", tmsgb=" + tmsgb + ", dmsgb="
				+ dmsgb + ", imgurl=" + imgurl + ", imgurl1=" + imgurl1
				+ ", imgurl2=" + imgurl2 + ", giftname=" + giftname
				+ ", sharemsg=" + sharemsg + ", awardflag=" + awardflag + "]";
	}

	
}
