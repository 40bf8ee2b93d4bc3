/*
 * Stand-in for the channel sign-in and billing SDK (com.snowfish.cn.ganga), which is not rebuilt
 * here: only the members the app calls.
 */
package com.snowfish.cn.ganga.helper;

public interface SFOnlineLoginListener {
    void onLoginSuccess(SFOnlineUser user, Object tag);

    void onLogout(Object tag);

    void onLoginFailed(String message, Object tag);
}
