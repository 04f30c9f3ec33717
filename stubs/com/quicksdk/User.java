// A stand-in for QuickSDK, not the real SDK.
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {

	private static final String TAG = "QuickSDK";
	private static final User sInstance = new User();

	private UserInfo mUserInfo = null;

	public static User getInstance() {
		return sInstance;
	}

	public void login(Activity activity) {
		showSignIn(activity, false);
	}

	/** Started by the channel's own menu, not by the game. */
	public void switchAccount(Activity activity) {
		showSignIn(activity, true);
	}

	public void logout(Activity activity) {
		if (mUserInfo != null) {
			mUserInfo = null;
			QuickSDK.getInstance().logoutNotifier.onSuccess();
		} else {
			QuickSDK.getInstance().logoutNotifier.onFailed("no user signed in", "logout");
		}
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo info, boolean isCreate) {
		// Only logs the role here, whereas QuickSDK reports it to the channel.
		Log.i(TAG, "setGameRoleInfo " + info + " isCreate:" + isCreate);
	}

	private void showSignIn(Activity activity, final boolean isSwitch) {
		final EditText account = new EditText(activity);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				QuickSDK sdk = QuickSDK.getInstance();
				String name = account.getText().toString().trim();
				if (which == DialogInterface.BUTTON_NEGATIVE) {
					if (isSwitch) {
						sdk.switchAccountNotifier.onCancel();
					} else {
						sdk.loginNotifier.onCancel();
					}
				} else if (name.isEmpty()) {
					if (isSwitch) {
						sdk.switchAccountNotifier.onFailed("empty account", "sign-in");
					} else {
						sdk.loginNotifier.onFailed("empty account", "sign-in");
					}
				} else {
					// The UID is a hash of the typed name and the token a random UUID; QuickSDK
					// gets both from the channel's account system.
					String uid = String.valueOf(name.hashCode() & Integer.MAX_VALUE);
					mUserInfo = new UserInfo(uid, name, UUID.randomUUID().toString());
					if (isSwitch) {
						sdk.switchAccountNotifier.onSuccess(mUserInfo);
					} else {
						sdk.loginNotifier.onSuccess(mUserInfo);
					}
				}
			}
		};
		new AlertDialog.Builder(activity).setTitle("QuickSDK sign-in").setView(account)
				.setPositiveButton("OK", listener).setNegativeButton("Cancel", listener).show();
	}
}
