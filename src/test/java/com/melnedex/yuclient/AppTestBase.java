/*
 * Each test first starts Backend on the port named in base_url and empties the SubmitOrderManager
 * singleton, and Backend is stopped afterwards. Replies are posted from other threads, so
 * waitUntil alternates idling the main looper with checking a condition. The toast and
 * started-activity helpers are built on waitUntil.
 */
package com.melnedex.yuclient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melnedex.yuclient.mgr.SubmitOrderManager;
import com.melnedex.yuclient.mgr.UserLoginManager;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Starts the backend stand-in on the port the app's base_url names and gives the tests a way to wait for its answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void startBackend() throws Exception {
		// base_url must carry an explicit port, since Uri.getPort returns -1 when there is none.
		Backend.start(Uri.parse(MelneDexApplication.getInstance().getString(R.string.base_url)).getPort());
		// Emptied so each test begins with no pending order.
		SubmitOrderManager.getInstance().clear();
	}

	@After
	public void stopBackend() {
		Backend.stop();
	}

	/** Runs the main looper until the condition holds (the backend answers on other threads). */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling before each check runs whatever the backend threads have posted so far.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The deadline is checked after the condition, so a success on the last poll still
			// counts. fail throws and ends the loop.
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static void waitForToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static Intent waitForStarted(Activity activity, Class<?> cls) {
		// A one-element array lets the lambda hand its match back.
		Intent[] found = new Intent[1];
		waitUntil(() -> {
			Intent next;
			// Intents are consumed while searching, so those for other classes are discarded and
			// are not seen by later checks.
			while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
				if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
					found[0] = next;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	protected static void logIn(String userId, String name) {
		// Saves the user directly with the last two arguments empty, so tests skip the login
		// screen.
		UserLoginManager.getInstance().saveUser(MelneDexApplication.getInstance(), userId, name, "", "");
	}

	protected static String text(View root, int id) {
		// Throws if the id is missing or is not a TextView.
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
