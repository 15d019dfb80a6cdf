/*
 * Builds, once at class load, every server URL the app calls. A host string comes from the
 * yzxds.host system property, and the HTTP base, the two API roots, the WebSocket address and each
 * endpoint are joined from it by plain concatenation. All fields are public static and not final,
 * and each is computed from fields declared above it, so the declaration order must be kept.
 * Endpoints built on SERVLET_URL sit under apim/, and those built on SERVLET_URL2 sit under api/.
 */
package com.cn.ralronor.yzxds.url;

/**
 * Every value is fixed during static initialisation, so reassigning IP_ or a base URL afterwards
 * does not change the URLs already derived from it; each dependent field would have to be
 * reassigned as well. Two pairs of fields hold the same string: zbServicePageOrder and
 * servicePageOrder both end in zb/service/pageOrder, and zbServiceSaveResult and serviceSaveResult
 * both end in zb/service/saveResult.
 */
public class CloubApi {

	/**
	 * Host, optionally with a port, such as host:8080; when the property is not set, the default
	 * string is used. It feeds the HTTP base unchanged and, with any port removed, the WebSocket
	 * host.
	 */
	public static String IP_ = System.getProperty("yzxds.host", "app.server.example");//服务器地址

	public static String IP = "" + IP_;
	// 即时通讯
	public static String IM_IP = IP_.split(":")[0];

	// 即时通讯地址
	public static String WEB_URL = "ws://" + IM_IP + ":8083/websocket/?request=";

	// 服务器地址
	public static String SERVLET_URL_IMAGE = "http://" + IP + "/";
	public static String SERVLET_URL_IMAGE2 = SERVLET_URL_IMAGE;

	public static String SERVLET_URL = SERVLET_URL_IMAGE + "apim/";
	public static String SERVLET_URL2 = SERVLET_URL_IMAGE + "api/";

	// 首页大师与轮播图等列表
	public static String homePage = SERVLET_URL2 + "ads/masterPage";

	// 获取字典项
	public static String dictonaryGet = SERVLET_URL2 + "dictonary/get";

	// 发送验证码 （注册页面、找回密码页面）
	public static String accountCode = SERVLET_URL + "account/code";

	// 登录
	public static String accountLogin = SERVLET_URL + "account/login";
	//退出登录
	public static String accountLogout = SERVLET_URL + "account/logout";
	//找回密码
	public static String accountFind = SERVLET_URL + "account/find";
	//更新密码
	public static String userUpdatePwd = SERVLET_URL + "user/updatePwd";
	//主页
	public static String userHome = SERVLET_URL + "user/home";
	//个人资料
	public static String userPersonal = SERVLET_URL + "user/personal";
	//修改头像
	public static String userUpdateHead = SERVLET_URL + "user/updateHead";
	//修改资料
	public static String userUpdate = SERVLET_URL + "user/update";
	//我的服务
	public static String userMyService = SERVLET_URL + "user/myService";
	//获取是否需要验证
	public static String userVauth = SERVLET_URL + "user/vauth";
	//查询分页银行卡
	public static String bankCardPage = SERVLET_URL + "bankCard/page";
	//获取银行卡
	public static String bankCardGetBank = SERVLET_URL + "bankCard/getBank";
	//增加银行卡
	public static String bankCardAdd = SERVLET_URL + "bankCard/add";
	//选择默认银行卡
	public static String bankCardGetChoice = SERVLET_URL + "bankCard/getChoice";
	//修改银行卡
	public static String bankCardEdit = SERVLET_URL + "bankCard/edit";
	//删除银行卡
	public static String bankCardDelete = SERVLET_URL + "bankCard/delete";


	//查询我的粉丝
	public static String userMyFans = SERVLET_URL + "user/myFans";



	//查询我的收益(扣除提现)
	public static String accountRecordMyProfit = SERVLET_URL + "account/record/myProfit";
	//查询分页账户明细
	public static String accountRecordPage = SERVLET_URL + "account/record/page";
	//提现申请
	public static String accountExtractSave = SERVLET_URL + "account/extract/save";
	//查询提现记录
	public static String accountExtractPage = SERVLET_URL + "account/extract/page";
	//查询提现状态
	public static String accountExtractSaveQuery = SERVLET_URL + "account/extract/saveQuery";
	//等级说明
	public static String dictonaryGetJcsm = SERVLET_URL + "dictonary/get?name=jcsm";
	//字典项 dssz
	public static String dictonaryGetDssz = SERVLET_URL + "dictonary/get?name=dssz";


	//专栏介绍 运势介绍
	public static String cultureGet = SERVLET_URL + "culture/get";

	//意见反馈
	public static String suggestionSave = SERVLET_URL + "suggestion/save";

	//检测版本
	public static String appversionGet = SERVLET_URL + "appversion/get";
	//查询服务用户记录
	public static String zbServicePageOrder = SERVLET_URL + "zb/service/pageOrder";
	//查询推荐商品
	public static String zbServicePageGoods = SERVLET_URL + "zb/service/pageGoods";
	//服务结算
	public static String zbServiceSaveResult = SERVLET_URL + "zb/service/saveResult";
	//根据月份查询订单
	public static String servicePageOrder = SERVLET_URL + "zb/service/pageOrder";


	//我的服务 查订单月份
	public static String servicePageOrderMonth = SERVLET_URL + "zb/service/pageOrderMonth";


	//分页查询急取信息
	public static String askPage = SERVLET_URL + "ask/page";

	//分页查询急取聊天
	public static String askPageChat = SERVLET_URL + "ask/pageChat";

	//用户发布急取
	public static String askSend = SERVLET_URL + "ask/send";

	//急取详情
	public static String askDetail = SERVLET_URL + "ask/detail";

	//大师答复
	public static String askMasterReply = SERVLET_URL + "ask/masterReply";

	//分页查询直播间
	public static String roomPage = SERVLET_URL + "zb/room/page";

	//新建直播
	public static String roomCreate = SERVLET_URL + "zb/room/create";

	//启用直播
	public static String roomStart = SERVLET_URL + "zb/room/start";

	//关闭直播
	public static String roomClose = SERVLET_URL + "zb/room/close";

	//查询房间列表
	public static String roomGetUsers = SERVLET_URL + "zb/room/getUsers";
	//禁言
	public static String roomGag = SERVLET_URL + "zb/room/gag";
	//加入黑名单
	public static String roomBlack = SERVLET_URL + "zb/room/black";

	//根据房间id 查询房间
	public static String roomGet = SERVLET_URL + "zb/room/get";
	//展示所有服务
	public static String servicePage = SERVLET_URL + "zb/service/page";
	//获取服务用户记录
	public static String serviceGet = SERVLET_URL + "zb/service/get";
	//开始服务
	public static String serviceStart = SERVLET_URL + "zb/service/start";
	//结束服务
	public static String serviceEnd = SERVLET_URL + "zb/service/end";

	//消息公告信息列表
	public static String noticePage = SERVLET_URL + "notice/page";
	// 公告信息详情 仅查看
	public static String noticeDetail = SERVLET_URL + "notice/detail";
	//公告是否阅读
	public static String noticeNotRead = SERVLET_URL + "notice/notRead";
	//更新急取信息
	public static String askUpdateRules = SERVLET_URL + "ask/updateRules";

	//大师上线接单
	public static String accountOnLine = SERVLET_URL + "account/onLine";

	//大师下线
	public static String accountOffLine = SERVLET_URL + "account/offLine";

	//大师忙碌
	public static String accountBusyLine = SERVLET_URL + "account/busyLine";

	//结束急取
	public static String askEndChat = SERVLET_URL + "ask/endChat";

	//接取人信息
	public static String userGetHeadName = SERVLET_URL + "user/getUserHeadName";

	//检测急取是否可以接取
	public static String askCheckChat = SERVLET_URL + "ask/checkChat";

	//服务计费
	public static String serviceSaveResult = SERVLET_URL + "zb/service/saveResult";

	//设置支付密码
	public static String userSetPayPwd = SERVLET_URL + "user/setPayPwd";

	//修改支付密码
	public static String userUpdatePayPwd = SERVLET_URL + "user/updatePayPwd";

	//提现取消
	public static String extractCancel = SERVLET_URL + "account/extract/cancel";

	//推荐商品
	public static String zbServiceRecommendGoods = SERVLET_URL + "zb/service/recommendGoods";
	//开启关闭 智能红包
	public static String zbServiceSwitchFrame = SERVLET_URL + "zb/service/switchFrame";


	// 用户个人信息-个人信息
	public static String adviserUserPersonal = SERVLET_URL + "adviser/user/personal";
	//修改头像
	public static String adviserUserUpdateHead = SERVLET_URL + "adviser/user/updateHead";
	//顾问更新密码
	public static String adviserUserUpdatePayPwd = SERVLET_URL + "adviser/user/updatePayPwd";
	//顾问设置密码
	public static String adviserUserSetPayPwd = SERVLET_URL + "adviser/user/setPayPwd";
	//查询服务用户记录（已经接受的信息）
	public static String adviserZbServicePageOrder = SERVLET_URL + "adviser/zb/service/pageOrder";
	//获取服务用户记录
	public static String adviserZbServiceGet = SERVLET_URL + "adviser/zb/service/get";
	//开始服务
	public static String adviserZbServiceStart = SERVLET_URL + "adviser/zb/service/start";
	//结束服务
	public static String adviserZbServiceEnd = SERVLET_URL + "adviser/zb/service/end";


	//服务结算
	public static String adviserZbServiceSaveResult = SERVLET_URL + "adviser/zb/service/saveResult";

	//查询推荐商品
	public static String adviserZbServiceRecommendGoods = SERVLET_URL + "adviser/zb/service/recommendGoods";
	//开启关闭智能红包
	public static String adviserZbServiceSwitchFrame = SERVLET_URL + "adviser/zb/service/switchFrame";

	//查询提成
	public static String adviserRecordMyProfit = SERVLET_URL + "account/adviser/record/myProfit";
	//查询出行 添加过滤
	public static String userGetDayTrip = SERVLET_URL + "user/getDayTrip";
	//更新行程
	public static String userUpdateTrip = SERVLET_URL + "user/updateTrip";

}
