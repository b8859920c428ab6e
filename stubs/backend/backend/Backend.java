/*
 * Stand-in for the app's real backend server (which can't be had): a small HTTP server on the JDK's
 * com.sun.net.httpserver that answers everything the app asks of its server — the JSON API under
 * /api/ (see Api), the version document and the apk it names, placeholder pictures, the article
 * pages, the pay page and the WeChat prepay answer. Its data comes from a seed file and lives in
 * memory while it runs.
 *
 * Start: java -cp <classes>:<gson.jar> backend.Backend   (system properties backend.port, default
 * 8765, and backend.seed, default stubs/backend/seed.json relative to the project root)
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class Backend {

	private static HttpServer server;
	private static Api api;

	public static void main(String[] args) throws IOException {
		start(Integer.getInteger("backend.port", 8765));
		System.out.println("backend listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	/** Starts the server with the seed data loaded afresh. Port 0 picks a free port. */
	public static void start(int port) throws IOException {
		stop();
		synchronized (Backend.class) {
			api = new Api(System.getProperty("backend.seed", "stubs/backend/seed.json"));
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.createContext("/", Backend::handle);
			server.start();
		}
	}

	/** Not under the lock: a request in hand takes it to finish, and the server waits for that. */
	public static void stop() {
		HttpServer running;
		synchronized (Backend.class) {
			running = server;
			server = null;
		}
		if (running != null) {
			running.stop(0);
		}
	}

	/** The stored order with this id (live, for tests to read or set), or null. */
	public static synchronized JsonObject order(String id) {
		return api.order(id);
	}

	/** The port the running server listens on. */
	public static int port() {
		return server.getAddress().getPort();
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = params(ex);
			synchronized (Backend.class) {
				if (path.startsWith("/api/")) {
					send(ex, 200, "application/json; charset=utf-8", api.call(path.substring(5), p).toString());
				} else if (path.equals("/version")) {
					JsonObject v = api.version();
					JsonObject doc = new JsonObject();
					doc.addProperty("versionCode", v.get("versionCode").getAsInt());
					doc.addProperty("versionName", Api.s(v, "versionName"));
					doc.addProperty("updateContent", Api.s(v, "updateContent"));
					doc.addProperty("forceFlag", Api.s(v, "forceFlag"));
					doc.addProperty("downloadUrl", "http://" + ex.getRequestHeaders().getFirst("Host") + "/download/" + Api.s(v, "file"));
					send(ex, 200, "application/json; charset=utf-8", doc.toString());
				} else if (path.equals("/download/" + Api.s(api.version(), "file"))) {
					send(ex, 200, "application/vnd.android.package-archive", apk());
				} else if (path.startsWith("/img/") && path.endsWith(".png")) {
					send(ex, 200, "image/png", png(path));
				} else if (path.startsWith("/art/")) {
					JsonObject art = api.article(path.substring(5));
					if (art == null) {
						send(ex, 404, "text/html; charset=utf-8", page("资讯", "<p>文章不存在</p>"));
					} else {
						send(ex, 200, "text/html; charset=utf-8", artPage(art));
					}
				} else if (path.equals("/pay")) {
					payPage(ex, p);
				} else if (path.equals("/app/payment/wx_app/yc/app.php")) {
					send(ex, 200, "application/json; charset=utf-8", wxPrepay(p.getOrDefault("orderid", "")).toString());
				} else {
					send(ex, 404, "text/plain; charset=utf-8", "not found");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	/** Query string and form body (application/x-www-form-urlencoded, UTF-8) together. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		parse(ex.getRequestURI().getRawQuery(), p);
		try (InputStream in = ex.getRequestBody()) {
			parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
		}
		return p;
	}

	private static void parse(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** The update file: not a real apk, just bytes enough for a download with progress. */
	private static byte[] apk() {
		byte[] b = new byte[256 * 1024];
		b[0] = 'P';
		b[1] = 'K';
		for (int i = 2; i < b.length; i++) {
			b[i] = (byte) (i * 31);
		}
		return b;
	}

	private static final Map<String, byte[]> pngs = new HashMap<>();

	/** Placeholder picture: a 64x64 square whose colour comes from the picture's name. */
	private static byte[] png(String name) throws IOException {
		byte[] b = pngs.get(name);
		if (b == null) {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 64; y++) {
					img.setRGB(x, y, c.getRGB());
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			b = out.toByteArray();
			pngs.put(name, b);
		}
		return b;
	}

	private static String artPage(JsonObject art) {
		StringBuilder sb = new StringBuilder();
		sb.append("<p style='color:#999'>").append(Api.s(art, "date")).append("</p>");
		sb.append("<img src='/").append(Api.s(art, "imgurl")).append("' width='100%'/>");
		sb.append("<p>").append(esc(Api.s(art, "content"))).append("</p>");
		JsonObject shop = api.shop(Api.s(art, "shopid"));
		if (shop != null) {
			sb.append("<p><a href=\"javascript:local_obj.gotoShopDetails(").append(Api.s(shop, "shopid"))
					.append(",'").append(esc(Api.s(shop, "shopname"))).append("')\">去").append(esc(Api.s(shop, "shopname")))
					.append("点餐</a></p>");
			sb.append("<p><a href=\"javascript:local_obj.gotoMainByKeyId(").append(Api.s(shop, "catid"))
					.append(")\">更多同类商家</a></p>");
		}
		return page(Api.s(art, "title"), sb.toString());
	}

	/** Pay page: checks MD5(orderid + key + time) and, standing in for billing, answers unpaid. */
	private static void payPage(HttpExchange ex, Map<String, String> p) throws IOException {
		String orderId = p.getOrDefault("orderid", "");
		String time = p.getOrDefault("time", "");
		if (!md5(orderId + "SIGN_KEY_PLACEHOLDER" + time).equalsIgnoreCase(p.getOrDefault("sign", ""))) {
			send(ex, 403, "text/html; charset=utf-8", page("支付", "<p>签名错误</p>"
					+ "<button onclick='local_obj.finishWebView()'>返回</button>"));
			return;
		}
		JsonObject o = api.orderInfo(orderId);
		if (o == null) {
			send(ex, 404, "text/html; charset=utf-8", page("支付", "<p>订单不存在</p>"
					+ "<button onclick='local_obj.finishWebView()'>返回</button>"));
			return;
		}
		JsonObject order = o.getAsJsonObject("order");
		String body = "<p>商家：" + esc(Api.s(o, "shopname")) + "</p><p>单号：" + Api.s(order, "orderno") + "</p>"
				+ "<p>应付：￥" + Api.s(order, "d_amount") + "</p>"
				+ "<p id='st'>支付状态：未支付</p>"
				+ "<button onclick=\"document.getElementById('st').innerHTML='支付状态：未支付（支付未完成）';local_obj.payFaild()\">确认支付</button> "
				+ "<button onclick='local_obj.toMyFootMark()'>我的足迹</button> "
				+ "<button onclick='local_obj.finishWebView()'>返回</button>";
		send(ex, 200, "text/html; charset=utf-8", page("支付", body));
	}

	/** WeChat prepay for an order (the fields the app hands to WeChat), signed MD5 over the sorted fields and a key. */
	private static JsonObject wxPrepay(String orderId) {
		JsonObject o = api.orderInfo(orderId), r = new JsonObject();
		if (o == null) {
			r.addProperty("result", "0");
			r.addProperty("remark", "订单不存在");
			return r;
		}
		JsonObject order = o.getAsJsonObject("order");
		String[][] f = { { "appid", "YOUR_WX_APP_ID" }, { "noncestr", md5(orderId + System.nanoTime()).substring(0, 16) },
				{ "package", "Sign=WXPay" }, { "partnerid", "WX_PARTNER_PLACEHOLDER" },
				{ "prepayid", "wx" + md5(Api.s(order, "orderno") + Api.s(order, "d_amount")).substring(0, 24) },
				{ "timestamp", String.valueOf(System.currentTimeMillis() / 1000) } };
		StringBuilder sb = new StringBuilder();
		for (String[] kv : f) {
			r.addProperty(kv[0], kv[1]);
			sb.append(kv[0]).append('=').append(kv[1]).append('&');
		}
		r.addProperty("sign", md5(sb + "key=WX_KEY_PLACEHOLDER").toUpperCase());
		return r;
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'>"
				+ "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
