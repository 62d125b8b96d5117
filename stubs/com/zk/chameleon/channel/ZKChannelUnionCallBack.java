// Stand-in for the channel SDK, which is not here: the answer to an SDK call.
package com.zk.chameleon.channel;

public interface ZKChannelUnionCallBack<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);
}
