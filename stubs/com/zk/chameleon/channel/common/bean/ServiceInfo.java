// Stand-in for the channel SDK, which is not here: the public params of every account server request.
package com.zk.chameleon.channel.common.bean;

import java.util.HashMap;
import java.util.Map;

public class ServiceInfo {
    public static Map<String, Object> getServerPublicParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("time", System.currentTimeMillis() / 1000);
        return params;
    }
}
