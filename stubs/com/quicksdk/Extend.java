// A stand-in for QuickSDK, not the real SDK.
package com.quicksdk;

public class Extend {

	private static final Extend sInstance = new Extend();

	public static Extend getInstance() {
		return sInstance;
	}

	public int getChannelType() {
		return Integer.getInteger("quicksdk.channelType", 0);
	}
}
