package com.galsalia.tv.hntvt.tools;

/**
 * 全局常量
 */
public class GlobalUtils {

	/** 更改用户信息 request_code */
	public static final int INFORMATION_CHANGED = 6;
	/** 更改用户职业（从职业列表页面传来） request_code */
	public static final int PROFESSION_CHANGED = 8;
	/** 更改用户城市（从城市列表页面传来） request_code */
	public static final int CITIES_BACK_CODE = 9;
	/** 更改用户省份（从省份列表页面传来） request_code */
	public static final int PRIVINCE_BACK_CODE = 10;
	
	/******************************我的摇一摇，专属code******************************/
	/** 摇一摇我的 登录成功返回code */
	public static final int MYINFO_LOGIN_SUCCESS = 4;
	/** 摇一摇我的 登录失败返回code */
	public static final int MYINFO_LOGIN_FAILD = 5;
	/** 摇一摇我的 点击注册获得验证码 */
	public static final int MYINFO_SEND_CODE_SUCCESS = 1;
	/** 摇一摇我的 点击注册获得验证码 */
	public static final int MYINFO_SEND_CODE_FAILD = 0;
	/** 摇一摇我的 注册成功返回消息 */
	public static final int MYINFO_REGISTER_SUCCESS = 21;
	/** 摇一摇我的 注册失败返回消息 */
	public static final int MYINFO_REGISTER_FAILD = 31;
	/** 摇一摇我的 修改个人信息成功 */
	public static final int MYINFO_UPDATE_DATA = 7;
	
	/** 摇一摇用户注册验证码随机数种子 */
	public static final int RANDOM_FOR_REGISTER = 10000;
	/** 摇一摇用户验证码获取时间 */
	public static final int GET_CODE_TIME = 60;
	/** 摇一摇用户注册发送结果 */
	public static final String REGISTER_SEND_FAILD = "0";
	/** 摇一摇用户注册发送结果 */
	public static final String REGISTER_SEND_SUCCESS = "1";
	/** 摇一摇获得金币 */
	public static final String GET_MONEY = "1000";
	
	/******************************兑换记录，专属code******************************/
	/** 兑换记录  */
	public static final String SHOP_EXCHANGE_SUCCESS = "0";
	/** 兑换记录  */
	public static final String SHOP_EXCHANGE_FAILD = "1";
	/** 兑换记录 仅显示已中奖 */
	public static final String SHOP_RECORD_NO = "0";
	/** 兑换记录 显示全部记录 */
	public static final String SHOP_RECORD_YES = "1";
	
	/******************************就吃这，专属******************************/
	/** 就吃这 推荐食品返回码  */
	public static final String RECOMMEND_FOOD_SUCCESS = "1";
	/** 就吃这 推荐食品返回码  */
	public static final String RECOMMEND_FOOD_FAILD = "0";
	/** 就吃这 领取奖品返回码  */
	public static final String IS_HAVW_AWARD_YES = "0";
	/** 就吃这 领取奖品返回码  */
	public static final String IS_HAVW_AWARD_NO = "1";
	/** 就吃这 推荐食品返回码是否有图片接收  */
	public static final String HOT_SPORT_IMAGE_ISHOT = "1";
	/** 就吃这 推荐食品返回消息是否有中奖信息  */
	public static final String HOT_SPORT_HAVE_AWARD = "1";
	/** 就吃这 推荐食品返回消息是否有中奖信息  */
	public static final String HOT_SPORT_NOT_AWARD = "0";
	
	
	/******************************个人中心，专属******************************/
	/** 是否绑定微博  */
	public static final String WEIBO_BIND_NO = "0";
	/** 是否绑定微博  */
	public static final String WEIBO_BIND_YES = "1";
	
	
	/******************************视频内容，专属******************************/
	/** 视频内容，顶和踩  */
	public static final String VIDEO_PLAY_DING = "0";
	/** 视频内容，顶和踩  */
	public static final String VIDEO_PLAY_CAI = "1";
	/** 视频内容，点赞和点衰  */
	public static final int VIDEO_PLAY_PROVISE = 0;
	/** 视频内容，点赞和点衰  */
	public static final int VIDEO_PLAY_BELITTLE = 1;
	/** 视频内容，历史记录跳转至播放页面，需要重新请求接口  */
	public static final int VIDEO_PAST_REQUEST = 1;	
	
	/******************************play/adlist返回的类型，专属******************************/
	/** 视频，播放  */
	public static final String VIDEO_Adlist_PLAY = "0";
	/** 视频，用网页打开  */
	public static final String VIDEO_Adlist_WEB = "1";
	/** 视频，进入列表页  */
	public static final String VIDEO_Adlist_LIST = "2";
}
