/*
 * Reports game events only by writing one info line each under the tag QuickWrapper. UserQuickTest
 * reads these lines back to check what was reported and in what order.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

// 统计：每个事件记一行日志
public class QuickWrapper {

	private static final String TAG = "QuickWrapper";

	public static void setActivity(Activity activity) {
		// A null activity throws NullPointerException here, because its class name is read.
		Log.i(TAG, "setActivity " + activity.getClass().getName());
	}

	public static void initSucceed() {
		Log.i(TAG, "initSucceed");
	}

	public static void loginEvent() {
		Log.i(TAG, "loginEvent");
	}

	public static void loginSuccess(String uid, String nickname) {
		Log.i(TAG, "loginSuccess uid:" + uid + " nickname:" + nickname);
	}

	public static void realName(Activity activity, InterfaceUser plugin) {
		Log.i(TAG, "realName uid:" + plugin.getUId());
	}

	public static void logoutEvent() {
		Log.i(TAG, "logoutEvent");
	}

	public static void submitRoleData(JSONObject roleInfo) {
		// JSONObject's toString logs the role as compact JSON text.
		Log.i(TAG, "submitRoleData " + roleInfo);
	}

	public static void exitSuccess() {
		Log.i(TAG, "exitSuccess");
	}
}
