/*
 * Stand-in for the QQ SDK's Tencent. QQ isn't here: a share to QQ or Qzone is answered done at
 * once, onComplete with a JSON object of what was shared ("ret" 0 plus the given params).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onComplete(shared(params));
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		listener.onComplete(shared(params));
	}

	/** shares are answered at once, so no activity result is ever waited for */
	public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
	}

	private static JSONObject shared(Bundle params) {
		JSONObject json = new JSONObject();
		try {
			json.put("ret", 0);
			for (String key : params.keySet()) {
				json.put(key, JSONObject.wrap(params.get(key)));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json;
	}
}
