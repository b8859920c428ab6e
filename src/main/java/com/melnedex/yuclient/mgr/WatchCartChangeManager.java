/*
 * Supplies one shared WatchCartChangeManager, created lazily under a lock; its behaviour comes
 * from BaseWatched.
 */
package com.melnedex.yuclient.mgr;

import com.melnedex.yuclient.base.BaseWatched;

public class WatchCartChangeManager extends BaseWatched {
	
	private static WatchCartChangeManager mInstance = null;
	
	private WatchCartChangeManager(){}
	
	public static WatchCartChangeManager getInstance(){
		if(mInstance == null){
			synchronized(WatchCartChangeManager.class){
				// The second null check stops two threads that both saw null from each creating an
				// instance.
				if(mInstance == null){
					mInstance = new WatchCartChangeManager();
				}
			}
		}
		return mInstance;
	}
}
