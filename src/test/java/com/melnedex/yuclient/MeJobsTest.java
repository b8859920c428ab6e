/*
 * Robolectric tests cover the account screens against the Backend server: login and logout from
 * the Me tab, registration with a verification code and its countdown, password reset, the account
 * and about pages, and the checks each form makes on input. Fields are filled by type and buttons
 * pressed by click, and each next screen is built by hand from the intent the previous one
 * started. Verification codes are read from each activity's private strCode field with
 * ReflectionHelpers, so the right code can be typed. Logged-in state is read back through
 * UserLoginManager and PrefUtils.
 */
package com.melnedex.yuclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melnedex.yuclient.activity.AboutActivity;
import com.melnedex.yuclient.activity.LoginActivity;
import com.melnedex.yuclient.activity.MainActivity;
import com.melnedex.yuclient.activity.ModifyPwdActivity;
import com.melnedex.yuclient.activity.MyAccountActivity;
import com.melnedex.yuclient.activity.MyIntegrationActivity;
import com.melnedex.yuclient.activity.RegisterActivity;
import com.melnedex.yuclient.activity.RetrievePwdActivity;
import com.melnedex.yuclient.domain.UserInfo;
import com.melnedex.yuclient.mgr.UserLoginManager;
import com.melnedex.yuclient.utils.PrefUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MeJobsTest extends AppTestBase {

	@Test
	public void logInShowsNameOnMePageThenLogOut() {
		// MainActivity opens on tab 3 while logged out, so the head view is hidden.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("which", 3)).setup();
		MainActivity main = controller.get();
		assertEquals(View.GONE, main.findViewById(R.id.me_page_head).getVisibility());
		Intent toLogin = null;
		// Every Me item, not only the login entry, has to send a logged-out user to LoginActivity;
		// the intent from the last click builds the login screen.
		for (int id : new int[] { R.id.me_page_login, R.id.me_page_footmark, R.id.me_page_account,
				R.id.me_page_integration, R.id.me_page_restaurant, R.id.me_page_about }) {
			click(main, id);
			toLogin = waitForStarted(main, LoginActivity.class);
		}
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		logInOn(login, "test", "123456");
		waitForToast("登录成功");
		// A successful login finishes the screen with RESULT_OK and stores user 1.
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("1", user().getUserId());
		// The password pref reads back as empty rather than the "unset" default, so after login
		// the key holds an empty value.
		assertEquals("", PrefUtils.getString(UserLoginManager.PASSWORD_KEY, "unset"));

		// Taking the controller through pause, stop, restart, start and resume brings MainActivity
		// back to the front; after that the Me page shows the user name and hides the login entry.
		controller.pause().stop().restart().start().resume();
		assertEquals("test", text(main.findViewById(R.id.main_contentViewPager), R.id.me_page_head));
		assertEquals(View.VISIBLE, main.findViewById(R.id.me_page_head).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.me_page_login).getVisibility());

		// Logging out ends the session, opens LoginActivity and returns the page to its logged-out
		// layout.
		click(main, R.id.me_page_loginout);
		waitForStarted(main, LoginActivity.class);
		assertFalse(UserLoginManager.getInstance().isLogin(main));
		assertEquals(View.GONE, main.findViewById(R.id.me_page_head).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.me_page_login).getVisibility());
	}

	@Test
	public void registerWithCodeCountdownThenLoggedIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The title bar's right button opens registration.
		click(login, R.id.view_title_bar_Right);
		Intent toRegister = waitForStarted(login, RegisterActivity.class);
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
		TextView getCode = (TextView) register.findViewById(R.id.regiset_get_code);
		fillRegister(register, "newuser", "abc123", "abc123", "13912345678");
		// Requesting a code disables the button and shows a countdown.
		getCode.performClick();
		waitUntil(() -> getCode.getText().toString().endsWith("秒后重新获取"));
		assertFalse(getCode.isEnabled());
		// After 121 s of looper time the button is back to its label and enabled, so the countdown
		// lasts no longer than that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
		assertEquals("重新获取", getCode.getText().toString());
		assertTrue(getCode.isEnabled());

		// The code is read from the activity's strCode field.
		type(register, R.id.register_et_code, ReflectionHelpers.getField(register, "strCode"));
		// the code holds only for the phone it was sent to
		type(register, R.id.register_et_phone, "13912345679");
		// The code was sent for the phone ending in 78, so with the phone changed to end in 79 it
		// is refused.
		click(register, R.id.register_btn);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		type(register, R.id.register_et_phone, "13912345678");
		click(register, R.id.register_btn);
		waitUntil(register::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		assertEquals("newuser", user().getUserName());
		// The new account is user 2, after seed user 1, and registration leaves it logged in.
		assertEquals("2", user().getUserId());
		// Passing RESULT_OK from registration back to LoginActivity finishes that screen too.
		shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
	}

	@Test
	public void forgottenPasswordResetThenLogInAgain() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.login_tv_forget_pwd);
		RetrievePwdActivity retrieve = Robolectric.buildActivity(RetrievePwdActivity.class,
				waitForStarted(login, RetrievePwdActivity.class)).setup().get();
		type(retrieve, R.id.retrieve_etAccount, "test");
		type(retrieve, R.id.retrieve_etTel, "13800138000");
		click(retrieve, R.id.retrieve_get_code);
		// The code arrives only after the request returns, so the test waits until strCode is set.
		waitUntil(() -> ReflectionHelpers.getField(retrieve, "strCode") != null);
		type(retrieve, R.id.retrieve_et_code, ReflectionHelpers.getField(retrieve, "strCode"));
		// the code holds only for the account and phone it was sent for
		type(retrieve, R.id.retrieve_etTel, "13900139000");
		click(retrieve, R.id.retrieve_tvNext);
		// With the phone changed, the code is refused and no next screen is started.
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(retrieve).getNextStartedActivity());
		type(retrieve, R.id.retrieve_etTel, "13800138000");
		click(retrieve, R.id.retrieve_tvNext);
		Intent toModify = waitForStarted(retrieve, ModifyPwdActivity.class);
		// The account travels to ModifyPwdActivity under the key account.
		assertEquals("test", toModify.getStringExtra("account"));

		ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class, toModify).setup().get();
		type(modify, R.id.modify_et_password, "654321");
		type(modify, R.id.modify_et_affirm_password, "654320");
		click(modify, R.id.modify_submit);
		// Password and confirmation differ by one digit and are refused before any request.
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.modify_et_affirm_password, "654321");
		click(modify, R.id.modify_submit);
		waitForToast("修改成功");
		Intent again = waitForStarted(modify, LoginActivity.class);

		LoginActivity login2 = Robolectric.buildActivity(LoginActivity.class, again).setup().get();
		logInOn(login2, "test", "654321");
		// The new password works, and this login goes on to MainActivity.
		waitForStarted(login2, MainActivity.class);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void accountAboutAndItemsInDevelopment() {
		// Logged in as user 1, so the Me items open their own screens and not login.
		logIn("1", "test");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("which", 3)).setup().get();
		click(main, R.id.me_page_account);
		MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class,
				waitForStarted(main, MyAccountActivity.class)).setup().get();
		// The title is looked up under android.R.id.content, the activity's own content view.
		assertEquals("我的账户", text(account.findViewById(android.R.id.content), R.id.view_title_bar_title));
		// The title bar's back button finishes the account screen.
		click(account, R.id.view_title_bar_back);
		assertTrue(account.isFinishing());

		click(main, R.id.me_page_about);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
				waitForStarted(main, AboutActivity.class)).setup().get();
		assertEquals("版本 1.0", text(about.findViewById(android.R.id.content), R.id.about_tv_version));

		for (int id : new int[] { R.id.me_page_integration, R.id.me_page_restaurant }) {
			// Toasts are cleared before each click, so the latest toast comes from that click;
			// both items give the same in-development toast.
			ShadowToast.reset();
			click(main, id);
			assertEquals("该功能正在开发中...", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void myPointsShowsUserName() {
		logIn("1", "test");
		// Built with no intent; the name shown comes from the logged-in user.
		MyIntegrationActivity points = Robolectric.buildActivity(MyIntegrationActivity.class).setup().get();
		assertEquals("test", text(points.findViewById(android.R.id.content), R.id.me_intergration_name));
	}

	@Test
	public void loginChecks() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Checks run in order: account, then password, both before any request; only the wrong
		// password reaches the server, and it leaves the screen open and the user logged out.
		logInOn(login, "", "123456");
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		logInOn(login, "test", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		logInOn(login, "test", "111111");
		waitForToast("密码错误");
		assertFalse(login.isFinishing());
		assertFalse(UserLoginManager.getInstance().isLogin(login));
	}

	@Test
	public void registerChecks() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Each case breaks one rule while keeping every earlier one, in the order the form checks
		// them, and gives the expected toast; the phone "2391234567" has ten digits and starts
		// with 2.
		String[][] cases = {
				{ "", "abc123", "abc123", "13912345678", "请输入账号" },
				{ "newuser", "", "abc123", "13912345678", "请输入密码" },
				{ "newuser", "abc123", "", "13912345678", "请输入确认密码" },
				{ "newuser", "abc123", "abc124", "13912345678", "密码不一致，请重新输入" },
				{ "newuser", "abc123", "abc123", "2391234567", "请输入正确的手机号码" },
				{ "newuser", "abc123", "abc123", "13912345678", "请输入验证码" } };
		for (String[] c : cases) {
			// fillRegister leaves the code field untouched, so the code stays empty through all
			// the cases.
			fillRegister(register, c[0], c[1], c[2], c[3]);
			click(register, R.id.register_btn);
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		// No code has been requested, so the typed code "000000" is refused.
		type(register, R.id.register_et_code, "000000");
		click(register, R.id.register_btn);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

		// an account already taken is refused by the server
		fillRegister(register, "test", "abc123", "abc123", "13912345678");
		// For the taken account a code is still sent, and the refusal comes only on submit.
		click(register, R.id.regiset_get_code);
		waitUntil(() -> ReflectionHelpers.getField(register, "strCode") != null);
		type(register, R.id.register_et_code, ReflectionHelpers.getField(register, "strCode"));
		click(register, R.id.register_btn);
		waitForToast("该账号已被注册");
		// The server's refusal keeps registration open.
		assertFalse(register.isFinishing());
	}

	@Test
	public void resetCodeRefusedForMismatchedAccountAndPhone() {
		RetrievePwdActivity retrieve = Robolectric.buildActivity(RetrievePwdActivity.class).setup().get();
		type(retrieve, R.id.retrieve_etAccount, "test");
		type(retrieve, R.id.retrieve_etTel, "13900139000");
		click(retrieve, R.id.retrieve_get_code);
		waitForToast("账号与手机号不匹配");
		// When the server refuses, strCode stays null.
		assertNull(ReflectionHelpers.getField(retrieve, "strCode"));
		type(retrieve, R.id.retrieve_et_code, "123456");
		// With no code sent, any typed code is refused and nothing is started.
		click(retrieve, R.id.retrieve_tvNext);
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(retrieve).getNextStartedActivity());
	}

	/**
	 * Sets the text straight onto the view, without key events or focus changes.
	 */
	private static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * Fills both login fields and presses login; an empty string exercises the missing-field
	 * checks.
	 */
	private static void logInOn(LoginActivity login, String account, String password) {
		type(login, R.id.login_et_account, account);
		type(login, R.id.login_et_password, password);
		click(login, R.id.login_btn);
	}

	/**
	 * Sets account, password, confirmation and phone, and leaves the code field as it was.
	 */
	private static void fillRegister(RegisterActivity register, String account, String pwd, String affirm, String phone) {
		type(register, R.id.register_et_account, account);
		type(register, R.id.register_et_password, pwd);
		type(register, R.id.register_et_affirm_password, affirm);
		type(register, R.id.register_et_phone, phone);
	}

	/**
	 * Reads the current user through UserLoginManager with the application as context.
	 */
	private static UserInfo user() {
		return UserLoginManager.getInstance().getUserInfo(MelneDexApplication.getInstance());
	}
}
