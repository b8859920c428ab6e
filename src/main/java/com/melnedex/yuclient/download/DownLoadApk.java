/*
 * Streams a file from a URL to external storage in 4 KB chunks on the calling thread and reports
 * through the Handler. Another thread may call stopDownload at any time. The loop checks the flag
 * after each read, and the volatile fields make the change visible across threads. The streams and
 * the connection are closed in finally on every exit, a stop included.
 */
package com.melnedex.yuclient.download;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包到 SD 卡根目录 Uhui.apk，进度通过 Handler 通知：
 * what 1（arg1 为百分比），2 下载完成，-1 下载失败
 */
public class DownLoadApk {

	private Handler mHandler;
	private volatile boolean isStop = false;
	/**
	 * Written before isStop, so a loop that sees isStop as true also sees the notify choice.
	 */
	private volatile boolean notifyStop = false;

	public DownLoadApk(Handler handler) {
		mHandler = handler;
	}

	/**
	 * 下载文件，在调用者的线程中执行（UpdateDownLoad 已放在子线程中调用）
	 */
	public void loadFile(String url) {
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			// This is -1 when the server gives no length; then no progress is sent, only the final
			// message.
			int total = conn.getContentLength();
			is = conn.getInputStream();
			fos = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "Uhui.apk"));
			byte[] buf = new byte[4096];
			int len;
			int count = 0;
			int lastPercent = -1;
			while ((len = is.read(buf)) != -1) {
				if (isStop) {
					if (notifyStop) {
						mHandler.sendEmptyMessage(-1);
					}
					// A stop leaves the partly written file in place and sends nothing when notify
					// was false.
					return;
				}
				fos.write(buf, 0, len);
				count += len;
				if (total > 0) {
					// Widened to long so that count times 100 cannot overflow an int; for example,
					// 2,500,000 of 10,000,000 bytes gives 25.
					int percent = (int) (count * 100L / total);
					// Sends only when the percent changes, so a whole file produces at most 101
					// progress messages, for 0 to 100.
					if (percent != lastPercent) {
						lastPercent = percent;
						Message msg = mHandler.obtainMessage(1);
						msg.arg1 = percent;
						mHandler.sendMessage(msg);
					}
				}
			}
			fos.flush();
			mHandler.sendEmptyMessage(2);
		} catch (Exception e) {
			e.printStackTrace();
			// Any error, from opening the connection to writing the file, ends as what -1.
			mHandler.sendEmptyMessage(-1);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 停止下载
	 * 
	 * @param notify 是否以失败（what -1）通知 Handler；取消按钮自己处理了回调，传 false
	 */
	public void stopDownload(boolean notify) {
		notifyStop = notify;
		isStop = true;
	}
}
