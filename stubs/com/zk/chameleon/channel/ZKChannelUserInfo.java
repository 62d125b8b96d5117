// Stand-in for the channel SDK, which is not here: the account that the account server hands back.
package com.zk.chameleon.channel;

public class ZKChannelUserInfo {
    private String userId;
    private String userAccount;
    private String accesstoken;
    private boolean vip;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
