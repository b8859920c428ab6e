/*
 * Wraps a Dialog that can't be cancelled and shows a title, a message and confirm and cancel
 * buttons. Each show overload fills in the texts and shows the dialog, and all but the three-text
 * one also store the listener. A tap on either button calls the listener and then dismisses the
 * dialog.
 */
package com.melnedex.client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melnedex.yuclient.R;

public class DialogPrompt {

	private Dialog mDialog;
	private TextView tvMsg, tvTitle;
	private TextView tvSure, tvCancel;
	private OnDialogListener mDialogListener;

	public DialogPrompt(Context context) {
		mDialog = new Dialog(context, R.style.printDialogStyle);
		mDialog.setContentView(R.layout.dialog_prompt_layout);
		// Back presses and outside touches do nothing, so only the two buttons close the dialog.
		mDialog.setCancelable(false);
		tvTitle = (TextView) mDialog.findViewById(R.id.dialog_prompt_title);
		tvMsg = (TextView) mDialog.findViewById(R.id.dialog_prompt_msg);
		tvSure = (TextView) mDialog.findViewById(R.id.dialog_prompt_sure);
		tvCancel = (TextView) mDialog.findViewById(R.id.dialog_prompt_cancle);

		ClickListener listener = new ClickListener();
		tvSure.setOnClickListener(listener);
		tvCancel.setOnClickListener(listener);
	}

	public void show(String title, String msg, String sure, String cancle,
			OnDialogListener listener) {
		tvTitle.setText(title);
		tvMsg.setText(msg);
		tvSure.setText(sure);
		tvCancel.setText(cancle);
		tvCancel.setVisibility(View.VISIBLE);
		mDialogListener = listener;
		showDialog();
	}

	private void showDialog() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	private void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * Hides the cancel button. The four-text show makes it visible again.
	 */
	public void show(String title, String msg, String sure,
			OnDialogListener listener) {
		tvTitle.setText(title);
		tvMsg.setText(msg);
		tvSure.setText(sure);
		tvCancel.setVisibility(View.GONE);
		mDialogListener = listener;
		showDialog();
	}

	/**
	 * Doesn't touch mDialogListener, so a listener stored by an earlier show still gets the button
	 * callbacks.
	 */
	public void show(String title, String msg, String sure) {
		tvTitle.setText(title);
		tvMsg.setText(msg);
		tvSure.setText(sure);
		tvCancel.setVisibility(View.GONE);
		showDialog();
	}

	private class ClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_prompt_sure:
				if (mDialogListener != null) {
					mDialogListener.onSure();
				}
				break;
			// Any view that is not the confirm button counts as cancel, and only the cancel button
			// also has this listener.
			default:
				if (mDialogListener != null) {
					mDialogListener.onCancel();
				}
				break;
			}
			// Runs after the callback, so the dialog is still showing while onSure or onCancel
			// executes.
			dismiss();
		}
	}

	public interface OnDialogListener {
		public void onSure();

		public void onCancel();
	}

}
