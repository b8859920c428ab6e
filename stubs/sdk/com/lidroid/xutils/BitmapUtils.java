/*
 * Stand-in for xUtils 2's BitmapUtils: shows the loading image, fetches and decodes the picture on
 * a background thread, then shows it (or the failure image) on the main thread, or hands it to
 * the given BitmapLoadCallBack. A view bound again to another uri meanwhile ignores the old one.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {

	private final Context context;
	private int loadingImage;
	private int loadFailedImage;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	/** the uri each view was last asked to show */
	private final Map<View, String> wanted = new WeakHashMap<View, String>();

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
	}

	public void display(ImageView container, String uri) {
		display(container, uri, null);
	}

	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		wanted.put(container, uri);
		if (loadingImage != 0 && container instanceof ImageView) {
			((ImageView) container).setImageResource(loadingImage);
		}
		final Bitmap.Config config = bitmapConfig;
		final Handler main = new Handler(Looper.getMainLooper());
		// Each call starts a new thread and fetches afresh. Unlike xUtils, which loads through a
		// thread pool with memory and disk caches, this stub caches nothing, so the result always
		// reports BitmapLoadFrom.URI.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(uri, config);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (!TextUtils.equals(uri, wanted.get(container))) {
							return;
						}
						wanted.remove(container);
						if (bitmap != null) {
							if (callBack != null) {
								callBack.onLoadCompleted(container, uri, bitmap, new BitmapDisplayConfig(config),
										BitmapLoadFrom.URI);
							} else if (container instanceof ImageView) {
								((ImageView) container).setImageBitmap(bitmap);
							}
							return;
						}
						Drawable failed = loadFailedImage == 0 ? null : context.getResources().getDrawable(loadFailedImage);
						if (callBack != null) {
							callBack.onLoadFailed(container, uri, failed);
						} else if (failed != null && container instanceof ImageView) {
							((ImageView) container).setImageDrawable(failed);
						}
					}
				});
			}
		}).start();
	}

	/** the decoded picture, or null when it can't be had */
	private static Bitmap fetch(String uri, Bitmap.Config config) {
		HttpURLConnection conn = null;
		try {
			// Only URLs load here. xUtils also reads local file paths and assets, but in this stub
			// those fail and show the failure image.
			conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = config;
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
