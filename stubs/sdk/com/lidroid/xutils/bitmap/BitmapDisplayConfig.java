/*
 * Stand-in for xUtils 2's BitmapDisplayConfig: the settings a picture was decoded with, handed
 * to BitmapLoadCallBack.onLoadCompleted.
 */
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;

public class BitmapDisplayConfig {

	public final Bitmap.Config bitmapConfig;

	public BitmapDisplayConfig(Bitmap.Config bitmapConfig) {
		this.bitmapConfig = bitmapConfig;
	}
}
