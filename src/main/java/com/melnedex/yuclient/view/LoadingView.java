/*
 * A centered vertical column that switches between three states. Loading shows the animated image
 * and a text, no data shows a single text with an icon above it, and load failed shows the stopped
 * image with a retry text. startAnimation shows the loading state, and notifyNodata shows the
 * empty state and disables the view. setOnLoadFaildListener shows the failure text and turns the
 * whole view into a retry button that goes back to loading and calls the listener it was given.
 */
package com.melnedex.yuclient.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedex.yuclient.R;

public class LoadingView extends LinearLayout {

	private ImageView imageView;
	private AnimationDrawable loadingDrawable;
	private TextView textView;
	private TextView tvNodataView;
	private OnLoadingViewListener l;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		initImageView(context);
		initTextView(context);
		initNodataView(context);
	}

	private void initNodataView(Context context) {
		tvNodataView=new TextView(context);
		tvNodataView.setVisibility(View.GONE);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		tvNodataView.setCompoundDrawablePadding(10);
		tvNodataView.setCompoundDrawablesWithIntrinsicBounds(null,context.getResources().getDrawable(R.drawable.img_none), null, null);
		tvNodataView.setGravity(Gravity.CENTER);
		tvNodataView.setText("暂无记录");
		tvNodataView.setTextSize(16);
		addView(tvNodataView, params);
	}

	private void initImageView(Context context) {
		imageView = new ImageView(context);
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(R.drawable.loading_animation);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		addView(imageView, params);
		// The cast requires loading_animation to be an animation drawable; the image must be set
		// first so getDrawable returns it.
		loadingDrawable = (AnimationDrawable) imageView.getDrawable();
	}

	private void initTextView(Context context) {
		textView = new TextView(context);
		textView.setVisibility(View.VISIBLE);
		textView.setText("正在拼命加载...");
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		addView(textView, params);
	}

	public void stopAnimation() {
		if (loadingDrawable != null && loadingDrawable.isRunning()) {
			loadingDrawable.stop();
		}
	}

	public void startAnimation() {
		// Does nothing while already running, so repeated calls don't reset the views; after a
		// stop it also restores the loading text and hides the no-data view.
		if (loadingDrawable != null && !loadingDrawable.isRunning()) {
			imageView.setVisibility(View.VISIBLE);
			if (textView != null && tvNodataView!=null) {
				textView.setText("正在拼命加载...");
				textView.setVisibility(View.VISIBLE);
				tvNodataView.setVisibility(View.GONE);
			}
			loadingDrawable.start();
		}
	}
	
	public void notifyNodata() {
		stopAnimation();
		imageView.setVisibility(View.GONE);
		textView.setVisibility(View.GONE);
		tvNodataView.setVisibility(View.VISIBLE);
		// While disabled, a retry click listener set earlier does not fire.
		setEnabled(false);
	}

	public void setOnLoadFaildListener(final OnLoadingViewListener l) {
		stopAnimation();
		if (textView != null) {
			textView.setText("网络异常，轻点重试！");
		}
		// Shows the first frame while the animation is stopped.
		loadingDrawable.selectDrawable(0);
		setEnabled(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startAnimation();
				if (l != null) {
					// This l is the method's parameter, not the field set by
					// setOnLoadingViewListener.
					l.loadingFaild();
				}
			}
		});

	}

	public void setOnLoadingViewListener(OnLoadingViewListener l){
		this.l = l;
	}
	public interface OnLoadingViewListener {
		public void loadingFaild();
	}
}
