/*
 * Adds the given image to the activity's decor view at the source view's window position, slides
 * it to the target view over 500 ms, and removes it when the slide ends.
 */
package com.melnedex.yuclient.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 动画工具
 */
public class AnimUtils {

	/**
	 * 点菜时图片从点击位置飞到购物车数量处
	 * 
	 * @param iv   飞行的图片（尚未添加到界面）
	 * @param from 起点
	 * @param to   终点
	 */
	public static void setAnim(Context context, final ImageView iv, View from, View to) {
		// Without an Activity there is no window to draw over, so nothing is added or animated.
		if (!(context instanceof Activity)) {
			return;
		}
		final ViewGroup root = (ViewGroup) ((Activity) context).getWindow().getDecorView();
		int[] start = new int[2];
		int[] end = new int[2];
		int[] rootLoc = new int[2];
		from.getLocationInWindow(start);
		to.getLocationInWindow(end);
		root.getLocationInWindow(rootLoc);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Margins are relative to the decor view, so its own window offset is subtracted. For
		// example, from at (300, 800) with the root at (0, 0) gives margins 300 and 800.
		lp.leftMargin = start[0] - rootLoc[0];
		lp.topMargin = start[1] - rootLoc[1];
		root.addView(iv, lp);

		// The move is the difference of the two window positions, so to at (60, 1700) gives dx
		// -240 and dy 900.
		TranslateAnimation anim = new TranslateAnimation(0, end[0] - start[0], 0, end[1] - start[1]);
		anim.setDuration(500);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 动画结束后移除飞行的图片
				root.post(new Runnable() {

					@Override
					public void run() {
						root.removeView(iv);
					}
				});
			}
		});
		iv.startAnimation(anim);
	}
}
