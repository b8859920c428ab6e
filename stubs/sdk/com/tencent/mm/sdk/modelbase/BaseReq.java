/*
 * Stand-in for the WeChat SDK's BaseReq: a request to WeChat, of a kind told by getType().
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;

	public abstract int getType();
}
