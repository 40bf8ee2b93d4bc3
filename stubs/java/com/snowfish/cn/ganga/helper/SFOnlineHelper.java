/*
 * Stand-in for the channel sign-in and billing SDK (com.snowfish.cn.ganga), which is not rebuilt
 * here. It answers at once: init succeeds; login signs in the user that a test's own call set,
 * else fails; logout logs out; pay answers unpaid unless a test's own call set paid; exit answers
 * what a test's own call set, else that the channel has no exiter. Every call is kept in calls.
 */
package com.snowfish.cn.ganga.helper;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SFOnlineHelper {
    /** What the app handed to the channel, one line a call. */
    public static final List<String> calls = new CopyOnWriteArrayList<String>();

    private static SFOnlineLoginListener loginListener = null;
    private static SFOnlineUser signedInUser = null;
    private static boolean paid = false;
    private static Boolean exitAnswer = null;

    /** For tests: the user the next logins sign in, or null for failed logins. */
    public static void setSignedInUser(SFOnlineUser user) {
        signedInUser = user;
    }

    /** For tests: whether the next payments are paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** For tests: the channel exiter's answer, or null for no exiter. */
    public static void setExitAnswer(Boolean isExit) {
        exitAnswer = isExit;
    }

    public static void onCreate(Context context, SFOnlineInitListener listener) {
        calls.add("onCreate");
        listener.onResponse("success", "");
    }

    public static void setLoginListener(Context context, SFOnlineLoginListener listener) {
        loginListener = listener;
    }

    public static void login(Context context, Object tag) {
        calls.add("login " + tag);
        if (signedInUser != null) {
            loginListener.onLoginSuccess(signedInUser, tag);
        } else {
            loginListener.onLoginFailed("not signed in", tag);
        }
    }

    public static void logout(Context context, Object tag) {
        calls.add("logout " + tag);
        loginListener.onLogout(tag);
    }

    public static void pay(Context context, int unitPrice, String itemName, int count, String cpOrderId,
            String callBackUrl, SFOnlinePayResultListener listener) {
        calls.add("pay " + unitPrice + " " + itemName + " " + count + " " + cpOrderId + " " + callBackUrl);
        if (paid) {
            listener.onSuccess(cpOrderId);
        } else {
            listener.onFailed("unpaid");
        }
    }

    public static void exit(Context context, SFOnlineExitListener listener) {
        calls.add("exit");
        if (exitAnswer != null) {
            listener.onSDKExit(exitAnswer);
        } else {
            listener.onNoExiterProvide();
        }
    }

    public static void setData(Context context, String key, String value) {
        calls.add("setData " + key + " " + value);
    }

    public static void setRoleData(Context context, String roleId, String roleName, String roleLevel,
            String zoneId, String zoneName) {
        calls.add("setRoleData " + roleId + " " + roleName + " " + roleLevel + " " + zoneId + " " + zoneName);
    }
}
