/*
 * Defines the Java side of a channel SDK bridge: a subclass implements initSDK, login and pay
 * against its SDK, and reports results by calling the static _…CallBack methods, each of which
 * forwards its arguments unchanged to SdkJniHelper. The status constants are the codes passed
 * through those callbacks, with "0" shared by init, logout, exit and pay success. Every other hook
 * has a default that does nothing or returns a fixed value, so a subclass only overrides what its
 * SDK supports.
 */
package com.ralratia.util;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public abstract class SdkJniInterface {
	/**
	 * Code strings passed as the code argument of the callbacks below; the default exitSDK and
	 * logout send the "0" values.
	 */
	public final static String SDK_INIT_SUCCESS = "0";
	public final static String SDK_INIT_SUCCESS_CHANNEL = "100011";

	public final static String SDK_LOGOUT_SUCCESS = "0";
	public final static String SDK_LOGOUT_SUCCESS_NOLOGIN = "100012";

	public final static String SDK_EXIT_SUCCESS = "0";
	public final static String SDK_PAY_SUCCESS = "0";
	public final static String SDK_PAY_SHOW_MSG = "-1001";

	/**
	 * Null until assigned from outside; nothing in this base class reads it.
	 */
	public Cocos2dxActivity context = null;

	public abstract void initSDK(String appKey, boolean debugMode);

	public abstract void login(String server);

	public abstract void pay(int amount, String server_id, String server_name,
			String role_id, String role_name, String role_level,
			String customInfo, String rechargeNotifyUrl, String orderNo,
			String orderName, int productPrice);

	/**
	 * Defaults for subclasses that do not override them: login SDK 0 here, pay type 1 below.
	 */
	public int GetLoginSDK() {
		return 0;
	}

	public int GetPayType() {
		return 1;
	}

	/** Reports a successful exit through the exit callback. */
	public void exitSDK(boolean exit) {
		// The exit flag is ignored; success is reported at once without contacting any SDK.
		_exitCallBack(SDK_EXIT_SUCCESS, "success");
	}

	public void logout() {
		Log.e("logout 00000","===========");
		// Default logout makes no SDK call, so it reports SDK_LOGOUT_SUCCESS immediately.
		_logoutCallBack(SDK_LOGOUT_SUCCESS, "success");
	}

	public String GetAppID() {
		return "";
	}

	/** Return to res folder name, this can not change */
	public String GetResFolderName() {
		return ".firedujge4";
	}

	public void loginToSDK(String userID) {
	}

	public void loginExData(String userID, String token, String strCustomInfo) {
	}

	public void upgrade(String serverId, String roleName, String roleLevel) {
	}

	/**
	 * so update started
	 * 
	 * @param version
	 *            "a.b.c"; version the so is being updated from
	 */
	public void Updating(String version) {
	}

	/**
	 * so update finished
	 * 
	 * @param version
	 *            "a.b.c"; version the so is being updated from
	 * @param buff
	 *            "x"; progress code of the update
	 * @param success
	 *            true :update succeed ; false : update false;
	 */
	public void Updated(String version, String buff, boolean success) {
	}

	public void SDKEventLog(String server_id, String server_name, String role_id,
			String role_name, String role_level, String customInfo, int type) {
	}

	public void enterGame(String server_id, String server_name, String role_id,
			String role_name, String role_level, String customInfo) {
	}

	public void GyManage(int id, String retMsg) {
	}

	// callback

	/** init callback */
	public static void _initCallBack(String code, String msg) {
		SdkJniHelper._initCallBack(code, msg);
	}

	/** login callback */
	public static void _loginCallBack(String loginType, String channelId,
			String sid) {
		SdkJniHelper._loginCallBack(loginType, channelId, sid);
	}

	/** logout callback */
	public static void _logoutCallBack(String code, String msg) {
		SdkJniHelper._logoutCallBack(code, msg);
	}

	/** pay call back */
	public static void _payCallBack(String code, String msg) {
		SdkJniHelper._payCallBack(code, msg);
	}

	/** exit callback, called from exitSDK() */
	public static void _exitCallBack(String code, String msg) {
		SdkJniHelper._exitCallBack(code, msg);
	}

	/**
	 * Forwards five state strings to SdkJniHelper unchanged; no default method in this class calls
	 * it.
	 */
	public static void _portUsable(String logoutState, String userCenterState,
			String guardPortState, String existUser, String existGame) {
		SdkJniHelper._portUsable(logoutState, userCenterState, guardPortState, existUser, existGame);
	}
}
