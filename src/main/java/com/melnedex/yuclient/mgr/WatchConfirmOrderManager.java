/*
 * Supplies one shared WatchConfirmOrderManager, created lazily under a lock; its behaviour comes
 * from BaseWatched.
 */
package com.melnedex.yuclient.mgr;

import com.melnedex.yuclient.base.BaseWatched;

public class WatchConfirmOrderManager extends BaseWatched {
	
	private static WatchConfirmOrderManager mInstance = null;
	
	private WatchConfirmOrderManager(){}
	
	public static WatchConfirmOrderManager getInstance(){
		if(mInstance == null){
			synchronized(WatchCartChangeManager.class){
				// Rechecked inside the lock so only the first thread to get in creates the
				// instance.
				if(mInstance == null){
					mInstance = new WatchConfirmOrderManager();
				}
			}
		}
		return mInstance;
	}
}
