/*
 * Static bridge between native game code and the active SdkJniInterface. Calls from native code
 * are posted to the UI thread and forwarded to the interface. The underscore methods post results
 * to the GL thread and deliver them through native methods. initSDK must run first, because it
 * stores the Cocos2dxActivity and the interface that every other method dereferences. The value
 * getters refresh static caches on the UI thread and return the cached value.
 */
package com.ralratia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SdkJniHelper {
	private static final String TAG = "SdkJniHelper";
	
	private static Cocos2dxActivity context = null;
	private static SdkJniInterface sdkInterface = null;
	
	/**
	 * Initial values the getters return until a refresh on the UI thread has stored the
	 * interface's value.
	 */
	static String folderName = "." + "firedujge4";
	static int payType = 1;
	static String appID = "";
	static int loginSDK = 0;
	
	public static SdkJniInterface getSdkInterface() {
		return sdkInterface;
	}
	
	/**
	 * Only the first interface is kept, and later calls ignore newInterface. The first call runs
	 * the SDK init; later calls only reload the GL view. context is refreshed on every call, and
	 * newInterface must be non-null the first time.
	 */
	public static void initSDK(final SdkJniInterface newInterface, String appKey, boolean debugMode) {
		SdkJniInterface previousInterface = sdkInterface;
		if (sdkInterface == null) {
			sdkInterface = newInterface;
		}
		
		context = Cocos2dxActivity.getContext();
		// The kept interface's context is overwritten on each call, so it always points at the
		// current activity.
		sdkInterface.context = Cocos2dxActivity.getContext();
		if (previousInterface != null)
		{
			context.switchToReloadGlView();
		}
		else
		{
			sdkInterface.initSDK(appKey, debugMode);
		}
	}
	
    private static native void initCallBack(String code, String msg);
    /**
     * Each underscore method can be called from any thread, including SDK listeners and Timer
     * threads, because the native call is posted to the GL thread.
     */
    public static void _initCallBack(final String code, final String msg) {
		context.runOnGLThread(new Runnable() {
			public void run() {
				initCallBack(code, msg);
			}
		});
	}
    
    private static native void portUsable(String logoutState, String userCenterState, String guardPortState, String existUser, String existGame);
    public static void _portUsable(final String logoutState, final String userCenterState, final String guardPortState, final String existUser, final String existGame) {
        context.runOnGLThread(new Runnable() {
            public void run() {
                portUsable(logoutState, userCenterState, guardPortState, existUser, existGame);
            }
        });
    }
	
	private static native void loginCallBack(String loginType, String channelId, String sid);
	/**
	 * 登入回调
	 */
	public static void _loginCallBack(final String loginType, final String channelId, final String sid) {
		context.runOnGLThread(new Runnable() {
			public void run() {
				loginCallBack(loginType, channelId, sid);
			}
		});
	}
	
	/**
	 * Each forwarder posts to the UI thread before calling the interface, so interface methods
	 * that show dialogs, such as quitGame, run on that thread.
	 */
	public static void enterGame(final String server_id, final String server_name, final String role_id, final String role_name, final String role_level, final String customInfo) {
		context.runOnUiThread(new Runnable() {
			public void run() {
				sdkInterface.enterGame(server_id, server_name, role_id, role_name, role_level, customInfo);
			}
		});
	}
	public static void GyManage(final int id, final String retMsg) {
		context.runOnUiThread(new Runnable() {
			public void run() {
				sdkInterface.GyManage(id, retMsg);
			}
		});
	}
	public static void SDKEventLog(final String server_id, final String server_name, final String role_id, final String role_name, final String role_level, final String customInfo, final int type) {
		context.runOnUiThread(new Runnable() {
			public void run() {
				sdkInterface.SDKEventLog(server_id, server_name, role_id, role_name, role_level, customInfo, type);
			}
		});
	}
	
	public static void Updated(final String updateDataId, final String updateProgress, final boolean updateIsSuccess) {
		context.runOnUiThread(new Runnable() {
			public void run() {
				sdkInterface.Updated(updateDataId, updateProgress, updateIsSuccess);
			}
		});
	}
	public static void Updating(final String updateDataId) {
		context.runOnUiThread(new Runnable() {
			public void run() {
				sdkInterface.Updating(updateDataId);
			}
		});
	}
	public static void exitSDK(final boolean isExit) {
		context.runOnUiThread(new Runnable() {
			public void run() {
				sdkInterface.exitSDK(isExit);
			}
		});
	}
	
	private static native void exitCallBack(String code, String msg);
	/**
	 * 退出回调
	 */
	public static void _exitCallBack(final String code, final String msg) {
		context.runOnGLThread(new Runnable() {
			public void run() {
			    exitCallBack(code, msg);
			}
		});
	}
	
	public static void loginToSDK(final String uid) {
		context.runOnUiThread(new Runnable() {
			public void run() {
				sdkInterface.loginToSDK(uid);
			}
		});
	}
	public static void loginExData(final String userID, final String token, final String strCustomInfo) {
		context.runOnUiThread(new Runnable() {
			public void run() {
				sdkInterface.loginExData(userID, token, strCustomInfo);
			}
		});
	}
	
	/**
	 * On the UI thread runOnUiThread runs at once and the fresh value is returned. From any other
	 * thread, such as the GL thread, the refresh runs later and this returns the earlier cached
	 * value, for example "" on the first call.
	 */
	public static String GetAppID() {
		context.runOnUiThread(new Runnable() {
			public void run() {
				appID = sdkInterface.GetAppID();
			}
		});
		return appID;
	}
	
	public static int GetLoginSDK() {
		context.runOnUiThread(new Runnable() {
			public void run() {
				loginSDK = sdkInterface.GetLoginSDK();
			}
		});
		return loginSDK;
	}
	
	
	/**
	 * Same caching as GetAppID, so until the refresh runs the initial folderName value is
	 * returned.
	 */
	public static String  GetResFolderName() {
		context.runOnUiThread(new Runnable() {
			public void run() {
				folderName = sdkInterface.GetResFolderName();
			}
		});
		return folderName;
	}
	
	public static int GetPayType() {
		context.runOnUiThread(new Runnable() {
			public void run() {
				payType  = sdkInterface.GetPayType();
			}
		});
		return payType;
	}
	
	public static void login(final String server) {
		context.runOnUiThread(new Runnable() {
			public void run() {
				sdkInterface.login(server);
			}
		});
	}

	public static void logout() {
		context.runOnUiThread(new Runnable() {
			public void run() {
				sdkInterface.logout();
			}
		});
	}
	
	public static void upgrade(final String serverId, final String roleName, final String roleLevel) {
		context.runOnUiThread(new Runnable() {
			public void run() {
				sdkInterface.upgrade(serverId, roleName, roleLevel);
			}
		});
	}
	
	private static native void logoutCallBack(String code, String msg);
	/**
	 * 注销回调
	 */
	public static void _logoutCallBack(final String code, final String msg) {
		context.runOnGLThread(new Runnable() {
			public void run() {
			    logoutCallBack(code, msg);
			}
		});
	}
	
	/**
	 * Every argument is forwarded unchanged, and the interface chooses which ones to use.
	 */
	public static void pay(final int amount, 
			final String server_id, final String server_name, 
			final String role_id, final String role_name, final String role_level, final String customInfo,
			final String rechargeNotifyUrl, final String orderNo, final String orderName, final int productPrice) {
		
		context.runOnUiThread(new Runnable() {
			public void run() {
				sdkInterface.pay(amount, server_id, server_name, role_id, role_name, role_level, customInfo, rechargeNotifyUrl, orderNo, orderName, productPrice);
			}
		});
	}
	
	private static native void payCallBack(String code, String msg);
	public static void _payCallBack(final String code, final String msg) {
		context.runOnGLThread(new Runnable() {
			public void run() {
			    payCallBack(code, msg);
			}
		});
	}
	
	private static native void payExData(String CustomInfo);
	public static void _PlayExData(final String CustomInfo) {
		context.runOnGLThread(new Runnable() {
			public void run() {
			    payExData(CustomInfo);
			}
		});
	}
	
	/**
	 * Returns the text "true" only when the active network is Wi-Fi, and no active network gives
	 * "false". It reads context, so initSDK must have run.
	 */
	public static String IsWifiState() {
		String ret = "false";
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        if (networkInfo != null && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI))
        {
        	ret = "true";
        }
        else
        {
        	ret = "false";
        }
		return ret;
	}
}
