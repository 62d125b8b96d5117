// Stand-in for the channel SDK (sign-in and billing service), which is not here.
// Every call is logged under the tag "ZKChannel"; sign-in makes up an account, billing answers unpaid.
package com.zk.chameleon.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Arrays;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ZKChannelInterface {
    /** Set by tests alone: the next init, login or exit answers onFailure with this code and message. */
    public static Integer nextFailureCode;
    public static String nextFailureMessage;
    /** Set by tests alone: the next login hands this authorize code instead of an account. */
    public static String nextAuthorizeCode;

    private static ZKChannelAccountActionListener accountListener;
    private static int logins;

    private static void log(String call, Object... args) {
        Log.i("ZKChannel", call + " " + Arrays.deepToString(args));
    }

    private static boolean failNext(ZKChannelUnionCallBack<?> callBack) {
        if (nextFailureCode == null) {
            return false;
        }
        int code = nextFailureCode;
        nextFailureCode = null;
        callBack.onFailure(code, nextFailureMessage);
        return true;
    }

    public static void showProtocol(Activity activity, ZKChannelUnionCallBack<Integer> callBack) {
        log("showProtocol");
        callBack.onSuccess(1);
    }

    public static void init(Activity activity, ZKChannelUnionCallBack<Integer> callBack) {
        log("init");
        if (!failNext(callBack)) {
            callBack.onSuccess(0);
        }
    }

    public static void login(Activity activity, ZKChannelUnionCallBack<JSONObject> callBack,
                             ZKChannelAccountActionListener listener) {
        log("login");
        accountListener = listener;
        if (failNext(callBack)) {
            return;
        }
        JSONObject userInfo = new JSONObject();
        try {
            if (nextAuthorizeCode != null) {
                userInfo.put("code", nextAuthorizeCode);
                nextAuthorizeCode = null;
            } else {
                userInfo.put("code", "");
                userInfo.put("user_id", "user" + ++logins);
                userInfo.put("session_id", UUID.randomUUID().toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callBack.onSuccess(userInfo);
    }

    public static void logout(Activity activity) {
        log("logout");
        if (accountListener != null) {
            accountListener.onAccountLogout();
        }
    }

    public static void uploadInformation(Activity activity, InfomationType type, JSONObject data) {
        log("uploadInformation", type, data);
    }

    public static void buy(Activity activity, String outTradeNo, int totalCharge, String productId, String productName,
                           int count, String productDesc, String roleId, String roleName, String roleLevel,
                           int balance, String vipLevel, String guildName, String serverId, String serverName,
                           String extra, ZKChannelUnionCallBack<Integer> callBack) {
        log("buy", outTradeNo, totalCharge, productId, productName, count, productDesc, roleId, roleName,
                roleLevel, balance, vipLevel, guildName, serverId, serverName, extra);
        callBack.onFailure(-1, "unpaid");
    }

    public static void exit(Activity activity, ZKChannelUnionCallBack<Integer> callBack) {
        log("exit");
        if (!failNext(callBack)) {
            callBack.onSuccess(0);
        }
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        log("onCreate", savedInstanceState);
    }

    public static void onStart(Activity activity) {
        log("onStart");
    }

    public static void onRestart(Activity activity) {
        log("onRestart");
    }

    public static void onResume(Activity activity) {
        log("onResume");
    }

    public static void onPause(Activity activity) {
        log("onPause");
    }

    public static void onStop(Activity activity) {
        log("onStop");
    }

    public static void onDestroy(Activity activity) {
        log("onDestroy");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        log("onNewIntent", intent);
    }

    public static void onSaveInstanceState(Activity activity, Bundle outState) {
        log("onSaveInstanceState");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult", requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        log("onRequestPermissionsResult", requestCode, permissions, grantResults);
    }
}
