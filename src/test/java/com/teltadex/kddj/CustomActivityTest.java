/*
 * Robolectric tests that drive CustomActivity through its Android lifecycle and through
 * CallSdkFunc, which takes a command name followed by '|'-separated fields. Each test checks two
 * logs read from ShadowLog: the channel SDK stub's calls, under "ZKChannel", and the answers sent
 * back to Unity, under "UnityPlayer". Failure and authorize-code hooks are static fields on
 * ZKChannelInterface. They are set just before a call, and the next init, login or exit clears
 * them. The login exchange test also points the HTTP stub at a local MockWebServer through the
 * zk.server system property.
 */
package com.teltadex.kddj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zk.chameleon.channel.ZKChannelInterface;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CustomActivityTest {
    /**
     * Each field starts with '|' so the constant can be appended straight to a command name.
     * Matched against ROLE_JSON, the order is: server id, level, role name, role id, server name,
     * create time, vip, balance, union.
     */
    private static final String ROLE_FIELDS = "|1|10|Hero|r9|S1|1700000000|2|100|Guild";
    /**
     * The upload expected from ROLE_FIELDS, compared as an exact string, so key order matters too.
     * The keys follow the field order, create_time is a JSON number and every other value is a
     * string.
     */
    private static final String ROLE_JSON = "{\"server_id\":\"1\",\"role_level\":\"10\",\"role_name\":\"Hero\","
            + "\"role_id\":\"r9\",\"server_name\":\"S1\",\"create_time\":1700000000,\"vip\":\"2\",\"balance\":\"100\","
            + "\"union\":\"Guild\"}";

    /**
     * Joins the message of every entry under the tag, each ending in a newline, so a test can
     * compare the whole call sequence at once. If nothing was logged, the result is "".
     */
    private static String logs(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    private static String sdk() {
        return logs("ZKChannel");
    }

    private static String unity() {
        return logs("UnityPlayer");
    }

    /**
     * Polls up to 100 times, 50 ms apart (about 5 seconds), for answers that arrive on an HTTP
     * callback thread. It returns the log even if the text never appears, so the caller's
     * assertion fails and shows the full log.
     */
    private static String awaitLog(String tag, String text) throws InterruptedException {
        for (int i = 0; i < 100 && !logs(tag).contains(text); i++) {
            Thread.sleep(50);
        }
        return logs(tag);
    }

    /**
     * setup() runs create, start and resume, which the SDK stub logs. The log is cleared after the
     * Unity target is named, so tests see only their own calls, and every answer reads
     * "SdkObject.OnSdk(...)".
     */
    private static CustomActivity start() {
        CustomActivity activity = Robolectric.buildActivity(CustomActivity.class).setup().get();
        activity.setGameObjectName("SdkObject");
        activity.setUnityInitCallbackName("OnSdk");
        ShadowLog.clear();
        return activity;
    }

    @Test
    public void launchAndLifecycleReachTheSdk() {
        ActivityController<CustomActivity> controller = Robolectric.buildActivity(CustomActivity.class).setup();
        CustomActivity activity = controller.get();
        // Delivers an intent to the running activity, which must reach the SDK as onNewIntent.
        controller.newIntent(new Intent("again"));
        activity.onActivityResult(1, 2, null);
        activity.onRequestPermissionsResult(3, new String[] {"android.permission.CAMERA"}, new int[] {0});
        // The back press must reach no finish call: the activity stays open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        controller.pause().saveInstanceState(new Bundle()).stop().restart().stop().destroy();
        String calls = sdk();
        // The stub logs its arguments with Arrays.deepToString, hence texts such as "[1, 2,
        // null]". Only presence is checked, not order, so "onCreate" also matches "onCreate
        // [null]".
        for (String call : new String[] {"onCreate", "onStart", "onResume", "onNewIntent", "onActivityResult [1, 2, null]",
                "onRequestPermissionsResult [3, [android.permission.CAMERA], [0]]", "onPause", "onSaveInstanceState",
                "onStop", "onRestart", "onDestroy"}) {
            assertTrue(call, calls.contains(call));
        }
    }

    @Test
    public void gameConfigIsReadFromTheManifest() throws Exception {
        CustomActivity activity = start();
        Field packageId = CustomActivity.class.getDeclaredField("_packageId");
        Field gameId = CustomActivity.class.getDeclaredField("_gameId");
        packageId.setAccessible(true);
        gameId.setAccessible(true);
        // Nulling both private fields first means the expected values can only come from
        // doPackageVarsInit filling them again.
        packageId.set(activity, null);
        gameId.set(activity, null);
        activity.doPackageVarsInit();
        assertEquals("743", packageId.get(activity));
        assertEquals("177", gameId.get(activity));
    }

    @Test
    public void initSdkShowsTheProtocolThenAnswersOrFails() throws Exception {
        CustomActivity activity = start();
        activity.CallSdkFunc("InitSDK");
        // showProtocol is logged before init; both print "[]" because the stub logs no arguments
        // for them. The stub's init answers onSuccess(0), which the activity passes on as
        // "InitSDK_back|0".
        assertEquals("showProtocol []\ninit []\n", sdk());
        assertEquals("SdkObject.OnSdk(InitSDK_back|0)\n", unity());

        ShadowLog.clear();
        // Consumed by the next init: the stub calls onFailure(7, "no network"), which becomes
        // "Fail|code|message". nextFailureMessage is not reset, so it stays set after this test.
        ZKChannelInterface.nextFailureCode = 7;
        ZKChannelInterface.nextFailureMessage = "no network";
        activity.CallSdkFunc("InitSDK");
        assertEquals("SdkObject.OnSdk(Fail|7|no network)\n", unity());
    }

    @Test
    public void loginAnswersTheAccountFailureAndLogout() throws Exception {
        CustomActivity activity = start();
        activity.CallSdkFunc("Login");
        // With no hook set, the stub's login makes up the account "user" plus a counter and a
        // random UUID session id. The answer carries both: "Login_back|userN|" followed by 36 UUID
        // characters.
        assertTrue(unity(), unity().matches("SdkObject\\.OnSdk\\(Login_back\\|user\\d+\\|[0-9a-f-]{36}\\)\n"));

        ShadowLog.clear();
        // The stub's logout calls the account listener kept from the previous login, and that
        // listener leads to "Login_back|SDK_OUT".
        activity.CallSdkFunc("logout");
        assertEquals("logout []\n", sdk());
        assertEquals("SdkObject.OnSdk(Login_back|SDK_OUT)\n", unity());

        ShadowLog.clear();
        ZKChannelInterface.nextFailureCode = -2;
        activity.CallSdkFunc("Login");
        // A failed login answers only SDK_FAIL; neither the code -2 nor any message is passed on.
        assertEquals("SdkObject.OnSdk(Login_back|SDK_FAIL)\n", unity());
    }

    @Test
    public void roleReportsCarryTheirFieldsInOrder() throws Exception {
        CustomActivity activity = start();
        // The short form (server name, server id, then 0) must upload has_role 0 and
        // is_first_access 1. The long form on the next line must upload has_role 1 and
        // is_first_access 0, followed by the role fields.
        activity.CallSdkFunc("loginLogin|S1|1|0");
        activity.CallSdkFunc("loginLogin|S1|1|r9|10|Hero|2|100|Guild");
        activity.CallSdkFunc("loginRole" + ROLE_FIELDS);
        activity.CallSdkFunc("upgradeRole" + ROLE_FIELDS);
        activity.CallSdkFunc("createRole" + ROLE_FIELDS);
        // With the union field left empty, the upload still carries the "union" key, with an empty
        // value.
        activity.CallSdkFunc("loginRole" + ROLE_FIELDS.replace("Guild", ""));
        assertEquals("uploadInformation [ENTER_LOGIN_SERVER, {\"server_name\":\"S1\",\"server_id\":\"1\",\"has_role\":0,"
                + "\"is_first_access\":1}]\n"
                + "uploadInformation [ENTER_LOGIN_SERVER, {\"server_name\":\"S1\",\"server_id\":\"1\",\"has_role\":1,"
                + "\"is_first_access\":0,\"role_id\":\"r9\",\"role_level\":\"10\",\"role_name\":\"Hero\",\"vip\":\"2\","
                + "\"balance\":\"100\",\"union\":\"Guild\"}]\n"
                + "uploadInformation [ENTER_GAME_SERVER, " + ROLE_JSON + "]\n"
                + "uploadInformation [ROLE_LEVEL_UP, " + ROLE_JSON + "]\n"
                + "uploadInformation [ROLE_CREATE, " + ROLE_JSON + "]\n"
                + "uploadInformation [ENTER_GAME_SERVER, " + ROLE_JSON.replace("Guild", "") + "]\n", sdk());
    }

    @Test
    public void payReachesBuyInItsOrder() throws Exception {
        start().CallSdkFunc("Pay|o1|600|p1|Gem|60 gems|r9|Hero|10|100|2|Guild|1|S1");
        // Field to argument trace: o1, 600, p1, Gem, then count 1 (not sent in the command), "60
        // gems", r9, Hero, 10, 100, 2, Guild, 1, S1, then Gem again as the extra argument. The
        // stub's buy always answers onFailure(-1, "unpaid").
        assertEquals("buy [o1, 600, p1, Gem, 1, 60 gems, r9, Hero, 10, 100, 2, Guild, 1, S1, Gem]\n", sdk());
        // The unpaid failure sends nothing to Unity.
        assertEquals("", unity());
    }

    @Test
    public void exitGameAnswersByTheFailureCode() throws Exception {
        CustomActivity activity = start();
        activity.CallSdkFunc("ExitGame");
        ZKChannelInterface.nextFailureCode = -1;
        activity.CallSdkFunc("ExitGame");
        ZKChannelInterface.nextFailureCode = 0;
        activity.CallSdkFunc("ExitGame");
        ZKChannelInterface.nextFailureCode = 5;
        activity.CallSdkFunc("ExitGame");
        // Four calls give three answers. Success gives "|0" and a -1 failure gives "|1". Of the
        // failures with code 0 and code 5, only one answers, with "|0".
        assertEquals("SdkObject.OnSdk(Exit_Game|0)\nSdkObject.OnSdk(Exit_Game|1)\nSdkObject.OnSdk(Exit_Game|0)\n", unity());
    }

    @Test
    public void unknownTypeReachesNothing() throws Exception {
        CustomActivity activity = start();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The unknown-type message goes to System.out rather than to the log, so stdout is
        // captured, with autoflush on. The finally block restores it even if the call throws.
        System.setOut(new PrintStream(printed, true));
        try {
            activity.CallSdkFunc("Whatever");
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("CallSdkFunc not find type:Whatever\n"));
        // Nothing reached either the SDK stub or Unity.
        assertEquals("", sdk() + unity());
    }

    @Test
    public void getSignSortsJoinsAndDigests() {
        Map<String, Object> params = new LinkedHashMap<>();
        // Entries are put in b, a order, the reverse of key order. The expected value is a fixed
        // lowercase 32-hex digest of these params with the key "s".
        params.put("b", 2);
        params.put("a", 1);
        assertEquals("48ede480f182f325db2c33f8d705c464", CustomActivity.getSign(params, "s"));
    }

    @Test
    public void authorizeCodeIsExchangedWithTheAccountServer() throws Exception {
        CustomActivity activity = start();
        // The same meta-data value the activity signs with, so the test can recompute the sign.
        String secret = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("ZK_SERVER_SECRET");
        try (MockWebServer server = new MockWebServer()) {
            // Makes the HttpUtil stub send every post to the mock server, keeping only the path of
            // each URL.
            System.setProperty("zk.server", server.url("/").toString());
            String accepted = "{\"code\":\"200\",\"data\":{\"user_id\":\"u1\",\"user_name\":\"n\",\"access_token\":\"t\"}}";
            // Responses are served in order: the first login is accepted with user id and access
            // token, and the second gets code "401".
            server.enqueue(new MockResponse().setBody(accepted));
            server.enqueue(new MockResponse().setBody("{\"code\":\"401\"}"));

            // Consumed by the next login: the stub hands over this code instead of a made-up
            // account, which sends the activity to the /token exchange.
            ZKChannelInterface.nextAuthorizeCode = "abc";
            activity.CallSdkFunc("Login");
            // takeRequest returns null after 5 seconds without a request, and the following
            // getPath then throws.
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("/token", request.getPath());
            Map<String, Object> form = new HashMap<>();
            // Decodes the form body by hand. Every value comes back as a String, for example the
            // time public param.
            for (String pair : request.getBody().readUtf8().split("&")) {
                String[] field = pair.split("=");
                form.put(field[0], URLDecoder.decode(field[1], StandardCharsets.UTF_8));
            }
            assertEquals("base", form.get("scope"));
            assertEquals("abc", form.get("authorize_code"));
            // The sign is removed before recomputing because it covers every other field but not
            // itself. A match shows the same secret and the same field set were used.
            Object sign = form.remove("sign");
            assertEquals(CustomActivity.getSign(form, secret), sign);
            // The answer is "Login_back|user_id|access_token", taken from the data of the accepted
            // reply. It arrives on okhttp's callback thread, hence awaitLog.
            assertEquals("SdkObject.OnSdk(Login_back|u1|t)\n", awaitLog("UnityPlayer", "Login_back"));
            // On acceptance, login is the only call the activity made on the SDK.
            assertEquals("login []\n", sdk());

            ZKChannelInterface.nextAuthorizeCode = "def";
            activity.CallSdkFunc("Login");
            // The 401 reply leads the activity to call the SDK's logout. The stub then fires the
            // account listener, which produces SDK_OUT.
            assertTrue(awaitLog("UnityPlayer", "SDK_OUT").contains("SdkObject.OnSdk(Login_back|SDK_OUT)"));
            assertTrue(sdk().contains("logout"));
        } finally {
            // Cleared even on failure, so later posts use their URLs as written.
            System.clearProperty("zk.server");
        }
    }
}
