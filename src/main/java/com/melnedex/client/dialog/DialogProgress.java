/*
 * A dialog showing a frame animation beside one line of text, made 60% of the screen width wide;
 * setMsg sets the text and also starts the animation, while stop only halts the animation and
 * leaves the dialog open.
 */
package com.melnedex.client.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnedex.yuclient.R;

public class DialogProgress extends Dialog {

	private ImageView ivAnimation;
	private TextView tvMsg;
	private AnimationDrawable drawable;
	
	public DialogProgress(Context context) {
		super(context, R.style.wheelDialogStyle);
		setContentView(R.layout.dialog_progress_layout);
		ivAnimation = (ImageView) findViewById(R.id.progress_dialog_printer_ivAnimation);
		tvMsg = (TextView)findViewById(R.id.progress_dialog_printer_text);
		// The image in the layout must hold an AnimationDrawable, or this cast throws.
		drawable = (AnimationDrawable) ivAnimation.getDrawable();
	    WindowManager.LayoutParams p = getWindow().getAttributes();
		// The context must be an Activity, since any other Context fails this cast.
		WindowManager m = ((Activity) context).getWindowManager();
		int width = m.getDefaultDisplay().getWidth();
		// For a display 1080 pixels wide, the dialog window becomes 648 pixels wide.
		p.width = (int) (width * 0.6);
		getWindow().setAttributes(p);
	}
	
	public void setMsg(String msg){
		if(tvMsg != null){
			tvMsg.setText(msg);
		}
		if (drawable != null) {
			drawable.start();
		}
	}

	public void stop() {
		if (drawable != null) {
			drawable.stop();
		}
	}
}
