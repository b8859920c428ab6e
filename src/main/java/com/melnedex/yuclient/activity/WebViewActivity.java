/*
 * Opens the payment page for an order in a WebView. It reads "orderid" from the intent and the
 * server time cached under HttpHelper.SERVER_TIME, defaulting to "0". It signs the order with an
 * MD5 of the order id, a fixed key string and that time, then loads ClientRequest.getOrderPayUrl
 * with all three. Without an order id the activity finishes. The JavaScript bridge is exposed as
 * "local_obj" and released in onDestroy.
 */
package com.melnedex.yuclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.base.BaseActivity;
import com.melnedex.yuclient.mgr.JavaScriptManager;
import com.melnedex.yuclient.net.ClientRequest;
import com.melnedex.yuclient.net.HttpHelper;
import com.melnedex.yuclient.utils.CacheUtils;
import com.melnedex.yuclient.utils.MD5;

public class WebViewActivity extends BaseActivity {

	private Intent intent = null;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		setContentView(R.layout.activity_webview);

		webView = (WebView) findViewById(R.id.acitvity_webview_client);
		// 设置webView支持javascript脚本
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		webView.addJavascriptInterface(JavaScriptManager.getInstance().getInJavaScriptLocalObj(this),
				"local_obj");
		// 以下代码是用于开启 js 支持
		setting.setDomStorageEnabled(true);
		setting.setSupportZoom(true);
		webView.requestFocus();
		setting.setUseWideViewPort(true);// 可任意比例缩放
		setting.setLoadWithOverviewMode(true);// setUseWideViewPort方法设置webview推荐使用的窗口，setLoadWithOverviewMode方法是设置webview加载的页面的模式。
		setting.setSupportZoom(true); // 可以缩放
		setting.setBuiltInZoomControls(true); // 显示放大缩小 controler
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setDefaultTextEncodingName("utf-8");

		String orderId = intent.getStringExtra("orderid");
		// When no time has been cached, "0" is used, so the signature and the URL both carry "0".
		String serverTime = CacheUtils.getCache(HttpHelper.SERVER_TIME, "0");
		// 签名：订单号 + 密钥 + 服务器时间
		String sign = MD5.crypt(orderId + "SIGN_KEY_PLACEHOLDER" + serverTime);
		// An empty or missing order id finishes the activity without loading anything.
		if (intent != null && !TextUtils.isEmpty(orderId)) {
			webView.loadUrl(ClientRequest.getOrderPayUrl(orderId, serverTime, sign));
			// Setting a default WebViewClient keeps link navigation inside this WebView instead of
			// handing it to another app.
			webView.setWebViewClient(new WebViewClient());
			webView.setWebChromeClient(new WebChromeClient());
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		JavaScriptManager.getInstance().destory();
		super.onDestroy();
	}

}
