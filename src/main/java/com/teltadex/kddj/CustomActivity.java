/*
 * Bridges a Unity game to a channel SDK through `ZKChannelInterface`: Unity calls `CallSdkFunc`
 * with a pipe-delimited command, the activity turns it into SDK calls, and SDK callbacks answer
 * through `UnityPlayer.UnitySendMessage` with pipe-delimited strings. The answers go to the object
 * and method stored by `setGameObjectName` and `setUnityInitCallbackName`, so those two must be
 * set before any command whose callback replies. Startup runs `doProtocol`, then `doSDKInit` on
 * its success. Login may trade an authorization code for a token over HTTP, signed by `getSign`.
 * Every lifecycle override calls `super` first and then forwards the same event to the SDK.
 */
package com.teltadex.kddj;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.zk.chameleon.channel.InfomationType;
import com.zk.chameleon.channel.ZKChannelAccountActionListener;
import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.channel.ZKChannelUnionCallBack;
import com.zk.chameleon.channel.ZKChannelUserInfo;
import com.zk.chameleon.channel.common.bean.ServiceInfo;
import com.zk.chameleon.channel.utils.EncryptUtil;
import com.zk.chameleon.channel.utils.HttpUtil;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.channel.utils.MapUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomActivity extends UnityPlayerActivity {
    /**
     * Target object and method for every Unity reply; these are static, so they are shared by all
     * instances of this activity.
     */
    private static String gameObjectName;
    private static String unityInitCallbackName;

    /**
     * The field is static, so this setter changes the target for every instance, not only this
     * one.
     */
    public void setGameObjectName(String gameObjectName) {
        this.gameObjectName = gameObjectName;
    }

    public void setUnityInitCallbackName(String unityInitCallbackName) {
        this.unityInitCallbackName = unityInitCallbackName;
    }
    /**
     * 是否已经登录
     */
    private boolean _isLogin;
    /**
     * sdk是否已初始化
     */
    private boolean _isInitSuccess;
    /**
     * Defaults that stay in effect only if `doPackageVarsInit` fails; a missing manifest key
     * instead yields "0".
     */
    private String _packageId = "743";
    private String _gameId = "177";
    //游戏key（后台获取）
    private String gamekey="YOUR_GAME_KEY";
    private String gamename="kddj";
    /**
     * Dispatches on the first '|' field; the rest are positional arguments whose count depends on
     * the command. A short input throws ArrayIndexOutOfBoundsException, and an unknown type is
     * only printed. Numeric fields parsed here throw NumberFormatException when they are not
     * integers, and JSONException from put is passed on to the caller.
     */
    public void CallSdkFunc(String val)
            throws JSONException
    {
        System.out.println("CallSdkFunc:" + val);

        // A limit of -1 keeps trailing empty fields, so "Pay|...|" still yields its final empty
        // element instead of a shorter array; "Login" alone gives a one-element array.
        String[] strarr = val.split("\\|", -1);
        String type = strarr[0];
        System.out.println("CallSdkFunc type:" + type);
        JSONObject data;
        switch (type)
        {

            case "InitSDK":
                doProtocol();
                break;

            case "Login":
                // 获取当前直接登录
                doSDKLogin();
                break;
            case "logout":
                // 用户登出
                doSDKLogout();
                break;
            // Needs 4 fields when the role id is "0" and 9 otherwise; for example
            // "loginLogin|S1|1|0" reports has_role 0 and is_first_access 1 with no role details.
            case "loginLogin":
                //登录角色信息上报
                data = new JSONObject();
                data.put("server_name", strarr[1]);
                data.put("server_id", strarr[2]);
                if (strarr[3].equals("0")) {
                    data.put("has_role", 0);
                    data.put("is_first_access",1);
                } else {
                    data.put("has_role", 1);
                    data.put("is_first_access",0);
                    data.put("role_id",strarr[3]);
                    data.put("role_level",strarr[4]);
                    data.put("role_name",strarr[5]);
                    data.put("vip",strarr[6]);
                    data.put("balance",strarr[7]);
                    data.put("union",strarr[8]);
                }
                ZKChannelInterface.uploadInformation(this, InfomationType.ENTER_LOGIN_SERVER, data);


                break;
            // The three role events share one layout of 10 fields: server id, level, name, role
            // id, server name, create time (parsed as int), vip, balance, union. Only the uploaded
            // information type differs.
            case "loginRole":
                //进入游戏日志
                data = new JSONObject();
                data.put("server_id", strarr[1]);
                data.put("role_level", strarr[2]);
                data.put("role_name", strarr[3]);
                data.put("role_id", strarr[4]);
                data.put("server_name", strarr[5]);
                data.put("create_time", Integer.valueOf(strarr[6]));
                data.put("vip", strarr[7]);
                data.put("balance", strarr[8]);
                data.put("union", strarr[9]);

                ZKChannelInterface.uploadInformation(this, InfomationType.ENTER_GAME_SERVER,data);

                break;
            case "upgradeRole":
                //角色升级日志
                data = new JSONObject();
                data.put("server_id", strarr[1]);
                data.put("role_level", strarr[2]);
                data.put("role_name", strarr[3]);
                data.put("role_id", strarr[4]);
                data.put("server_name", strarr[5]);
                data.put("create_time", Integer.valueOf(strarr[6]));
                data.put("vip", strarr[7]);
                data.put("balance", strarr[8]);
                data.put("union", strarr[9]);

                ZKChannelInterface.uploadInformation(this, InfomationType.ROLE_LEVEL_UP,data);

                break;
            case "createRole":
                //创建角色日志
                data = new JSONObject();
                data.put("server_id", strarr[1]);
                data.put("role_level", strarr[2]);
                data.put("role_name", strarr[3]);
                data.put("role_id", strarr[4]);
                data.put("server_name", strarr[5]);
                data.put("create_time", Integer.valueOf(strarr[6]));
                data.put("vip", strarr[7]);
                data.put("balance", strarr[8]);
                data.put("union", strarr[9]);

                ZKChannelInterface.uploadInformation(this, InfomationType.ROLE_CREATE,data);

                break;
            // Needs 14 fields, indexes 1 to 13; the charge and the balance must parse as int, and
            // the other fields pass through as strings.
            case "Pay":
                final String outTradeNo = strarr[1];
                final int totalCharge = Integer.parseInt(strarr[2]);
                final String productId = strarr[3];
                final String productName = strarr[4];
                final String productDesc = strarr[5];
                final String roleId = strarr[6];
                final String roleName = strarr[7];
                final String roleLevel = strarr[8];
                final int balance = Integer.parseInt(strarr[9]);
                final String vipLevel = strarr[10];
                final String guildName = strarr[11];
                final String serverId = strarr[12];
                final String serverName = strarr[13];

                // Both outcomes are ignored, so Unity gets no reply for a purchase from this code.
                final ZKChannelUnionCallBack<Integer> callBack = new ZKChannelUnionCallBack<Integer>() {
                    @Override
                    public void onSuccess(Integer extraParams) {
                    }

                    @Override
                    public void onFailure(int resultCode, String msg) {
                    }
                };
                // The values are copied into final locals so that the Runnable can capture them;
                // the SDK purchase call runs on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ZKChannelInterface.buy(CustomActivity.this, outTradeNo, totalCharge, productId, productName,
                                1,productDesc,roleId,roleName,roleLevel,balance,vipLevel,guildName,
                                serverId,serverName, productName, callBack);
                    }
                });
                break;
            // Replies "Exit_Game|0" on success or failure code 0, and "Exit_Game|1" on failure
            // code -1; any other failure code is only logged and Unity gets no reply.
            case "ExitGame":
                //退出游戏返回相关内容，自己定义unity退出回调事件以及数据格式

                ZKChannelInterface.exit(this, new ZKChannelUnionCallBack<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        UnityPlayer.UnitySendMessage(gameObjectName, unityInitCallbackName, "Exit_Game" + "|" +"0");
                    }

                    @Override
                    public void onFailure(int errorCode, String resultMsg) {
                        LogUtil.e(errorCode+" "+resultMsg);
                        if (errorCode == -1) {
                            UnityPlayer.UnitySendMessage(gameObjectName, unityInitCallbackName, "Exit_Game" + "|" +"1");
                        } else if (errorCode == 0) {
                            UnityPlayer.UnitySendMessage(gameObjectName, unityInitCallbackName, "Exit_Game" + "|" +"0");
                        }
                    }
                });

                break;
            default:
                System.out.println("CallSdkFunc not find type:" + type);
                break;
        }
    }

    /**
     * 在Android Manifest文件里获取游戏配置
     */
    protected void doPackageVarsInit() {
        try {
            Bundle bundle = this.getPackageManager()
                    .getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData;
            this._packageId = String.valueOf(bundle.getInt("ZKFX_PACKID", 0));
            this._gameId = String.valueOf(bundle.getInt("ZKFX_GAMEID", 0));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Left empty so that the system back button neither finishes the activity nor reaches the
     * Unity player.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * 游戏SDK退出
     */
    protected void doSDKExit() {
        if (this._isInitSuccess) {
            ZKChannelInterface.exit(this, new ZKChannelUnionCallBack<Integer>() {
                @Override
                public void onSuccess(Integer i) {

                }

                @Override
                public void onFailure(int code, String msg) {

                }
            });
        }
    }

    /**
     * 合规逻辑
     */
    protected void doProtocol(){
        ZKChannelInterface.showProtocol(this, new ZKChannelUnionCallBack<Integer>() {
            @Override
            public void onSuccess(Integer nextAct) {
                LogUtil.i("doProtocol onSuccess"+nextAct);
                doSDKInit();
            }

            @Override
            public void onFailure(int i, String s) {
                LogUtil.e("doProtocol: "+i+" "+s);
            }
        });

    }


    /**
     * 渠道SDK初始化
     */
    protected void doSDKInit() {
        // 初始化SDK
        ZKChannelInterface.init(this, new ZKChannelUnionCallBack<Integer>() {
            @Override
            public void onSuccess(Integer nextAct) {
                _isInitSuccess = true;
                LogUtil.i("doSDKInit onSuccess"+nextAct);
                UnityPlayer.UnitySendMessage(gameObjectName, unityInitCallbackName, "InitSDK_back|" + nextAct);
            }

            @Override
            public void onFailure(int errorCode, String s) {
                LogUtil.e("doSDKInit: "+errorCode+" "+s);
                UnityPlayer.UnitySendMessage(gameObjectName, unityInitCallbackName, "Fail|" + errorCode + "|"+s);
            }
        });
    }

    /**
     * 登录
     */
    protected void doSDKLogin() {
        // 游戏SDK登录
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZKChannelInterface.login(CustomActivity.this, new ZKChannelUnionCallBack<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject userInfo) {
                        String code = "";
                        try {
                            // getString throws if "code" is absent; the catch below then falls
                            // through to the direct reply path, the same as an empty code.
                            code = userInfo.getString("code");
                            LogUtil.i("doSDKLogin onSuccess:" + userInfo);
                            if(!TextUtils.isEmpty(code)){
                                // 用授权码向服务端换取用户信息
                                final Map<String, Object> extra = ServiceInfo.getServerPublicParams();
                                extra.put("scope", "base");
                                extra.put("authorize_code" , code);
                                // The signature is computed before "sign" is added, so it covers
                                // only the public params plus scope and authorize_code.
                                extra.put("sign",getSign(extra,getStringMetaData("ZK_SERVER_SECRET")));
                                HttpUtil.getInstance().post("https://userapi.zkyouxi.com/token",extra, new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        ZKChannelInterface.logout(CustomActivity.this);
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {

                                        String result = response.body().string();
                                        LogUtil.i("doSDKLogin onSuccess:" + result);
                                        boolean isSuccess = false;
                                        try {
                                            JSONObject responseResult = new JSONObject(result);
                                            String responseCode = responseResult.getString("code");
                                            // Only a "code" of "200" counts as success. Any other
                                            // code, bad JSON or a network failure logs the user
                                            // out of the SDK instead of replying to Unity.
                                            if(responseCode.equals("200")){
                                                JSONObject data = responseResult.getJSONObject("data");
                                                ZKChannelUserInfo zkChannelUserInfo = new ZKChannelUserInfo();
                                                zkChannelUserInfo.setUserId(data.optString("user_id"));
                                                zkChannelUserInfo.setUserAccount(data.optString("user_name"));
                                                zkChannelUserInfo.setAccesstoken(data.optString("access_token"));
                                                zkChannelUserInfo.setVip(false);
                                                UnityPlayer.UnitySendMessage(gameObjectName, unityInitCallbackName, "Login_back|" + data.optString("user_id") + "|" + data.optString("access_token"));
                                                isSuccess = true;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if(isSuccess){
                                            _isLogin = true;
                                        }else {
                                            ZKChannelInterface.logout(CustomActivity.this);
                                        }
                                    }
                                });
                                // Returns early so that the direct "Login_back" below is not sent
                                // as well; Unity hears about this login only from the HTTP
                                // callback.
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        _isLogin = true;
                        LogUtil.i("doSDKLogin onSuccess:" + userInfo);
                        UnityPlayer.UnitySendMessage(gameObjectName, unityInitCallbackName, "Login_back|" + userInfo.optString("user_id") + "|" + userInfo.optString("session_id"));

                    }

                    @Override
                    public void onFailure(int errorCode, String resultMsg) {
                        LogUtil.i("doSDKLogin: "+errorCode+" "+resultMsg);
                        // Failure and forced logout both reuse "Login_back" with a marker in place
                        // of the user id: "SDK_FAIL" or "SDK_OUT".
                        UnityPlayer.UnitySendMessage(gameObjectName, unityInitCallbackName, "Login_back|SDK_FAIL");
                    }
                }, new ZKChannelAccountActionListener() {
                    @Override
                    public void onAccountLogout() {
                        // 被踢下线
                        _isLogin = false;
                        UnityPlayer.UnitySendMessage(gameObjectName, unityInitCallbackName, "Login_back|SDK_OUT");
                    }
                });
            }
        });
    }

    /**
     * Walks the entries in the order that MapUtil.sortMapByKey returns and joins them as key=value
     * pairs separated by '&'. It drops the final '&', appends the secret directly and returns the
     * MD5 of the result. For example, with entries a=1 and b=2 in that order and secret S, the
     * text hashed is "a=1&b=2S". It needs at least one entry: with an empty map, deleteCharAt gets
     * index -1 and throws.
     */
    public static String getSign(Map<String, Object> paramMap, String secret) {
        paramMap = MapUtil.sortMapByKey(paramMap);
        StringBuilder sign = new StringBuilder("");
        for (Map.Entry<String, Object> m : paramMap.entrySet()) {
            sign.append(m.getKey() + "=" + m.getValue() + "&");
        }
        sign.deleteCharAt(sign.length() - 1);
        LogUtil.d("original_sign = " + sign);
        sign.append(secret);
        return EncryptUtil.md5(sign.toString());
    }

    /**
     * 游戏sdk注销
     */
    protected void doSDKLogout() {
        // The logout call is posted to the UI thread, the same as login.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZKChannelInterface.logout(CustomActivity.this);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZKChannelInterface.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("CustomActivity onCreate");
        // Loads the manifest ids before the SDK sees onCreate.
        doPackageVarsInit();
        ZKChannelInterface.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZKChannelInterface.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZKChannelInterface.onNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ZKChannelInterface.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("onRequestPermissionsResult");
        ZKChannelInterface.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ZKChannelInterface.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZKChannelInterface.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ZKChannelInterface.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ZKChannelInterface.onStop(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        ZKChannelInterface.onSaveInstanceState(this, outState);
    }

    /**
     * Returns "" when the package lookup fails or the app has no meta-data. A missing key gives
     * whatever Bundle.getString returns, which is null.
     */
    private String getStringMetaData(String key) {
        ApplicationInfo info = null;
        try {
            info = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        if (info.metaData != null) {
            return info.metaData.getString(key);
        }
        return "";
    }

}
