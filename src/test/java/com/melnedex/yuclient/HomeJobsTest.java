/*
 * Robolectric tests drive MainActivity's home tab, the search screen and the shop screen against
 * the local Backend server, then check what lists, pop-ups, toasts and started activities show.
 * Each test starts MainActivity through startMain, which keeps the ActivityController in the
 * controller field and waits for the first page of four shops, so tabAfter can later deliver new
 * intents to that same instance. List contents are read back through rows, which reduces each
 * adapter row to its name, its visible distance or the no-data text. Pull-ups, taps and pop-up
 * picks are built from raw touch events and item clicks, and the main looper is idled so that
 * posted work runs.
 */
package com.melnedex.yuclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnedex.yuclient.activity.MainActivity;
import com.melnedex.yuclient.activity.OrderActivity;
import com.melnedex.yuclient.activity.SearchActivity;
import com.melnedex.yuclient.domain.FunctionDataInfo;
import com.melnedex.yuclient.download.DialogUpdate;
import com.melnedex.yuclient.fragment.FunctionFragment;
import com.melnedex.yuclient.fragment.InformationFragment;
import com.melnedex.yuclient.fragment.OrderInfoFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Jobs 2-7 of the home screen, and the paging and filtering rules they rest on. */
public class HomeJobsTest extends AppTestBase {

	/**
	 * Shop names of the first page, in list order; startMain and the retry test wait until the
	 * list equals exactly these four.
	 */
	private static final List<String> PAGE1 = Arrays.asList("蜀香阁", "粤海酒家", "老码头火锅", "牛排时光");

	/**
	 * Assigned by startMainWithoutWaiting in every test; tabAfter relies on it driving the
	 * activity under test.
	 */
	private ActivityController<MainActivity> controller;

	@Test
	public void mainPicksTabsByExtrasAndChecksForUpdate() {
		// Without extras the home radio button is the one checked.
		MainActivity main = startMain();
		assertEquals(R.id.main_rb_home, ((RadioGroup) main.findViewById(R.id.main_rGroup)).getCheckedRadioButtonId());
		// The update dialog is picked out by type because getShownDialogs returns every dialog
		// shown so far, not only this one.
		waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof DialogUpdate));
		Dialog update = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DialogUpdate).findFirst().get();
		assertEquals(main.getString(R.string.new_version_contents) + "1.1.0",
				((TextView) update.findViewById(R.id.title_txt)).getText().toString());

		assertEquals(InformationFragment.class, tabAfter(main, new Intent().putExtra("which", 2)));
		assertEquals(OrderInfoFragment.class, tabAfter(main, new Intent().putExtra("from_confirm", true)));
		tabAfter(main, new Intent().putExtra("which", 3)); // away from tab 1 again
		// Moving to tab 3 first means this check sees form_push switch the tab, rather than the
		// order tab left over from from_confirm.
		assertEquals(OrderInfoFragment.class, tabAfter(main, new Intent().putExtra("form_push", true)));
		// A catid extra together with which 0 also filters the home list; category 3 leaves a
		// single shop.
		assertEquals(FunctionFragment.class, tabAfter(main, new Intent().putExtra("which", 0).putExtra("catid", 3)));
		waitUntil(() -> rows(list(main)).equals(Arrays.asList("老码头火锅")));
	}

	@Test
	public void homeShowsBannersFirstPageAndNextPageOnPullUp() throws Exception {
		MainActivity main = startMain();
		ViewPager carousel = (ViewPager) main.findViewById(R.id.function_page_hscrollview);
		assertEquals(3, carousel.getAdapter().getCount());
		assertEquals(0, carousel.getCurrentItem());
		// a tap on the indicator's right side turns to the next banner; the carousel turns every 3 s
		View indicator = main.findViewById(R.id.function_page_cpi);
		// Taps at 0.9 of the indicator's width, well right of its midpoint, which moves the
		// carousel from banner 0 to banner 1.
		tap(indicator, indicator.getWidth() * 0.9f);
		assertEquals(1, carousel.getCurrentItem());
		idle(10000); // turns at 3, 6 and 9 s to banners 0, 1, 2
		assertEquals(2, carousel.getCurrentItem());

		// a pull-up that fails is asked for again by the next one
		int port = Backend.port();
		// The port is saved so that Backend.start can reopen the same port after the outage.
		Backend.stop();
		// This pull-up hits the stopped server and has to end in the network-failure toast.
		pullUp(list(main));
		waitForToast("网络连接失败，请稍后重试");
		Backend.start(port);
		pullUp(list(main));
		waitUntil(() -> rows(list(main)).size() == 7);
		// The seven rows are page one's four followed by the next three in order, so the failed
		// request for page two was made again rather than skipped.
		assertEquals(Arrays.asList("蜀香阁", "粤海酒家", "老码头火锅", "牛排时光", "广府点心楼", "沙县小吃", "渝味小面"), rows(list(main)));
	}

	@Test
	public void filterByCategoryAndAreaReloadsFromPageOne() {
		MainActivity main = startMain();
		// Loads page two first, so the filter check shows a reload from page one replacing all
		// seven rows rather than adding to them.
		pullUp(list(main));
		waitUntil(() -> rows(list(main)).size() == 7);

		main.findViewById(R.id.function_page_classfy).performClick();
		// The snack category leaves two shops, and the category button takes the chosen name as
		// its label.
		pick(popup(), R.id.popwind_shopclassfy_list, "小吃快餐");
		waitUntil(() -> rows(list(main)).equals(Arrays.asList("沙县小吃", "渝味小面")));
		assertEquals("小吃快餐", text(main.getWindow().getDecorView(), R.id.function_page_classfy));

		main.findViewById(R.id.function_page_area).performClick();
		PopupWindow area = popup();
		// Picking a city keeps the pop-up open for the town list; the town pick then applies the
		// area, which combines with the category chosen before, so two snack shops become one.
		pick(area, R.id.popwind_layout_city, "广州");
		assertTrue(area.isShowing());
		pick(area, R.id.popwind_layout_town, "全部");
		waitUntil(() -> rows(list(main)).equals(Arrays.asList("沙县小吃")));
		assertEquals("广州", text(main.getWindow().getDecorView(), R.id.function_page_area));
	}

	@Test
	public void nearbyReloadsByDistanceFromTheLocation() {
		// The GPS fix is stored as the last known location before MainActivity starts, so it is
		// already there when nearby is pressed.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(22.541);
		here.setLongitude(114.055);
		here.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) MelneDexApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		MainActivity main = startMain();
		main.findViewById(R.id.function_page_nearby).performClick();
		// The wait is on the first row's name, because rows change from plain names to name plus
		// distance; the four shops come back nearest first, from 0m to 12.1km.
		waitUntil(() -> rows(list(main)).get(0).startsWith("粤海酒家"));
		assertEquals(Arrays.asList("粤海酒家 0m", "渝味小面 1.3km", "牛排时光 6.5km", "老码头火锅 12.1km"), rows(list(main)));
	}

	@Test
	public void searchByKeywordAndEmptyKeywordOnlyWarns() throws Exception {
		MainActivity main = startMain();
		main.findViewById(R.id.home_rl_search).performClick();
		// Robolectric records a started activity without launching it, so the search screen is
		// built from the intent MainActivity started.
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, waitForStarted(main, SearchActivity.class)).setup().get();
		ListView result = (ListView) search.findViewById(R.id.search_shop_list);
		search.findViewById(R.id.search_iv_sear).performClick();
		waitForToast("请输入搜索内容");
		// The short sleep and one second of looper time give any reply time to arrive, so a zero
		// count means the empty keyword filled nothing.
		Thread.sleep(300);
		idle(1000);
		assertEquals(0, result.getCount());

		((TextView) search.findViewById(R.id.search_et_enter)).setText(" 重庆 ");
		// The keyword is padded with spaces, yet both shops must still match it.
		search.findViewById(R.id.search_iv_sear).performClick();
		waitUntil(() -> result.getCount() > 0);
		assertEquals(Arrays.asList("老码头火锅", "渝味小面"), rows(result));
	}

	@Test
	public void openShopShowsMenuAndShopPages() {
		MainActivity main = startMain();
		ListView lv = list(main).getRefreshableView();
		// ListView item positions count header views, so position headerCount is the first shop
		// row.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		Intent intent = waitForStarted(main, OrderActivity.class);
		// The shop reaches OrderActivity as a serializable extra under shopinfo; the first shop's
		// id is "1".
		assertEquals("1", ((FunctionDataInfo.Shop) intent.getSerializableExtra("shopinfo")).shopid);
		OrderActivity order = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
		assertEquals("蜀香阁", text(order.getWindow().getDecorView(), R.id.activity_order_rbShop));
		ViewPager pages = (ViewPager) order.findViewById(R.id.activity_order_contentViewPager);
		View menu = ((FragmentPagerAdapter) pages.getAdapter()).getItem(0).getView();
		View shop = ((FragmentPagerAdapter) pages.getAdapter()).getItem(1).getView();
		assertEquals(0, pages.getCurrentItem());
		waitUntil(() -> text(menu, R.id.frg_order_place_page_header_textView).equals("招牌菜"));

		// The shop radio button turns the pager from page 0, the menu, to page 1, whose address
		// text is then polled.
		order.findViewById(R.id.activity_order_rbShop).performClick();
		assertEquals(1, pages.getCurrentItem());
		waitUntil(() -> text(shop, R.id.frag_page_shop_tvAddress).equals("深圳市南山区科技园南路18号"));
	}

	@Test
	public void pagingPastTheEndAndNoMatchesShowNoDataRow() {
		MainActivity main = startMain();
		pullUp(list(main));
		waitUntil(() -> rows(list(main)).size() == 7);
		// A pull-up after the last page gets the last-page toast, and the count stays at 7, so
		// nothing is appended or repeated.
		pullUp(list(main));
		waitForToast("已经是最后");
		assertEquals(7, rows(list(main)).size());

		main.findViewById(R.id.function_page_classfy).performClick();
		pick(popup(), R.id.popwind_shopclassfy_list, "西餐");
		waitUntil(() -> rows(list(main)).equals(Arrays.asList("牛排时光")));
		main.findViewById(R.id.function_page_area).performClick();
		PopupWindow area = popup();
		pick(area, R.id.popwind_layout_city, "广州");
		pick(area, R.id.popwind_layout_town, "全部");
		// Western food in Guangzhou matches nothing, so the list holds the single no-data row,
		// which rows reports by its text.
		waitUntil(() -> rows(list(main)).equals(Arrays.asList("暂无商家")));

		main.findViewById(R.id.function_page_classfy).performClick();
		// Setting the category back to 全部 keeps the Guangzhou area, leaving its two shops, and
		// returns the button to its default label.
		pick(popup(), R.id.popwind_shopclassfy_list, "全部");
		waitUntil(() -> rows(list(main)).equals(Arrays.asList("广府点心楼", "沙县小吃")));
		assertEquals("商家分类", text(main.getWindow().getDecorView(), R.id.function_page_classfy));
	}

	@Test
	public void failedLoadRetriesFromTheLoadingView() throws Exception {
		int port = Backend.port();
		// The server is down before MainActivity starts, so startMainWithoutWaiting is used;
		// startMain would wait for a first page that never arrives.
		Backend.stop();
		MainActivity main = startMainWithoutWaiting();
		View loading = main.findViewById(R.id.main_loadingView);
		// The loading view's second child carries its message; the retry text comes with the
		// failure toast, and the view stays visible.
		waitUntil(() -> ((TextView) ((ViewGroup) loading).getChildAt(1)).getText().toString().equals("网络异常，轻点重试！"));
		assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, loading.getVisibility());

		Backend.start(port);
		// A click on the loading view repeats the first load, which now returns page one.
		loading.performClick();
		waitUntil(() -> rows(list(main)).equals(PAGE1));
	}

	// ---------- helpers ----------

	private MainActivity startMainWithoutWaiting() {
		// setup runs create, start and resume on an explicit intent; no data is awaited here.
		controller = Robolectric.buildActivity(MainActivity.class,
				new Intent(MelneDexApplication.getInstance(), MainActivity.class)).setup();
		return controller.get();
	}

	private MainActivity startMain() {
		MainActivity main = startMainWithoutWaiting();
		// Returns only once the list shows exactly PAGE1, so every test starts from a loaded first
		// page.
		waitUntil(() -> rows(list(main)).equals(PAGE1));
		return main;
	}

	/** Delivers the intent as the singleTask MainActivity gets it; answers the fragment of the tab shown. */
	private Class<?> tabAfter(MainActivity main, Intent intent) {
		// newIntent runs onNewIntent on the existing activity rather than creating another.
		controller.newIntent(intent);
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_contentViewPager);
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_rGroup);
		// Radio buttons are matched to pages by child index, so the checked button has to be the
		// pager's current page.
		assertEquals(tabs.getChildAt(pager.getCurrentItem()).getId(), tabs.getCheckedRadioButtonId());
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getClass();
	}

	private static PullToRefreshListView list(MainActivity main) {
		return (PullToRefreshListView) main.findViewById(R.id.main_function_page_listview);
	}

	private static List<String> rows(PullToRefreshListView list) {
		return rows(list.getRefreshableView());
	}

	/** What each shop row shows (name and distance if shown), or the no-data row's text. */
	private static List<String> rows(ListView lv) {
		ListAdapter adapter = lv.getAdapter();
		List<String> rows = new ArrayList<>();
		// The bounds skip header and footer views: with one header, four shops and one footer the
		// count is 6, and positions 1 to 4 are read.
		for (int i = lv.getHeaderViewsCount(); i < adapter.getCount() - lv.getFooterViewsCount(); i++) {
			// Each row is built with no convertView, so nothing is recycled between reads.
			View row = adapter.getView(i, null, lv);
			if (row.findViewById(R.id.item_function_tvNodata) != null) {
				rows.add(text(row, R.id.item_function_tvNodata));
				continue;
			}
			View distance = row.findViewById(R.id.main_function_page_listview_item_distance);
			// The distance is appended only when visible, giving for example "渝味小面 1.3km".
			rows.add(text(row, R.id.main_function_page_listview_item_name)
					+ (distance.getVisibility() == View.VISIBLE ? " " + ((TextView) distance).getText() : ""));
		}
		return rows;
	}

	private static PopupWindow popup() {
		// The latest pop-up window comes from the application's shadow, and it has to be showing.
		PopupWindow pw = shadowOf(MelneDexApplication.getInstance()).getLatestPopupWindow();
		assertTrue(pw.isShowing());
		return pw;
	}

	/** Clicks the item of the pop-up's list that shows the label. */
	private static void pick(PopupWindow pw, int listId, String label) {
		AdapterView<?> av = (AdapterView<?>) pw.getContentView().findViewById(listId);
		for (int i = 0; i < av.getAdapter().getCount(); i++) {
			// Items are matched by the text of item_popwind_name; the first match wins.
			if (text(av.getAdapter().getView(i, null, av), R.id.item_popwind_name).equals(label)) {
				av.performItemClick(null, i, i);
				// Idling runs the work the click posted, such as a reload, before pick returns.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Raised when no item shows the label, naming it.
		throw new AssertionError("no " + label);
	}

	/** Scrolls the list to its end and drags it up past its footer, as a finger does. */
	private static void pullUp(PullToRefreshListView ptr) {
		ListView lv = ptr.getRefreshableView();
		// Selects the last data row, not a footer, so the list sits at its end before the drag.
		lv.setSelection(lv.getCount() - 1 - lv.getFooterViewsCount());
		// One second of looper time lets the scroll and layout settle before touches arrive.
		idle(1000);
		// The drag starts 10 px above the bottom; ten moves of 60 px, 10 ms apart, lift the finger
		// 600 px higher at 110 ms.
		float x = ptr.getWidth() / 2f, y = ptr.getHeight() - 10;
		ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(0, 110, MotionEvent.ACTION_UP, x, y - 600, 0));
	}

	private static void tap(View view, float x) {
		float y = view.getHeight() / 2f;
		// Down and up at the same point 50 ms apart, at half the view's height, make a tap and not
		// a drag.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static void idle(long millis) {
		// Advances the paused main looper's clock by millis, running every task due within that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
