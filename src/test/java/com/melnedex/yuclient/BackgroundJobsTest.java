/*
 * Tests work that happens outside normal screen flow: push broadcasts and the notifications they
 * raise, keeping the push alias in step with login, connection, boot and logout, the pay page's
 * JavaScript bridge, and the update check and APK download. Broadcasts are delivered by idling the
 * main looper. Background threads are found by scanning thread stack traces. Holding the
 * Backend.class monitor lets a test act while a request is still in flight.
 */
package com.melnedex.yuclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

import com.melnedex.yuclient.activity.AboutActivity;
import com.melnedex.yuclient.activity.LoginActivity;
import com.melnedex.yuclient.activity.MainActivity;
import com.melnedex.yuclient.activity.MyFootMarkActivity;
import com.melnedex.yuclient.activity.OrderActivity;
import com.melnedex.yuclient.activity.OrderDetailActivity;
import com.melnedex.yuclient.activity.WebViewActivity;
import com.melnedex.yuclient.domain.FunctionDataInfo;
import com.melnedex.yuclient.download.DialogUpdate;
import com.melnedex.yuclient.download.DownLoadApk;
import com.melnedex.yuclient.mgr.AppUpdateManager;
import com.melnedex.yuclient.mgr.JPushManager;
import com.melnedex.yuclient.mgr.JavaScriptManager;
import com.melnedex.yuclient.net.ClientRequest;
import com.melnedex.yuclient.receiver.JpushReceiver;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class BackgroundJobsTest extends AppTestBase {

	/**
	 * The app's singletons keep the first Context they are given, which on a device lives as long as
	 * the process; here every test has its own application, so each test starts them afresh.
	 */
	@Before
	public void freshSingletons() throws Exception {
		// Setting each class's static "instance" field to null makes the next getInstance build a
		// new one with this test's context; renaming the field makes this throw
		// NoSuchFieldException.
		for (Class<?> c : new Class<?>[] { JPushManager.class, AppUpdateManager.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	private static MelneDexApplication app() {
		return MelneDexApplication.getInstance();
	}

	/** Sends a push broadcast as the push service would and lets the app's receiver handle it. */
	private static void push(Intent intent) {
		// Idling after sending runs the receiver before push returns, so callers can assert right
		// away.
		app().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pushMessage(String extras) {
		// The extras JSON decides which activities the notification opens.
		push(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "您的订单有新进展")
				.putExtra(JPushInterface.EXTRA_EXTRA, extras));
	}

	/** The intents the latest push notification opens. */
	private static Intent[] notified() {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Looked up by the receiver's fixed id, so a later message replaces the earlier one and
		// this always reads the latest.
		PendingIntent pi = shadowOf(nm).getNotification(JpushReceiver.MESSAGE_NOTIFICATION_CODE).contentIntent;
		// A notification that opens a stack of activities saves all of its intents, first to last.
		return shadowOf(pi).getSavedIntents();
	}

	private static String component(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void pushMessageNotifiesAndOpeningItOpensMain() {
		// Status 50 with an orderid gives the three-screen stack asserted below, and the last
		// screen receives the orderid as "id".
		pushMessage("{\"status\":\"50\",\"orderid\":\"1001\"}");
		Intent[] opens = notified();
		assertEquals(3, opens.length);
		assertEquals(MainActivity.class.getName(), component(opens[0]));
		assertEquals(MyFootMarkActivity.class.getName(), component(opens[1]));
		assertEquals(OrderDetailActivity.class.getName(), component(opens[2]));
		assertEquals("1001", opens[2].getStringExtra("id"));

		// Opening any notification starts MainActivity with form_push set.
		push(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
		Intent main = shadowOf(app()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), component(main));
		assertTrue(main.getBooleanExtra("form_push", false));
	}

	@Test
	public void pushMessageRoutingByStatus() {
		// Status 49, a missing status, empty extras and a non-numeric status all fall back to a
		// single MainActivity intent.
		for (String extras : new String[] { "{\"status\":\"49\",\"orderid\":\"1002\"}", "{\"orderid\":\"1002\"}", "", "{\"status\":\"x\"}" }) {
			pushMessage(extras);
			Intent[] opens = notified();
			assertEquals(extras, 1, opens.length);
			assertEquals(MainActivity.class.getName(), component(opens[0]));
			assertTrue(opens[0].getBooleanExtra("form_push", false));
		}
	}

	@Test
	public void loginSetsPushAliasReconnectAndBootResendItLogoutClearsIt() {
		// Cleared so only aliases sent during this test are seen.
		JPushInterface.sentAlias = null;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_et_account)).setText("test");
		((EditText) login.findViewById(R.id.login_et_password)).setText("123456");
		// The backend accepts this account, and the id it returns, "1", becomes the push alias.
		login.findViewById(R.id.login_btn).performClick();
		waitForToast("登录成功");
		waitUntil(() -> "1".equals(JPushManager.getInstance(app()).getLocalAlias()));
		assertEquals("1", JPushInterface.sentAlias);

		// Push is marked stopped and the alias is cleared, so the broadcast alone must resume push
		// and resend "1".
		ReflectionHelpers.setStaticField(JPushInterface.class, "stopped", true);
		JPushInterface.sentAlias = null;
		push(new Intent(JPushInterface.ACTION_CONNECTION_CHANGE).putExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, true));
		assertFalse(JPushInterface.isPushStopped(app()));
		assertEquals("1", JPushInterface.sentAlias);

		ReflectionHelpers.setStaticField(JPushInterface.class, "stopped", true);
		JPushInterface.sentAlias = null;
		// The same check for the boot broadcast.
		push(new Intent("android.intent.action.BOOT_COMPLETED"));
		assertFalse(JPushInterface.isPushStopped(app()));
		assertEquals("1", JPushInterface.sentAlias);

		// which 3 shows the screen holding the logout view clicked next.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("which", 3)).setup().get();
		main.findViewById(R.id.me_page_loginout).performClick();
		// Logging out sets the alias to the empty string, both locally and as sent.
		waitUntil(() -> "".equals(JPushManager.getInstance(app()).getLocalAlias()));
		assertEquals("", JPushInterface.sentAlias);
	}

	/** The object the page's JavaScript reaches as local_obj. */
	private static JavaScriptManager.InJavaScriptLocalObj localObj(Activity page) {
		// Reads back the object registered on the WebView under the name local_obj.
		return (JavaScriptManager.InJavaScriptLocalObj) shadowOf((WebView) page.findViewById(R.id.acitvity_webview_client))
				.getJavascriptInterface("local_obj");
	}

	@Test
	public void webPageBridgeActsForThePayPage() {
		Activity page = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("orderid", "1002")).setup().get();
		JavaScriptManager.InJavaScriptLocalObj js = localObj(page);

		// Both pay callbacks show their toast at once, without waiting for the looper.
		js.paySuccess();
		assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
		js.payFaild();
		assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());

		// The numeric shop id arrives in the Shop extra as the string "1".
		js.gotoShopDetails(1, "蜀香阁");
		Intent shop = waitForStarted(page, OrderActivity.class);
		assertEquals("1", ((FunctionDataInfo.Shop) shop.getSerializableExtra("shopinfo")).shopid);
		assertEquals("蜀香阁", ((FunctionDataInfo.Shop) shop.getSerializableExtra("shopinfo")).shopname);

		// A category id opens MainActivity on page 0 with that id as catid.
		js.gotoMainByKeyId(3);
		Intent main = waitForStarted(page, MainActivity.class);
		assertEquals(0, main.getIntExtra("which", -1));
		assertEquals(3, main.getIntExtra("catid", -1));

		// Opening the footmark screen also finishes the web page.
		js.toMyFootMark();
		waitForStarted(page, MyFootMarkActivity.class);
		assertTrue(page.isFinishing());

		// A second page is needed because the first is already finishing.
		Activity other = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("orderid", "1002")).setup().get();
		localObj(other).finishWebView();
		assertTrue(other.isFinishing());
	}

	/** Where the app downloads the update (the external storage differs from test to test). */
	private static File apk() {
		return new File(Environment.getExternalStorageDirectory(), "Uhui.apk");
	}

	@Test
	public void newerVersionPromptsAndUpdateNowDownloadsAndInstalls() {
		// Removes any earlier file so the size checks below see only this download.
		apk().delete();
		// Building MainActivity starts the update check, which is why the test waits for a
		// DialogUpdate.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogUpdate);
		DialogUpdate prompt = (DialogUpdate) ShadowDialog.getLatestDialog();
		// The title carries the version name and the content keeps the '#' separators from the
		// backend data.
		assertEquals("发现新版本：1.1.0", text(prompt.getWindow().getDecorView(), R.id.title_txt));
		assertEquals("1.新增送餐地址选择#2.修复已知问题", text(prompt.getWindow().getDecorView(), R.id.content_txt));
		// A visible cancel button marks the update as optional.
		assertEquals(View.VISIBLE, prompt.no_btn.getVisibility());

		// Confirming closes the prompt and opens a second DialogUpdate that shows progress.
		prompt.ok_btn.performClick();
		assertFalse(prompt.isShowing());
		DialogUpdate progress = (DialogUpdate) ShadowDialog.getLatestDialog();
		View root = progress.getWindow().getDecorView();
		assertEquals("正在下载新版本", text(root, R.id.title_txt));
		Intent install = waitForInstall();
		assertEquals(Uri.fromFile(apk()), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The full download is 256 KiB, and when it finishes the bar reads 100 and the progress
		// dialog closes.
		assertEquals(256 * 1024, apk().length());
		assertEquals(100, ((ProgressBar) root.findViewById(R.id.down_pb)).getProgress());
		assertEquals("已下载：100%", text(root, R.id.loading_txt));
		assertFalse(progress.isShowing());
	}

	/**
	 * Drains every started intent and keeps the last ACTION_VIEW, which is the install request.
	 */
	private static Intent waitForInstall() {
		Intent[] found = new Intent[1];
		waitUntil(() -> {
			Intent next;
			while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
				if (Intent.ACTION_VIEW.equals(next.getAction())) {
					found[0] = next;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Waits for a thread, not among those before, that runs code of the class (and returns it). */
	private static Thread threadIn(Class<?> cls, Set<Thread> before) {
		Thread[] found = new Thread[1];
		waitUntil(() -> {
			for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
				for (StackTraceElement f : e.getValue()) {
					if (!before.contains(e.getKey()) && f.getClassName().startsWith(cls.getName())) {
						found[0] = e.getKey();
					}
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void cancelStopsTheDownload() throws Exception {
		apk().delete();
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		AppUpdateManager.getInstance(about).checkUpdate(ClientRequest.getVersionUrl());
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogUpdate);
		DialogUpdate progress;
		Thread download;
		synchronized (Backend.class) { // the backend answers once the test lets go
			// The snapshot is taken just before the click, so only the download thread that the
			// click starts can match.
			Set<Thread> before = Thread.getAllStackTraces().keySet();
			((DialogUpdate) ShadowDialog.getLatestDialog()).ok_btn.performClick();
			progress = (DialogUpdate) ShadowDialog.getLatestDialog();
			download = threadIn(DownLoadApk.class, before);
			// Cancel is pressed while the monitor is still held, so it lands before the download
			// can finish.
			progress.no_btn.performClick();
		}
		assertFalse(progress.isShowing());
		// After release, the thread gets up to 10 s to stop, and idling then runs anything it
		// posted.
		download.join(10000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app()).getNextStartedActivity());
		// No install intent and a short file show the download stopped partway.
		assertTrue(apk().length() < 256 * 1024);
	}

	@Test
	public void onlyAHigherVersionCodeIsAnUpdateOptionalOrForced() throws Exception {
		// The path is relative, so the working directory must be the project root.
		JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8))
				.getAsJsonObject();
		File file = File.createTempFile("seed", ".json");
		file.deleteOnExit();
		// the app is versionCode 1; forceFlag 1 makes the prompt forced (no cancel)
		for (String version : new String[] { "2:0", "2:1", "1:0", "0:0" }) {
			int code = Integer.parseInt(version.split(":")[0]);
			String force = version.split(":")[1];
			seed.getAsJsonObject("version").addProperty("versionCode", code);
			seed.getAsJsonObject("version").addProperty("forceFlag", force);
			Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
			// The property is set only around the restart, so later starts load the default data
			// again.
			System.setProperty("backend.seed", file.getPath());
			Backend.start(Backend.port());
			System.clearProperty("backend.seed");
			// Called directly so AppUpdateManager is rebuilt for this round's activity.
			freshSingletons();
			Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
			Thread check;
			synchronized (Backend.class) {
				Set<Thread> before = Thread.getAllStackTraces().keySet();
				AppUpdateManager.getInstance(about).checkUpdate(ClientRequest.getVersionUrl());
				// Waits for the check's own thread. The dialog record is reset while the backend
				// is still held, so a dialog from an earlier round cannot count.
				check = threadIn(AppUpdateManager.class, before);
				ShadowDialog.reset();
			}
			// Joining and then idling lets any dialog posted by the check appear before the
			// assertion.
			check.join(10000);
			shadowOf(Looper.getMainLooper()).idle();
			// Code 2 must prompt, while 1 and 0 must not.
			assertEquals("versionCode " + code, code > 1, ShadowDialog.getLatestDialog() instanceof DialogUpdate);
			if (code > 1) {
				int cancel = ((DialogUpdate) ShadowDialog.getLatestDialog()).no_btn.getVisibility();
				// forceFlag "1" hides cancel (GONE), and "0" leaves it VISIBLE.
				assertEquals("forceFlag " + force, force.equals("1") ? View.GONE : View.VISIBLE, cancel);
			}
		}
	}
}
