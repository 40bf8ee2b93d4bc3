/*
 * Stand-in for the channel sign-in and billing SDK (com.snowfish.cn.ganga), which is not rebuilt
 * here: only the members the app calls.
 */
package com.snowfish.cn.ganga.helper;

public interface SFOnlinePayResultListener {
    void onSuccess(String msg);

    void onOderNo(String msg);

    void onFailed(String code);
}
