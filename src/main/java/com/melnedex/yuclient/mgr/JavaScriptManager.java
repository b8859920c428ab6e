/*
 * Supplies the object a WebView exposes to page scripts. One shared manager holds a single
 * InJavaScriptLocalObj, whose methods act through the Context most recently given to
 * getInJavaScriptLocalObj. They set the push alias, close the hosting screen, show payment toasts
 * and open app screens. getObj returns the fixed name "local_obj".
 */
package com.melnedex.yuclient.mgr;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.melnedex.yuclient.activity.MainActivity;
import com.melnedex.yuclient.activity.WebViewActivity;
import com.melnedex.yuclient.domain.FunctionDataInfo;
import com.melnedex.yuclient.utils.UIHelper;

public class JavaScriptManager {

	private Context context;

	private static JavaScriptManager instance = null;

	private JavaScriptManager() {
		super();
	}

	public static JavaScriptManager getInstance() {
		if (instance == null) {
			synchronized (JavaScriptManager.class) {
				if (instance == null) {
					instance = new JavaScriptManager();
				}
			}
		}
		return instance;

	}

	private InJavaScriptLocalObj inJavaScriptLocalObj = new InJavaScriptLocalObj();

	/**
	 * Replaces the shared context on every call, so the bridge object acts on the most recent
	 * caller's screen.
	 */
	public InJavaScriptLocalObj getInJavaScriptLocalObj(Context context) {
		this.context = context;
		return inJavaScriptLocalObj;
	}

	public class InJavaScriptLocalObj {

		@JavascriptInterface
		public void setAlise(String alias) {
			JPushManager.getInstance(context).setAlias(alias);
		}

		@JavascriptInterface
		public void setLogin(String userId, String loginName, String passWord) {
		}

		@JavascriptInterface
		public void setLogout(String userId, String loginName) {
		}

		@JavascriptInterface
		public void finishWebView() {
			finish();
		}

		/**
		 * Casts the context to WebViewActivity to close it, and does nothing when no context has
		 * been set.
		 */
		private void finish() {
			if (context != null) {
				WebViewActivity activity = (WebViewActivity) context;
				activity.finish();
			}
		}

		//---支付结果回调-----
		@JavascriptInterface
		public void paySuccess() {
			UIHelper.showLongToast(context, "支付成功！");
		}

		@JavascriptInterface
		public void toMyFootMark() {
			UIHelper.toMyFootMarkActivity(context);
			// Opens the footmark screen first, then closes the current one.
			finish();
		}

		@JavascriptInterface
		public void payFaild() {
			UIHelper.showLongToast(context, "支付失败！");
		}

		@JavascriptInterface
		public void gotoShopDetails(int shopid, String name) {
			FunctionDataInfo.Shop shop = new FunctionDataInfo.Shop();
			// The numeric id is stored as text, so 42 becomes "42".
			shop.shopid = String.valueOf(shopid);
			shop.shopname = name;
			UIHelper.gotoOrderActivity(context, shop, true);
		}

		//切换菜单
		@JavascriptInterface
		public void gotoMainByKeyId(int catId) {
			Intent intent = new Intent(context, MainActivity.class);
			// MainActivity receives which = 0 and the category id under "catid".
			intent.putExtra("which", 0);
			intent.putExtra("catid", catId);
			context.startActivity(intent);
		}
	}

	public synchronized String getObj() {
		return obj;
	}

	private String obj = "local_obj";

	/**
	 * Drops the shared manager, so the next getInstance builds a new one with a fresh bridge
	 * object and no context.
	 */
	public void destory() {
		instance = null;
	}

}
