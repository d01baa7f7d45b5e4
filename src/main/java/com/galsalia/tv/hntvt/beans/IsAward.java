/*
 * Serializable holder for the reply to a prize draw: whether drawing may continue, remaining
 * count, coins from a video and in total, a first-play flag, a sequence id and prompt texts. Every
 * field, counts included, is a String, so callers must parse numbers themselves.
 */
package com.galsalia.tv.hntvt.beans;

import java.io.Serializable;

public class IsAward implements Serializable {

	/**
	 * Fixed serialization id, so serialized instances still load after compatible field additions;
	 * changing an existing field's type still makes reading fail.
	 */
	private static final long serialVersionUID = -6788757029377256118L;

	private String alertmsg;
	private String result;// 是否可继续摇奖
	private String pcount;// 剩余次数
	private String awards;// 播放视频获得金币
	private String allawards;// 累计获得金币
	private String s;// 是否为第一次玩
	private String seqid;
	private String msg;// 未通过验证提示文字
	
	
	public String getAlertmsg() {
		return alertmsg;
	}

	public void setAlertmsg(String alertmsg) {
		this.alertmsg = alertmsg;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getPcount() {
		return pcount;
	}

	public void setPcount(String pcount) {
		this.pcount = pcount;
	}

	public String getAwards() {
		return awards;
	}

	public void setAwards(String awards) {
		this.awards = awards;
	}

	public String getAllawards() {
		return allawards;
	}

	public void setAllawards(String allawards) {
		this.allawards = allawards;
	}

	public String getS() {
		return s;
	}

	public void setS(String s) {
		this.s = s;
	}

	public String getSeqid() {
		return seqid;
	}

	public void setSeqid(String seqid) {
		this.seqid = seqid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
