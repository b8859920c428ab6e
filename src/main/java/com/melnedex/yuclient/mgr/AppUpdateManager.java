/*
 * Checks a server for a newer app build and starts the download prompt when there is one.
 * checkUpdate fetches the URL on a worker thread, reads the body as text and posts it to a Handler
 * as message 1000. The handler parses the JSON into a VersionBean, compares its versionCode with
 * the installed one and passes the bean to UpdateDownLoad only if the server's code is higher. The
 * one shared instance keeps the Context from the first getInstance call.
 */
package com.melnedex.yuclient.mgr;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.melnedex.yuclient.domain.VersionBean;
import com.melnedex.yuclient.download.UpdateDownLoad;
import com.melnedex.yuclient.utils.UIHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AppUpdateManager {
	private Context context;

	private AppUpdateManager() {
		super();
	}

	private AppUpdateManager(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Passed to UpdateDownLoad; it ignores the cancel flag it receives.
	 */
	UpdateDownLoad.CancelCallback mCancelCallback = new UpdateDownLoad.CancelCallback() {
		@Override
		public void cancelListener(boolean c) {

		}
	};

	private static AppUpdateManager instance = null;

	/**
	 * Double-checked lazy creation: the context argument is used only on the first call, and later
	 * callers get the same instance with the original context.
	 */
	public static AppUpdateManager getInstance(Context context) {
		if (instance == null) {
			synchronized (AppUpdateManager.class) {
				if (instance == null) {
					instance = new AppUpdateManager(context);
				}
			}

		}
		return instance;
	}

	/**
	 * The no-argument Handler constructor binds it to the looper of the thread that first calls
	 * getInstance, and handleMessage runs on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				try {
					final String result = msg.obj.toString();

					VersionBean bean = parseJson(result);
					int curVersion = getVerCode(context, getPackageName(context));
					String curVerName = getVerCodeName(context, getPackageName(context));
					// Only a strictly larger code counts: server 12 against installed 11 is an
					// update, 11 against 11 is not; an installed code of -1 (package not found)
					// makes any non-negative server code newer.
					boolean hasUpdate = bean.getVersionCode() > curVersion;
					System.out.println("Current Version: " + curVersion + "/" + curVerName + "/" + hasUpdate + " " + bean);
					if (hasUpdate) { // 有更新
						UpdateDownLoad ud = new UpdateDownLoad();
						ud.checkUpdateBean(context, bean, mCancelCallback);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			default:
				break;
			}
		}
	};

	public void checkUpdate(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(url);

				HttpResponse httpResponse;
				try {
					httpResponse = httpClient.execute(httpGet);
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity httpEntity = httpResponse.getEntity();
						InputStream inputStream = httpEntity.getContent();
						String result = convertStreamToString(inputStream);
						// Non-200 responses and empty bodies post nothing, so no update prompt
						// appears.
						if (!TextUtils.isEmpty(result)) {
							UIHelper.sendMsg(handler, 1000, result);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
			}
		}).start();
	}

	/**
	 * Each field is set only when its key is present; on malformed text or a top-level value that
	 * is not an object, the exception is printed and the bean comes back with only the fields set
	 * before the failure.
	 */
	private VersionBean parseJson(String src) {
		VersionBean bean = null;
		try {
			bean = new VersionBean();
			JSONTokener jsonParser = new JSONTokener(src);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();

			if (jsonObject.has("versionCode")) {
				bean.setVersionCode(jsonObject.getInt("versionCode"));
			}
			if (jsonObject.has("versionName")) {
				bean.setVersionName(jsonObject.getString("versionName"));
			}
			if (jsonObject.has("updateContent")) {
				bean.setVersionContent(jsonObject.getString("updateContent"));
			}
			if (jsonObject.has("downloadUrl")) {
				bean.setUpdataURL(jsonObject.getString("downloadUrl"));
			}
			if (jsonObject.has("forceFlag")) {
				bean.setForceFlag(jsonObject.getString("forceFlag"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * readLine strips line terminators and lines are joined with no separator, so "{\n\"a\":1\n}"
	 * becomes "{\"a\":1}", which still parses as JSON; a read error returns the text read so far,
	 * and the stream is closed either way.
	 */
	public String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * 获取版本code
	 * @param _context
	 * @param _package
	 * @return 版本code，找不到包时为 -1
	 */
	public static int getVerCode(Context _context, String _package) {
		int verCode = -1;
		try {
			verCode = _context.getPackageManager().getPackageInfo(_package, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verCode;
	}

	/**
	 * 获取版本名称
	 * @param _context
	 * @param _package
	 * @return String 返回类型
	 */
	public static String getVerCodeName(Context _context, String _package) {
		String verName = null;
		try {
			verName = _context.getPackageManager().getPackageInfo(_package, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verName;
	}

	/**
	 * 获取包名
	 * @param context
	 * @return String 返回类型
	 */
	public static String getPackageName(Context context) {
		String packageName = null;
		try {
			// Looks up the running app's own package and returns its name, or null if the lookup
			// fails.
			packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return packageName;
	}

}
