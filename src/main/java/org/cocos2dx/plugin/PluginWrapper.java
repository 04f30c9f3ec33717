/*
 * Holds one process-wide ActivityEventListeners. The game activity forwards its lifecycle
 * callbacks to it, and it relays each call to every added listener in the order they were added.
 * The list lives in a static field, so it outlives any single activity, and UserQuickTest clears
 * it through reflection before each test. The class also posts work to the main thread's looper.
 */
package org.cocos2dx.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.function.Consumer;

public class PluginWrapper {

	private static final ActivityEventListeners sActivityEventListener = new ActivityEventListeners();

	public static void runOnMainThread(Runnable runnable) {
		// A new Handler is made on each call. The runnable is always queued on the main looper,
		// never run inline, even when the caller is already on the main thread.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	// 游戏Activity调用它，它把每个事件交给所有插件监听
	public static ActivityEventListeners getActivityEventListener() {
		return sActivityEventListener;
	}

	public static class ActivityEventListeners extends ActivityEventListener {

		/**
		 * Not synchronized and never pruned. A listener added twice hears every event twice.
		 * Adding a listener while an event is being relayed makes the loop in each() throw
		 * ConcurrentModificationException.
		 */
		private final ArrayList<ActivityEventListener> mListeners = new ArrayList<ActivityEventListener>();

		public void addListener(ActivityEventListener listener) {
			mListeners.add(listener);
		}

		/**
		 * If one listener throws, the listeners after it do not hear that event.
		 */
		private void each(Consumer<ActivityEventListener> event) {
			for (ActivityEventListener listener : mListeners) {
				event.accept(listener);
			}
		}

		@Override
		public void onActivityCreate(Bundle savedInstanceState) {
			each(listener -> listener.onActivityCreate(savedInstanceState));
		}

		@Override
		public void onActivityStart() {
			each(listener -> listener.onActivityStart());
		}

		@Override
		public void onActivityRestart() {
			each(listener -> listener.onActivityRestart());
		}

		@Override
		public void onActivityPause() {
			each(listener -> listener.onActivityPause());
		}

		@Override
		public void onActivityResume() {
			each(listener -> listener.onActivityResume());
		}

		@Override
		public void onActivityStop() {
			each(listener -> listener.onActivityStop());
		}

		@Override
		public void onActivityDestroy() {
			each(listener -> listener.onActivityDestroy());
		}

		@Override
		public void onNewIntent(Intent intent) {
			each(listener -> listener.onNewIntent(intent));
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			each(listener -> listener.onActivityResult(requestCode, resultCode, data));
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			each(listener -> listener.onRequestPermissionsResult(requestCode, permissions, grantResults));
		}
	}
}
