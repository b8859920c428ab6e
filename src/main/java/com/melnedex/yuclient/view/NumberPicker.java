/*
 * A single cyclic wheel of the numbers 1 to wheelItemCount (10 by default), five shown at once.
 * Scrolling highlights the centered item through WheelAdapter.setSelected and gives
 * OnNumberPickerListener the chosen number as text. The adapter keeps its own copy of the item
 * strings and colors each item view by whether its index is the selected one.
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

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class NumberPicker extends LinearLayout {

	private int selectTextColor;
	private int textColor;
	private WheelView wView;
	private WheelAdapter wAdapter;
	private OnNumberPickerListener onpl;
	
	public NumberPicker(Context context) {
		super(context);
		init(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.wheel);
		// Item count; for example 10 yields the items "1" to "10".
		int count = ta.getInteger(R.styleable.wheel_wheelItemCount, 10);
		selectTextColor = ta.getColor(R.styleable.wheel_wheelSelectTextColor, Color.GRAY);
		textColor = ta.getColor(R.styleable.wheel_wheelTextColor, Color.GRAY);
		ta.recycle();
		wView = new WheelView(context, attrs);
		wView.setVisibleItems(5);
		wView.setCyclic(true);
		wAdapter = new WheelAdapter(context);
		wView.setViewAdapter(wAdapter);
		List<String> numbers = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			numbers.add(String.valueOf(i + 1));
		}
		wAdapter.setData(numbers);
		wView.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				wAdapter.setSelected(newValue);
				if(onpl != null){
					// Index i holds the text i + 1, so index 2 reports "3", which matches the
					// shown item.
					onpl.selected((newValue+1)+"");
				}
			}
		});
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		wView.setLayoutParams(lp);
		addView(wView);
	}

	public void setOnNumberPickerListener(OnNumberPickerListener l){
		this.onpl = l;
	}
	
	public interface OnNumberPickerListener{
		public void selected(String number);
	}
	
	public class WheelAdapter extends AbstractWheelTextAdapter {
		protected WheelAdapter(Context context) {
			super(context);
			// Runs after the field initializers below have set names to null, so names ends up as
			// an empty list ready for setData.
			init(context);
		}

		protected WheelAdapter(Context context, int itemResource) {
			super(context, itemResource);
			init(context);
		}

		protected WheelAdapter(Context context, int itemResource,int itemTextResource) {
			super(context, itemResource, itemTextResource);
			init(context);
		}
		
		private List<String> names = null;
		private int selectIndex = -1;
		
		private void init(Context context){
			names = new ArrayList<String>();
		}
		
		/**
		 * Copies the given list into names, replacing earlier items, then refreshes the wheel.
		 */
		public void setData(List<String> names){
			this.names.clear();
			this.names.addAll(names);
			notifyDataChangedEvent();
		}

		@Override
		public int getItemsCount() {
			return names.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return names.get(index);
		}
		
		public void setSelected(int index) {
			this.selectIndex = index;
			notifyDataChangedEvent();
		}
		
		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			View view = super.getItem(index, convertView, parent);
    		// Both branches set a color because item views may be reused from another index.
    		if(selectIndex == index){
    			((TextView)view).setTextColor(selectTextColor);
    		}else{
    			((TextView)view).setTextColor(textColor);
    		}
    		return view;
		}
	}
}
