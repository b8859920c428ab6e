/*
 * A year, month and day picker made of three WheelViews of equal width, added left to right in
 * that order. init reads the text size, the two colors and the noBefore flag once from the wheel
 * attributes, then builds each wheel from the current date. Years run from this year to ten years
 * ahead. With noBefore set, the month and day wheels start at the current month and day instead of
 * at 1. Each wheel's change listener highlights the new item, stores its text in year, month or
 * day, and passes all three strings to the OnDatePickerChangeListener, so a wheel that has not
 * been moved yet reports null.
 */
package com.melnedex.yuclient.view;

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
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class DatePicker extends LinearLayout {
	
	private Context context;
	/**
	 * Hold the text of each wheel's last chosen item and stay null until that wheel changes.
	 */
	private String year ;
	private String month ;
	private String day;
	private int textSize;       //字体大小
	private int selectColor;
	private int textColor; 
	/**
	 * When true, the month and day wheels begin at the current month and day, so earlier ones
	 * can't be picked.
	 */
	private boolean noBefore;
	private TypedArray mTa;
	
	//可能多次使用
	private WheelView wvYear = null;  
	private WheelView wvMonth = null;  
	private WheelView wvDay = null;  
    
    //可能多次使用
    private DateNumericAdapter yAdapter = null;  
    private DateNumericAdapter mAdapter = null;  
    private DateNumericAdapter dAdapter = null;  
    
    //日期改变Listener
    private OnDatePickerChangeListener opcl = null;
    
	
	public DatePicker(Context context) {
		super(context);
		init(context, null);
	}
	public DatePicker(Context context,AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs){
		this.context = context;
		// attrs is null for the one-argument constructor, and the defaults below then apply.
		mTa = context.obtainStyledAttributes(attrs, R.styleable.wheel);  
		textSize = mTa.getInt(R.styleable.wheel_wheelTextSize, 16);
		selectColor = mTa.getColor(R.styleable.wheel_wheelSelectTextColor, Color.GRAY);
		textColor = mTa.getColor(R.styleable.wheel_wheelTextColor, Color.GRAY);
		noBefore = mTa.getBoolean(R.styleable.wheel_wheelNoBefore, false);
		mTa.recycle();
		setOrientation(HORIZONTAL);
		
		Calendar calendar = Calendar.getInstance(); 
		// The wheels are appended in call order, which puts year on the left, month in the middle
		// and day on the right.
		initYear(context, calendar, attrs);
		initMonth(context, calendar, attrs);
		initDay(context, calendar, attrs);
	}
	
	/**
	 * Replaces the day wheel's last value, for example 28 for February, and asks the wheel to
	 * redraw; the first value stays as set in initDay.
	 */
	public void setMaxDay(int maxDay){
		dAdapter.setMax(maxDay);
	}

	/**
	 * 功能描述：初始化日视图
	 */
	private void initDay(Context context, Calendar calendar, AttributeSet attrs) {
		wvDay  = new WheelView(context,attrs);
		// Both values are taken from the month of the current date.
		int maxDay = getMaxDay(calendar);
		int currDay = getCurrDay(calendar);
		// With noBefore, the wheel starts at today and index 0 is today. Otherwise it runs from 1
		// to the month's last day, and index currDay - 1 shows currDay; for day 15 of a 30-day
		// month that is 30 items with index 14 selected.
		int min = currDay;
		int current = 0;
		if(!noBefore){
			min = 1;
			current = currDay - 1;
		}
		dAdapter = new DateNumericAdapter(context, min, maxDay);  
		dAdapter.setTextSize(textSize);
		wvDay.setViewAdapter(dAdapter);
		wvDay.setCurrentItem(current);
		// Cyclic, so scrolling past the last day wraps to the first.
		wvDay.setCyclic(true);
		wvDay.addChangingListener(new OnWheelChangedListener() {  
	        public void onChanged(WheelView wheel, int oldValue, int newValue) {  
	        	// Highlights the new index and reads back its text, for example "15", as the day
	        	// string.
	        	dAdapter.setSelected(newValue);
	        	DatePicker.this.day = (String) dAdapter.getItemText(newValue);
	        	change();
	        }  
		});  
		// Width 0 with weight 1 gives each of the three wheels a third of the row.
		LinearLayout.LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		wvDay.setLayoutParams(lp);
		addView(wvDay);
	}

	/**
	 * 功能描述：获取本地日的实例
	 */
	private int getCurrDay(Calendar calendar) {
		int currDay = calendar.get(Calendar.DAY_OF_MONTH);
		return currDay;
	}

	/**
	 * 功能描述：获取本月最大日的实例
	 */
	private int getMaxDay(Calendar calendar) {
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		return maxDay;
	}

	/**
	 * 功能描述：初始化月视图
	 */
	private void initMonth(Context context, Calendar calendar, AttributeSet attrs) {
		// Calendar.MONTH is 0-based, hence min + 1 below. In May (4) with noBefore the items are 5
		// to 12 and index 0 shows 5; without it they are 1 to 12 and index 4 shows 5.
		int currMonth = calendar.get(Calendar.MONTH);
		int min = currMonth;
		int current = 0;
		if(!noBefore){
			min = 0;
			current = currMonth;
		}
		wvMonth = new WheelView(context,attrs);
		mAdapter = 
        	new DateNumericAdapter(context, min + 1, 12);  
		mAdapter.setTextSize(textSize);
		wvMonth.setViewAdapter(mAdapter);
		wvMonth.setCurrentItem(current);
		wvMonth.setCyclic(true);
		wvMonth.addChangingListener(new OnWheelChangedListener() {  
	        public void onChanged(WheelView wheel, int oldValue, int newValue) {  
	        	mAdapter.setSelected(newValue);
	        	DatePicker.this.month = (String) mAdapter.getItemText(newValue);
	        	change();
	        }  
		});  
		LinearLayout.LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		wvMonth.setLayoutParams(lp);
		addView(wvMonth);
	}
	/**
	 * 功能描述:初始化年视图
	 */
	private void initYear(Context context, Calendar calendar,AttributeSet attrs) {
		int currYear = calendar.get(Calendar.YEAR);  
		wvYear = new WheelView(context,attrs);
		// Eleven items, from this year through ten years on; the fourth argument is not used by
		// that constructor.
		yAdapter = new DateNumericAdapter(context, currYear, currYear + 10, 0);  
		yAdapter.setTextSize(textSize);
		wvYear.setViewAdapter(yAdapter);
		// 第一项即当前年份
		wvYear.setCurrentItem(0);
		wvYear.setCyclic(true);
		wvYear.addChangingListener(new OnWheelChangedListener() {  
	        public void onChanged(WheelView wheel, int oldValue, int newValue) {  
	        	yAdapter.setSelected(newValue);
	        	DatePicker.this.year = (String) yAdapter.getItemText(newValue);
	        	change();
	        }  
		});  
		LinearLayout.LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		wvYear.setLayoutParams(lp);
		addView(wvYear);
	}
	
	/**
	 * Sends all three stored strings whenever any single wheel changes.
	 */
	private void change(){
		if(opcl != null){
			opcl.change(year ,month, day);
		}
	}
	
	public void setOnDatePickerChangeListener(OnDatePickerChangeListener l){
		this.opcl = l;
	}
	
	/**
	 * Applies the same selection coloring as DateNumericAdapter, over a string array; the current
	 * argument is not used.
	 */
	private class DateArrayAdapter extends ArrayWheelAdapter<String>{
		
		private int selectIndex = -1;

		public DateArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
		}
		
		public void setSelected(int selected){
			this.selectIndex = selected;
			notifyDataChangedEvent();
		}
		
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
    		if(selectIndex == index){
    			((TextView)view).setTextColor(selectColor);
    		}else{
    			((TextView)view).setTextColor(textColor);
    		}
    		return view;
		}
	}
	
    private class DateNumericAdapter extends NumericWheelAdapter {
    	/**
    	 * -1 means no item is highlighted until the wheel first changes.
    	 */
    	private int selectIndex = -1;
        public DateNumericAdapter(Context context, int minValue, int maxValue) {
        	super(context, minValue, maxValue);
        }
        public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
        	super(context, minValue, maxValue);
        }
        public void setSelected(int selected){
        	this.selectIndex = selected;
        	// Notifying makes the wheel rebuild its items, so getItem can recolor them.
        	notifyDataChangedEvent();
        }
        
        public void setMax(int max){
        	// Writes the base adapter's maxValue directly, which changes how many items the wheel
        	// offers above minValue.
        	this.maxValue = max;
        	notifyDataChangedEvent();
        }
        @Override 
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
        }
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
    		// The selected index is drawn in selectColor and every other item in textColor; both
    		// branches set a color because item views can be reused from another index.
    		if(selectIndex == index){
    			((TextView)view).setTextColor(selectColor);
    		}else{
    			((TextView)view).setTextColor(textColor);
    		}
    		return view;
		}
    }
    
    /**
     * 日期改变监听器
     *
     */
    public interface OnDatePickerChangeListener{
    	public void change(String year , String month , String day);
    }
}
