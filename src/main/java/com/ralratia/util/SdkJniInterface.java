package com.ralratia.util;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public abstract class SdkJniInterface {
	public final static String SDK_INIT_SUCCESS = "0";
	public final static String SDK_INIT_SUCCESS_CHANNEL = "100011";

	public final static String SDK_LOGOUT_SUCCESS = "0";
	public final static String SDK_LOGOUT_SUCCESS_NOLOGIN = "100012";

	public final static String SDK_EXIT_SUCCESS = "0";
	public final static String SDK_PAY_SUCCESS = "0";
	public final static String SDK_PAY_SHOW_MSG = "-1001";

	public Cocos2dxActivity context = null;

	public abstract void initSDK(String gameConfig, boolean debugMode);

	public abstract void login(String extendData);

	public abstract void pay(int sku, String productId, String productName,
			String productIcon, String productPrice, String orderId,
			String extraInfo, String userData, String userID,
			String serverName, int stageid);

	public int GetLoginSDK() {
		return 0;
	}

	public int GetPayType() {
		return 1;
	}

	/** Reports a successful exit through the exit callback. */
	public void exitSDK(boolean exit) {
		_exitCallBack(SDK_EXIT_SUCCESS, "success");
	}

	public void logout() {
		Log.e("logout 00000","===========");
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

	public void loginExData(String userID, String username, String nickname) {
	}

	public void upgrade(String url, String desc, String status) {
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

	public void SDKEventLog(String type, String eventname, String param0,
			String param1, String param2, String param3, int param4) {
	}

	public void enterGame(String roleid, String rolename, String serid,
			String sername, String rolelevel, String viplevel) {
	}

	public void GyManage(int idx, String id) {
	}

	// callback

	/** init callback */
	public static void _initCallBack(String code, String msg) {
		SdkJniHelper._initCallBack(code, msg);
	}

	/** login callback */
	public static void _loginCallBack(String code, String Token,
			String UserID) {
		SdkJniHelper._loginCallBack(code, Token, UserID);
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

	public static void _portUsable(String strPay1, String strPay2,
			String strPay3, String strPay4, String strPay5) {
		SdkJniHelper._portUsable(strPay1, strPay2, strPay3, strPay4, strPay5);
	}
}
