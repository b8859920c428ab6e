/*
 * Keeps the running Application in a static field set during onCreate, so code without a Context,
 * such as ClientRequest, can reach resources.
 */
package com.melnedex.yuclient;

import android.app.Application;

/**
 * 应用入口，提供全局的 Application 实例（推送的初始化在 WelcomeActivity 中）
 */
public class MelneDexApplication extends Application {

	private static MelneDexApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MelneDexApplication getInstance() {
		return instance;
	}
}
