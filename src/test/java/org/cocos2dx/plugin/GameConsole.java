/*
 * An interactive console that drives the game activity under Robolectric. main runs the single
 * test through JUnit, and the test reads one command per line from standard input until input
 * ends. Each command calls UserQuick, the SDK, a dialog button, a permission result or a lifecycle
 * step, and then drains the main looper. After every line it prints any new permission request,
 * the dialog that is showing, and the user's UID, session and login state. A failing command
 * prints its exception and the usage text, and the loop continues.
 */
package org.cocos2dx.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import com.quicksdk.User;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Hashtable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The example console: the README's start. */
@RunWith(RobolectricTestRunner.class)
public class GameConsole {

	private static final String USAGE = "usage: config K=V... | login | logout | role JSON | exit | switch | ok [TEXT]"
			+ " | cancel | permission CODE granted|denied | pause | resume | stop | restart";
	private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

	/**
	 * The exit status is 0 only when the test passed; each failure's stack trace is printed first.
	 */
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(GameConsole.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		// Sends android.util.Log output, including the SDK and QuickWrapper lines, to the console.
		ShadowLog.stream = System.out;
		// setup() runs create, start, postCreate, resume and visible, so the activity is already
		// resumed before the first command.
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity activity = controller.get();
		UserQuick user = activity.mUser;
		System.out.println("SDK " + user.getSDKVersion() + ", plug-in " + user.getPluginVersion());
		// Counts denials so that only the first one turns the rationale flag on.
		int denials = 0;
		// The last permission request seen. A different object after a command means
		// requestPermissions was called again.
		ShadowActivity.PermissionsRequest asked = null;
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			// An empty line splits to [""], which falls to the default case and prints the usage.
			String[] words = line.trim().split("\\s+");
			// Everything after the first word, so "role {'a': 1}" yields "{'a': 1}". JSON and
			// account names may therefore contain spaces.
			String rest = line.trim().substring(words[0].length()).trim();
			// Taken before the command runs, so ok and cancel press the dialog that was showing
			// when the line was typed.
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			try {
				switch (words[0]) {
				case "config":
					Hashtable<String, String> info = new Hashtable<String, String>();
					for (int i = 1; i < words.length; i++) {
						// Splits at the first '=' only: "ProductKey=a=b" gives the value "a=b". A
						// word with no '=' maps to an empty value.
						String[] pair = words[i].split("=", 2);
						info.put(pair[0], pair.length > 1 ? pair[1] : "");
					}
					user.configDeveloperInfo(info);
					break;
				case "login": user.login(); break;
				case "logout": user.logout(); break;
				case "role": user.submitRoleData(new JSONObject(rest)); break;
				case "exit": user.exit(); break;
				// Calls the SDK directly and bypasses UserQuick.
				case "switch": User.getInstance().switchAccount(activity); break;
				case "ok":
				case "cancel":
					if (dialog == null || !dialog.isShowing()) {
						System.out.println("no dialog");
						break;
					}
					// Sign-in dialogs hold an EditText as their view, and the text after ok or
					// cancel is typed into it.
					if (shadowOf(dialog).getView() instanceof EditText) {
						((EditText) shadowOf(dialog).getView()).setText(rest);
					}
					// Any word other than ok reaching this line is cancel, so the negative button
					// is clicked.
					dialog.getButton(words[0].equals("ok") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
					break;
				case "permission":
					// A missing words[2] throws, and the catch below prints the usage. Any value
					// other than "granted" counts as a denial.
					boolean granted = words[2].equals("granted");
					if (granted) {
						shadowOf(activity.getApplication()).grantPermissions(PHONE);
					} else {
						// Android suggests a rationale after the first denial only.
						shadowOf(activity.getApplication()).denyPermissions(PHONE);
						// ++denials == 1 is true only for the first denial in a session; every
						// later denial sets the flag to false.
						shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, ++denials == 1);
					}
					// Calls the activity's callback directly, as the system would. A words[1] that
					// is not an int throws NumberFormatException, which the catch below handles.
					activity.onRequestPermissionsResult(Integer.parseInt(words[1]), new String[] { PHONE },
							new int[] { granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED });
					break;
				case "pause": controller.pause(); break;
				case "resume": controller.resume(); break;
				case "stop": controller.stop(); break;
				case "restart": controller.restart(); break;
				default: System.out.println(USAGE);
				}
				// Runs everything posted to the main looper, such as runOnMainThread work, before
				// the state is printed.
				shadowOf(Looper.getMainLooper()).idle();
			} catch (Exception e) {
				System.out.println(e + "\n" + USAGE);
			}
			// A reference comparison. It also runs after a failed command, so a request made
			// before the failure is still reported.
			if (shadowOf(activity).getLastRequestedPermission() != asked) {
				asked = shadowOf(activity).getLastRequestedPermission();
				System.out.println("permission asked again: " + asked.requestCode);
			}
			// Read again, so a dialog the command just opened is the one printed.
			dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("dialog: " + shadowOf(dialog).getTitle() + shadowOf(dialog).getMessage());
			}
			System.out.println("uid=" + user.getUId() + " session=" + user.getSessionID() + " logined=" + user.isLogined());
		}
	}
}
