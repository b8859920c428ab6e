/*
 * Receives a popup selection: the type tells which popup, followed by ids and a display name.
 */
package com.melnedex.client.dialog;

public interface OnPopWindListener {

	public static final int TYPE_CLASSFY = 1;
	public static final int TYPE_AREA = 2;

	public void onPopwindResult(int type, String id, String subId, String name);
}
