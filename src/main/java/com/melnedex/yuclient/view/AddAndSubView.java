/*
 * A horizontal stepper made of a minus image, a number text and a plus image, built in that order
 * as children 0, 1 and 2 of this LinearLayout. Both images share one ClickListener that tells them
 * apart by their "-" and "+" tags. It changes centerValue, keeps it between 0 and maxValue, and
 * writes it back into the center TextView. Layout attributes, when given, are read into typedArray
 * before the children are built and recycled right after, so they only shape the initial layout.
 * Outside code reads or sets the number through getCurrentNum and setCurrentNum and hears about
 * presses through ButtonClickInterface.
 */
package com.melnedex.yuclient.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnedex.yuclient.R;

/**
 * 自定义加减的View
 */
public class AddAndSubView extends LinearLayout {

	/** TypedArray : 获取布局中所有定义的属性  */
	private TypedArray typedArray = null;
	
	/** 中间值 */
	private int centerValue = 0;
	
	/**  中间值框 */
	private TextView tvCenterValue;
	
	/** 最大值，默认不限制*/
	private int maxValue = -1;
	
	/**
	 * Shared by both buttons; the tag on the clicked view picks plus or minus.
	 */
	private ClickListener clickListener;
	/** 
	 * 点击回调
	 */
	private ButtonClickInterface buttonClickInterface;

	public AddAndSubView(Context context) {
		super(context);
		// Created before the init calls because each button registers it as its click listener.
		if(clickListener == null){
			clickListener = new ClickListener();
		}
		// The add order matters, because each addView index equals the number of children already
		// present: 0, then 1, then 2.
		initLeftView(context);
		initCenterView(context);
		initRightView(context);
		setGravity(Gravity.CENTER_VERTICAL);
	}
	
	public AddAndSubView(Context context,AttributeSet attrs){
		super(context,attrs);
		if(clickListener == null){
			clickListener = new ClickListener();
		}
		
		// This is read before the child views are built, because they take padding, width and
		// image size from it. The one-argument constructor leaves it null, so the default width
		// applies and the buttons get no padding.
		typedArray = context.obtainStyledAttributes(attrs,R.styleable.addAndSubView);
		initLeftView(context);
		initCenterView(context);
		initRightView(context);
		typedArray.recycle();
		setGravity(Gravity.CENTER_VERTICAL);
	}
	
	/**
	 * 功能描述：左边view
	 */
	private void initLeftView(Context context) {
		ImageView ivLeft = new ImageView(context);
		// Wrap-content by default; replaced below by a square of addSubImageSize pixels when that
		// attribute is set.
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams( 
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		ivLeft.setImageResource(R.drawable.img_sub);
		int padding = context.getResources().getDimensionPixelSize(R.dimen.dp_6);
		// Attribute values are read as plain integers and used directly as pixel counts.
		if(typedArray != null){
			//获取 padding 的值
			padding = typedArray.getInteger(R.styleable.addAndSubView_addSubPadding, context.getResources().getDimensionPixelSize(R.dimen.dp_6));
			//获取图片的大小
			int imgSize = typedArray.getInteger(R.styleable.addAndSubView_addSubImageSize, -1);
			// -1 is the marker for an unset size, so for example addSubImageSize 48 gives a 48 by
			// 48 button.
			if(imgSize != -1){
				btnParams = new LinearLayout.LayoutParams(imgSize,imgSize);
			}
		}
		// The click listener checks this tag, and any tag other than "+" counts as minus.
		ivLeft.setTag("-");
		ivLeft.setOnClickListener(clickListener);
		if(typedArray != null && typedArray.hasValue(R.styleable.addAndSubView_addSubPadding)){
			// Only a padding the layout sets is applied; without one the image keeps its own size.
			ivLeft.setPadding(padding, padding, padding, padding);
		}
		addView(ivLeft,0,btnParams);
	}
	
	/**
	 * 功能描述：左边竖线
	 */
	private void initLeftLine(Context context){
		View leftLine = new View(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				2,LinearLayout.LayoutParams.MATCH_PARENT);
		int margin = context.getResources().getDimensionPixelSize(R.dimen.bottom_tab_padding_up);
		params.topMargin = margin;
		params.bottomMargin = margin;
		leftLine.setLayoutParams(params);
		leftLine.setBackgroundResource(R.color.unline);
	}
	
	private void initCenterView(Context context) {
		tvCenterValue = new TextView(context);
		tvCenterValue.setTextColor(context.getResources().getColor(R.color.search_tab_nomarl));
		tvCenterValue.setTextSize(13);
		// Shows the starting value, 0, as text.
		tvCenterValue.setText(""+centerValue);
		tvCenterValue.setGravity(Gravity.CENTER);
		int width = context.getResources().getDimensionPixelSize(R.dimen.dp_25);
		// The center box gets a fixed width, so its size does not change as the number gains
		// digits.
		if(typedArray != null){
			//获取设置的宽度
			width = typedArray.getInteger(R.styleable.addAndSubView_addSubCenterWidth, context.getResources().getDimensionPixelSize(R.dimen.dp_25));
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				width,LinearLayout.LayoutParams.WRAP_CONTENT);
		tvCenterValue.setLayoutParams(params);
		addView(tvCenterValue,1);
	}
	
	/**
	 * 功能描述：右边竖线
	 */
	private void initRightLine(Context context){
		View rightLine = new View(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				2,LinearLayout.LayoutParams.MATCH_PARENT);
		int margin = context.getResources().getDimensionPixelSize(R.dimen.bottom_tab_padding_up);
		params.topMargin = margin;
		params.bottomMargin = margin;
		rightLine.setLayoutParams(params);
		rightLine.setBackgroundResource(R.color.unline);
	}
	
	/**
	 * 功能描述：右边view
	 */
	private void initRightView(Context context) {
		ImageView ivRight = new ImageView(context);
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		ivRight.setImageResource(R.drawable.img_add);
		int padding = context.getResources().getDimensionPixelSize(R.dimen.dp_6);
		if(typedArray != null){
			//获取 padding 的值
			padding = typedArray.getInteger(R.styleable.addAndSubView_addSubPadding, context.getResources().getDimensionPixelSize(R.dimen.dp_6));
			
			//获取图片的大小
			int imgSize = typedArray.getInteger(R.styleable.addAndSubView_addSubImageSize, -1);
			if(imgSize != -1){
				btnParams = new LinearLayout.LayoutParams(imgSize,imgSize);
			}
		}
		ivRight.setTag("+");
		ivRight.setOnClickListener(clickListener);
		if(typedArray != null && typedArray.hasValue(R.styleable.addAndSubView_addSubPadding)){
			// Only a padding the layout sets is applied; without one the image keeps its own size.
			ivRight.setPadding(padding, padding, padding, padding);
		}
		addView(ivRight,2,btnParams);
	}
	
	/**
	 * 设置最大值
	 */
	public void setMaxValue(int maxValue){
		// -1 turns the limit off; a new limit only takes effect on the next plus press, and the
		// current value is not clamped here.
		this.maxValue = maxValue;
	}
	
	/**
	 * 按钮点击事件对外的接口
	 *
	 */
	public void setButtonClickInterface(ButtonClickInterface buttonClickInterface){
		this.buttonClickInterface = buttonClickInterface;
	}
	
	/**
	 * 按钮点击事件对外的接口
	 *
	 */
	public interface ButtonClickInterface{
		/**
		 * Receives the value after the limit is applied, so btnAdd still fires when a press at
		 * maxValue leaves the value unchanged.
		 */
		public void btnAdd(View v,int value);
		/**
		 * Called only when the decremented value is 0 or more, so a minus press at 0 calls
		 * nothing.
		 */
		public void btnSub(View v,int value);
	}
	
	private class ClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Plus: with maxValue 3 and value 3, the value goes to 4, is pulled back to 3, and
			// btnAdd receives 3.
			if(v.getTag().equals("+")){
				centerValue ++ ;
				if(maxValue != -1 && centerValue > maxValue){
					centerValue = maxValue;
				}
				if(buttonClickInterface != null){
					buttonClickInterface.btnAdd(v, centerValue);
				}
			}else{
				// Minus: at 0 the value drops to -1, the callback is skipped by the >= 0 check,
				// and then the value is reset to 0; the check must run before the reset for this
				// to hold.
				centerValue --;
				if(buttonClickInterface != null && centerValue >= 0){
					buttonClickInterface.btnSub(v, centerValue);
				}
				if(centerValue < 0){
					centerValue = 0;
				}
			}
			// Runs after either branch has clamped the value, so the text matches centerValue
			// after each click.
			tvCenterValue.setText(""+centerValue);
		}
	}
	
	public TextView getTvCenterValue() {
		return tvCenterValue;
	}

	public void setTvCenterValue(TextView tvCenterValue) {
		// Only swaps the reference that clicks and setCurrentNum write to; the given view is not
		// added to this layout.
		this.tvCenterValue = tvCenterValue;
	}

	/**
	 * 获取当前显示的数字
	 */
	public int getCurrentNum(){
		return centerValue;
	}
	
	/**
	 * 设置当前显示的值
	 */
	public void setCurrentNum(String num){
		// A null or non-numeric string makes parseInt throw NumberFormatException before anything
		// changes; the parsed value is not checked against 0 or maxValue.
		centerValue = Integer.parseInt(num);
		if(tvCenterValue != null && num != null){
			tvCenterValue.setText(num);
		}
	}
	
	
}
