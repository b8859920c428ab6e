/*
 * Contract for receiving forwarded activity results as request code, response code and intent.
 */
package com.melnedex.yuclient.logincallback;

import android.content.Intent;

public interface LoginCallBackObserver {
	void onActivityResult(int requestCode,int responseCode,Intent data);
}
