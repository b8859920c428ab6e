/*
 * Keeps the signed-in user in one shared UserInfo that mirrors entries in PrefUtils preferences.
 * saveUser and changeUser write both copies, getUserInfo and isLogin reload the object from
 * preferences, and doLoginOut blanks every entry and clears the JPush alias.
 */
package com.melnedex.yuclient.mgr;

import android.content.Context;
import android.text.TextUtils;

import com.melnedex.yuclient.domain.UserInfo;
import com.melnedex.yuclient.utils.PrefUtils;

public class UserLoginManager {


	public static final String USERNAME_KEY = "username_key";
	public static final String PASSWORD_KEY = "password_key";
	public static final String USERID_KEY = "userid_key";
	public static final String USER_TOKEN = "user_token";
	
	private static UserLoginManager mInstance = null;
	private UserInfo userInfo = new UserInfo();

	private UserLoginManager(){
	}

	public static UserLoginManager getInstance(){
		if(mInstance == null){
			synchronized(UserLoginManager.class){
				if(mInstance == null){
					mInstance = new UserLoginManager();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * The in-memory object keeps the password, but preferences store an empty string, so after
	 * getUserInfo the password reads back as "".
	 */
	public void saveUser(Context context,String userId, String userName, String passWord, String token) {
		userInfo.setUserName(userName);
		userInfo.setPassWord(passWord);
		userInfo.setUserId(userId);
		userInfo.setToken(token);
		//将相关保存数据
		PrefUtils.putString(USERID_KEY, userId, context);
		PrefUtils.putString(USERNAME_KEY, userName, context);
		// The password is not kept on the device; the token stands for the login.
		PrefUtils.putString(PASSWORD_KEY, "", context);
		PrefUtils.putString(USER_TOKEN, token, context);
	}

	/**
	 * Entries are blanked before the JPush alias is cleared.
	 */
	public void doLoginOut(Context context){
		clearUser(context, null, null);
		JPushManager.getInstance(context).clearAlias();
	}

	/**
	 * Each entry is set to "" rather than removed; getUserInfo then reads empty strings, which
	 * isLogin treats as logged out.
	 */
	private void clearUser(Context context,String userId, String userName){
		userInfo.setUserId(null);
		userInfo.setUserName(null);
		userInfo.setPassWord(null);
		userInfo.setToken(null);
		PrefUtils.putString(USERID_KEY, "", context);
		PrefUtils.putString(USERNAME_KEY, "", context);
		PrefUtils.putString(PASSWORD_KEY, "", context);
		PrefUtils.putString(USER_TOKEN, "", context);
	}

	/**
	 * Sets the same fields that saveUser sets again, then stores them the same way.
	 */
	public void changeUser(Context context, String userId, String userName, String passWord, String token){
		userInfo.setUserName(userName);
		userInfo.setPassWord(passWord);
		userInfo.setUserId(userId);
		userInfo.setToken(token);
		saveUser(context, userId, userName, passWord, token);
	}
	
	/**
	 * Every call overwrites the shared object from preferences and returns that same instance, so
	 * callers holding it see each reload.
	 */
	public UserInfo getUserInfo(Context context){
		userInfo.setUserName(PrefUtils.getString(USERNAME_KEY, ""));
		userInfo.setPassWord(PrefUtils.getString(PASSWORD_KEY, ""));
		userInfo.setUserId(PrefUtils.getString(USERID_KEY, ""));
		userInfo.setToken(PrefUtils.getString(USER_TOKEN, ""));
		return userInfo;
	}

	/**
	 * Signed in means a non-empty user id and user name after a reload; the token is not checked.
	 */
	public boolean isLogin(Context context){
		getUserInfo(context);
		if(!TextUtils.isEmpty(userInfo.getUserId()) &&
				!TextUtils.isEmpty(userInfo.getUserName())){
			return true;
		}else{
			return false;
		}
	}
}
