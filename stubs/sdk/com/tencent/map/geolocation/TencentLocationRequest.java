/*
 * Stand-in for the Tencent location SDK's TencentLocationRequest: how often to report a fix (the
 * request level only chose extra address detail, which this stand-in doesn't give).
 */
package com.tencent.map.geolocation;

public class TencentLocationRequest {

	long interval = 10000;

	public static TencentLocationRequest create() {
		return new TencentLocationRequest();
	}

	public TencentLocationRequest setInterval(long interval) {
		this.interval = interval;
		return this;
	}

	public TencentLocationRequest setRequestLevel(int level) {
		return this;
	}
}
