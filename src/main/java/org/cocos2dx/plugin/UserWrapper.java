/*
 * Relays user plug-in results to the single listener the game has set. With no listener set,
 * results are only logged.
 */
package org.cocos2dx.plugin;

import android.util.Log;

public class UserWrapper {

	private static final String TAG = "UserWrapper";
	/**
	 * Holds only one listener: setting another replaces it, and setting null turns relaying off.
	 */
	private static OnActionResultListener sListener = null;

	// 0成功，1失败，2取消，3注销，5切换账号
	public interface OnActionResultListener {
		public void onActionResult(InterfaceUser plugin, int code, String msg);
	}

	public static void setOnActionResultListener(OnActionResultListener listener) {
		sListener = listener;
	}

	public static void onActionResult(InterfaceUser plugin, int code, String msg) {
		Log.d(TAG, "onActionResult code:" + code + " msg:" + msg);
		if (sListener != null) {
			sListener.onActionResult(plugin, code, msg);
		}
	}
}
