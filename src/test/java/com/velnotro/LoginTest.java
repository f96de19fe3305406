/*
 * Drives login, logout, user-info and logging calls through WayiUnityInterface as the game would,
 * then checks three places: the messages Unity received, read with unity(name); the login saved in
 * PreferencesHandler; and the records StandInServer keeps. A Device.stack of size 1 means every
 * SDK screen has closed and only the first activity is left. Device.settle runs before any answer
 * that goes through the server is read.
 */
package com.velnotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velnotro.unity.WayiUnityInterface;
import com.velnotro.wayisdkapi.classdef.LoginResponseData;
import com.velnotro.wayisdkapi.classdef.ResponseData;
import com.velnotro.wayisdkapi.object.CallbackListener;
import com.velnotro.wayisdkui.model.PreferencesHandler;
import com.velnotro.wayisdkui.model.WayiSDKManager;

import org.json.JSONObject;
import org.junit.Test;

import example.Device;
import stubs.StandInServer;

/** Logins against the account server's stand-in. */
public class LoginTest extends TestBase {

    @Test
    public void quickLoginMakesAnAccountAndTellsUnity() throws Exception {
        JSONObject login = quickLogin();
        // login_type arrives as a string, "3" for a quick login, and the returned token must be
        // one that StandInServer maps to the same uid.
        assertEquals("3", login.getString("login_type"));
        assertEquals(login.getString("uid"), StandInServer.tokens.get(login.getString("access_token")).uid);
        assertEquals(1, Device.stack.size());
    }

    @Test
    public void theNextLoginChecksTheSavedLoginAgain() throws Exception {
        JSONObject first = quickLogin();
        // Emptying Unity's messages ensures that the OnLoginComplete read below comes from this
        // second Login, not from quickLogin.
        Device.unity.clear();
        WayiUnityInterface.Login("{}");
        Device.settle();
        assertEquals(first.getString("uid"), unity("OnLoginComplete").getString("uid"));
        assertEquals("3", unity("OnLoginComplete").getString("login_type"));
        assertEquals(1, Device.stack.size());
    }

    @Test
    public void backOnTheStartScreenWithASavedLoginClosesIt() throws Exception {
        JSONObject login = quickLogin();
        WayiUnityInterface.AccountSettings("{}");
        Device.settle();
        // btnBottom asks to change account and btnTop confirms, which opens the start screen;
        // backing out of it keeps the saved quick login.
        Device.click(Device.find("btnBottom"));
        Device.click(Device.find("btnTop"));
        Device.back();
        assertEquals(1, Device.stack.size());
        assertEquals(login.getString("uid"), PreferencesHandler.getLoginData(Device.top()).uid);
    }

    @Test
    public void accountLoginGivesTypeOneWithThePid() throws Exception {
        String phone = registered("abcd1234");
        openStart();
        Device.click(Device.find("btnWayiLogin"));
        accountLogin(phone, "abcd1234");
        JSONObject login = unity("OnLoginComplete");
        assertEquals("1", login.getString("login_type"));
        assertEquals(phone, login.getString("pid"));
        assertEquals(1, Device.stack.size());
        assertEquals(WayiSDKManager.WAYI_LOGIN, PreferencesHandler.getLoginData(Device.top()).loginType);
    }

    @Test
    public void accountLoginAlertsForAnEmptyFieldOrAWrongPassword() throws Exception {
        String phone = registered("abcd1234");
        openStart();
        Device.click(Device.find("btnWayiLogin"));
        // A blank account name gets the same alert as an empty one.
        accountLogin(" ", "abcd1234");
        assertEquals("請輸入帳號", alertMessage());
        accountLogin(phone, "");
        assertEquals("請輸入密碼", alertMessage());
        accountLogin(phone, "abcd9999");
        assertEquals("帳號或密碼錯誤", alertMessage());
        // unity returns null when no such message came, so none of the three refused attempts
        // reported a login.
        assertEquals(null, unity("OnLoginComplete"));
    }

    @Test
    public void logoutClearsTheSavedLoginSoGetUserInfoFails() throws Exception {
        quickLogin();
        // Logout takes effect at once: no settle is needed before the saved type reads NOT_LOGIN.
        WayiUnityInterface.Logout("{}");
        assertEquals(WayiSDKManager.NOT_LOGIN, PreferencesHandler.getLoginData(Device.top()).loginType);
        WayiUnityInterface.GetUserInfo("{}");
        Device.settle();
        // Without a saved login, GetUserInfo answers through OnLoginComplete with error_code
        // "1001".
        assertEquals("1001", unity("OnLoginComplete").getString("error_code"));
    }

    @Test
    public void getUserInfoChecksTheSavedLogin() throws Exception {
        JSONObject login = quickLogin();
        Device.unity.clear();
        WayiUnityInterface.GetUserInfo("{}");
        Device.settle();
        assertEquals(login.getString("uid"), unity("OnLoginComplete").getString("uid"));
        assertEquals("3", unity("OnLoginComplete").getString("login_type"));
    }

    @Test
    public void getUserInfoWithARejectedTokenReportsTheErrorAndLogsOut() throws Exception {
        WayiUnityInterface.Init(INIT);
        LoginResponseData saved = ScreensTest.saveLogin(WayiSDKManager.WAYI_LOGIN);
        WayiUnityInterface.GetUserInfo("{}");
        Device.settle();
        assertEquals("1001", unity("OnLoginComplete").getString("error_code"));
        assertTrue(PreferencesHandler.getLoginData(Device.top()).access_token.isEmpty());
        // The object handed to saveLogin still holds "tok", so only the stored copy was cleared.
        assertEquals("tok", saved.access_token);
    }

    @Test
    public void addBillingLogReachesTheTransactionLog() throws Exception {
        JSONObject login = quickLogin();
        WayiUnityInterface.AddBillingLog("{\"itemId\":\"i1\",\"itemName\":\"gems\",\"price\":\"30\",\"orderId\":\"o9\","
                + "\"createTime\":\"2026-12-17\",\"message\":\"ok\",\"testing\":\"1\",\"serverId\":\"s2\"}");
        Device.settle();
        // The transaction may land after settle: poll up to 100 times at 20 ms, about 2 s, and
        // stop once an entry exists.
        for (int i = 0; i < 100 && StandInServer.transactions.isEmpty(); i++) Thread.sleep(20);
        java.util.Map<String, String> log = StandInServer.transactions.get(StandInServer.transactions.size() - 1);
        assertEquals(login.getString("access_token"), log.get("game_id"));
        assertEquals("android", log.get("platform"));
        assertEquals("i1", log.get("server_id"));
        assertEquals("o9", log.get("client_order_id"));
        assertEquals(login.getString("uid"), log.get("currency"));
        assertEquals("s2", log.get("role_id"));
    }

    @Test
    public void setUserLoginLogRecordsTheAreaForTheSavedUser() throws Exception {
        JSONObject login = quickLogin();
        // A one-element array lets the anonymous listener store the answer, since a captured local
        // must be effectively final.
        final ResponseData[] answer = new ResponseData[1];
        WayiSDKManager.setUserLoginLog(Device.top(), "area7", new CallbackListener.OnCallbackListener() {
            @Override
            public void success(ResponseData response) {
                answer[0] = response;
            }

            @Override
            public void failure(ResponseData response) {
                answer[0] = response;
            }
        });
        Device.settle();
        // Both callbacks write to answer[0], so only the code tells them apart; 1 is the success
        // code of ResponseData.
        assertEquals(1, answer[0].code);
        assertEquals(java.util.List.of("area7"), StandInServer.loginServers.get(login.getString("uid")));
    }
}
