/*
 * Stand-in for the Tencent location SDK's TencentLocationManager. It hands on to Android's own
 * LocationManager: every interval, while a listener stays registered, it is told the newest last
 * known fix of any provider (code 0), or code 1 and a reason when there is none; on the main
 * thread.
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class TencentLocationManager {

	/** registered listeners, shared by every manager handed out */
	private static final Set<TencentLocationListener> listeners = new HashSet<TencentLocationListener>();

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());

	private TencentLocationManager(Context context) {
		this.context = context;
	}

	public static TencentLocationManager getInstance(Context context) {
		return new TencentLocationManager(context);
	}

	/** 0 when registered; 1 when the device has no location service */
	public int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener) {
		final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return 1;
		}
		listeners.add(listener);
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!listeners.contains(listener)) {
					return;
				}
				Location best = null;
				for (String provider : lm.getAllProviders()) {
					Location fix = lm.getLastKnownLocation(provider);
					if (fix != null && (best == null || fix.getTime() > best.getTime())) {
						best = fix;
					}
				}
				if (best == null) {
					listener.onLocationChanged(null, 1, "暂时无法获取位置");
				} else {
					final Location fix = best;
					listener.onLocationChanged(new TencentLocation() {
						@Override
						public double getLatitude() {
							return fix.getLatitude();
						}

						@Override
						public double getLongitude() {
							return fix.getLongitude();
						}
					}, 0, "");
				}
				if (listeners.contains(listener)) {
					main.postDelayed(this, request.interval);
				}
			}
		});
		return 0;
	}

	public void removeUpdates(TencentLocationListener listener) {
		listeners.remove(listener);
	}
}
