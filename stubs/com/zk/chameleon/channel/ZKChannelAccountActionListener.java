// Stand-in for the channel SDK, which is not here: told when the account is logged out.
package com.zk.chameleon.channel;

public interface ZKChannelAccountActionListener {
    void onAccountLogout();
}
