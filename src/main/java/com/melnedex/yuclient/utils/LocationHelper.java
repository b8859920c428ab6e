/*
 * Requests a single Tencent location fix and reports it to an ILocationListener. The constructor
 * registers this object for updates right away, and the first onLocationChanged callback
 * unregisters it, so each request produces one report with a success flag. A failed registration
 * shows a toast and reports null and false before the constructor returns.
 */
package com.melnedex.yuclient.utils;

import android.content.Context;
import android.util.Log;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

public class LocationHelper implements TencentLocationListener {
	private Context mContext;
	private ILocationListener listener;

	public interface ILocationListener {
		void onLocationResult(TencentLocation data, boolean success);
	}

	public LocationHelper(Context context, ILocationListener iListener) {
		mContext = context;
		listener = iListener;
		createLocationRequest(context);
	}

	public void createLocationRequest(Context context) {

		// The interval is five seconds, but only the first result is used because the callback
		// removes the updates.
		TencentLocationRequest request = TencentLocationRequest.create()
				.setInterval(5000)
				.setRequestLevel(1);
		// Uses mContext rather than the context argument, and a nonzero return means registration
		// failed.
		int error = TencentLocationManager.getInstance(mContext).requestLocationUpdates(request, this);
		if (error != 0) {
			UIHelper.showShortToast("定位失败");
			TencentLocationManager.getInstance(mContext).removeUpdates(this);
			listener.onLocationResult(null, false);
		}
	}

	@Override
	public void onLocationChanged(TencentLocation location, int errorCode, String reason) {
		TencentLocationManager.getInstance(mContext).removeUpdates(this);
		if (errorCode == 0) {
			Log.i("json", "纬度：" + location.getLatitude() + " 经度：" + location.getLongitude());
			listener.onLocationResult(location, true);
		} else {
			UIHelper.showShortToast(reason);
			// The location object is passed on failure too, so listeners must check the flag
			// before reading it.
			listener.onLocationResult(location, false);
		}
	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {
	}

}
