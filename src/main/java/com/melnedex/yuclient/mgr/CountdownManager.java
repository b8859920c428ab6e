/*
 * Countdown shown on a TextView: while it ticks, the view is disabled and shows the seconds left
 * before it can be fetched again; on finish, it is re-enabled with a plain re-fetch label.
 * taskStart disables the view at once, then starts the countdown after a 500 ms background pause.
 */
package com.melnedex.yuclient.mgr;

import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;

public class CountdownManager extends CountDownTimer {
	private TextView textView;

	public CountdownManager(TextView textView, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		if (textView == null) {
			new RuntimeException("TextView is null");
		}
		this.textView = textView;
	}

	/**
	 * 倒计时
	 */
	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division truncates, so 59999 ms left shows 59.
		textView.setText(millisUntilFinished / 1000 + "秒后重新获取");
		textView.setEnabled(false);
	}

	/**
	 * 结束
	 */
	@Override
	public void onFinish() {
		textView.setText("重新获取");
		textView.setEnabled(true);
	}

	public void taskStart() {
		DownTimerProgressTask task = new DownTimerProgressTask();
		task.execute();
	}

	private class DownTimerProgressTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			textView.setEnabled(false);
		}

		@Override
		protected Integer doInBackground(String... params) {
			try {
				Thread.sleep(500);
				start();
			} catch (InterruptedException e) {
				LogUtils.e(e.getMessage());
				return 2;
			}
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {

		}

	}

}
