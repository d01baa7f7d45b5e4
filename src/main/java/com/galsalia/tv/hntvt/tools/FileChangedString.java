/*
 * Holds fixed values for this app build: the package name, server, share and download addresses, a
 * local database name, a server image path segment, and the user-facing Chinese texts for sharing,
 * the invitation SMS, registration notes, quiz results and shake hints. There is no behaviour
 * here, only public static final constants. String literals among them are compile-time constants,
 * so they are copied into each class that uses them and a change needs those classes recompiled.
 * Several _A/_B/_C groups read as consecutive parts of one message rather than standalone texts.
 */
package com.galsalia.tv.hntvt.tools;

/**
 * 根据不同的包修改的固定文件
 */
public class FileChangedString {
	
	/** 包名 **/
	public final static String File_THE_PROJECT_PACKAGE_NAME = "com.galsalia.tv.hntvt";
	/** 分享使用的应用封面图片 */
	public final static String File_SHARE_IMAGE_URL = "http://images.example/app.png";
	/** 分享文字首部固定字样*/
	public final static String File_SHARE_ENJOY_TOGETHER = "HNTVT2";
	/** 下载本应用的下载地址*/
	public final static String File_SHARE_URL = "http://download.example/app.html";
	/** 关于我们的页面地址 */
	public final static String File_ABOUT_US_PATH = "http://files.example/aboutus.html";
	
	/** 接口地址 */
	public final static String File_PORT_URL = "http://service.example/capi";
	/**
	 * Same address as File_PORT_URL; changing one does not change the other.
	 */
	public final static String File_PORT_URL_1 = "http://service.example/capi";

	
	/** 数据库名 */
	public final static String File_DATABASE_PATH = "HNTVT2_DB";

	/** 服务端图片路径*/
	public final static String File_INPUT_PATH = "/HNTVT2/";

	
	
	
	/** 摇一摇去短信发送内容 */
	public final static String File_SHORT_MESSAGE_A = "亲爱的，我正在玩星光电视台推出的一款火爆应用TV摇摇乐，可以摇金币换奖品，还有摇神争霸等刺激活动和游戏，推荐你也装一个，注册就送金币哦。给你一个邀请码";
	/**
	 * Begins with a comma, so it reads as the continuation of File_SHORT_MESSAGE_A, whose last
	 * words introduce an invitation code.
	 */
	public final static String File_SHORT_MESSAGE_B = "，注册时输入咱俩都能获得100金币！下载：http://short.example/app";

	
	/**********接口和常用主页新闻列表url值*****************/
	
	/** 最新咨询新闻列表的url */
	public final static String File_main_url = "http://service.example/";
	/** 最多收藏新闻列表的url */
	public final static String File_main_url_fav = "http://service.example/";
	
	/** 小图标(就吃这) */
	public final static String File_kuai_main_url = "http://service.example/adapi/haochizui/template/findfood.php";
	/** 就吃这条目广告*/
	public final static String File_kuai_main_url_more = "http://service.example/adapi/haochizui/template/findfood.php";
	
	
	/** 规则 */
	public final static String File_guize_url = "http://service.example/capi/game/getrule.php";
	
	
	/** 所有接口url */
	public final static String URL_BAO = "http://service.example/adapi/interface/";
	/**
	 * Same base address as URL_BAO.
	 */
	public final static String URL_SEARCH = "http://service.example/adapi/interface/";
	
	
	/** 摇一摇注册说明 */
	public final static String File_main_info_A = "注册账号可保留个人金币记录，实物奖品兑换。可参与摇神争霸等更多精彩金币竞技奖励。抢先注册即有机会获得大礼！";
	
	/** 摇一摇去短信说明 */
	public final static String File_LOGIN_INFO_A = "亲爱的，我正在玩星光电视台推出的一款火爆应用TV摇摇乐，摇金币换奖品。还有摇神争霸等刺激活动和游戏，注册就送金币哦！给你一个邀请码：";
	/**
	 * Starts with a full stop and follows File_LOGIN_INFO_A, which ends with a colon.
	 */
	public final static String File_LOGIN_INFO_B = "。 注册时输入，咱俩都能获得100金币！下载：http://short.example/app";
	
	/** 摇一摇答题说明 */
	public final static String File_ANSWER_INFO_A = "恭喜您获得由星光电视台提供的";
	/**
	 * Begins with the word for coins and ends with a newline, so it continues the sentence opened
	 * by File_ANSWER_INFO_A.
	 */
	public final static String File_ANSWER_INFO_B = "金币，快去微博和小伙伴们炫耀一下吧！\n";
	public final static String File_ANSWER_INFO_C = "亲爱的摇迷，正确答案都在星光电视台的节目里，记得要仔细收看哦！";
	
	
	/** 摇一摇提示 */
	public final static String File_YAOYIYAO_TISHI_A = "亲爱的摇迷：记得要等看到星光电视台屏幕出现摇手机图标时，你就摇起来哦！";
	public final static String File_YAOYIYAO_TISHI_B = "亲爱的摇迷：请注意收看星光电视台的节目内容，你将有机会在摇金币时获得答题送金币";
	public final static String File_yao_sai_zi_info_A = "亲爱的摇迷，强行退出会扣除2枚金币。前100名都有奖，再摇一盘？";
	
}
