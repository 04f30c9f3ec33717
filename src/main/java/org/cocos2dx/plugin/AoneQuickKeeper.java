/*
 * Keeps one creation time per role ID in a private SharedPreferences file. A role never saved
 * reads back as 0, and saving a role again overwrites its earlier value.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.content.SharedPreferences;

// 按角色ID保存创建时间（秒）
public class AoneQuickKeeper {

	private static final String PREFS_NAME = "aone_quick_keeper";

	public static long getRoleCreateTime(Context context, String roleId) {
		return prefs(context).getLong(roleId, 0);
	}

	public static void saveRoleCreateTime(Context context, String roleId, long seconds) {
		// apply() writes to disk in the background, but the new value can be read at once.
		prefs(context).edit().putLong(roleId, seconds).apply();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
