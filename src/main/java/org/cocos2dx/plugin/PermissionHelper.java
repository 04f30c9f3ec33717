/*
 * Checks and re-requests one runtime permission on the given activity.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.pm.PackageManager;

public class PermissionHelper {

	/**
	 * The answer reaches the activity's onRequestPermissionsResult with this code, so a handler
	 * can tell this request apart from others.
	 */
	private static final int REQUEST_CODE_ASK_PERMISSIONS = 123;

	public static boolean hasPermission(Activity activity, String permission) {
		return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	// 用户拒绝过一次时再申请一次，最终拒绝后不再申请
	public static void twiceShowRequestPermission(Activity activity, String permission) {
		if (!hasPermission(activity, permission) && activity.shouldShowRequestPermissionRationale(permission)) {
			activity.requestPermissions(new String[] { permission }, REQUEST_CODE_ASK_PERMISSIONS);
		}
	}
}
