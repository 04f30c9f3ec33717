/*
 * Connects the plugin's InterfaceUser calls to the QuickSDK. The constructor hands the activity to
 * Sdk and adds a lifecycle listener. configDeveloperInfo then stores the product code and key,
 * installs the SDK notifiers and calls init. login, logout and submitRoleData pass their work to
 * User on the main-thread runnable. Results come back later through the notifier callbacks, which
 * update the shared static state (mInited, mLogined, mSessionId, mUId). They report to
 * UserWrapper.onActionResult with codes 0 success, 1 failure, 2 cancel, 3 logout and 5 account
 * switch. configDeveloperInfo must run before login can succeed, because login checks mInited and
 * only the init notifier sets it.
 */
package org.cocos2dx.plugin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.quicksdk.Extend;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UserQuick implements InterfaceUser {

	// ===========================================================
	// Fields
	// ===========================================================
	private String TAG = "UserQuick";
	/**
	 * Set by the constructor to the newest instance. Every notifier callback and login pass it to
	 * UserWrapper.onActionResult as the source of the result. It is static, so a second
	 * construction replaces it for all callbacks.
	 */
	private static UserQuick mAdapt = null;
	/**
	 * Holds the constructor's Context cast to Activity, so passing a Context that is not an
	 * Activity throws ClassCastException. Every Sdk and User call receives this object.
	 */
	private static Activity mAvt = null;

	/**
	 * Sent to Sdk.init unless configDeveloperInfo finds a ProductCode key that replaces it.
	 */
	private String mProductCode = "YOUR_PRODUCT_CODE"; // 游戏对应的产品码
	/**
	 * Replaced only when cpInfo contains ProductKey, otherwise init sends this initial value.
	 */
	private String mProductKey = "YOUR_PRODUCT_KEY"; // 游戏对应的密钥

	/**
	 * Becomes true only in InitNotifier.onSuccess. It gates login() and whether onActivityResume
	 * forwards to the SDK.
	 */
	private static boolean mInited = false;
	/**
	 * Set by login success and cleared by logout success. An account switch leaves it unchanged.
	 */
	private static boolean mLogined = false;
	/**
	 * Becomes true only when onActivityResume forwards a resume after init has succeeded.
	 * configDeveloperInfo reads it to decide whether to forward one resume itself.
	 */
	private static boolean isResume = false;

	private static boolean isLogining = false; // 避免重复登录，在QuickSDK用途不大

	/**
	 * Token and UID from the latest login or account switch, returned by getSessionID and getUId.
	 */
	private static String mSessionId = "";
	private static String mUId = "";

	// 动态申请获取设备信息权限时使用的请求码
	private static final int REQUEST_CODE_ASK_PERMISSIONS = 123;

	/**
	 * Permission result code after which the SDK is initialised again.
	 */
	private static final int REQUEST_CODE = 1;

	// 以下字段仅为：角色信息上传所需要的角色信息号
	public static String RoleId = ""; // 游戏角色ID
	/**
	 * These public role fields are overwritten on every successful pass through submitRoleData.
	 */
	public static String RoleName = ""; // 游戏角色名称
	public static String RoleLevel = ""; // 游戏角色等级
	public static String GroupId = ""; // 游戏服务器ID
	public static String GroupName = ""; // 游戏服务器名称
	public static String RoleCTime = ""; // 游戏角色创建时间
	public static String RoleVip = "";
	/**
	 * Kept as the raw string from cpInfo's ProductDelNum key, with "false" until that key is
	 * supplied.
	 */
	public static String productDelNum = "false";	// 商品是否限购

	/**
	 * mAvt is assigned first because QuickWrapper.setActivity and Sdk.onCreate both receive it.
	 * The listener then routes later activity lifecycle events to the SDK.
	 */
	public UserQuick(Context context) {
		mAvt = (Activity) context;
		mAdapt = this;
		QuickWrapper.setActivity(mAvt);
		// 快速集成新版本SDK ，初始化
		Sdk.getInstance().onCreate(mAvt);
		// 添加onActivity的监听
		PluginWrapper.getActivityEventListener().addListener(
				new QuickActivity());
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		System.out.println("cpInfo:" + cpInfo);
		// 接受参数并进行初始化
		final Hashtable<String, String> info = cpInfo;
		// Notifiers are installed before init() so the InitNotifier is already registered when
		// init reports its result.
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// 接受参数并进行初始化的动作
				if (info.containsKey("ProductCode")) {
					mProductCode = info.get("ProductCode");
				}
				if (info.containsKey("ProductKey")) {
					mProductKey = info.get("ProductKey");
				}
				if (info.containsKey("ProductDelNum")) {
					productDelNum = info.get("ProductDelNum");
				}
				// 设置SDK的监听
				setQkNotifiers();
				// 初始化调用相关
				init();
				// 生命周期尚未调用过onResume时，在此补调一次
				if (!isResume) {
					// If the activity resumed before init succeeded, onActivityResume skipped the
					// forward and isResume stayed false. This call makes sure the SDK still sees
					// one resume.
					Sdk.getInstance().onResume(mAvt);
				}
			}
		});
	}

	/**
	 * 初始化相关
	 */
	private void init() {
		Log.d(TAG, "ProductCode:" + mProductCode);
		// 快速集成新版本SDK， 初始化接口
		Sdk.getInstance().init(mAvt, mProductCode, mProductKey);

	}

	@Override
	public void login() {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Before InitNotifier.onSuccess has run, this branch reports code 1 without
				// calling the SDK.
				if (!mInited) {
					UserWrapper.onActionResult(
							mAdapt,
							1,
							"quick sdk login failed, sdk noe inited!");
				} else if (!mLogined) {
					// In this branch login() reports nothing itself. The outcome arrives later
					// through LoginNotifier.
					isLogining = true;
					User.getInstance().login(mAvt);
					
					QuickWrapper.loginEvent(); // 登录统计
				} else {
					//保留登陆状态
					UserWrapper.onActionResult(
							mAdapt,
							0,
							"quick sdk already logined!");
				}
			}
		});

	}

	@Override
	public String getSessionID() {
		// Joins the token and the channel type with "|". For example, token "abc" and channel type
		// 9 give "abc|9".
		return mSessionId+"|"+ Extend.getInstance().getChannelType();
	}

	@Override
	public String getUId() {
		return mUId;
	}

	@Override
	public void logout() {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				//需要在各个渠道实现此切号功能
				User.getInstance().logout(mAvt); // 调用注销
				
				QuickWrapper.logoutEvent(); // 注销统计

			}
		});

	}
	
	@Override
	public String getSDKVersion() {
		return "2.7.3";
	}

	@Override
	public String getPluginVersion() {
		return "1.0.0";
	}

	@Override
	public void setDebugMode(boolean debug) {
	}


	@Override
	public boolean isLogined() {
		return mLogined;
	}


	/**
	 * Every getString below throws JSONException when its key is missing. The catch at the end
	 * then skips both the SDK call and QuickWrapper.submitRoleData, although role fields already
	 * read keep their new values.
	 */
	public void submitRoleData(JSONObject cpInfo) {
		Log.d(TAG, "curInfo:" + cpInfo);
		// 接受参数并进行初始化
		final JSONObject curInfo = cpInfo;
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {

				try {

					Log.i(TAG, "hhh submitRoleData before");
					// 成功回调信息
					RoleId = curInfo.getString("aoneRoleId"); // 游戏角色ID
					RoleName = curInfo.getString("aoneRoleName"); // 游戏角色名称
					RoleLevel = curInfo.getString("aoneRoleLevel"); // 游戏角色等级
					GroupId = curInfo.getString("aoneGroupId"); // 游戏服务器ID
					GroupName = curInfo.getString("aoneGroupName"); // 游戏服务器名称
					RoleVip = curInfo.getString("aoneRoleVip"); //游戏角色vip等级
					curInfo.getString("aoneRoleCreateTime"); //角色创建时间，缺失时抛出JSONException

					long roleCTime = 0;
					
					// roleCTime is given in milliseconds and converted to seconds. For example,
					// 1500000000123 / 1000 gives 1500000000.
					if(curInfo.has("roleCTime")){
						roleCTime = curInfo.getLong("roleCTime")/1000;
						Log.d(TAG, "submitRoleData roleCTime1:"+roleCTime);
					}else{
						if(curInfo.has("aoneRoleCreateTime")){
							try {
								String time = curInfo.getString("aoneRoleCreateTime");
								// The text must match this pattern exactly. A string that cannot
								// be parsed prints the stack trace and leaves roleCTime at 0.
								SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
								Date date = format.parse(time);
								Log.d(TAG, "submitRoleData date.getTime():::"+date.getTime());
								roleCTime = date.getTime()/1000;
								
							} catch (ParseException e) {
								e.printStackTrace();
							}
		                }
					}
					
					Log.d(TAG, "submitRoleData roleCTime2:"+roleCTime);
					
					
					// Scans the keys for "action". isCreate becomes true only when its value
					// equals "createRole", and stays false when the key is absent.
					Iterator<String> keys = curInfo.keys();
					boolean isCreate = false;
					while (keys.hasNext()) {
						if (keys.next().equals("action")) {
							String action = curInfo.getString("action");
							if (action != null && action.equals("createRole")) {
								isCreate = true;
	                            break;
	                        }
						}
	                }
					
					// Removes every "&" from the server name and writes it back to the static
					// field. For example, "S1&S2" becomes "S1S2".
					if (GroupName.indexOf("&") != -1){
						GroupName = GroupName.replaceAll("&","");
					}
					
					Log.d(TAG, "GroupName:"+GroupName);
					
					// 首次上报时保存角色创建时间，之后沿用已保存的值
					if(AoneQuickKeeper.getRoleCreateTime(mAvt, RoleId)==0){
						AoneQuickKeeper.saveRoleCreateTime(mAvt, RoleId, roleCTime);
					}else{
						roleCTime = AoneQuickKeeper.getRoleCreateTime(mAvt, RoleId);
					}
					
					RoleCTime = String.valueOf(roleCTime);
					Log.d(TAG, "submitRoleData roleCTime3:"+roleCTime);

					// Party name, balance and power are fixed ("无", "0", "0") because the payload
					// does not supply them.
					GameRoleInfo info = new GameRoleInfo();
					info.setServerID(GroupId);
					info.setServerName(GroupName);
					info.setGameRoleName(RoleName);
					info.setPartyName("无");
					info.setGameBalance("0");
					info.setGameRoleID(RoleId);
					info.setVipLevel(RoleVip);
					info.setGameUserLevel(RoleLevel);
					info.setRoleCreateTime(String.valueOf(roleCTime)); // 注意：这里如果完全没有该数据，请赋值“0”，不要为空
					info.setGameRolePower("0"); // 注意：这里如果完全没有该数据，请赋值“0”，不要为空
					

					Log.d(TAG, "GroupId:"+GroupId);
					Log.d(TAG, "GroupName:"+GroupName);
					Log.d(TAG, "RoleId:"+RoleId);
					Log.d(TAG, "RoleVip:"+RoleVip);
					Log.d(TAG, "RoleLevel:"+RoleLevel);
					Log.d(TAG, "String.valueOf(roleCTime):"+String.valueOf(roleCTime));
					
					// isCreate tells the SDK whether this report is a role creation or an ordinary
					// update.
					User.getInstance().setGameRoleInfo(mAvt, info, isCreate);
					QuickWrapper.submitRoleData(curInfo); // 角色信息上传
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * When the SDK shows its own exit dialog, exit is called directly. Otherwise a confirm dialog
	 * asks first, and "取消" just closes it. The game actually ends in ExitNotifier.onSuccess.
	 */
	public void exit() {
		if (QuickSDK.getInstance().isShowExitDialog()) {
			// 以框架的方式显示退出界面
			QuickWrapper.exitSuccess(); // 退出统计

			Sdk.getInstance().exit(mAvt);
	    	
		} else {
			new AlertDialog.Builder(mAvt).setMessage("您确定要退出游戏吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// QuickSDK退出操作，请在回调中关闭游戏
					QuickWrapper.exitSuccess(); // 退出统计


					Sdk.getInstance().exit(mAvt);
				}
			}).setNegativeButton("取消", null).show();
		}

	}

	public boolean hasExitUI() {
		return true;// 这里默认返回的是需要退出弹框SDK自助显示，false:反正之
	}

	private void toast(String msg) {
		Toast.makeText(mAvt, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * QuickSDK关于登录、登出和退出等相关各种监听的闭包接口
	 */
	private void setQkNotifiers() {
		// Registers one notifier per SDK event on the QuickSDK singleton. Each callback turns the
		// event into a result code for UserWrapper.
		QuickSDK.getInstance()
				//初始化监听
				.setInitNotifier(new InitNotifier() {

					@Override
					public void onSuccess() {
						// This is the only place mInited becomes true, which unlocks login() and
						// the resume forwarding.
						mInited = true;
						QuickWrapper.initSucceed(); // 初始化统计

						UserWrapper.onActionResult(mAdapt,
								0,
								"quick sdk init successed!");
					}

					@Override
					public void onFailed(String message, String trace) {

						UserWrapper.onActionResult(mAdapt,
								1,
								"quick sdk init failed!");
					}

				})
				//登录监听
				.setLoginNotifier(new LoginNotifier() {

					@Override
					public void onSuccess(UserInfo userInfo) {
						if (null != userInfo) {
							// The token and UID are stored before code 0 is reported, so a
							// listener calling getSessionID or getUId already sees the new values.
							mSessionId = userInfo.getToken();
							mUId = userInfo.getUID();
							String nickname =  userInfo.getUserName();

							mLogined = true;
							isLogining = false;

							QuickWrapper.realName(mAvt, mAdapt);
							QuickWrapper.loginSuccess(mUId, nickname); // 用户登录统计

							UserWrapper.onActionResult(mAdapt,
									0,
									"quick sdk login successed!");
						} else {
							// A success callback with no userInfo is reported as failure (1) and
							// leaves the login flag unchanged.
							isLogining = false;
							UserWrapper.onActionResult(mAdapt,
									1,
									"quick sdk login failed, userInfo is null");
						}
					}

					@Override
					public void onFailed(String error, String trace) {
						isLogining = false;
						UserWrapper.onActionResult(mAdapt,
								1,
								"quick sdk login failed, " + error);
					}

					@Override
					public void onCancel() {
						isLogining = false;
						UserWrapper.onActionResult(mAdapt,
								2,
								"quick sdk login cancel!");
					}

				})
				//登出监听
				.setLogoutNotifier(new LogoutNotifier() {

					@Override
					public void onSuccess() {
						// A successful logout clears the session, UID and login flag before
						// reporting code 3.
						mSessionId = null;
						mUId = null;
						mLogined = false;
						UserWrapper.onActionResult(mAdapt,
								3,
								"quick sdk logout successed!");
					}

					@Override
					public void onFailed(String msg, String logStr) {
						System.out.println("setLogoutNotifier--onFailed--message:" + msg);
						System.out.println("setLogoutNotifier--onFailed--trace:" + logStr);
						UserWrapper.onActionResult(mAdapt,
								1,
								"quick sdk logout failed!");
					}

				})
				//切号监听
				.setSwitchAccountNotifier(new SwitchAccountNotifier() {

					@Override
					public void onSuccess(UserInfo userInfo) {
						// Stores the new account's token and UID and reports 5, with mLogined
						// unchanged. A null userInfo reports nothing at all.
						if (null != userInfo) {
							mSessionId = userInfo.getToken();
							mUId = userInfo.getUID();
							String nickname =  userInfo.getUserName();
							QuickWrapper.loginSuccess(mUId, nickname); // 用户登录统计
							
							UserWrapper.onActionResult(mAdapt,
									5,
									"quick sdk switch account successed!");
						}
					}

					@Override
					public void onFailed(String message, String logStr) {
						System.out.println("setSwitchAccountNotifier-message:" + message);
						System.out.println("setSwitchAccountNotifier-trace:" + logStr);
						UserWrapper.onActionResult(mAdapt,
								1,
								"quick sdk switch account failed!");
					}

					@Override
					public void onCancel() {
						System.out.println("setSwitchAccountNotifier-onCancel");
						UserWrapper.onActionResult(mAdapt,
								2,
								"setSwitchAccountNotifier onCancel");
					}
				}).setExitNotifier(new ExitNotifier() {

			@Override
			public void onSuccess() {
				// Finishes the activity and then ends the process with System.exit(0).
				mAvt.finish();
				System.exit(0);
			}

			@Override
			public void onFailed(String errMsg, String logMsg) {
                //退出失败的情况，一般不需要进行处理
                System.out.println("setExitNotifier-onCancel");
			}

		});
	}

	// ===========================================================
	// 生命周期监听
	// ===========================================================
	/**
	 * 用QuickSDK作为监听器，实现ActivityEventListener接口,将cocos的生命周期与QuickSDK融合。
	 */
	private class QuickActivity extends ActivityEventListener {
		@Override
		public void onActivityCreate(Bundle savedInstanceState) {
			super.onActivityCreate(savedInstanceState);
		}

		@Override
		public void onActivityStart() {
			super.onActivityStart();
			Sdk.getInstance().onStart(mAvt);
		}

		@Override
		public void onActivityRestart() {
			super.onActivityRestart();
			Sdk.getInstance().onRestart(mAvt);
		}

		@Override
		public void onActivityPause() {
			super.onActivityPause();
			Sdk.getInstance().onPause(mAvt);
		}

		@Override
		public void onActivityResume() {
			super.onActivityResume();
			// 简化quick初始化执行
			Log.i(TAG, "onResume");
			// Resumes are forwarded only after init has succeeded. A resume that comes earlier is
			// covered once by configDeveloperInfo.
			if (mInited) {
				Log.i(TAG, "inited onResume");
				isResume = true;
				Sdk.getInstance().onResume(mAvt);
			}

		}

		@Override
		public void onActivityStop() {
			super.onActivityStop();
			Sdk.getInstance().onStop(mAvt);
		}

		@Override
		public void onActivityDestroy() {
			super.onActivityDestroy();
			Sdk.getInstance().onDestroy(mAvt);
		}

		@Override
		public void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
			Sdk.getInstance().onNewIntent(intent);
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			Sdk.getInstance().onActivityResult(mAvt, requestCode, resultCode, data);
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			//权限授权回调处理实现
			System.out.println("Userquick onRequestPermissionsResult requestCode================"+requestCode);
			// Code 123 shows the READ_PHONE_STATE request again through PermissionHelper. Code 1
			// initialises the SDK again. Code 12 asks again and logs in once the permission is
			// held. Any other code goes to the base listener.
			switch (requestCode) {
				//同一个Activity中，每次允许的申请编号只能设置唯一的一个，如果多个Activity中有不唯一的情况，需要全局管理
				case REQUEST_CODE_ASK_PERMISSIONS:
					PermissionHelper.twiceShowRequestPermission(mAvt, Manifest.permission.READ_PHONE_STATE);
					break;
				// Init runs again whether the permission was granted or denied.
				case REQUEST_CODE:
					System.out.println("1==");
					if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
						Sdk.getInstance().init(mAvt, mProductCode, mProductKey);
					}else{
						Sdk.getInstance().init(mAvt, mProductCode, mProductKey);
					}
					break;
				case 12:
					System.out.println("权限申请12");
					PermissionHelper.twiceShowRequestPermission(mAvt, Manifest.permission.READ_PHONE_STATE);
					if(PermissionHelper.hasPermission(mAvt, Manifest.permission.READ_PHONE_STATE)){
						// This login skips login()'s mInited check and QuickWrapper.loginEvent,
						// but its result still arrives through LoginNotifier.
						User.getInstance().login(mAvt);
					}
					break;
				default:
					super.onRequestPermissionsResult(requestCode, permissions, grantResults);
					// 其他动态权限申请
			}
		}

	}

}
