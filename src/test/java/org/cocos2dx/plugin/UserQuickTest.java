/*
 * Robolectric tests of UserQuick against the SDK in stubs. Each test builds a fresh GameActivity,
 * records every action result as "code message" in results, and checks those strings along with
 * the QuickSDK and QuickWrapper log lines, dialogs and permission requests. setUp resets
 * UserQuick's static flags and clears the shared listener list, because both outlive a test in the
 * same process. The helpers drain the main looper after each action so that posted callbacks have
 * run before any assertion.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.quicksdk.User;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UserQuickTest {

	/**
	 * An unclosed JSON prefix in single quotes, which org.json accepts; each test appends the
	 * remaining keys and the closing brace. The group name 'S1&A' reaches the SDK as
	 * serverName=S1A.
	 */
	private static final String ROLE = "{'aoneRoleId':'r1','aoneRoleName':'Ann','aoneRoleLevel':'3','aoneGroupId':'7',"
			+ "'aoneGroupName':'S1&A','aoneRoleVip':'0',";
	private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

	private final List<String> results = new ArrayList<String>();
	private ActivityController<GameActivity> controller;
	private GameActivity activity;
	private UserQuick user;

	@Before
	public void setUp() {
		// UserQuick's state and the plug-in listeners are static and outlive a test.
		for (String field : new String[] { "mInited", "mLogined", "isResume" }) {
			// These names must match UserQuick's static fields, or setStaticField throws and every
			// test fails.
			ReflectionHelpers.setStaticField(UserQuick.class, field, false);
		}
		// Without this, listeners from earlier tests' activities would also hear this activity's
		// events.
		ReflectionHelpers.<List<?>>getField(PluginWrapper.getActivityEventListener(), "mListeners").clear();
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		user = activity.mUser;
		// Set after setup, replacing GameActivity's printing listener, so results holds only this
		// test's codes.
		UserWrapper.setOnActionResultListener((plugin, code, msg) -> results.add(code + " " + msg));
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * An empty productKey makes the stub's init report failure.
	 */
	private void config(String productKey) {
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("ProductCode", "p1");
		info.put("ProductKey", productKey);
		user.configDeveloperInfo(info);
		idle();
	}

	/**
	 * Clicks a button on the latest dialog, first typing the account when it is not null. If no
	 * dialog exists, this throws NullPointerException.
	 */
	private void press(int button, String account) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (account != null) {
			((EditText) shadowOf(dialog).getView()).setText(account);
		}
		dialog.getButton(button).performClick();
		idle();
	}

	private void login(String account) {
		user.login();
		idle();
		press(AlertDialog.BUTTON_POSITIVE, account);
	}

	/**
	 * Throws IndexOutOfBoundsException if no result has arrived yet.
	 */
	private String last() {
		return results.get(results.size() - 1);
	}

	/**
	 * Joins every message logged under the tag since the test began, each ending in a newline.
	 */
	private String log(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg + "\n").collect(Collectors.joining());
	}

	private void role(String rest) throws Exception {
		user.submitRoleData(new JSONObject(ROLE + rest));
		idle();
	}

	@Test
	public void startForwardsLifecycleAndResumeOnlyAfterInit() {
		config("k1");
		assertEquals("[0 quick sdk init successed!]", results.toString());
		controller.pause().resume();
		// A second config sends "init p1" to the SDK again, as the expected log shows.
		config("k1");
		controller.stop().restart().destroy();
		activity.onNewIntent(new Intent("a"));
		activity.onActivityResult(5, 6, null);
		// The resume of setup waits for init, which makes it up until a resume has passed.
		assertEquals("onCreate\nonStart\ninit p1\nonResume\nonPause\nonResume\ninit p1\nonStop\nonRestart\n"
				+ "onStart\nonDestroy\nonNewIntent Intent { act=a }\nonActivityResult 5 6\n", log("QuickSDK"));
	}

	@Test
	public void initWithEmptyKeyFailsAndLoginThenFailsBeforeInit() {
		config("");
		user.login();
		idle();
		assertEquals("[1 quick sdk init failed!, 1 quick sdk login failed, sdk noe inited!]", results.toString());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void loginReportsUserThenAlreadyLogined() {
		config("k1");
		login("alice");
		assertEquals("0 quick sdk login successed!", last());
		assertTrue(user.isLogined());
		// The UID is the stub's hash of the name, so it is neither the name itself nor empty.
		assertFalse(user.getUId().isEmpty() || user.getUId().equals("alice"));
		// A 36-character UUID token, then '|', then 0.
		assertTrue(user.getSessionID().matches("[0-9a-f-]{36}\\|0"));
		assertTrue(log("QuickWrapper").contains("realName uid:" + user.getUId() + "\nloginSuccess uid:"
				+ user.getUId() + " nickname:alice\n"));
		user.login();
		idle();
		assertEquals("0 quick sdk already logined!", last());
		// The second login opened no new dialog, so the latest dialog is the first one, which is
		// already closed.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void loginCancelAndEmptyAccount() {
		config("k1");
		user.login();
		idle();
		// Cancel reports code 2. The stub trims " " to empty, which reports code 1 and leaves
		// nobody signed in.
		press(AlertDialog.BUTTON_NEGATIVE, null);
		login(" ");
		assertEquals("[0 quick sdk init successed!, 2 quick sdk login cancel!, 1 quick sdk login failed, empty account]",
				results.toString());
		assertFalse(user.isLogined());
	}

	@Test
	public void logoutClearsUserAndFailsWithNobodySignedIn() {
		config("k1");
		login("alice");
		user.logout();
		idle();
		assertEquals("3 quick sdk logout successed!", last());
		assertNull(user.getUId());
		// After logout the session is built from a null token, which gives "null|0".
		assertEquals("null|0", user.getSessionID());
		assertFalse(user.isLogined());
		user.logout();
		idle();
		assertEquals("1 quick sdk logout failed!", last());
	}

	@Test
	public void accountSwitchReportsNewUserFailureAndCancel() {
		config("k1");
		login("alice");
		String alice = user.getUId();
		// The switch is started on the SDK directly. Its results come back as code 5 for success,
		// 1 for failure and 2 for cancel.
		User.getInstance().switchAccount(activity);
		press(AlertDialog.BUTTON_POSITIVE, "bob");
		assertEquals("5 quick sdk switch account successed!", last());
		assertFalse(user.getUId().equals(alice));
		User.getInstance().switchAccount(activity);
		press(AlertDialog.BUTTON_POSITIVE, "");
		assertEquals("1 quick sdk switch account failed!", last());
		User.getInstance().switchAccount(activity);
		press(AlertDialog.BUTTON_NEGATIVE, null);
		assertEquals("2 setSwitchAccountNotifier onCancel", last());
	}

	@Test
	public void roleReportSendsInfoAndKeepsFirstCreateTime() throws Exception {
		// roleCTime is in milliseconds, so 1700000000123 becomes roleCreateTime 1700000000
		// seconds. The levelUp report sends 1700000000 again despite its later roleCTime, and only
		// createRole sends isCreate true.
		role("'aoneRoleCreateTime':'','roleCTime':'1700000000123','action':'createRole'}");
		role("'aoneRoleCreateTime':'','roleCTime':'1800000000000','action':'levelUp'}");
		// Keys that ROLE leaves out go to the SDK as defaults: partyName 无, gameBalance 0 and
		// gameRolePower 0.
		String info = "setGameRoleInfo {serverID=7, serverName=S1A, gameRoleName=Ann, partyName=无, gameBalance=0, "
				+ "gameRoleID=r1, vipLevel=0, gameUserLevel=3, roleCreateTime=1700000000, gameRolePower=0} isCreate:";
		// Removes the setup lines, which are also logged under the QuickSDK tag.
		assertEquals(info + "true\n" + info + "false\n", log("QuickSDK").replace("onCreate\nonStart\n", ""));
	}

	@Test
	public void roleCreateTimeIsParsedAndMissingKeySendsNothing() throws Exception {
		// The date is read in the default time zone, so the test pins UTC and restores the zone
		// afterwards. 2024-01-02 03:04:05 UTC is 1704067200 + 86400 + 10800 + 240 + 5 =
		// 1704164645.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			role("'aoneRoleCreateTime':'2024-01-02 03:04:05'}");
		} finally {
			TimeZone.setDefault(zone);
		}
		String sent = log("QuickSDK");
		assertTrue(sent.contains("roleCreateTime=1704164645,"));
		// Without the aoneRoleCreateTime key nothing is sent, so the log does not change.
		role("'roleCTime':'5000'}");
		assertEquals(sent, log("QuickSDK"));
		// A numeric roleCTime of 1.7e12 ms is read as well and gives 1700000000 seconds for role
		// r2.
		user.submitRoleData(new JSONObject(ROLE.replace("r1", "r2") + "'aoneRoleCreateTime':'','roleCTime':1.7e12}"));
		idle();
		assertTrue(log("QuickSDK").contains("r2, vipLevel=0, gameUserLevel=3, roleCreateTime=1700000000,"));
	}

	@Test
	public void exitConfirmsWithOwnDialogUnlessTheSdkShowsOne() {
		config("k1");
		// Without the SDK's exit dialog the plug-in asks with its own dialog. Cancel leaves the
		// activity running and never calls the SDK's exit.
		user.exit();
		press(AlertDialog.BUTTON_NEGATIVE, null);
		assertFalse(activity.isFinishing() || log("QuickSDK").contains("exit"));
		// Turns System.exit into a SecurityException so the test JVM survives. checkPermission is
		// overridden to allow everything else.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// OK on the plug-in's dialog ends in System.exit(0), which is caught here as "exit 0".
			user.exit();
			press(AlertDialog.BUTTON_POSITIVE, null);
		} catch (SecurityException e) {
			results.add(e.getMessage());
		}
		// Kept so the last assertion can show that the next exit opens no dialog of its own.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Makes the stub's isShowExitDialog return true, so exit skips the plug-in's dialog.
		System.setProperty("quicksdk.showExitDialog", "true");
		try {
			user.exit();
		} catch (SecurityException e) {
			results.add(e.getMessage());
		} finally {
			System.clearProperty("quicksdk.showExitDialog");
			System.setSecurityManager(null);
		}
		assertTrue(activity.isFinishing());
		// Removes the lifecycle and init lines, leaving one "exit" per confirmed exit.
		assertEquals("exit\nexit\n", log("QuickSDK").replaceAll("(on|init).*\n", ""));
		assertEquals("[0 quick sdk init successed!, exit 0, exit 0]", results.toString());
		assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void permissionResults() {
		config("k1");
		// While the rationale flag is off, a denial under any code requests nothing and opens no
		// dialog.
		activity.onRequestPermissionsResult(1, new String[] { PHONE }, new int[] { -1 });
		idle();
		activity.onRequestPermissionsResult(7, new String[] { PHONE }, new int[] { -1 });
		activity.onRequestPermissionsResult(123, new String[] { PHONE }, new int[] { -1 });
		activity.onRequestPermissionsResult(12, new String[] { PHONE }, new int[] { -1 });
		assertNull(shadowOf(activity).getLastRequestedPermission());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// After one denial Android suggests a rationale: 123 asks again.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
		activity.onRequestPermissionsResult(123, new String[] { PHONE }, new int[] { -1 });
		assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
		// A grant under code 12 brings a second init success and the sign-in dialog, as the
		// asserts below show.
		shadowOf(activity.getApplication()).grantPermissions(PHONE);
		activity.onRequestPermissionsResult(12, new String[] { PHONE }, new int[] { 0 });
		idle();
		assertEquals("QuickSDK sign-in", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals("[0 quick sdk init successed!, 0 quick sdk init successed!]", results.toString());
	}

	@Test
	public void pluginFacts() {
		assertEquals("2.7.3 1.0.0 true", user.getSDKVersion() + " " + user.getPluginVersion() + " " + user.hasExitUI());
	}
}
