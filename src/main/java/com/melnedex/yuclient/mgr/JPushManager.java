/*
 * Sets the JPush alias for this device and saves it locally once JPush accepts it. Every setAlias
 * call is posted to a Handler, which calls setAliasAndTags with no tags. On result code 0 the
 * alias is saved in preferences, and on 6002 the same request is posted again after 60 seconds.
 * The no-argument setAlias reapplies the saved alias, and clearAlias sends an empty one.
 */
package com.melnedex.yuclient.mgr;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.melnedex.yuclient.utils.Logger;
import com.melnedex.yuclient.utils.PrefUtils;

import java.util.Set;

public class JPushManager {

	private static final int SET_ALIAS = 123;
	private static final String ALIAS_KEY = "alias_key";

	private Context context;

	private static JPushManager instance = null;

	private JPushManager() {
		super();
	}

	private JPushManager(Context context) {
		super();
		this.context = context;
	}

	public static JPushManager getInstance(Context context) {
		if (instance == null) {
			synchronized (JPushManager.class) {
				if (instance == null) {
					instance = new JPushManager(context);
				}
			}
		}
		return instance;

	}

	public void setAlias(String alias) {
		handler.sendMessage(handler.obtainMessage(SET_ALIAS, alias));
	}

	/**
	 * Skips the call when nothing is saved, including after a successful clearAlias, which saves
	 * the empty string.
	 */
	public void setAlias() {
		String alias = getLocalAlias();
		if (!TextUtils.isEmpty(alias)) {
			setAlias(alias);
		}
	}

	public void clearAlias() {
		setAlias("");
	}

	private void saveAlias(String alias) {
		PrefUtils.putString(ALIAS_KEY, alias, context);
	}

	public String getLocalAlias() {
		return PrefUtils.getString(ALIAS_KEY, "");
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_ALIAS:
				// 调用 JPush 接口来设置别名。
				JPushInterface.setAliasAndTags(context, (String) msg.obj, null, new TagAliasCallback() {
					@Override
					public void gotResult(int code, String alias, Set<String> tags) {
						switch (code) {
						case 0:
							saveAlias(alias) ;
							break;
						case 6002:
							// 失败，60秒后重试
							handler.sendMessageDelayed(handler.obtainMessage(SET_ALIAS, alias), 1000 * 60);
							break;
						// Any other code ends the attempt without saving or retrying; the code is logged.
						default:
							Logger.log("Failed with errorCode = " + code);
							break;
						}
					}
				});
				break;
			default:
				break;
			}
		}
	};
}
