package com.melnedex.yuclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melnedex.yuclient.activity.MainActivity;
import com.melnedex.yuclient.activity.WelcomeActivity;
import com.melnedex.yuclient.utils.CacheUtils;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

	@Test
	public void welcomeCachesServerTimeAndOpensMain() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitUntil(() -> !CacheUtils.getCache("server_time", "").isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
		waitForStarted(welcome, MainActivity.class);
		assertTrue(welcome.isFinishing());
		long time = Long.parseLong(CacheUtils.getCache("server_time", ""));
		assertTrue(Math.abs(time - System.currentTimeMillis() / 1000) < 60);
	}
}
