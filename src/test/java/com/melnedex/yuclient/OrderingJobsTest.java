/*
 * Exercises ordering from a shop's menu through to a submitted order, running the app's activities
 * and managers against the local backend. The static helpers load a shop record the way the home
 * list hands it on, start OrderActivity with the same extras, and read the laid-out rows. The
 * tests drive the menu, the cart, the shop page, the confirm screen and the cart's JSON. The cart
 * is the shared SubmitOrderManager singleton, and the order and confirm screens follow it as
 * observers of WatchCartChangeManager. A change made on one screen therefore shows on the others,
 * and the tests check that each screen drops its observer when destroyed.
 */
package com.melnedex.yuclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import backend.Backend;

import com.melnedex.yuclient.activity.CaiDetailsActivity;
import com.melnedex.yuclient.activity.LoginActivity;
import com.melnedex.yuclient.activity.MainActivity;
import com.melnedex.yuclient.activity.OrderActivity;
import com.melnedex.yuclient.activity.OrderConfirmActivity;
import com.melnedex.yuclient.activity.WebArtActivity;
import com.melnedex.yuclient.domain.ArtResp;
import com.melnedex.yuclient.domain.CommitOrder;
import com.melnedex.yuclient.domain.FunctionDataInfo;
import com.melnedex.yuclient.domain.ShopCaiInfo.Shop.CaiCat.Cai;
import com.melnedex.yuclient.mgr.PlaceOrderLogicManager;
import com.melnedex.yuclient.mgr.SubmitOrderManager;
import com.melnedex.yuclient.mgr.UserLoginManager;
import com.melnedex.yuclient.mgr.WatchCartChangeManager;
import com.melnedex.yuclient.net.ClientRequest;
import com.melnedex.yuclient.net.XRequestCallBack;
import com.melnedex.yuclient.utils.JsonHelper;
import com.melnedex.yuclient.utils.TimeUtils;
import com.melnedex.yuclient.view.AddAndSubView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import kankan.wheel.widget.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderingJobsTest extends AppTestBase {

	/** The shop as the home list hands it on (the backend's first page). */
	static FunctionDataInfo.Shop shop(String id) throws Exception {
		// Reads the unfiltered first page straight over HTTP. With no catid, keyword or lat/lng,
		// Api.shopList keeps seed order and returns at most four shops, so only ids among the
		// first four can be found. A missing id ends the test with an AssertionError rather than
		// returning null.
		try (InputStream in = new URL(MelneDexApplication.getInstance().getString(R.string.base_url) + "api/shop_list").openStream()) {
			for (FunctionDataInfo.Shop s : JsonHelper.getObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), FunctionDataInfo.class).shoplist) {
				if (s.shopid.equals(id)) {
					return s;
				}
			}
		}
		throw new AssertionError("no shop " + id);
	}

	/** As UIHelper.gotoOrderActivity starts it. */
	static OrderActivity openShop(FunctionDataInfo.Shop shop, boolean shopPage) {
		return Robolectric.buildActivity(OrderActivity.class, orderIntent(shop, shopPage)).setup().get();
	}

	/**
	 * "shopinfo" carries the shop record. "which" true opens the shop page, which is item 1 of the
	 * ViewPager, and false opens the menu.
	 */
	static Intent orderIntent(FunctionDataInfo.Shop shop, boolean shopPage) {
		Intent intent = new Intent(MelneDexApplication.getInstance(), OrderActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("shopinfo", shop);
		intent.putExtra("which", shopPage);
		return intent;
	}

	/**
	 * Looks the id up from the window's decor view, so any view in the activity's layout can be
	 * read by id alone.
	 */
	static String t(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The titles the list shows, each row's text at id. */
	static String rows(ListView list, int id) {
		StringBuilder sb = new StringBuilder();
		// Only laid-out children are read, so rows scrolled out of view are missing. Children
		// without the id, such as header rows, are skipped. For example, two dish rows give "A,B".
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(id);
			if (v != null) {
				sb.append(sb.length() > 0 ? "," : "").append(text(v, id));
			}
		}
		return sb.toString();
	}

	/** Taps "+" or "-" of the add/sub control in the list's dish row i. */
	static void tap(ListView list, int i, int id, String sign) {
		// getChildAt counts header views too, so dish row i sits at child i plus the header count.
		// The + and - buttons are found by their tags.
		list.getChildAt(i + list.getHeaderViewsCount()).findViewById(id).findViewWithTag(sign).performClick();
	}

	static String count(View root, int id) {
		// Reads the number the add/sub control shows between its buttons, as text.
		return ((AddAndSubView) root.findViewById(id)).getTvCenterValue().getText().toString();
	}

	@Test
	public void menuShowsCategoriesDishesOfPickedOneAndCachedMenuWhenServerFails() throws Exception {
		FunctionDataInfo.Shop shop = shop("1");
		ActivityController<OrderActivity> order = Robolectric.buildActivity(OrderActivity.class, orderIntent(shop, false)).setup();
		OrderActivity a = order.get();
		ListView menu = a.findViewById(R.id.frm_order_menu_listview);
		ListView dishes = a.findViewById(R.id.frm_order_content_listview);
		int title = R.id.order_listview_item_content_title;
		// The first category is selected on open, so the dish list shows its two dishes and the
		// header names that category.
		waitUntil(() -> rows(dishes, title).equals("水煮鱼,宫保鸡丁"));
		assertEquals("招牌菜,主食", rows(menu, R.id.order_listview_item_munu_textView));
		assertEquals("招牌菜", t(a, R.id.frg_order_place_page_header_textView));
		assertEquals("全场9折，满100送饮料", t(a, R.id.frg_order_place_shoptip));
		// Picking the second category row switches both the dish list and the header text.
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		waitUntil(() -> rows(dishes, title).equals("担担面,米饭"));
		assertEquals("主食", t(a, R.id.frg_order_place_page_header_textView));
		assertEquals("￥15", rows(dishes, R.id.order_listview_item_content_price).split(",")[0]);

		// recreated by the system, both pages come back for the same shop
		order.recreate();
		OrderActivity again = order.get();
		ListView againDishes = again.findViewById(R.id.frm_order_content_listview);
		waitUntil(() -> rows(againDishes, title).equals("水煮鱼,宫保鸡丁")
				&& t(again, R.id.frag_page_shop_tvAddress).equals("深圳市南山区科技园南路18号"));

		// With the backend down, a new screen for the same shop can only get its menu from what
		// the earlier screens cached.
		Backend.stop();
		OrderActivity cached = openShop(shop, false);
		ListView cachedDishes = cached.findViewById(R.id.frm_order_content_listview);
		waitUntil(() -> rows(cachedDishes, title).equals("水煮鱼,宫保鸡丁"));
	}

	@Test
	public void cartPlusMinusNeedsLoginKeepsCountAndTotalAndOpensDishDetails() throws Exception {
		ActivityController<OrderActivity> order = Robolectric.buildActivity(OrderActivity.class, orderIntent(shop("1"), false)).setup();
		OrderActivity a = order.get();
		ListView dishes = a.findViewById(R.id.frm_order_content_listview);
		int addSub = R.id.item_list_pmenu_addsub;
		// Three children means a header row plus the two dishes of the first category. tap adds
		// the header count itself, while getChildAt(1) below addresses the first dish directly.
		waitUntil(() -> dishes.getChildCount() == 3);
		// While logged out, + opens LoginActivity instead of adding to the cart.
		tap(dishes, 0, addSub, "+");
		waitForStarted(a, LoginActivity.class);
		// Returning from the login screen walks the order screen from pause back to resume, and
		// the count and amount must still read 0.
		order.pause().stop().restart().start().resume();
		waitUntil(() -> count(dishes.getChildAt(1), addSub).equals("0"));
		assertEquals("0", t(a, R.id.pshop_order_place_amount));

		logIn("1", "test");
		// Two of the first dish (58 each) and one of the second give 3 items and 148.00, so the
		// second dish costs 32. One minus on the first dish then leaves 58 + 32 = 90.00.
		tap(dishes, 0, addSub, "+");
		tap(dishes, 0, addSub, "+");
		tap(dishes, 1, addSub, "+");
		assertEquals("3", t(a, R.id.pshop_order_place_amount));
		assertEquals("148.00", t(a, R.id.comm_buttom_toatlPrice));
		tap(dishes, 0, addSub, "-");
		assertEquals("2", t(a, R.id.pshop_order_place_amount));
		assertEquals("90.00", t(a, R.id.comm_buttom_toatlPrice));
		assertEquals("1", count(dishes.getChildAt(1), addSub));

		// Position 1 is the first dish because the header takes position 0.
		dishes.performItemClick(dishes.getChildAt(1), 1, 0);
		CaiDetailsActivity d = Robolectric.buildActivity(CaiDetailsActivity.class, waitForStarted(a, CaiDetailsActivity.class)).setup().get();
		assertEquals("水煮鱼", t(d, R.id.cai_details_tv_title));
		assertEquals("￥58", t(d, R.id.cai_details_tv_price));
		// The details screen's total is the whole cart's, 90.00, not the price of this dish.
		assertEquals("90.00", t(d, R.id.cai_details_tv_all_price));
		assertEquals("1", count(d.getWindow().getDecorView(), R.id.cai_details_addsub));
		// A + on the details screen changes the shared cart: 90.00 + 58 = 148.00. The order
		// screen's amount then moves from 2 to 3 without any action taken on that screen.
		d.findViewById(R.id.cai_details_addsub).findViewWithTag("+").performClick();
		assertEquals("148.00", t(d, R.id.cai_details_tv_all_price));
		assertEquals("3", t(a, R.id.pshop_order_place_amount));

		// a closed shop screen no longer follows the cart
		int observers = WatchCartChangeManager.getInstance().countObservers();
		// Destroying the order screen must remove exactly one observer, the one it added.
		order.pause().stop().destroy();
		assertEquals(observers - 1, WatchCartChangeManager.getInstance().countObservers());
	}

	@Test
	public void shopPageShowsDetailsCallsArticlesAndMore() throws Exception {
		OrderActivity a = openShop(shop("1"), true);
		View page = (View) a.findViewById(R.id.frag_page_shop_tvAddress).getParent();
		ImageView logo = page.findViewById(R.id.page_shop_img);
		ListView arts = page.findViewById(R.id.shop_art_list);
		// Waits until the logo has been decoded from the backend image (64 px wide) and the shop's
		// single article row is laid out.
		waitUntil(() -> logo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 64
				&& arts.getChildCount() == 1);
		// Started with "which" true, the ViewPager shows item 1, the shop page.
		assertEquals(1, ((android.support.v4.view.ViewPager) a.findViewById(R.id.activity_order_contentViewPager)).getCurrentItem());
		assertEquals("全场9折，满100送饮料", text(page, R.id.frg_order_place_shoptip));
		assertEquals("深圳市南山区科技园南路18号", text(page, R.id.frag_page_shop_tvAddress));
		assertEquals("营业时间：10:00-22:00", text(page, R.id.frag_page_shop_tvTime));
		assertEquals("商家简介：正宗川味，麻辣鲜香。", text(page, R.id.shop_info));
		assertEquals("商家电话：0755-26001111", text(page, R.id.frag_page_shop_tvTel));
		assertEquals("蜀香阁夏日新品上市", rows(arts, R.id.item_shop_art_title));

		page.findViewById(R.id.frag_page_shop_tvTel).performClick();
		// The call intent is read without waiting, so the click must start it directly.
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0755-26001111", call.getDataString());
		arts.performItemClick(arts.getChildAt(0), 0, 0);
		// The article travels as the Serializable "artlist" extra.
		ArtResp.ArtList art = (ArtResp.ArtList) waitForStarted(a, WebArtActivity.class).getSerializableExtra("artlist");
		assertEquals("1 蜀香阁夏日新品上市", art.id + " " + art.title);
		page.findViewById(R.id.shop_art_more).performClick();
		// The "more" button opens MainActivity on the article tab, "which" 2, the same tab
		// NewsJobsTest starts with.
		assertEquals(2, waitForStarted(a, MainActivity.class).getIntExtra("which", 0));
	}

	@Test
	public void confirmChecksThenSubmitsOrderWithWheelsRemarksAndSavedAddress() throws Exception {
		logIn("1", "test");
		OrderActivity a = openShop(shop("1"), false);
		ListView dishes = a.findViewById(R.id.frm_order_content_listview);
		waitUntil(() -> dishes.getChildCount() == 3);
		// With an empty cart, the confirm button only shows a toast.
		a.findViewById(R.id.comm_buttom_sure).performClick();
		assertEquals("您还没有点菜", ShadowToast.getTextOfLatestToast());
		tap(dishes, 0, R.id.item_list_pmenu_addsub, "+");
		a.findViewById(R.id.comm_buttom_sure).performClick();
		// Counted before the confirm screen is built, so the check at the end shows that the
		// screen removes the observer it adds.
		int observers = WatchCartChangeManager.getInstance().countObservers();
		ActivityController<OrderConfirmActivity> confirm = Robolectric.buildActivity(OrderConfirmActivity.class,
				waitForStarted(a, OrderConfirmActivity.class)).setup();
		OrderConfirmActivity c = confirm.get();
		ListView cais = c.findViewById(R.id.activity_confirm_order_listView);
		// There are two children but only one dish title, because rows skips the child that lacks
		// item_confirm_order_tvTitle.
		waitUntil(() -> cais.getChildCount() == 2);
		assertEquals("蜀香阁", t(c, R.id.activity_confirm_tvTitle));
		assertEquals("水煮鱼", rows(cais, R.id.item_confirm_order_tvTitle));
		assertEquals("￥58.00", t(c, R.id.foot_listview_tvMoney));

		c.findViewById(R.id.activity_confirm_etReserve).performClick();
		Dialog people = ShadowDialog.getLatestDialog();
		((WheelView) ((ViewGroup) people.findViewById(R.id.dialog_wheel_people_number_nPicker)).getChildAt(0)).setCurrentItem(3);
		people.findViewById(R.id.dialog_wheel_perople_number_btnOk).performClick();
		assertEquals("4", t(c, R.id.activity_confirm_etReserve));
		c.findViewById(R.id.activity_confirm_etEatTime).performClick();
		ViewGroup date = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_wheel_datetime_datePicker);
		((WheelView) date.getChildAt(2)).setCurrentItem(0);
		ViewGroup time = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_wheel_datetime_timePicker);
		((WheelView) time.getChildAt(0)).setCurrentItem(20);
		((WheelView) time.getChildAt(1)).setCurrentItem(30);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_wheelda_datetime_btnOk).performClick();
		String eatTime = t(c, R.id.activity_confirm_etEatTime);
		assertTrue(eatTime, eatTime.matches("\\d{4}-\\d{1,2}-1 20:30")); // the day wheel starts at 1
		((EditText) c.findViewById(R.id.activity_confirm_etRemarks)).setText("靠窗");

		View title = cais.getChildAt(0).findViewById(R.id.item_confirm_order_tvTitle);
		// Clicks the dish title on each poll until the latest dialog holds the service grid,
		// meaning the remark dialog is showing.
		waitUntil(() -> {
			title.performClick();
			return ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gv_service) != null;
		});
		Dialog remark = ShadowDialog.getLatestDialog();
		GridView tags = remark.findViewById(R.id.dialog_gv_service);
		// Six remark tags are shown. The first one becomes the dish remark, displayed in
		// parentheses.
		waitUntil(() -> tags.getChildCount() == 6);
		tags.performItemClick(tags.getChildAt(0), 0, 0);
		remark.findViewById(R.id.dialog_view_btOk).performClick();
		waitUntil(() -> rows(cais, R.id.item_confirm_order_tvRemark).equals("(注:少辣)"));

		// Submitting while logged out is refused with a toast. After logging in again, taking the
		// only dish to 0 is refused as an empty order, and + brings the total back to 58.00.
		UserLoginManager.getInstance().doLoginOut(c);
		c.findViewById(R.id.activity_confirm_btOk).performClick();
		assertEquals("用户没有登录", ShadowToast.getTextOfLatestToast());
		logIn("1", "test");
		tap(cais, 0, R.id.add_sub, "-");
		c.findViewById(R.id.activity_confirm_btOk).performClick();
		assertEquals("没有点菜", ShadowToast.getTextOfLatestToast());
		tap(cais, 0, R.id.add_sub, "+");
		assertEquals("￥58.00", t(c, R.id.foot_listview_tvMoney));
		// The yes radio shows the delivery fields, and submit then asks for a name before anything
		// is sent.
		c.findViewById(R.id.activity_confirm_order_mRbuttonYes).performClick();
		assertEquals(View.VISIBLE, c.findViewById(R.id.activity_confirm_order_llYes).getVisibility());
		c.findViewById(R.id.activity_confirm_btOk).performClick();
		assertEquals("没有填写名字", ShadowToast.getTextOfLatestToast());
		// The name button opens a popup of saved addresses and is clicked on each poll until it
		// shows. The first of the two entries then fills the phone and address fields.
		waitUntil(() -> {
			c.findViewById(R.id.activity_confirm_order_ibName).performClick();
			return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
		});
		ListView names = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		waitUntil(() -> names.getChildCount() == 2);
		names.getChildAt(0).performClick();
		assertEquals("13800138000", t(c, R.id.activity_confirm_order_etTel));
		assertEquals("深圳市南山区科技园科苑路15号", t(c, R.id.activity_confirm_order_etAddress));

		// The add button reopens the menu for the same shop, id 1.
		c.findViewById(R.id.foot_listview_ibAdd).performClick();
		assertEquals("1", ((FunctionDataInfo.Shop) waitForStarted(c, OrderActivity.class).getSerializableExtra("shopinfo")).shopid);
		// A successful submit shows a toast, opens MainActivity with the order tab checked, and
		// empties the cart.
		c.findViewById(R.id.activity_confirm_btOk).performClick();
		waitForToast("下单成功");
		Intent main = waitForStarted(c, MainActivity.class);
		assertTrue(SubmitOrderManager.getInstance().isEmpty());
		MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		assertTrue(((RadioButton) m.findViewById(R.id.main_rb_order)).isChecked());

		// A one-element array lets the anonymous callback hand back the reply, since the locals it
		// reads must be effectively final.
		String[] held = new String[1];
		ClientRequest.getDoingOrderUrl("1", new XRequestCallBack() {
			@Override
			protected void onSuccess(String result) {
				held[0] = result;
			}

			@Override
			protected void onFailure(String msg) {
			}
		});
		waitUntil(() -> held[0] != null);
		JSONObject doing = new JSONObject(held[0]), order = doing.getJSONObject("order"), cai = doing.getJSONArray("cai").getJSONObject(0);
		// Checks the open order as the backend stored it: 4 people, the remark text, is_send 1
		// from the yes radio, and pre_date equal to the eat time in seconds. Api.commit keeps any
		// positive pre_date the app sends.
		assertEquals("蜀香阁 4 靠窗 1 " + TimeUtils.stringToLong(eatTime) / 1000,
				doing.getString("shopname") + " " + order.getString("user_num") + " " + order.getString("orderinfo") + " "
						+ order.getString("is_send") + " " + order.getString("pre_date"));
		assertEquals("水煮鱼 1 (注:少辣)", cai.getString("title") + " " + cai.getString("cainum") + " " + cai.getString("remark"));
		// A delivery order stores the chosen saved address with it, so address_info carries that
		// entry's name.
		assertEquals("张三", doing.getJSONObject("address_info").getString("truename"));

		// Destroying the confirm screen should bring the count back to the value taken before it
		// opened.
		confirm.pause().stop().destroy();
		assertEquals(observers, WatchCartChangeManager.getInstance().countObservers());
	}

	/**
	 * Builds a dish with only an id, a price string and a count of 0, enough for the cart
	 * arithmetic below.
	 */
	static Cai cai(String id, String price) {
		return JsonHelper.getObject("{id:'" + id + "',price:'" + price + "',cainum:'0'}", Cai.class);
	}

	@Test
	public void cartCountsTotalsRemovalShopSwitchAndOrderJson() throws Exception {
		logIn("1", "test");
		// The manager is a fresh instance, but it fills the SubmitOrderManager singleton read
		// below as cart.
		PlaceOrderLogicManager pol = new PlaceOrderLogicManager(MelneDexApplication.getInstance());
		pol.setShop(shop("1"));
		SubmitOrderManager cart = SubmitOrderManager.getInstance();
		Cai fish = cai("101", "58"), rice = cai("104", "2.5");
		pol.addCart(fish);
		pol.addCart(fish);
		pol.addCart(rice);
		// 2 × 58 + 2.5 = 118.50, shown with two decimals.
		assertEquals("3 118.50", cart.getCaiCount() + " " + cart.getAllPrice());
		// The first minus takes rice to 0 and removes it from the cart. The second minus, already
		// at 0, changes nothing, so 2 items and 116.00 remain.
		pol.minusCart(rice);
		pol.minusCart(rice);
		assertEquals("0 null 2 116.00", rice.getCainum() + " " + cart.getCaiById("104") + " " + cart.getCaiCount() + " " + cart.getAllPrice());

		fish.setRemark("(注:少辣)");
		CommitOrder.Order order = new CommitOrder.Order();
		order.userid = "1";
		order.user_num = "4";
		CommitOrder.Adr adr = new CommitOrder.Adr();
		adr.truename = "张三";
		// shopid, is_send 0 and status 20 (Api.NEW) are never set on order here, yet they appear
		// in the JSON. Only the fish is listed, because the rice was removed.
		JSONObject json = new JSONObject(cart.getJson(order, adr));
		JSONObject o = json.getJSONObject("order"), c = json.getJSONArray("cailist").getJSONObject(0);
		assertEquals("1 1 4 0 20", o.getString("shopid") + " " + o.getString("userid") + " " + o.getString("user_num") + " "
				+ o.getString("is_send") + " " + o.getString("status"));
		assertEquals("1 101 2 58 (注:少辣) 张三", json.getJSONArray("cailist").length() + " " + c.getString("caiid") + " "
				+ c.getString("cainum") + " " + c.getString("price") + " " + c.getString("remark") + " " + json.getJSONObject("adr").getString("truename"));

		// Switching to shop 2 and adding its dish drops shop 1's dishes, leaving one item at 48.00
		// under shop 2.
		pol.setShop(shop("2"));
		pol.addCart(cai("201", "48"));
		assertEquals("2 1 48.00", cart.getShopId() + " " + cart.getCaiCount() + " " + cart.getAllPrice());
	}
}
