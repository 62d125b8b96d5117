// Stand-in for the channel SDK, which is not here: the kinds of role report.
package com.zk.chameleon.channel;

public enum InfomationType {
    ENTER_LOGIN_SERVER, ENTER_GAME_SERVER, ROLE_LEVEL_UP, ROLE_CREATE
}
