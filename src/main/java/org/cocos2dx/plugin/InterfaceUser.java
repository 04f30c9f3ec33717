/*
 * The user plug-in contract the game calls. UserWrapper.onActionResult passes a plugin of this
 * type along with each result.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceUser {

	public void configDeveloperInfo(Hashtable<String, String> cpInfo);

	public void login();

	public void logout();

	public boolean isLogined();

	public String getUId();

	public String getSessionID();

	public void setDebugMode(boolean debug);

	public String getSDKVersion();

	public String getPluginVersion();
}
