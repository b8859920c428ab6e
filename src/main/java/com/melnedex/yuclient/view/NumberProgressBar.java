/*
 * Draws a thin bar whose filled part grows with progress out of max, optionally followed by a
 * percentage label and the unfilled rest of the bar. Setters clamp or reject values and
 * invalidate, and onDraw recomputes all geometry from the current size each time.
 */
package com.melnedex.yuclient.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带数字的横向进度条：已完成部分、百分比文字、未完成部分
 */
public class NumberProgressBar extends View {

	public enum ProgressTextVisibility {
		Visible, Invisible
	}

	private int mMax = 100;
	private int mProgress = 0;
	private boolean mTextVisible = true;

	private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mBarHeight;
	private final float mTextOffset;

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// The bar is 2 dp tall and leaves a 3 dp gap on each side of the label; the label text is
		// 10 sp.
		mBarHeight = 2 * density;
		mTextOffset = 3 * density;
		mReachedPaint.setColor(Color.rgb(0xff, 0x82, 0x00));
		mUnreachedPaint.setColor(Color.rgb(0xcc, 0xcc, 0xcc));
		mTextPaint.setColor(Color.rgb(0xff, 0x82, 0x00));
		mTextPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setMax(int max) {
		// Zero or negative values are ignored, so mMax is never zero in onDraw's divisions.
		if (max > 0) {
			mMax = max;
			invalidate();
		}
	}

	public int getProgress() {
		return mProgress;
	}

	public void setProgress(int progress) {
		// Clamped to 0..mMax; with max 100, 150 becomes 100 and -5 becomes 0.
		mProgress = Math.max(0, Math.min(progress, mMax));
		invalidate();
	}

	public void setProgressTextVisibility(ProgressTextVisibility visibility) {
		mTextVisible = visibility == ProgressTextVisibility.Visible;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height must fit both the bar and one text line, plus vertical padding. resolveSize
		// then respects the parent's limit.
		int minHeight = (int) Math.ceil(Math.max(mBarHeight, mTextPaint.descent() - mTextPaint.ascent()))
				+ getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(minHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float centerY = getHeight() / 2f;
		float top = centerY - mBarHeight / 2;
		float bottom = centerY + mBarHeight / 2;
		// With the label hidden, the whole width is shared: width 200, no padding and 30 of 100
		// give reachedEnd 60.
		float reachedEnd = left + (right - left) * mProgress / mMax;

		if (!mTextVisible) {
			canvas.drawRect(left, top, reachedEnd, bottom, mReachedPaint);
			canvas.drawRect(reachedEnd, top, right, bottom, mUnreachedPaint);
			return;
		}
		// Integer division truncates, so 1 of 3 shows "33%".
		String text = mProgress * 100 / mMax + "%";
		float textWidth = mTextPaint.measureText(text);
		// Space for the text and two gaps is reserved first. Width 200, text 20 px, gap 3 and 30%
		// give reachedEnd 52.2, text at 55.2, unfilled part from 78.2.
		reachedEnd = left + (right - left - textWidth - 2 * mTextOffset) * mProgress / mMax;
		canvas.drawRect(left, top, reachedEnd, bottom, mReachedPaint);
		float textStart = reachedEnd + mTextOffset;
		canvas.drawText(text, textStart,
				centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
		canvas.drawRect(textStart + textWidth + mTextOffset, top, right, bottom, mUnreachedPaint);
	}
}
