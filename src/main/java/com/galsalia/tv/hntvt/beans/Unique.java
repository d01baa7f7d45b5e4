/*
 * Plain holder for one activity's display state, eleven fields set either together through the
 * positional constructor or one by one through setters. Nothing is validated or derived, and all
 * but one field are Strings, so amounts, counts and period numbers arrive as text for the caller
 * to parse.
 */
package com.galsalia.tv.hntvt.beans;

public class Unique {
	private String info;

	private String infourl;

	private String prizeurl;

	private String awardcoin;

	private String warninfo;

	private String warduser;

	private String wardnum;

	private String nexttime;

	/**
	 * The only int field; it is zero both after the empty constructor and whenever a caller passes
	 * zero, so the two cases cannot be told apart here.
	 */
	private int open;

	private String mines;

	private String termnum;

	/**
	 * 
	 * @param info
	 *            活动说明文字
	 * @param infourl
	 *            活动规则地址
	 * @param prizeurl
	 *            排行榜接口地址path
	 * @param awardcoin
	 *            中奖喜龙宝金额
	 * @param warninfo
	 *            是否有绯闻滚动信息
	 * @param warduser
	 *            中奖用户信息
	 * @param wardnum
	 *            中奖响应信息
	 * @param nexttime
	 *            是否已到下一期抽奖时间
	 * @param open
	 *            活动是否开启
	 * @param mines
	 *            剩余喜龙宝
	 * @param termnum
	 *            第几期抽奖活动期号
	 */
	public Unique(String info, String infourl, String prizeurl,
			String awardcoin, String warninfo, String warduser, String wardnum,
			String nexttime, int open, String mines, String termnum) {
		// Assigns arguments to fields by position; ten of the eleven are Strings, so reordered
		// arguments compile and only show as misplaced values.
		super();
		this.info = info;
		this.infourl = infourl;
		this.prizeurl = prizeurl;
		this.awardcoin = awardcoin;
		this.warninfo = warninfo;
		this.warduser = warduser;
		this.wardnum = wardnum;
		this.nexttime = nexttime;
		this.open = open;
		this.mines = mines;
		this.termnum = termnum;
	}

	/**
	 * Leaves all Strings null and open at zero until setters fill them.
	 */
	public Unique() {
		super();
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getInfourl() {
		return infourl;
	}

	public void setInfourl(String infourl) {
		this.infourl = infourl;
	}

	public String getPrizeurl() {
		return prizeurl;
	}

	public void setPrizeurl(String prizeurl) {
		this.prizeurl = prizeurl;
	}

	public String getAwardcoin() {
		return awardcoin;
	}

	public void setAwardcoin(String awardcoin) {
		this.awardcoin = awardcoin;
	}

	public String getWarninfo() {
		return warninfo;
	}

	public void setWarninfo(String warninfo) {
		this.warninfo = warninfo;
	}

	public String getWarduser() {
		return warduser;
	}

	public void setWarduser(String warduser) {
		this.warduser = warduser;
	}

	public String getWardnum() {
		return wardnum;
	}

	public void setWardnum(String wardnum) {
		this.wardnum = wardnum;
	}

	public String getNexttime() {
		return nexttime;
	}

	public void setNexttime(String nexttime) {
		this.nexttime = nexttime;
	}

	public int getOpen() {
		return open;
	}

	public void setOpen(int open) {
		this.open = open;
	}

	public String getMines() {
		return mines;
	}

	public void setMines(String mines) {
		this.mines = mines;
	}

	public String getTermnum() {
		return termnum;
	}

	public void setTermnum(String termnum) {
		this.termnum = termnum;
	}

}
