/*
 * Wraps an Android ProgressDialog that the user cannot cancel and that shows a fixed message;
 * callers open and close it only through show and dismiss.
 */
package com.melnedex.yuclient.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Model：基于对ProgressDialog通用模式的一个集成对话框
 */
public class MelneDexProgressDialog {
	private ProgressDialog pd;
	private Context mContext;

	/**
	 * 
	 * Model：该Model设置项初始化
	 * 
	 * @param context
	 *            上下文
	 * @param content
	 *            对话框中文本内容
	 */
	public MelneDexProgressDialog(Context context, String content) {
		this.mContext = context;
		this.pd = new ProgressDialog(context);
		this.pd.setCancelable(false);
		this.pd.setMessage(content);
	}

	/**
	 * 
	 * Model：显示Model方法.
	 */
	public void show() {
		this.pd.show();
	}

	/**
	 * 
	 * Model：消失Model方法
	 */
	public void dismiss() {
		// The check lets dismiss be called when the dialog was never shown or is already gone.
		if (pd.isShowing()) {
			pd.dismiss();
		}
	}
}
