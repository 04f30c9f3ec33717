/*
 * A test activity that builds a UserQuick and prints every action result to standard output. It
 * forwards each lifecycle, new-intent, activity-result and permission callback to PluginWrapper's
 * shared listener after calling the superclass. onCreate forwards nothing, so no listener ever
 * receives onActivityCreate from this activity.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** The example game's activity. */
public class GameActivity extends Activity {

	/**
	 * Package-private so GameConsole and UserQuickTest can read the plug-in straight from the
	 * activity.
	 */
	UserQuick mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUser = new UserQuick(this);
		// Replaces any earlier listener, since UserWrapper keeps only one. UserQuickTest sets its
		// own listener after setup, and that one then receives the results.
		UserWrapper.setOnActionResultListener(new UserWrapper.OnActionResultListener() {
			@Override
			public void onActionResult(InterfaceUser plugin, int code, String msg) {
				System.out.println("result " + code + " " + msg);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Forwarded after super, so plug-ins see an activity that has already started.
		PluginWrapper.getActivityEventListener().onActivityStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		PluginWrapper.getActivityEventListener().onActivityRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PluginWrapper.getActivityEventListener().onActivityPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PluginWrapper.getActivityEventListener().onActivityResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		PluginWrapper.getActivityEventListener().onActivityStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PluginWrapper.getActivityEventListener().onActivityDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PluginWrapper.getActivityEventListener().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PluginWrapper.getActivityEventListener().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PluginWrapper.getActivityEventListener().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
