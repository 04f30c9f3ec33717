// A stand-in for QuickSDK, not the real SDK.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {

	public void onSuccess(UserInfo userInfo);

	public void onFailed(String message, String trace);

	public void onCancel();
}
