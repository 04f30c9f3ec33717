// A stand-in for QuickSDK, not the real SDK.
package com.quicksdk.entity;

import java.util.LinkedHashMap;

public class GameRoleInfo {

	private final LinkedHashMap<String, String> mValues = new LinkedHashMap<String, String>();

	public void setServerID(String value) {
		mValues.put("serverID", value);
	}

	public void setServerName(String value) {
		mValues.put("serverName", value);
	}

	public void setGameRoleName(String value) {
		mValues.put("gameRoleName", value);
	}

	public void setGameRoleID(String value) {
		mValues.put("gameRoleID", value);
	}

	public void setGameUserLevel(String value) {
		mValues.put("gameUserLevel", value);
	}

	public void setVipLevel(String value) {
		mValues.put("vipLevel", value);
	}

	public void setGameBalance(String value) {
		mValues.put("gameBalance", value);
	}

	public void setPartyName(String value) {
		mValues.put("partyName", value);
	}

	public void setRoleCreateTime(String value) {
		mValues.put("roleCreateTime", value);
	}

	public void setGameRolePower(String value) {
		mValues.put("gameRolePower", value);
	}

	@Override
	public String toString() {
		return mValues.toString();
	}
}
