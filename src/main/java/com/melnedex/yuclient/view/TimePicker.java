/*
 * Shows two side-by-side wheels, hours on the left and minutes on the right, and reports the
 * picked values as strings to one change listener. init reads the styled attributes first, because
 * initHours and initMins use textSize and noBefore to build the wheels. Each wheel's change
 * handler stores the new text and marks that row selected in its adapter, so the row is redrawn in
 * selectColor, then calls change. With noBefore set, each wheel lists only values from the current
 * time upward.
 */
package com.melnedex.yuclient.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedex.yuclient.R;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * 时分控件，分别显示时分
 * 
 */
public class TimePicker extends LinearLayout {
	private WheelView wvHours = null;
	private WheelView wvMins = null;
	/**
	 * Both stay empty until their wheel first moves, so listeners get an empty string for a wheel
	 * that was never turned.
	 */
	private String hours = "";
	private String mins = "";
	private TimePickerAdapter mAdapter = null;
	private TimePickerAdapter hAdapter = null;
	private OnTimePickerChangeListener opcl = null;

	private int textSize;
	private int selectColor;
	private int textColor;
	private boolean noBefore = false;

	public TimePicker(Context context) {
		super(context);
		init(context, null);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	@SuppressLint("NewApi")
	public TimePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.wheel);
		this.textSize = ta.getInteger(R.styleable.wheel_wheelTextSize, 16);
		this.selectColor = ta.getColor(R.styleable.wheel_wheelSelectTextColor, Color.GRAY);
		this.textColor = ta.getColor(R.styleable.wheel_wheelTextColor, Color.GRAY);
		this.noBefore = ta.getBoolean(R.styleable.wheel_wheelNoBefore, false);
		ta.recycle();

		initHours(context, attrs);
		initMins(context, attrs);
	}

	private void initMins(Context context, AttributeSet attrs) {
		// At 14:35 with noBefore false, the list runs 0 to 59 and starts on item 35; with noBefore
		// true, it runs 35 to 59 and item 0 shows 35.
		int curMins = Calendar.getInstance().get(Calendar.MINUTE);
		int currentItem = 0;
		if (!noBefore) {
			currentItem = curMins;
			curMins = 0;
		}
		// Minutes are formatted to two digits, so 5 reads "05"; the hours adapter is given no
		// format string.
		mAdapter = new TimePickerAdapter(context, curMins, 59, "%02d");
		wvMins = new WheelView(context, attrs);
		mAdapter.setTextSize(textSize);
		wvMins.setViewAdapter(mAdapter);
		wvMins.setCyclic(true);
		wvMins.setCurrentItem(currentItem);

		wvMins.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mAdapter.setSelected(newValue);
				mins = (String) mAdapter.getItemText(newValue);
				change();
			}
		});

		// Width 0 with weight 1 on both wheels splits the row evenly between them.
		LinearLayout.LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		lp.weight = 1f;
		wvMins.setLayoutParams(lp);
		addView(wvMins);
	}

	private void initHours(Context context, AttributeSet attrs) {
		// Same scheme as minutes: at 14:35 with noBefore true, the hours run 14 to 23 and item 0
		// shows 14.
		int curHours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int curItem = 0;
		if (!noBefore) {
			curItem = curHours;
			curHours = 0;
		}
		hAdapter = new TimePickerAdapter(context, curHours, 23);
		wvHours = new WheelView(context, attrs);
		hAdapter.setTextSize(textSize);
		wvHours.setViewAdapter(hAdapter);
		wvHours.setCyclic(true);
		wvHours.setCurrentItem(curItem);

		wvHours.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				hAdapter.setSelected(newValue);
				hours = (String) hAdapter.getItemText(newValue);
				change();
			}
		});
		LinearLayout.LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		lp.weight = 1f;
		wvHours.setLayoutParams(lp);
		addView(wvHours);
	}

	public void change() {
		if (opcl != null) {
			opcl.change(hours, mins);
		}
	}

	public void setOnTimePickerChangeListener(OnTimePickerChangeListener l) {
		opcl = l;
	}

	public interface OnTimePickerChangeListener {
		void change(String hours, String mins);
	}

	private class TimePickerAdapter extends NumericWheelAdapter {
		/**
		 * The value -1 means no row is highlighted. That holds until the wheel first changes, and
		 * it includes the row shown at start.
		 */
		private int selectIndex = -1;

		public TimePickerAdapter(Context context, int minValue, int maxValue) {
			super(context, minValue, maxValue);
		}

		public TimePickerAdapter(Context context, int minValue, int maxValue, String format) {
			super(context, minValue, maxValue, format);
		}

		public void setSelected(int selected) {
			this.selectIndex = selected;
			// Asks the wheel to redraw, so getItem recolors the rows against the new index.
			notifyDataChangedEvent();
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			View view = super.getItem(index, convertView, parent);
			if (selectIndex == index) {
				((TextView) view).setTextColor(selectColor);
			} else {
				((TextView) view).setTextColor(textColor);
			}
			return view;
		}

	}

}
