/*
 * Static helpers for showing toasts, posting handler messages and starting the app's activities
 * with the extras those screens read.
 */
package com.melnedex.yuclient.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.MelneDexApplication;
import com.melnedex.yuclient.activity.LoginActivity;
import com.melnedex.yuclient.activity.MyFootMarkActivity;
import com.melnedex.yuclient.activity.OrderActivity;
import com.melnedex.yuclient.activity.OrderConfirmActivity;
import com.melnedex.yuclient.domain.FunctionDataInfo;
import com.melnedex.yuclient.mgr.SubmitOrderManager;

/**
 * UI交互工具
 *
 */
public class UIHelper {

	public static void showShortToast(String content) {
		// Uses the application instance as context, so code with no activity at hand, such as
		// LocationHelper, can call it.
		Toast.makeText(MelneDexApplication.getInstance(), content, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, String text) {
		// Appending "" turns a null text into the word "null" instead of passing null to makeText.
		Toast.makeText(context, text + "", Toast.LENGTH_LONG).show();
	}

	// 发送消息
	public static void sendMsg(Handler handler, int code, Object obj) {
		// Message.obtain reuses a pooled message, and the handler delivers it on its own looper
		// thread with code as what.
		Message message = Message.obtain();
		message.obj = obj;
		message.what = code;
		handler.sendMessage(message);
	}

	public static void toLoginActivity(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	public static void toLoginActivityByParams(Context context, boolean flag) {
		Intent intent = new Intent(context, LoginActivity.class);
		// The flag travels under "login_to_main_activity" for LoginActivity to read.
		intent.putExtra("login_to_main_activity", flag);
		context.startActivity(intent);
	}

	public static void toMyFootMarkActivity(Context context) {
		Intent intent = new Intent(context, MyFootMarkActivity.class);
		context.startActivity(intent);
	}

	public static void toConfirmActivity(Context context, FunctionDataInfo.Shop shop) {
		// Opens the confirm screen only when SubmitOrderManager holds selected items; otherwise it
		// toasts the no_select_cai string. putExtra accepts shop only because
		// FunctionDataInfo.Shop is Parcelable or Serializable.
		if (!SubmitOrderManager.getInstance().isEmpty()) {
			Intent intent = new Intent(context, OrderConfirmActivity.class);
			intent.putExtra("shop", shop);
			context.startActivity(intent);
		} else {
			showShortToast(context.getResources().getString(R.string.no_select_cai));
		}
	}

	public static void gotoOrderActivity(Context context, FunctionDataInfo.Shop shopInfo,boolean isShop){
		Intent intent = new Intent(context, OrderActivity.class);
		// CLEAR_TOP reuses an OrderActivity already in the task and closes the activities above
		// it. The "which" extra carries isShop.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("shopinfo", shopInfo);
		intent.putExtra("which", isShop);
		context.startActivity(intent);
	}
}
