// A stand-in for QuickSDK, not the real SDK.
package com.quicksdk.notifier;

public interface InitNotifier {

	public void onSuccess();

	public void onFailed(String message, String trace);
}
