/*
 * Click handler bound to one list position and its TextView, which hands both to an
 * AddCartClickListener when the view is clicked.
 */
package com.melnedex.yuclient.listener;

import android.view.View;
import android.widget.TextView;

public class BtnClickListener implements View.OnClickListener {
	private AddCartClickListener mAccL;
	private TextView textView;
	private int position;
	public BtnClickListener(int position,TextView textView,AddCartClickListener accl){
		mAccL = accl; 
		this.position = position;
		this.textView =textView;
	}
	
	
	@Override 
	public void onClick(View v) {
		// With no callback supplied, a click does nothing.
		if(mAccL !=null){
			mAccL.addCartCallBack(position,textView);
		}
	}
	
	public interface AddCartClickListener{
		void addCartCallBack(int p,TextView textView);
	}
	
}
