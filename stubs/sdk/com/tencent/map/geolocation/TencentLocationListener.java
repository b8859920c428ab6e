/*
 * Stand-in for the Tencent location SDK's TencentLocationListener: receives fixes (errorCode 0)
 * or why there is none.
 */
package com.tencent.map.geolocation;

public interface TencentLocationListener {

	void onLocationChanged(TencentLocation location, int errorCode, String reason);

	void onStatusUpdate(String name, int status, String desc);
}
