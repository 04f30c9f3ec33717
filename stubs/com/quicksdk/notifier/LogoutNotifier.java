// A stand-in for QuickSDK, not the real SDK.
package com.quicksdk.notifier;

public interface LogoutNotifier {

	public void onSuccess();

	public void onFailed(String message, String trace);
}
