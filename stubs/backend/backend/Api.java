/*
 * Stand-in for the real backend's JSON API (see Backend): users, shops, menus, orders, footmarks and
 * articles, computed from the seed data held in memory. Every answer carries the envelope
 * "result" ("1" success, "0" failure) and "remark" (the message shown on failure).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

class Api {

	static final int CANCELLED = 10, NEW = 20, PAID = 49;
	private static final int SHOPS_PER_PAGE = 4, DATES_PER_PAGE = 2;

	private final JsonObject data;
	private final Random random = new Random();

	Api(String seedPath) throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject();
		// seed dates are written "yyyy-MM-dd HH:mm"; orders keep them as seconds, as the app sends them
		for (JsonObject o : list("orders")) {
			o.addProperty("created", seconds(s(o, "created")));
			o.addProperty("pre_date", seconds(s(o, "pre_date")));
		}
	}

	JsonObject call(String cmd, Map<String, String> p) {
		switch (cmd) {
		case "time": return put(ok(), "time", String.valueOf(System.currentTimeMillis() / 1000));
		case "login": return login(p);
		case "register": return register(p);
		case "get_code": return getCode(p);
		case "reset_code": return resetCode(p);
		case "modify_pwd": return modifyPwd(p);
		case "shop_list": return shopList(p);
		case "shop_detail": return shopDetail(p);
		case "shop_menu": return shopMenu(p);
		case "order_commit": return commit(p);
		case "order_detail": return orderDetail(p);
		case "order_status": return orderStatus(p);
		case "order_cancel": return orderCancel(p);
		case "service": return service(p);
		case "jpush_service": return jpushService(p);
		case "art_list": return artList(p);
		case "shopcar": case "shopcar_all": case "address_list": case "order_doing": case "order_all":
			return userCall(cmd, p);
		default: return fail("未知请求：" + cmd);
		}
	}

	// ---------- users ----------

	private JsonObject login(Map<String, String> p) {
		JsonObject u = user("username", p.get("username"));
		if (u == null) {
			return fail("账号不存在");
		}
		if (!s(u, "password").equals(decode(p.get("password")))) {
			return fail("密码错误");
		}
		u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
		return put(ok(), "userid", s(u, "userid"), "username", s(u, "username"), "token", s(u, "token"));
	}

	private JsonObject register(Map<String, String> p) {
		String name = p.getOrDefault("username", ""), pwd = decode(p.get("password")), phone = p.getOrDefault("phone", "");
		if (name.isEmpty() || pwd == null || pwd.isEmpty() || !phone.matches("1\\d{10}")) {
			return fail("注册信息不完整");
		}
		if (user("username", name) != null) {
			return fail("该账号已被注册");
		}
		JsonObject u = new JsonObject();
		u.addProperty("userid", String.valueOf(nextId("users", "userid")));
		u.addProperty("username", name);
		u.addProperty("password", pwd);
		u.addProperty("phone", phone);
		u.add("addresses", new JsonArray());
		data.getAsJsonArray("users").add(u);
		return put(ok("注册成功"), "userid", s(u, "userid"));
	}

	private JsonObject getCode(Map<String, String> p) {
		if (!p.getOrDefault("phone", "").matches("1\\d{10}")) {
			return fail("手机号码不正确");
		}
		return put(ok("验证码已发送"), "yzm", String.format("%06d", random.nextInt(1000000)));
	}

	private JsonObject resetCode(Map<String, String> p) {
		if (accountWithPhone(p) == null) {
			return fail("账号与手机号不匹配");
		}
		return put(ok("验证码已发送"), "yzm", String.format("%06d", random.nextInt(1000000)));
	}

	private JsonObject modifyPwd(Map<String, String> p) {
		JsonObject u = accountWithPhone(p);
		String pwd = decode(p.get("password"));
		if (u == null) {
			return fail("账号与手机号不匹配");
		}
		if (pwd == null || pwd.isEmpty()) {
			return fail("密码不能为空");
		}
		u.addProperty("password", pwd);
		return ok("修改成功");
	}

	private JsonObject accountWithPhone(Map<String, String> p) {
		JsonObject u = user("username", p.get("username"));
		return u != null && s(u, "phone").equals(p.get("phone")) ? u : null;
	}

	/** Undoes EncryUtils.encode: url-decode, base64, reverse, drop the two random chars at each end. */
	static String decode(String enc) {
		try {
			String s = new StringBuilder(new String(Base64.getMimeDecoder().decode(URLDecoder.decode(enc, StandardCharsets.UTF_8)),
					StandardCharsets.UTF_8)).reverse().toString();
			return s.substring(2, s.length() - 2);
		} catch (Exception e) {
			return null;
		}
	}

	/** Calls that carry userid, time and sign = MD5(cmd + salt + time + userid), as EncryUtils.getSign. */
	private JsonObject userCall(String cmd, Map<String, String> p) {
		String uid = p.getOrDefault("userid", "");
		if (!Backend.md5(cmd + "SIGN_SALT_PLACEHOLDER" + p.getOrDefault("time", "") + uid).equalsIgnoreCase(p.getOrDefault("sign", ""))) {
			return fail("签名错误");
		}
		JsonObject u = user("userid", uid);
		if (u == null) {
			return fail("请先登录");
		}
		List<JsonObject> mine = new ArrayList<>();
		for (JsonObject o : list("orders")) {
			if (s(o, "userid").equals(uid)) {
				mine.add(o);
			}
		}
		mine.sort(Comparator.comparingLong((JsonObject o) -> Long.parseLong(s(o, "created"))).thenComparingInt(o -> Integer.parseInt(s(o, "id"))).reversed());
		switch (cmd) {
		case "shopcar":
			return put(ok(), "doing_str", data.get("doing_str"));
		case "address_list":
			return put(ok(), "address_list", u.get("addresses"));
		case "order_doing":
			for (JsonObject o : mine) {
				if (status(o) >= NEW && status(o) < PAID) {
					return orderInfo(s(o, "id"));
				}
			}
			return fail("您当前没有订单");
		default:
			// shopcar_all: every cart the user sent that was not cancelled; order_all (footmarks): the closed ones
			JsonArray rows = new JsonArray();
			for (JsonObject o : mine) {
				boolean closed = status(o) >= PAID || status(o) == CANCELLED;
				if (cmd.equals("order_all") ? closed : status(o) != CANCELLED) {
					JsonObject info = orderInfo(s(o, "id")), order = info.getAsJsonObject("order");
					List<String> names = new ArrayList<>();
					for (JsonElement c : info.getAsJsonArray("cai")) {
						names.add(s(c.getAsJsonObject(), "title"));
					}
					rows.add(obj("id", s(o, "id"), "shopid", s(o, "shopid"), "shopname", s(info, "shopname"),
							"status", statusText(status(o)), "date", format("yyyy-MM-dd HH:mm", s(o, "created")),
							"d_amount", s(order, "d_amount"), "cainame", String.join("、", names)));
				}
			}
			return put(ok(), cmd, rows);
		}
	}

	// ---------- shops ----------

	private JsonObject shopList(Map<String, String> p) {
		String cat = p.getOrDefault("catid", ""), city = p.getOrDefault("cityid", ""), town = p.getOrDefault("townid", "");
		String kw = p.getOrDefault("keyword", "").trim();
		double lat = num(p.get("lat")), lng = num(p.get("lng"));
		boolean located = lat != -1 && lng != -1;
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject sh : list("shops")) {
			if ((cat.isEmpty() || cat.equals(s(sh, "catid"))) && (city.isEmpty() || city.equals(s(sh, "cityid")))
					&& (town.isEmpty() || town.equals(s(sh, "townid")))
					&& (kw.isEmpty() || (s(sh, "shopname") + s(sh, "address") + s(sh, "info")).contains(kw))) {
				found.add(sh);
			}
		}
		if (located) {
			found.sort(Comparator.comparingDouble(sh -> meters(lat, lng, num(s(sh, "lat")), num(s(sh, "lng")))));
		}
		int page = Math.max(1, (int) num(p.getOrDefault("page", "1")));
		JsonArray shops = new JsonArray();
		for (int i = (page - 1) * SHOPS_PER_PAGE; i < Math.min(found.size(), page * SHOPS_PER_PAGE); i++) {
			JsonObject sh = found.get(i);
			String distance = "";
			if (located) {
				double m = meters(lat, lng, num(s(sh, "lat")), num(s(sh, "lng")));
				distance = m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000);
			}
			shops.add(obj("shopid", s(sh, "shopid"), "shopname", s(sh, "shopname"), "logo", s(sh, "logo"),
					"is_send", s(sh, "is_send"), "distance", distance));
		}
		JsonArray banners = new JsonArray(), cities = new JsonArray(), cats = new JsonArray();
		for (JsonElement b : data.getAsJsonArray("banners")) {
			banners.add(obj("img", b.getAsString()));
		}
		for (JsonObject c : list("cities")) {
			JsonArray towns = new JsonArray();
			for (JsonElement t : c.getAsJsonArray("towns")) {
				towns.add(obj("townid", s(t.getAsJsonObject(), "townid"), "cityid", s(c, "cityid"), "town", s(t.getAsJsonObject(), "town"),
						"city", s(c, "city")));
			}
			JsonObject city1 = obj("cityid", s(c, "cityid"), "city", s(c, "city"), "lat", s(c, "lat"), "lng", s(c, "lng"));
			city1.add("town_list", towns);
			cities.add(city1);
		}
		for (JsonObject c : list("categories")) {
			cats.add(obj("catid", s(c, "catid"), "cname", s(c, "cname")));
		}
		return put(ok(), "shoplist", shops, "next_shoplist", found.size() > page * SHOPS_PER_PAGE,
				"banner", banners.size() > 0 ? banners.get(0).getAsJsonObject().get("img") : null,
				"banner_list", banners, "city_list", cities, "catlist", cats);
	}

	private JsonObject shopDetail(Map<String, String> p) {
		JsonObject sh = shop(p.get("shopid"));
		if (sh == null) {
			return fail("商家不存在");
		}
		JsonArray arts = new JsonArray();
		for (JsonObject a : articles("")) {
			if (s(a, "shopid").equals(s(sh, "shopid"))) {
				arts.add(obj("id", s(a, "id"), "title", s(a, "title"), "des", s(a, "des"), "imgurl_s", s(a, "imgurl_s")));
			}
		}
		return put(ok(), "shop", obj("shopid", s(sh, "shopid"), "shopname", s(sh, "shopname"), "shopad", s(sh, "shopad"),
				"logo", s(sh, "logo"), "address", s(sh, "address"), "phone", s(sh, "phone"), "time", s(sh, "time"),
				"info", s(sh, "info")), "art_list", arts);
	}

	private JsonObject shopMenu(Map<String, String> p) {
		JsonObject sh = shop(p.get("shopid"));
		if (sh == null) {
			return fail("商家不存在");
		}
		JsonArray cats = new JsonArray();
		for (JsonElement m : sh.getAsJsonArray("menu")) {
			JsonArray dishes = new JsonArray();
			for (JsonElement d : m.getAsJsonObject().getAsJsonArray("dishes")) {
				JsonObject dish = d.deepCopy().getAsJsonObject();
				dish.addProperty("cainum", "0");
				dish.addProperty("remark", "");
				dishes.add(dish);
			}
			JsonObject cat = obj("cname", s(m.getAsJsonObject(), "cname"));
			cat.add("clist", dishes);
			cats.add(cat);
		}
		JsonObject shop = obj("shopid", s(sh, "shopid"), "shopname", s(sh, "shopname"), "shopad", s(sh, "shopad"));
		shop.add("cailist", cats);
		return put(ok(), "shop", shop);
	}

	JsonObject shop(String id) {
		return find("shops", "shopid", id);
	}

	private JsonObject dish(JsonObject shop, String id) {
		for (JsonElement m : shop.getAsJsonArray("menu")) {
			for (JsonElement d : m.getAsJsonObject().getAsJsonArray("dishes")) {
				if (s(d.getAsJsonObject(), "id").equals(id)) {
					return d.getAsJsonObject();
				}
			}
		}
		return null;
	}

	// ---------- orders ----------

	/** Order from the app's CommitOrder JSON: prices are the shop's, the status NEW, the address saved. */
	private JsonObject commit(Map<String, String> p) {
		JsonObject co;
		try {
			co = JsonParser.parseString(p.getOrDefault("data", "")).getAsJsonObject();
		} catch (Exception e) {
			return fail("订单数据错误");
		}
		JsonObject in = co.getAsJsonObject("order");
		JsonObject u = in == null ? null : user("userid", s(in, "userid"));
		if (u == null) {
			return fail("请先登录");
		}
		JsonObject sh = shop(s(in, "shopid"));
		if (sh == null) {
			return fail("商家不存在");
		}
		JsonArray cai = new JsonArray();
		if (co.has("cailist") && co.get("cailist").isJsonArray()) {
			for (JsonElement e : co.getAsJsonArray("cailist")) {
				JsonObject c = e.getAsJsonObject();
				if (dish(sh, s(c, "caiid")) == null || num(s(c, "cainum")) < 1) {
					return fail("菜品有误");
				}
				cai.add(obj("caiid", s(c, "caiid"), "cainum", String.valueOf((int) num(s(c, "cainum"))), "remark", s(c, "remark")));
			}
		}
		if (cai.size() == 0) {
			return fail("没有点菜");
		}
		String now = String.valueOf(System.currentTimeMillis() / 1000);
		String pre = s(in, "pre_date");
		JsonObject o = obj("id", String.valueOf(nextId("orders", "id")), "userid", s(u, "userid"), "shopid", s(sh, "shopid"),
				"status", String.valueOf(NEW), "created", now, "pre_date", num(pre) > 0 ? pre : now,
				"user_num", s(in, "user_num"), "orderinfo", s(in, "orderinfo"), "room_name", "", "room_name_str", "",
				"shopuser", "", "is_send", "1".equals(s(in, "is_send")) ? "1" : "0");
		o.add("cai", cai);
		if ("1".equals(s(o, "is_send"))) {
			JsonObject adr = co.getAsJsonObject("adr");
			if (!"1".equals(s(sh, "is_send"))) {
				return fail("该商家不支持送餐");
			}
			if (adr == null || s(adr, "truename").isEmpty() || s(adr, "telephone").isEmpty() || s(adr, "address").isEmpty()) {
				return fail("请填写送餐地址");
			}
			JsonObject saved = null;
			for (JsonElement e : u.getAsJsonArray("addresses")) {
				JsonObject a = e.getAsJsonObject();
				if (s(a, "truename").equals(s(adr, "truename")) && s(a, "telephone").equals(s(adr, "telephone"))
						&& s(a, "address").equals(s(adr, "address"))) {
					saved = a;
				}
			}
			if (saved == null) {
				saved = obj("id", String.valueOf(u.getAsJsonArray("addresses").size() + 1), "truename", s(adr, "truename"),
						"telephone", s(adr, "telephone"), "address", s(adr, "address"));
				u.getAsJsonArray("addresses").add(saved);
			}
			o.add("address", saved.deepCopy());
		}
		data.getAsJsonArray("orders").add(o);
		return put(ok("下单成功"), "orderid", s(o, "id"));
	}

	/** OrderInfo of an order: totals from the shop's prices and discount; null when there is no such order. */
	JsonObject orderInfo(String id) {
		JsonObject o = find("orders", "id", id);
		if (o == null) {
			return null;
		}
		JsonObject sh = shop(s(o, "shopid"));
		BigDecimal money = BigDecimal.ZERO;
		JsonArray cai = new JsonArray();
		for (JsonElement e : o.getAsJsonArray("cai")) {
			JsonObject c = e.getAsJsonObject(), d = dish(sh, s(c, "caiid"));
			money = money.add(new BigDecimal(s(d, "price")).multiply(new BigDecimal(s(c, "cainum"))));
			cai.add(obj("title", s(d, "title"), "cainum", s(c, "cainum"), "price", s(d, "price"), "remark", s(c, "remark")));
		}
		BigDecimal rate = new BigDecimal(sh.has("discount") ? s(sh, "discount") : "1");
		BigDecimal paid = money.multiply(rate).setScale(2, RoundingMode.HALF_UP);
		String pdiscount = rate.compareTo(BigDecimal.ONE) < 0 ? plain(rate.movePointRight(1)) + "折" : "无";
		JsonObject order = obj("id", s(o, "id"), "orderno", "YC" + format("yyyyMMdd", s(o, "created")) + s(o, "id"),
				"money", plain(money), "pdiscount", pdiscount, "ndiscount", plain(money.subtract(paid)), "d_amount", plain(paid),
				"orderinfo", s(o, "orderinfo"), "pre_date", s(o, "pre_date"), "room_name", s(o, "room_name"),
				"room_name_str", s(o, "room_name_str"), "shopid", s(o, "shopid"), "shopuser", s(o, "shopuser"),
				"status", s(o, "status"), "user_num", s(o, "user_num"), "is_send", s(o, "is_send"));
		JsonArray types = new JsonArray();
		for (JsonElement t : data.getAsJsonArray("server_type")) {
			types.add(obj("item", t.getAsString()));
		}
		JsonObject info = put(ok(), "shopid", s(o, "shopid"), "shopname", s(sh, "shopname"), "order", order,
				"cai", cai, "server_type", types, "services", o.get("services"));
		if (o.has("address")) {
			info.add("address_info", o.get("address"));
		}
		return info;
	}

	JsonObject order(String id) {
		return find("orders", "id", id);
	}

	private JsonObject orderDetail(Map<String, String> p) {
		JsonObject info = orderInfo(p.get("orderid"));
		return info == null ? fail("订单不存在") : info;
	}

	private JsonObject orderStatus(Map<String, String> p) {
		JsonObject o = find("orders", "id", p.get("orderid"));
		if (o == null) {
			return fail("订单不存在");
		}
		if (status(o) == CANCELLED) {
			return fail("订单已撤销");
		}
		if (status(o) >= PAID) {
			return fail("订单已结账");
		}
		return put(ok(), "orderid", s(o, "id"), "status", s(o, "status"), "paid", "0");
	}

	private JsonObject orderCancel(Map<String, String> p) {
		JsonObject o = find("orders", "id", p.get("orderid"));
		if (o == null) {
			return fail("订单不存在");
		}
		if (status(o) == CANCELLED || status(o) >= PAID) {
			return fail("订单已" + statusText(status(o)) + "，不能撤单");
		}
		if (!s(o, "room_name_str").isEmpty()) {
			return fail("已开台，不能撤单");
		}
		o.addProperty("status", String.valueOf(CANCELLED));
		return ok("撤单成功");
	}

	/** Service call or a service item pushed to the waiter: recorded against the open, seated order. */
	private JsonObject service(Map<String, String> p) {
		JsonObject o = find("orders", "id", p.get("orderid"));
		if (o == null || !s(o, "shopid").equals(p.get("shopid"))) {
			return fail("订单不存在");
		}
		return record(o, "呼叫服务");
	}

	private JsonObject jpushService(Map<String, String> p) {
		JsonObject m;
		try {
			m = JsonParser.parseString(p.getOrDefault("data", "")).getAsJsonObject();
		} catch (Exception e) {
			return fail("数据错误");
		}
		JsonObject o = find("orders", "id", s(m, "orderid"));
		if (o == null) {
			return fail("订单不存在");
		}
		if (!data.getAsJsonArray("server_type").contains(m.get("msg"))) {
			return fail("没有该服务");
		}
		return record(o, s(m, "msg"));
	}

	private JsonObject record(JsonObject o, String msg) {
		if (status(o) == CANCELLED || status(o) >= PAID) {
			return fail("订单已结束");
		}
		if (s(o, "room_name_str").isEmpty()) {
			return fail("还未开台");
		}
		if (!o.has("services")) {
			o.add("services", new JsonArray());
		}
		o.getAsJsonArray("services").add(obj("msg", msg, "time", String.valueOf(System.currentTimeMillis() / 1000)));
		return ok("已通知服务员，请稍等");
	}

	static String statusText(int status) {
		return status == CANCELLED ? "已撤单" : status >= 50 ? "已完成" : status >= PAID ? "已结账" : status > NEW ? "已开台" : "已下单";
	}

	private static int status(JsonObject o) {
		return (int) num(s(o, "status"));
	}

	// ---------- articles ----------

	/** Articles grouped by date, DATES_PER_PAGE dates a page, newest first. */
	private JsonObject artList(Map<String, String> p) {
		List<JsonObject> arts = articles(p.getOrDefault("catid", ""));
		List<String> dates = new ArrayList<>();
		for (JsonObject a : arts) {
			if (!dates.contains(s(a, "date"))) {
				dates.add(s(a, "date"));
			}
		}
		int page = Math.max(1, (int) num(p.getOrDefault("page", "1")));
		JsonArray groups = new JsonArray();
		for (int i = (page - 1) * DATES_PER_PAGE; i < Math.min(dates.size(), page * DATES_PER_PAGE); i++) {
			JsonArray items = new JsonArray();
			for (JsonObject a : arts) {
				if (s(a, "date").equals(dates.get(i))) {
					items.add(obj("id", s(a, "id"), "catid", s(a, "catid"), "title", s(a, "title"), "des", s(a, "des"),
							"imgurl", s(a, "imgurl"), "imgurl_s", s(a, "imgurl_s")));
				}
			}
			JsonObject g = obj("art_date", dates.get(i));
			g.add("art_list", items);
			groups.add(g);
		}
		return put(ok(), "art", groups, "next_art_list", dates.size() > page * DATES_PER_PAGE);
	}

	private List<JsonObject> articles(String catid) {
		List<JsonObject> arts = new ArrayList<>();
		for (JsonObject a : list("articles")) {
			if (catid.isEmpty() || catid.equals(s(a, "catid"))) {
				arts.add(a);
			}
		}
		arts.sort(Comparator.comparing((JsonObject a) -> s(a, "date")).thenComparingInt(a -> Integer.parseInt(s(a, "id"))).reversed());
		return arts;
	}

	JsonObject article(String id) {
		return find("articles", "id", id);
	}

	JsonObject version() {
		return data.getAsJsonObject("version");
	}

	// ---------- helpers ----------

	private static JsonObject ok() {
		return ok("");
	}

	private static JsonObject ok(String remark) {
		return obj("result", "1", "remark", remark);
	}

	private static JsonObject fail(String remark) {
		return obj("result", "0", "remark", remark);
	}

	private static JsonObject obj(Object... kv) {
		return put(new JsonObject(), kv);
	}

	/** Adds key/value pairs (String, Boolean or JsonElement; null values are left out). */
	private static JsonObject put(JsonObject o, Object... kv) {
		for (int i = 0; i < kv.length; i += 2) {
			String k = (String) kv[i];
			Object v = kv[i + 1];
			if (v instanceof JsonElement) {
				o.add(k, (JsonElement) v);
			} else if (v instanceof Boolean) {
				o.addProperty(k, (Boolean) v);
			} else if (v != null) {
				o.addProperty(k, v.toString());
			}
		}
		return o;
	}

	static String s(JsonObject o, String k) {
		return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return -1;
		}
	}

	private static String plain(BigDecimal d) {
		return d.compareTo(BigDecimal.ZERO) == 0 ? "0" : d.stripTrailingZeros().toPlainString();
	}

	private List<JsonObject> list(String name) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray(name)) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	private JsonObject find(String name, String key, String value) {
		for (JsonObject o : list(name)) {
			if (s(o, key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	private JsonObject user(String key, String value) {
		return value == null || value.isEmpty() ? null : find("users", key, value);
	}

	private int nextId(String name, String key) {
		int max = 0;
		for (JsonObject o : list(name)) {
			max = Math.max(max, Integer.parseInt(s(o, key)));
		}
		return max + 1;
	}

	private static double meters(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static String seconds(String date) {
		try {
			return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date).getTime() / 1000);
		} catch (ParseException e) {
			return date;
		}
	}

	private static String format(String pattern, String seconds) {
		return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(seconds) * 1000));
	}
}
