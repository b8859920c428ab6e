/*
 * Starts the welcome screen with push marked stopped, then checks that it resumes push, caches the
 * server time and, after its delay, opens the main screen and finishes.
 */
package com.melnedex.yuclient;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.animation.AlphaAnimation;

import cn.jpush.android.api.JPushInterface;

import com.melnedex.yuclient.activity.MainActivity;
import com.melnedex.yuclient.activity.WelcomeActivity;
import com.melnedex.yuclient.utils.CacheUtils;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class StartTest extends AppTestBase {

	@Test
	public void welcomeCachesServerTimeAndOpensMain() {
		ReflectionHelpers.setStaticField(JPushInterface.class, "stopped", true);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertTrue(welcome.findViewById(R.id.welcome_img).getAnimation() instanceof AlphaAnimation);
		assertFalse(JPushInterface.isPushStopped(welcome));
		// The cached value comes from the backend's time call, which answers in seconds.
		waitUntil(() -> !CacheUtils.getCache("server_time", "").isEmpty());
		// Advances the main looper by five seconds so the delayed start of MainActivity can run.
		shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
		waitForStarted(welcome, MainActivity.class);
		assertTrue(welcome.isFinishing());
		long time = Long.parseLong(CacheUtils.getCache("server_time", ""));
		assertTrue(Math.abs(time - System.currentTimeMillis() / 1000) < 60);
	}
}
