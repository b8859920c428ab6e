/*
 * Sends every server call as a form POST through one shared xUtils HttpUtils. The address is the
 * base_url string resource, then api/, then the command name. Each public method only picks a
 * command and its parameters, and the reply goes straight to the given XRequestCallBack. Per-user
 * queries go through sendSigned, which adds the cached server time and a sign built from the
 * command, the time and the user id. The other calls send plain parameters. The URL helpers at the
 * end only build addresses and send nothing.
 */
package com.melnedex.yuclient.net;

import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melnedex.yuclient.MelneDexApplication;
import com.melnedex.yuclient.R;
import com.melnedex.yuclient.domain.HomeShopsReq;
import com.melnedex.yuclient.utils.CacheUtils;
import com.melnedex.yuclient.utils.EncryUtils;
import com.melnedex.yuclient.utils.Logger;

/**
 * 所有服务器请求：POST 到 base_url + "api/命令"，参数为表单参数。
 * 带用户id的请求附加 time（缓存的服务器时间）和 sign（EncryUtils.getSign）。
 */
public class ClientRequest {

	/**
	 * Shared by all calls; created once, when the class loads.
	 */
	private static HttpUtils httpUtils = new HttpUtils();

	/** 服务器地址 */
	private static String getBaseUrl() {
		// Read from resources on every call, so MelneDexApplication must already have been
		// created.
		return MelneDexApplication.getInstance().getString(R.string.base_url);
	}

	static void send(String cmd, RequestParams params, XRequestCallBack callBack) {
		// The base is joined with no separator, so it must end in a slash; for example, a base
		// ending in "/" gives base plus "api/login".
		String url = getBaseUrl() + "api/" + cmd;
		Logger.log("request:" + url);
		// A null params becomes an empty set, so the POST still carries a parameter object.
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params == null ? new RequestParams() : params, callBack);
	}

	private static RequestParams params(String... keyValues) {
		RequestParams params = new RequestParams();
		// Arguments alternate key and value; an odd count throws at keyValues[i + 1]. For example,
		// ("shopid", "7") adds one body parameter.
		for (int i = 0; i < keyValues.length; i += 2) {
			params.addBodyParameter(keyValues[i], keyValues[i + 1]);
		}
		return params;
	}

	/** 带签名的用户请求 */
	private static void sendSigned(String cmd, String userId, XRequestCallBack callBack) {
		// This is "0" when no server time has been cached yet; the same string goes into the
		// parameters and into the sign.
		String time = CacheUtils.getCache(HttpHelper.SERVER_TIME, "0");
		// Only userid, time and sign are posted; the command name feeds the sign but is not sent
		// in the body.
		send(cmd, params("userid", userId, "time", time, "sign", EncryUtils.getSign(cmd, time, userId)), callBack);
	}

	// ---------- 用户 ----------

	/** 登录，密码为 EncryUtils.encode 后的 */
	public static void login(String userName, String passWord, XRequestCallBack callBack) {
		send("login", params("username", userName, "password", passWord), callBack);
	}

	/** 注册，密码为 EncryUtils.encode 后的 */
	public static void register(String userName, String passWord, String phone, XRequestCallBack callBack) {
		send("register", params("username", userName, "password", passWord, "phone", phone), callBack);
	}

	/** 注册验证码，返回 yzm */
	public static void getCode(String phone, XRequestCallBack callBack) {
		send("get_code", params("phone", phone), callBack);
	}

	/** 找回密码验证码，账号和手机号需匹配，返回 yzm */
	public static void doGetResetCode(String userName, String phone, XRequestCallBack callBack) {
		send("reset_code", params("username", userName, "phone", phone), callBack);
	}

	/** 修改密码，密码为 EncryUtils.encode 后的 */
	public static void doModifyPwd(String userName, String passWord, String phone, XRequestCallBack callBack) {
		send("modify_pwd", params("username", userName, "password", passWord, "phone", phone), callBack);
	}

	// ---------- 商家 ----------

	/** 首页商家列表 */
	public static void getShopList(HomeShopsReq req, XRequestCallBack callBack) {
		// Numbers go out as text; for example, page 2 becomes "2" and an unset lat becomes "-1.0".
		// Empty filters are sent too.
		send("shop_list", params("page", String.valueOf(req.getPage()), "keyword", req.getKeyword(),
				"catid", req.getCatid(), "cityid", req.getCityid(), "townid", req.getTownid(),
				"lat", String.valueOf(req.getLat()), "lng", String.valueOf(req.getLng())), callBack);
	}

	/** 商家详情和文章 */
	public static void getShopDetail(String shopId, XRequestCallBack callBack) {
		send("shop_detail", params("shopid", shopId), callBack);
	}

	/** 商家菜单 */
	public static void getCaiFromShop(String shopId, XRequestCallBack callBack) {
		send("shop_menu", params("shopid", shopId), callBack);
	}

	// ---------- 订单 ----------

	/** 购物车信息（菜品备注标签 doing_str） */
	public static void getShopCarList(String userId, XRequestCallBack callBack) {
		sendSigned("shopcar", userId, callBack);
	}

	/** 所有订单（shopcar_all） */
	public static void getShopCarAll(String userId, XRequestCallBack callBack) {
		sendSigned("shopcar_all", userId, callBack);
	}

	/** 收货地址列表 */
	public static void getAddressList(String userId, XRequestCallBack callBack) {
		sendSigned("address_list", userId, callBack);
	}

	/** 提交订单，json 为 CommitOrder */
	public static void doCommitOrder(String json, XRequestCallBack callBack) {
		// The whole order travels in one data field, with no time or sign added.
		send("order_commit", params("data", json), callBack);
	}

	/** 当前订单 */
	public static void getDoingOrderUrl(String userId, XRequestCallBack callBack) {
		sendSigned("order_doing", userId, callBack);
	}

	/** 订单详情 */
	public static void getOrderDetail(String orderId, XRequestCallBack callBack) {
		// Calls keyed by an order id send just that id, with no time or sign.
		send("order_detail", params("orderid", orderId), callBack);
	}

	/** 支付前检查订单状态 */
	public static void fetchCheckOrderStatus(String orderId, XRequestCallBack callBack) {
		send("order_status", params("orderid", orderId), callBack);
	}

	/** 撤单 */
	public static void orderCancel(String orderId, XRequestCallBack callBack) {
		send("order_cancel", params("orderid", orderId), callBack);
	}

	/** 呼叫服务 */
	public static void doService(String shopId, String orderId, XRequestCallBack callBack) {
		send("service", params("shopid", shopId, "orderid", orderId), callBack);
	}

	/** 推送服务消息给服务员，json 为 JPushModel */
	public static void doJpushService(String json, XRequestCallBack callBack) {
		send("jpush_service", params("data", json), callBack);
	}

	/** 我的足迹（order_all） */
	public static void getMyFootMark(String userId, XRequestCallBack callBack) {
		sendSigned("order_all", userId, callBack);
	}

	// ---------- 资讯 ----------

	/** 资讯列表，按日期分组 */
	public static void getArtList(String catId, int page, XRequestCallBack callBack) {
		send("art_list", params("catid", catId, "page", String.valueOf(page)), callBack);
	}

	// ---------- 地址 ----------

	/** 图片地址 */
	public static String getImgUrl(String path) {
		// Null, empty or absolute paths, http and https alike, come back unchanged.
		if (TextUtils.isEmpty(path) || path.startsWith("http")) {
			return path;
		}
		// One leading slash is dropped so the path joins the base without a doubled slash; for
		// example, "/img/a.jpg" and "img/a.jpg" give the same address.
		return getBaseUrl() + (path.startsWith("/") ? path.substring(1) : path);
	}

	/** 资讯页面 */
	public static String getArtInfo(String id) {
		// The id is added as it is, with no encoding.
		return getBaseUrl() + "art/" + id;
	}

	/** 支付页面 */
	public static String getOrderPayUrl(String orderId, String time, String sign) {
		// The values are joined into the query without URL encoding, so the caller must pass them
		// ready to use.
		return getBaseUrl() + "pay?orderid=" + orderId + "&time=" + time + "&sign=" + sign;
	}

	/** 版本信息 */
	public static String getVersionUrl() {
		// Used by MainActivity, which passes it to AppUpdateManager.checkUpdate on create.
		return getBaseUrl() + "version";
	}
}
