// Stand-in for the channel SDK's HTTP helper, which is not here: form posts over okhttp.
// The system property zk.server (such as http://127.0.0.1:8080) takes the place of each URL's
// scheme, host and port, so that requests go to a server on this machine; unset, URLs are used as written.
package com.zk.chameleon.channel.utils;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpUtil {
    private static final HttpUtil INSTANCE = new HttpUtil();
    private final OkHttpClient client = new OkHttpClient();

    public static HttpUtil getInstance() {
        return INSTANCE;
    }

    public void post(String url, Map<String, Object> params, Callback callback) {
        HttpUrl target = HttpUrl.get(url);
        String server = System.getProperty("zk.server");
        if (server != null) {
            HttpUrl base = HttpUrl.get(server);
            target = target.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            form.add(param.getKey(), String.valueOf(param.getValue()));
        }
        client.newCall(new Request.Builder().url(target).post(form.build()).build()).enqueue(callback);
    }
}
