/*
 * Stand-in for the channel sign-in and billing SDK (com.snowfish.cn.ganga), which is not rebuilt
 * here: the signed-in user, as the channel hands it to the login listener.
 */
package com.snowfish.cn.ganga.helper;

public class SFOnlineUser {
    private final String channelUserId;
    private final String channelId;
    private final String token;

    public SFOnlineUser(String channelUserId, String channelId, String token) {
        this.channelUserId = channelUserId;
        this.channelId = channelId;
        this.token = token;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getToken() {
        return token;
    }
}
