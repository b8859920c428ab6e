/*
 * Robolectric tests cover the order tab of MainActivity for seed user 1 and that user's current
 * order 1005: how the order is shown, the service and cancel buttons, payment, refresh, the
 * more-orders list, and the footmarks list with its read-only detail page. Most tests change the
 * Backend's copy of an order through the JsonObject that Backend.order returns, either before
 * orderTab loads it or before pressing refresh, then check the screen or the server's copy. List
 * and grid rows are built through row, which waits for an exact row count; started activities are
 * read with waitForStarted or drained with started.
 */
package com.melnedex.yuclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.melnedex.yuclient.activity.MainActivity;
import com.melnedex.yuclient.activity.MoreOrderActivity;
import com.melnedex.yuclient.activity.MyFootMarkActivity;
import com.melnedex.yuclient.activity.OrderDetailActivity;
import com.melnedex.yuclient.activity.WebViewActivity;
import com.melnedex.yuclient.wxapi.WXPayEntryActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** My order (tab 1): the current order, service and cancel, pay, refresh, more orders; and the footmarks. */
public class MyOrderJobsTest extends AppTestBase {

	/**
	 * Set by orderTab; tests look among the activities it started.
	 */
	private MainActivity main;

	/** MainActivity on tab 1 for user 1 (seed), once its current order 1005 (seated at A03, not paid) shows. */
	private View orderTab() {
		// Logs in as user 1 first, because the order tab shows that user's current order.
		logIn("1", "test");
		main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("which", 1)).setup().get();
		View v = main.getWindow().getDecorView();
		// A non-empty shop name marks the order as loaded.
		waitUntil(() -> text(v, R.id.order_shopName).length() > 0);
		return v;
	}

	@Test
	public void currentOrderShowsShopNumberTableDishesDiscountRemarkAndAddress() {
		// Changed before orderTab, so the first load already holds a delivery: is_send "1" plus
		// the address copied from order 1002 makes the contact and address rows appear.
		JsonObject o = Backend.order("1005");
		o.addProperty("is_send", "1");
		o.add("address", Backend.order("1002").get("address"));
		View v = orderTab();
		assertEquals("蜀香阁", text(v, R.id.order_shopName));
		assertEquals("单号：YC202406031005", text(v, R.id.order_detail_no));
		assertEquals("台号：A03", text(v, R.id.order_detail_StageNo));
		assertEquals("开台：李经理", text(v, R.id.order_detail_OpenStage));
		assertEquals("人数：3", text(v, R.id.order_detail_peopleNum));
		assertEquals("2024-06-03 11:30:00", text(v, R.id.order_detail_date));
		// The dish list holds three rows; row 0 joins name, count, price and remark.
		View row = row(v.findViewById(R.id.order_detail_list), 0, 3);
		assertEquals("水煮鱼 x1 ￥58 不要香菜", text(row, R.id.item_consume_menu_name) + " " + text(row, R.id.item_consume_menu_num)
				+ " " + text(row, R.id.item_consume_menu_price) + " " + text(row, R.id.item_consume_menu_remark));
		// The discount works out as 96 at 9折, that is 96 × 0.9 = 86.4 to pay, with 96 − 86.4 = 9.6
		// shown as the amount taken off.
		assertEquals("￥96", text(v, R.id.order_detail_totalPrice));
		assertEquals("折扣：9折", text(v, R.id.order_detail_rebate));
		assertEquals("￥9.6", text(v, R.id.order_detail_subtract));
		assertEquals("￥86.4", text(v, R.id.order_detail_payMoney));
		assertEquals("备注：靠窗的位置", text(v, R.id.order_detail_userRemark));
		assertEquals("联系人：张三", text(v, R.id.porder_address_name));
		assertEquals("地址：深圳市南山区科技园科苑路15号", text(v, R.id.porder_address_info));
		// With a table set, the left button reads 服务; the cancel test blanks the table and gets
		// 撤单.
		assertEquals("服务", text(v, R.id.order_btn_serve));

		// Blanking orderinfo on the server and refreshing hides the user-remark row.
		o.addProperty("orderinfo", "");
		v.findViewById(R.id.order_btn_refreshed).performClick();
		waitUntil(() -> v.findViewById(R.id.order_detail_userRemark).getVisibility() == View.GONE);
	}

	@Test
	public void serviceItemChosenInTheDialogIsPushedToTheWaiter() {
		View v = orderTab();
		v.findViewById(R.id.order_btn_serve).performClick();
		// The dialog is found by the grid it holds; the grid has five items, and position 2 is 催菜.
		GridView grid = (GridView) shownDialogWith(R.id.dialog_gv_service).findViewById(R.id.dialog_gv_service);
		View item = row(grid, 2, 5);
		assertEquals("催菜", text(item, R.id.item_service_name));
		grid.performItemClick(item, 2, 2);
		waitForToast("通知已发出，请稍等");
		// The server's order then holds the chosen item as its first service message.
		assertEquals("催菜", Backend.order("1005").getAsJsonArray("services").get(0).getAsJsonObject().get("msg").getAsString());
	}

	@Test
	public void cancelWithoutTableAsksThenCancelsAndOpensFootmarks() {
		// An empty room name, so no table, turns the serve button into cancel.
		Backend.order("1005").addProperty("room_name_str", "");
		View v = orderTab();
		assertEquals("撤单", text(v, R.id.order_btn_serve));
		v.findViewById(R.id.order_btn_serve).performClick();
		Dialog prompt = shownDialogWith(R.id.dialog_prompt_sure);
		assertEquals("是否确定撤单？", text(prompt.getWindow().getDecorView(), R.id.dialog_prompt_msg));
		// Confirming cancels on the server, where the status becomes "10", shows the toast and
		// opens footmarks.
		prompt.findViewById(R.id.dialog_prompt_sure).performClick();
		waitForStarted(main, MyFootMarkActivity.class);
		assertTrue(ShadowToast.showedToast("撤单成功"));
		assertEquals("10", Backend.order("1005").get("status").getAsString());
	}

	@Test
	public void payShowsDishesAndTotalThenAlipaySignedPageAndWeChatAnswersUnpaid() throws IOException {
		View v = orderTab();
		v.findViewById(R.id.order_btn_pay).performClick();
		ActivityController<WXPayEntryActivity> pc = Robolectric.buildActivity(WXPayEntryActivity.class,
				waitForStarted(main, WXPayEntryActivity.class)).setup();
		WXPayEntryActivity pay = pc.get();
		View p = pay.getWindow().getDecorView();
		assertEquals("订单号：YC202406031005", text(p, R.id.pay_confirm_orderNo));
		// The payment total, 86.4, matches the amount to pay on the order tab.
		assertEquals("86.4", text(p, R.id.pay_confirm_totalprice));
		assertEquals("宫保鸡丁", text(row(p.findViewById(R.id.pay_confirm_list), 1, 3), R.id.item_consume_menu_name));

		p.findViewById(R.id.pay_confirm_rl_zhifubao).performClick();
		// The Alipay choice opens WebViewActivity; the URL it last loaded is fetched over HTTP and
		// has to show the same amount.
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, waitForStarted(pay, WebViewActivity.class)).setup().get();
		String url = shadowOf((WebView) web.findViewById(R.id.acitvity_webview_client)).getLastLoadedUrl();
		assertTrue(fetch(url).contains("应付：￥86.4"));

		p.findViewById(R.id.pay_confirm_rl_weixn).performClick();
		// The WeChat choice starts WXPayEntryActivity again; delivered through newIntent to the
		// same instance, it reports failure and finishes.
		pc.newIntent(waitForStarted(pay, WXPayEntryActivity.class));
		waitForToast("失败");
		assertTrue(pay.isFinishing());
	}

	@Test
	public void payIsRefusedWhenTheServerHasSettledTheOrder() {
		View v = orderTab();
		// The status changes only after the order is shown, so the refusal has to come from a
		// check made when pay is pressed.
		Backend.order("1005").addProperty("status", "49");
		v.findViewById(R.id.order_btn_pay).performClick();
		waitForToast("订单已结账");
		// No payment screen is started.
		assertFalse(started(main, WXPayEntryActivity.class));
	}

	@Test
	public void refreshShowsTheOrderAsTheServerNowHoldsIt() {
		View v = orderTab();
		JsonObject o = Backend.order("1005");
		// Table and staff change on the server; refresh has to show both.
		o.addProperty("room_name_str", "B08");
		o.addProperty("shopuser", "赵经理");
		v.findViewById(R.id.order_btn_refreshed).performClick();
		waitUntil(() -> text(v, R.id.order_detail_StageNo).equals("台号：B08"));
		assertEquals("开台：赵经理", text(v, R.id.order_detail_OpenStage));
		// A refresh at this status opens no detail page.
		assertFalse(started(main, OrderDetailActivity.class));
	}

	@Test
	public void orderOpensItsDetailPageFromStatus49() {
		View v = orderTab();
		JsonObject o = Backend.order("1005");
		// Status "48" only redraws the order, here with 5 people; "49" makes refresh open
		// OrderDetailActivity for order 1005.
		o.addProperty("status", "48");
		o.addProperty("user_num", "5");
		v.findViewById(R.id.order_btn_refreshed).performClick();
		waitUntil(() -> text(v, R.id.order_detail_peopleNum).equals("人数：5"));
		assertFalse(started(main, OrderDetailActivity.class));

		o.addProperty("status", "49");
		v.findViewById(R.id.order_btn_refreshed).performClick();
		assertEquals("1005", waitForStarted(main, OrderDetailActivity.class).getStringExtra("id"));
	}

	@Test
	public void moreOrdersListOpensAnOrderAndBackReturnsToTheList() {
		logIn("1", "test");
		ActivityController<MoreOrderActivity> controller = Robolectric.buildActivity(MoreOrderActivity.class).setup();
		MoreOrderActivity more = controller.get();
		View v = more.getWindow().getDecorView();
		ListView list = (ListView) v.findViewById(R.id.fragment_more_order_listView);
		// The list holds four orders; row 1 is order 1004.
		View row = row(list, 1, 4);
		assertEquals("牛排时光 西冷牛排、柠檬茶 ￥212", text(row, R.id.item_more_shopName) + " " + text(row, R.id.item_more_cai)
				+ " " + text(row, R.id.item_more_totalPrice));
		// Clicking shows the order inside the same activity: its views appear in the decor view,
		// and the title changes.
		list.performItemClick(row, 1, 1);
		waitUntil(() -> v.findViewById(R.id.order_shopName) != null && text(v, R.id.order_shopName).equals("牛排时光"));
		assertEquals("单号：YC202406021004", text(v, R.id.order_detail_no));
		assertEquals("更多我想吃", text(v, R.id.view_title_bar_title));

		// Back removes the order view and returns to the list instead of finishing.
		more.onBackPressed();
		waitUntil(() -> v.findViewById(R.id.order_shopName) == null);
		assertEquals("更多订单", text(v, R.id.view_title_bar_title));
		row((ListView) v.findViewById(R.id.fragment_more_order_listView), 0, 4);
		assertFalse(more.isFinishing());

		// recreated by the system, the screen comes back on the list
		controller.recreate();
		// Rebuilding the list with four rows shows the recreated screen starts on the list.
		row((ListView) controller.get().findViewById(R.id.fragment_more_order_listView), 0, 4);
	}

	@Test
	public void footmarksListPastOrdersAndOpenOneReadOnly() {
		logIn("1", "test");
		MyFootMarkActivity fm = Robolectric.buildActivity(MyFootMarkActivity.class).setup().get();
		ListView list = (ListView) fm.findViewById(R.id.my_footmark_list);
		// Three past orders; row 0 is cancelled, and row 1 is the settled order 1002.
		assertEquals("已撤单", text(row(list, 0, 3), R.id.item_more_state));
		View row = row(list, 1, 3);
		assertEquals("蜀香阁 水煮鱼、米饭 ￥55.8 已结账", text(row, R.id.item_more_shopName) + " " + text(row, R.id.item_more_cai)
				+ " " + text(row, R.id.item_more_totalPrice) + " " + text(row, R.id.item_more_state));
		list.performItemClick(row, 1, 1);
		Intent detail = waitForStarted(fm, OrderDetailActivity.class);
		assertEquals("1002", detail.getStringExtra("id"));

		// The detail page loads the order by the id in its intent and titles itself with the shop
		// name.
		View d = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get().getWindow().getDecorView();
		waitUntil(() -> text(d, R.id.view_title_bar_title).equals("蜀香阁"));
		assertEquals("单号：YC202405281002", text(d, R.id.order_detail_no));
		assertEquals("￥55.8", text(d, R.id.order_detail_payMoney));
		assertEquals("用户备注：尽快送达", text(d, R.id.order_detail_userRemark));
		assertEquals("联系人：张三", text(d, R.id.porder_address_name));
		assertEquals("少辣", text(row(d.findViewById(R.id.order_detail_list), 0, 2), R.id.item_consume_menu_remark));
	}

	/** Row i of a list once it holds n rows, made by its adapter. */
	private static View row(View list, int i, int n) {
		AdapterView<?> l = (AdapterView<?>) list;
		// Waiting for exactly n rows keeps an empty or half-filled adapter from being read.
		waitUntil(() -> l.getAdapter() != null && l.getAdapter().getCount() == n);
		// Built with no convertView, so each call returns a fresh row.
		return l.getAdapter().getView(i, null, l);
	}

	private static Dialog shownDialogWith(int id) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// getShownDialogs also returns dismissed dialogs, so isShowing keeps only open ones;
			// the first match that contains the view is returned.
			if (d.isShowing() && d.findViewById(id) != null) {
				return d;
			}
		}
		// fail throws AssertionError, so the return of null is never reached.
		fail("no dialog");
		return null;
	}

	private static boolean started(Activity activity, Class<?> cls) {
		Intent next;
		// getNextStartedActivity removes each intent it returns, so a match drops every intent
		// before it, and a miss empties the queue.
		while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
			if (next.getComponent().getClassName().equals(cls.getName())) {
				return true;
			}
		}
		return false;
	}

	private static String fetch(String url) throws IOException {
		// A plain GET that has to answer 200; readAllBytes takes the whole body, which is decoded
		// as UTF-8.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
