/*
 * Lifecycle hooks that mirror the Activity callbacks. PluginWrapper.ActivityEventListeners calls
 * each hook on every registered listener, so a hook runs only when the game's activity forwards
 * that callback.
 */
package org.cocos2dx.plugin;

import android.content.Intent;
import android.os.Bundle;

// 默认什么都不做，插件按需重写
public class ActivityEventListener {

	public void onActivityCreate(Bundle savedInstanceState) {
	}

	public void onActivityStart() {
	}

	public void onActivityRestart() {
	}

	public void onActivityPause() {
	}

	public void onActivityResume() {
	}

	public void onActivityStop() {
	}

	public void onActivityDestroy() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}
}
