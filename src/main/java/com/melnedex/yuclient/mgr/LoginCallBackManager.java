/*
 * Process-wide access point to one LoginEvent: registration calls and activity results are
 * forwarded to it unchanged, so results reach observers in registration order.
 */
package com.melnedex.yuclient.mgr;

import android.content.Intent;

import com.melnedex.yuclient.logincallback.LoginCallBackObserver;
import com.melnedex.yuclient.logincallback.LoginEvent;

public class LoginCallBackManager {

	private static LoginCallBackManager instance = null;

	private LoginEvent loginEvent;

	private LoginCallBackManager() {
		super();
		loginEvent = new LoginEvent();
	}

	/**
	 * Created on the first call; every later call returns the same instance and therefore the same
	 * observer list.
	 */
	public static LoginCallBackManager getInstance() {
		if (instance == null) {
			synchronized (LoginCallBackManager.class) {
				if (instance == null) {
					instance = new LoginCallBackManager();
				}
			}
		}
		return instance;

	}

	public void addObserver(LoginCallBackObserver obs) {
		loginEvent.addObserver(obs);
	}

	public void delObserver(LoginCallBackObserver obs) {
		loginEvent.delObserver(obs);
	}

	public void delAll() {
		loginEvent.delAll();
	}

	public void onActivityForResult(int requestCode, int responseCode, Intent data) {
		loginEvent.onActivityForResult(requestCode, responseCode, data);
	}
}
