/*
 * Shows one article in a WebView and lets the user share it. The article comes from the "artlist"
 * extra: its title fills the title bar and its id builds the page URL through
 * ClientRequest.getArtInfo. If the extra is missing or of the wrong type, the activity finishes. A
 * progress bar tracks page loading, and a JavaScript bridge from JavaScriptManager is exposed as
 * "local_obj" and released in onDestroy. The title bar's right view opens a share dialog whose
 * chosen row goes to ShareManager with the article, and new intents and activity results are also
 * passed to ShareManager.
 */
package com.melnedex.yuclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melnedex.client.dialog.DialogShare;
import com.melnedex.yuclient.R;
import com.melnedex.yuclient.base.BaseActivity;
import com.melnedex.yuclient.domain.ArtResp;
import com.melnedex.yuclient.mgr.JavaScriptManager;
import com.melnedex.yuclient.mgr.ShareManager;
import com.melnedex.yuclient.net.ClientRequest;
import com.melnedex.yuclient.view.NumberProgressBar;

/**
 * 资讯
 */
public class WebArtActivity extends BaseActivity {
	/**
	 * Row positions in the share dialog; onShareItemClick switches on the position, so these
	 * values must follow the order in which DialogShare shows its rows.
	 */
	private final static int WEIXIN_FRIEND = 0;
	private final static int WEIXIN_CIRCLE = 1;
	private final static int WEIXIN_COLLECTION = 2;
	private final static int SINA_WB = 3;
	private final static int QQ = 4;
	private final static int QQ_ZONE = 5;

	private Intent intent = null;
	private WebView webView;
	private NumberProgressBar npBar;
	/**
	 * Article being shown and shared; it is null when the extra was missing or of the wrong type.
	 */
	private ArtResp.ArtList item = null;
	private ShareManager share = null;
	private TextView tvShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		setContentView(R.layout.activity_web_art);
		initViews();
		initListeners();
	}

	private void initViews() {
		webView = (WebView) findViewById(R.id.acitvity_web_art);
		// 设置webView支持javascript脚本
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		// Exposes the bridge object to page scripts under the name "local_obj".
		webView.addJavascriptInterface(JavaScriptManager.getInstance()
				.getInJavaScriptLocalObj(this), "local_obj");
		// 以下代码是用于开启 js 支持
		setting.setDomStorageEnabled(true);
		setting.setSupportZoom(true);
		webView.requestFocus();
		setting.setUseWideViewPort(true);// 可任意比例缩放
		setting.setLoadWithOverviewMode(true);// setUseWideViewPort方法设置webview推荐使用的窗口，setLoadWithOverviewMode方法是设置webview加载的页面的模式。
		setting.setSupportZoom(true); // 可以缩放
		setting.setBuiltInZoomControls(true); // 显示放大缩小 controler
		// No cache is used, so the article is fetched from the network on every load.
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setDefaultTextEncodingName("utf-8");

		npBar = (NumberProgressBar) findViewById(R.id.activity_web_npBar);
		npBar.setMax(100);
		npBar.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);
		TextView tvTitle = (TextView) findViewById(R.id.view_title_bar_title);
		try {
			// A missing extra makes item null and item.title throws, and a wrong type throws on
			// the cast; both land in the catch, which clears item so that the null check below
			// finishes the activity.
			item = (ArtResp.ArtList) intent.getSerializableExtra("artlist");
			tvTitle.setText(item.title);
		} catch (Exception e) {
			item = null;
		}
		if (item == null) {
			finish();
		} else {
			webView.loadUrl(ClientRequest.getArtInfo(item.id));
		}
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The bar shows while the page loads; at 100 it is reset to 0 and hidden, so the
				// next load starts from empty.
				if (newProgress < 100) {
					npBar.setVisibility(View.VISIBLE);
					npBar.setProgress(newProgress);
				} else {
					npBar.setProgress(0);
					npBar.setVisibility(View.GONE);
				}
			}
		});
		tvShare = (TextView) findViewById(R.id.view_title_bar_Right);
		tvShare.setVisibility(View.VISIBLE);
		share = new ShareManager(this);
	}

	private void initListeners() {
		ClickListener listener = new ClickListener();
		findViewById(R.id.view_title_bar_back).setOnClickListener(listener);
		tvShare.setOnClickListener(listener);
	}

	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.view_title_bar_back:
				finish();
				break;
			case R.id.view_title_bar_Right:
				DialogShare dlgShare = new DialogShare(WebArtActivity.this);
				// Each tap builds a new dialog and listener; the listener keeps the dialog so it
				// can dismiss it before sharing.
				dlgShare.setOnShareItemClickListener(new ShareItemClickListener(dlgShare));
				dlgShare.show();
				break;
			default:
				break;
			}
		}

	}

	private class ShareItemClickListener implements DialogShare.OnShareItemClickListener {

		private DialogShare dlg = null;

		public ShareItemClickListener(DialogShare dlg) {
			this.dlg = dlg;
		}

		@Override
		public void onShareItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The dialog is dismissed before sharing, and positions without a matching constant do
			// nothing.
			if (dlg != null) {
				dlg.dismiss();
				switch (position) {
				case WEIXIN_FRIEND:
					share.shareToWeiXinFriend(item);
					break;
				case WEIXIN_CIRCLE:
					share.shareToWeiXinCirCle(item);
					break;
				case WEIXIN_COLLECTION:
					share.shareToWeiXinCollection(item);
					break;
				case SINA_WB:
					share.shareToSina(item);
					break;
				case QQ:
					share.shareToQQ(item);
					break;
				case QQ_ZONE:
					share.shareToQQZone(item);
					break;

				default:
					break;
				}
			}
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// share is created in initViews during onCreate, so it already exists when these callbacks
		// arrive.
		share.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each result goes to both the static ShareManager handler and this instance.
		ShareManager.onActivityResultData(requestCode, resultCode, data);
		share.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The bridge is released before the base class tears down the activity.
		JavaScriptManager.getInstance().destory();
		super.onDestroy();
	}

}
