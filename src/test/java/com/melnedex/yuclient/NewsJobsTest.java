/*
 * Drives the article list tab and the article page against the local backend through Robolectric.
 * The first test pages the date-grouped list with synthetic pull-up drags, including one request
 * made while the backend is down. It then opens the oldest article and checks the page's title,
 * URL and progress bar. The second test shares one article to each of six targets and checks how
 * each one answers. pullUp is the helper both paging steps use to turn a list into a finger drag
 * from its bottom edge.
 */
package com.melnedex.yuclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.melnedex.yuclient.activity.MainActivity;
import com.melnedex.yuclient.activity.WebArtActivity;
import com.melnedex.yuclient.domain.ArtResp;
import com.melnedex.yuclient.view.NumberProgressBar;
import com.melnedex.yuclient.wxapi.WXEntryActivity;

import java.time.Duration;

import backend.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NewsJobsTest extends AppTestBase {

	@Test
	public void articlesByDatePageOnPullUpThenEndAndOpenOne() throws Exception {
		// The "which" extra 2 opens the tab that holds the articles list. OrderingJobsTest checks
		// that the shop page's "more" button starts MainActivity with this same value.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("which", 2)).setup().get();
		PullToRefreshExpandableListView ptr = (PullToRefreshExpandableListView) main.findViewById(R.id.information_ptrsv);
		ExpandableListView elv = ptr.getRefreshableView();
		// Api.artList serves two dates a page, so the first page gives two groups. The newest date
		// comes first and holds two articles.
		waitUntil(() -> elv.getExpandableListAdapter() != null && elv.getExpandableListAdapter().getGroupCount() == 2);
		assertEquals("2024-06-03", elv.getExpandableListAdapter().getGroup(0));
		assertEquals(2, elv.getExpandableListAdapter().getChildrenCount(0));
		// a pull-up that fails is asked for again by the next one
		int port = Backend.port();
		// The port is read first so that start can reuse it after the stop.
		Backend.stop();
		pullUp(ptr, elv);
		waitForToast("网络连接失败，请稍后重试");
		Backend.start(port);
		pullUp(ptr, elv);
		// Four groups after this pull means page 2 was requested, not page 3, so the failed
		// request did not advance the page counter.
		waitUntil(() -> elv.getExpandableListAdapter().getGroupCount() == 4);
		pullUp(ptr, elv);
		waitUntil(() -> elv.getExpandableListAdapter().getGroupCount() == 5);
		// Five dates exist, so page 3 covers date indexes 4 and 5 and adds only one group. It also
		// returns next_art_list false, because 5 > 3 × 2 is false. This pull therefore only has to
		// end its refresh, and the one after it answers with the last-page toast.
		pullUp(ptr, elv);
		waitUntil(() -> !ptr.isRefreshing());
		pullUp(ptr, elv);
		waitForToast("已经到最后一页");
		assertEquals(5, elv.getExpandableListAdapter().getGroupCount());

		// Group 4, child 0 is the first article of the oldest date. getChildAt counts only
		// laid-out rows, so the flat position is shifted by the first visible one.
		int flat = elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(4, 0));
		elv.performItemClick(elv.getChildAt(flat - elv.getFirstVisiblePosition()), flat, 0);
		Intent open = waitForStarted(main, WebArtActivity.class);
		WebArtActivity art = Robolectric.buildActivity(WebArtActivity.class, open).setup().get();
		assertEquals("悦餐积分规则说明", text(art.findViewById(android.R.id.content), R.id.view_title_bar_title));
		WebView web = (WebView) art.findViewById(R.id.acitvity_web_art);
		// The page loads the article by its id, here 8, under the configured base URL.
		assertEquals(art.getString(R.string.base_url) + "art/8", shadowOf(web).getLastLoadedUrl());
		NumberProgressBar bar = (NumberProgressBar) art.findViewById(R.id.activity_web_npBar);
		// Progress below 100 keeps the bar shown, and it follows the last value (40 here).
		// Progress 100 hides it.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 10);
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, bar.getProgress());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, bar.getVisibility());
		// started without an article, the page closes
		assertTrue(Robolectric.buildActivity(WebArtActivity.class).setup().get().isFinishing());

		// back on the tab after another one, page 1 reloads and the older dates can be paged again
		main.findViewById(R.id.main_rb_home).performClick();
		main.findViewById(R.id.main_rb_info).performClick();
		PullToRefreshExpandableListView again = (PullToRefreshExpandableListView) main.findViewById(R.id.information_ptrsv);
		waitUntil(() -> again.getRefreshableView().getExpandableListAdapter().getGroupCount() == 2);
		pullUp(again, again.getRefreshableView());
		// Four groups after one pull, not six, shows that paging restarted from page 1 instead of
		// continuing from page 3.
		waitUntil(() -> again.getRefreshableView().getExpandableListAdapter().getGroupCount() == 4);
	}

	@Test
	public void shareArticleToEachTargetAnswersWithToast() {
		ArtResp.ArtList item = new ArtResp.ArtList();
		item.id = "1";
		item.title = "蜀香阁夏日新品上市";
		// The article goes in as the Serializable "artlist" extra, the same key the shop page's
		// article list uses.
		ActivityController<WebArtActivity> controller = Robolectric.buildActivity(WebArtActivity.class,
				new Intent().putExtra("artlist", item)).setup();
		WebArtActivity art = controller.get();
		for (int target = 0; target < 6; target++) {
			// Cleared every round so a toast from the previous target cannot satisfy or break this
			// round's checks, in particular the null check for target 3.
			ShadowToast.reset();
			art.findViewById(R.id.view_title_bar_Right).performClick();
			GridView targets = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_gvShare);
			// Grid positions 0 to 5 are the six targets. The first three answer through
			// WXEntryActivity, which the test builds itself from the intent that was started.
			targets.performItemClick(null, target, target);
			if (target < 3) {
				Intent answer = waitForStarted(art, WXEntryActivity.class);
				WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
				waitForToast("分享成功");
				// The relay activity shows the success toast and then finishes itself.
				assertTrue(wx.isFinishing());
			} else if (target == 3) {
				// Weibo's sign-in stand-in answers not signed in: nothing is sent, nothing comes back
				shadowOf(Looper.getMainLooper()).idle();
				assertNull(shadowOf(art).getNextStartedActivity());
				assertNull(ShadowToast.getTextOfLatestToast());
			} else {
				// Targets 4 and 5 answer with a toast whose text contains "ret":0 and the shared
				// article title.
				waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
				assertTrue(ShadowToast.getTextOfLatestToast().contains("\"ret\":0"));
				assertTrue(ShadowToast.getTextOfLatestToast().contains(item.title));
			}
		}
	}

	/**
	 * Fakes a finger drag that pulls the list up from its bottom edge, the gesture that asks for
	 * the next page. The list is first scrolled to its last row so the drag counts as a pull from
	 * the end, and the 100 ms idle lets that scroll and layout settle. The drag starts 10 px above
	 * the bottom, moves up in 15 steps of 40 px to 600 px, and is released there. All events share
	 * one timestamp.
	 */
	private static void pullUp(View ptr, ExpandableListView elv) {
		elv.setSelection(elv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		float x = ptr.getWidth() / 2f, y = ptr.getHeight() - 10;
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int dy = 40; dy <= 600; dy += 40) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - dy, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y - 600, 0));
	}
}
