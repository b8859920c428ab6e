/*
 * Dispatches JPush library broadcasts and the system boot event. Custom messages become local
 * notifications, and an opened notification relaunches MainActivity with the push extras. Boot, or
 * a regained connection while push is stopped, re-runs JPushInterface.init followed by
 * JPushManager's setAlias. Every incoming intent's extras are first rendered as text by
 * printBundle for logging. Both sendNotification overloads share the lazily fetched static
 * NotificationManager, request code 1 and the same notification id, so each new message replaces
 * the one already shown.
 */
package com.melnedex.yuclient.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.activity.MainActivity;
import com.melnedex.yuclient.activity.MyFootMarkActivity;
import com.melnedex.yuclient.activity.OrderDetailActivity;
import com.melnedex.yuclient.mgr.JPushManager;
import com.melnedex.yuclient.utils.JsonHelper;
import com.melnedex.yuclient.utils.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {
	/**
	 * Static so initNotificationManager looks the service up only once and later receiver
	 * instances reuse it.
	 */
	public static NotificationManager notificationManager;
	private static final String TAG = "JPush";
	/**
	 * Passed to every notify call, so a second message updates the existing notification instead
	 * of adding another.
	 */
	public static final int MESSAGE_NOTIFICATION_CODE = 100001;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Logger.log("[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
		// Actions are tested in this order against the JPush constants, with the boot action
		// checked last.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Logger.log("推送，来自ACTION_MESSAGE_RECEIVED[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			processCustomMessage(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// FLAG_ACTIVITY_NEW_TASK is needed because a receiver context is not an activity, and
			// CLEAR_TOP reuses an existing MainActivity by closing what sits above it. "form_push"
			// is set to true and all push extras are copied along.
			Intent pIntent = new Intent(context, MainActivity.class);
			pIntent.putExtra("form_push", true);
			pIntent.putExtras(bundle);
			pIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(pIntent);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			if (connected) {
				// Init and alias are reapplied only when the connection returns while push is
				// stopped, so ordinary reconnects do nothing.
				if (JPushInterface.isPushStopped(context)) {
					JPushInterface.init(context);
					JPushManager.getInstance(context).setAlias();
				}
			}
		} else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			// After boot the library is always initialised and the alias set again, whatever the
			// stopped state.
			JPushInterface.init(context);
			JPushManager.getInstance(context).setAlias();
		}
	}

	// 打印所有的 intent extra 数据
	@SuppressLint("NewApi")
	private static String printBundle(Bundle bundle) {
		// A null bundle gives an empty string; otherwise each key becomes one "\nkey:...,
		// value:..." line.
		StringBuilder sb = new StringBuilder();
		if (bundle == null) {
			return sb.toString();
		}
		for (String key : bundle.keySet()) {
			// The notification id and the connection flag are stored as int and boolean, so they
			// are read with the matching getter rather than getString.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				// EXTRA_EXTRA holds a JSON object. An empty one is logged and skipped, and a parse
				// failure is logged with nothing appended for that key.
				if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next();
						// One line per JSON field: {"status":"50","orderid":"7"} yields "[status -
						// 50]" and "[orderid - 7]" under the same key.
						sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	// shows a notification for a custom push message; order status above 49 opens the order detail
	private void processCustomMessage(Context context, Bundle bundle) {
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("form_push", true);
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		String status = "";
		String orderId = "";
		// JsonHelper.getValueByKey returns "" for a missing key or unparsable extras, so both
		// fields stay "" in those cases.
		if (!TextUtils.isEmpty(extras)) {
			status = JsonHelper.getValueByKey(extras, "status");
			orderId = JsonHelper.getValueByKey(extras, "orderid");
		}
		try {
			// An empty status, or a value up to 49, gives a plain notification that opens
			// MainActivity, while "50" takes the order path. A non-numeric status such as "x"
			// makes Integer.valueOf throw, and the catch falls back to the plain notification.
			if (TextUtils.isEmpty(status) || Integer.valueOf(status) <= 49) {
				sendNotification(context, message, intent);
			} else {
				Intent mainIntent = new Intent(context, MainActivity.class);
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Intent myFootMarkIntent = new Intent(context, MyFootMarkActivity.class);
				Intent orderDetailsIntent = new Intent(context, OrderDetailActivity.class);
				orderDetailsIntent.putExtra("id", orderId);
				// getActivities starts these as one stack, so going back from the order detail
				// leads to MyFootMarkActivity and then MainActivity. The order id travels as the
				// "id" extra.
				Intent[] intents = { mainIntent, myFootMarkIntent, orderDetailsIntent };
				sendNotification(context, message, intents);
			}
		} catch (Exception e) {
			sendNotification(context, message, intent);
		}

	}

	private void sendNotification(Context context, String msg, Intent[] intents) {
		try {
			initNotificationManager(context);
			Notification notification = getNotification();
			CharSequence ctitle = "悦餐";
			// FLAG_UPDATE_CURRENT with request code 1 lets a later message replace the extras held
			// by the pending intent already registered for that code.
			PendingIntent pi = PendingIntent.getActivities(context, 1, intents, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context, ctitle, msg, pi);
			notificationManager.notify(MESSAGE_NOTIFICATION_CODE, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initNotificationManager(Context context) {
		// Fetches the system service only once and skips a null context, which leaves the field
		// null.
		if (notificationManager == null && context != null) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
	}

	private void sendNotification(Context context, String msg, Intent intent) {
		try {
			initNotificationManager(context);
			Notification notification = getNotification();
			CharSequence ctitle = "悦餐";
			PendingIntent pi = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context, ctitle, msg, pi);
			notificationManager.notify(MESSAGE_NOTIFICATION_CODE, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private Notification getNotification() {
		Notification notification = new Notification(R.drawable.ic_launcher, "悦餐新消息提醒", System.currentTimeMillis());
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// Auto-cancel removes the notification when it is tapped. The plain assignment also clears
		// any other flags.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// The pattern is a delay followed by alternating on/off milliseconds: no delay, then three
		// 200 ms buzzes separated by 100 ms pauses.
		long[] vibrate = { 0, 200, 100, 200, 100, 200 };
		notification.vibrate = vibrate;
		notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		return notification;
	}
}
