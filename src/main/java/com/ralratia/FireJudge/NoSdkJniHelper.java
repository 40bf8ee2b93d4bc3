/*
 * Connects the game's SDK calls to SFOnlineHelper. Role events become JSON records sent with
 * setData. Login, logout and exit results arrive through SFOnlineHelper listeners and are passed
 * back through the inherited underscore callbacks. Payments report a result code through
 * _payCallBack. initSDK must run before login or logout, because it registers the login listener
 * that is the only way their results reach the game.
 */
package com.ralratia.FireJudge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.ralratia.util.SdkJniInterface;
import com.snowfish.cn.ganga.helper.SFOnlineExitListener;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineInitListener;
import com.snowfish.cn.ganga.helper.SFOnlineLoginListener;
import com.snowfish.cn.ganga.helper.SFOnlinePayResultListener;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class NoSdkJniHelper extends SdkJniInterface {
	
	/**
	 * Starts empty and is returned as it is by GetAppID.
	 */
	private String appid = "";
        /**
         * Set by onLoginSuccess. The delayed login task reads its channel user id, channel id and
         * token after 500 ms, so by then it holds the most recent logged-in user.
         */
        public SFOnlineUser ourUser;


	public NoSdkJniHelper() {
		super();

	}

        private static final String TAG = "NoSdkJniHelper";

        public String GetAppID() {
		return this.appid;
	}

	public int GetPayType() {
		return 1;
	}

	/**
	 * The leading dot makes the folder hidden on Unix-like file systems.
	 */
	public String  GetResFolderName() {
		return "." + "firejudge4_zlcqyj";
	}

	/**
	 * Only types 0 and 1 go on to SubmitRole. Type 2 is sent by enterGame instead, and every other
	 * type is dropped.
	 */
	public void SDKEventLog(String server_id, String server_name, String role_id, String role_name, String role_level, String customInfo, int type) {
            switch (type) {
                case 0://创建角色
                case 1://升级
                    SubmitRole(server_id, server_name, role_id, role_name, role_level, customInfo, type);
                    break;
                default:
                    break;
            }
        }

    public void SubmitRole(final String server_id, final String server_name, String role_id, String role_name, String role_level, String customInfo, int type) {

        String submitType = "";

        // A type outside 0..2 returns before any record is built, so nothing is sent.
        switch (type) {
            case 0:
                submitType = "createrole";
                break;
            case 1:
                submitType = "levelup";
                break;
            case 2:
                submitType = "enterServer";
                break;
            default:
                return;
        }

        // Balance, vip and party name are fixed values, not caller data. Any exception from
        // building the JSON or from setData is caught and ignored, so this never throws to the
        // caller.
        try {
            JSONObject data = new JSONObject();
            data.put("roleId", role_id);
            data.put("roleName", role_name);
            data.put("roleLevel", role_level);
            data.put("zoneId", server_id);
            data.put("zoneName", server_name);
            data.put("balance", "0");
            data.put("vip", "0");
            data.put("partyName", "KNOWN");
            // On role creation the creation time is the current Unix time in seconds, for example
            // 12345678 ms / 1000 = 12345. For other types customInfo is sent as the creation time,
            // so callers pass it already in that form.
            if (type == 0)
                data.put("roleCTime", System.currentTimeMillis() / 1000 + "");
            else
                data.put("roleCTime", customInfo);
            data.put("roleLevelMTime", System.currentTimeMillis() / 1000 + "");
            SFOnlineHelper.setData(FireJudge.getContext(), submitType, data.toString());
        } catch (Exception e) {
        }
    }

	public void Updated(String updateDataId, String updateProgress, boolean updateIsSuccess) {
	}

	public void Updating(final String updateDataId) {
		try {
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("updateDataId", updateDataId);
		} catch (Exception e) {
               
                    Log.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Registers the role with SFOnlineHelper first, then sends the enterServer record. customInfo
	 * becomes roleCTime because the type is not 0.
	 */
	public void enterGame(String server_id, String server_name, String role_id, String role_name, String role_level, String customInfo) {
            SFOnlineHelper.setRoleData(FireJudge.getContext(), role_id, role_name, role_level, server_id, server_name);
            SubmitRole(server_id, server_name, role_id, role_name, role_level, customInfo, 2);
	}

	public void exit() {
		context.runOnUiThread(new Runnable() {
			public void run() {
			    _exitCallBack(SDK_EXIT_SUCCESS, "success");
			}
		});
	}

	/**
	 * Exit is handed to SFOnlineHelper. A true result from its exit screen reports success through
	 * exit(). When no exit screen is provided, quitGame asks the player with a dialog.
	 */
	public void exitSDK(boolean isExit) {
            SFOnlineHelper.exit(FireJudge.getContext(), new SFOnlineExitListener() {

                @Override
                public void onSDKExit(boolean isExit) {
                    if(isExit == true){
                        exit();
                    }
                }
                @Override
                public void onNoExiterProvide() {
                    quitGame();
                }
            });
	}

	public void initSDK(String appKey, boolean debugMode) {
            Log.d(TAG, "initSDK");
            System.out.println("============1=============");
            Cocos2dxActivity.getContext().switchToUpdateView();


            SFOnlineHelper.onCreate(FireJudge.getContext(), new SFOnlineInitListener() {

                @Override
                public void onResponse(String code, String msg) {
                    if (code.equalsIgnoreCase("success"))
                    {

                    }
                }
            });

            SFOnlineHelper.setLoginListener(FireJudge.getContext(), new SFOnlineLoginListener() {

                @Override
                public void onLoginSuccess(SFOnlineUser user, Object tag) {
                    ourUser = user;
                    // A one-shot Timer fires after 500 ms on its own thread. It reports a logout,
                    // then the login with the channel user id, channel id and token. It then
                    // cancels itself so the timer thread ends.
                    final Timer _timer = new Timer();
                    _timer.schedule(new TimerTask() {
                        public void run() {
                            _logoutCallBack(SDK_LOGOUT_SUCCESS, "success");
                            _loginCallBack(ourUser.getChannelUserId(), ourUser.getChannelId(), ourUser.getToken());
                            _timer.cancel();
                        };
                    }, 500);

                }

                @Override
                public void onLogout(Object tag) {
                    // After 500 ms it reports the logout and starts a new login at once.
                    final Timer _timer = new Timer();
                    _timer.schedule(new TimerTask() {
                        public void run() {
                            _logoutCallBack(SDK_LOGOUT_SUCCESS, "success");
                            login("");
                            _timer.cancel();
                        };
                    }, 500);

                }

                @Override
                public void onLoginFailed(String message, Object tag) {

                }
            });
	}

	/**
	 * The server argument is not passed on.
	 */
	public void login(String server) {
            SFOnlineHelper.login(FireJudge.getContext(), "Login");
	}

	public void logout() {
            SFOnlineHelper.logout(FireJudge.getContext(), "Logout");
	}

	/**
	 * The price is amount times 100, and the item name is ten times amount followed by a currency
	 * label. For example, amount 6 gives price 600 and name "60元宝". Of the remaining arguments,
	 * only orderNo and rechargeNotifyUrl are forwarded.
	 */
	public void pay(int amount, String server_id, String server_name, String role_id, String role_name, String role_level, String customInfo, String rechargeNotifyUrl, String orderNo, String orderName, int productPrice) {
            SFOnlineHelper.pay(FireJudge.getContext(),
                    amount*100,
                    (10*amount) + "元宝",
                    1,
                    orderNo,
                    rechargeNotifyUrl,
                    new SFOnlinePayResultListener() {


                        // Success reports code "0" with message "2", failure reports "0" with "1",
                        // and the order-number callback reports nothing.
                        @Override
                        public void onSuccess(String msg) {
                            _payCallBack("0", "2");
                        }

                        @Override
                        public void onOderNo(String msg) {
                }

                        @Override
                        public void onFailed(String code) {
                            _payCallBack("0", "1");
                        }
                    });

	}

        public void upgrade(String serverId, String roleName, String roleLevel) {}
        /**
         * The positive button reports exit success and finishes the FireJudge activity. The
         * negative button only closes the dialog.
         */
        public void quitGame(){
            AlertDialog.Builder dialog = new AlertDialog.Builder(FireJudge.getContext());
            dialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    _exitCallBack(SDK_EXIT_SUCCESS, "success");
                    FireJudge.getContext().finish();
                }
            });
            dialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.setTitle("你确定要退出游戏？");
            dialog.show();
        }
}
