/*
 * Splash screen: fades in the welcome image, initializes the push library and starts a server time
 * refresh. One second after the animation ends it opens MainActivity and finishes itself, so
 * pressing back does not return here.
 */
package com.melnedex.yuclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.jpush.android.api.JPushInterface;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.base.BaseActivity;
import com.melnedex.yuclient.net.HttpHelper;

/**
 * 欢迎
 */
public class WelcomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* 设置无背景，减少资源浪费 */
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.activity_welcome);

		/* 设置动画 */
		setAnimation();
		
		// 初始化极光推送
		JPushInterface.setDebugMode(false); // 正式环境上线时，务必为false
		JPushInterface.init(this);

		// 获取并记录服务器时间
		HttpHelper.refreshTime(null, null, null);
	}

	/**
	 * 设置动画
	 * */
	private void setAnimation() {
		// The fade comes from a resource; fill-after keeps the image on its last frame through the
		// one-second wait.
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.welcome_alpha);

		/* 启用填充效果 */
		animation.setFillEnabled(true);

		/* 运行完毕后停留在最后一帧 */
		animation.setFillAfter(true);

		/* 给控件设置动画 */
		findViewById(R.id.welcome_img).setAnimation(animation);

		/* 添加动画监听器 */
		animation.setAnimationListener(new Listener());
	}

	private class Listener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		/**
		 * 动画结束后执行
		 * */
		@Override
		public void onAnimationEnd(Animation animation) {

			// 停留一秒，不阻塞主线程
			findViewById(R.id.welcome_img).postDelayed(new Runnable() {
				@Override
				public void run() {
					// 跳转到主页
					Intent intent = new Intent(WelcomeActivity.this,
							MainActivity.class);
					// The delayed task is posted on the image view, so it runs on the main thread
					// once the second has passed.
					startActivity(intent);

					finish();// 一定要关闭启动页
				}
			}, 1000);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

	}
}
