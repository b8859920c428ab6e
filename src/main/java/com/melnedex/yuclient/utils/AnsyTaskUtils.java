/*
 * Runs a listener's onBackground work on the AsyncTask worker thread behind a progress dialog. It
 * then dismisses the dialog and hands the result to onPost on the UI thread. The listener must be
 * set with setOnTaskListener before execute; without it the task yields null and nothing is
 * delivered.
 */
package com.melnedex.yuclient.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.melnedex.client.dialog.DialogProgress;

/**
 * 异步处理工具
 */
public class AnsyTaskUtils<T> extends AsyncTask<Void, Void, T> {
	private DialogProgress dp;
	private OnAnsyTaskListener otl;
	private int sleepTime = 2 * 1000;

	public interface OnAnsyTaskListener<T> {
		T onBackground();

		void onPost(T object);
	}

	public AnsyTaskUtils(Context context) {
		dp = new DialogProgress(context);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dp.setMsg("加载分享内容");
		dp.show();
	}

	@Override
	protected T doInBackground(Void... params) {
		try {
			if (otl != null) {
				long preTime = System.currentTimeMillis();
				T res = (T) otl.onBackground();
				long endTime = System.currentTimeMillis();
				// Pads the run to at least sleepTime: work of 500 ms sleeps 1500 ms, while work of
				// 3000 ms gives max(0, -1000) = 0.
				long absTime = Math.max(0, sleepTime - (endTime - preTime));
				SystemClock.sleep(absTime);
				return res;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when there is no listener or onBackground threw, and onPost then receives null.
		return null;
	}

	@Override
	protected void onPostExecute(T result) {
		super.onPostExecute(result);
		dp.stop();
		dp.dismiss();
		if (otl != null) {
			otl.onPost(result);
		}
	}

	public void setOnTaskListener(OnAnsyTaskListener l) {
		otl = l;
	}

}
