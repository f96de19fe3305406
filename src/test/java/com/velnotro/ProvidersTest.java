/*
 * Facebook and Google logins begin with a WayiUnityInterface call carrying the provider's user id.
 * Each test checks the login_type reported to Unity ("2" for Facebook, "4" for Google) and the
 * StandInServer account filed under "facebook:" or "google:". Binding takes two steps: a provider
 * button on the binding screen hands off to Unity and closes the screens, then the next UserInfo
 * call binds the quick account. The customer-service tests fill in and send the form.
 */
package com.velnotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.velnotro.unity.WayiUnityInterface;
import com.velnotro.wayisdkui.customer.CustomerServiceActivity;
import com.velnotro.wayisdkui.model.WayiSDKManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import example.Device;
import stubs.StandInServer;

/** Facebook, Google and customer service, against the Graph and customer-service stand-ins. */
public class ProvidersTest extends TestBase {

    @Test
    public void facebookUserInfoLogsInWithTheBusinessIds() throws Exception {
        WayiUnityInterface.Init(INIT);
        WayiUnityInterface.FacebookUserInfo("{\"fbUserId\":\"5550001\",\"fbAccessToken\":\"EAAtoken\"}");
        Device.settle();
        JSONObject login = unity("OnLoginComplete");
        assertEquals("2", login.getString("login_type"));
        StandInServer.Account account = StandInServer.tokens.get(login.getString("access_token"));
        // The account found by the returned token is the same object filed under "facebook:" plus
        // the pid.
        assertEquals(account, StandInServer.accounts.get("facebook:" + login.getString("pid")));
        // The pid differs from the fbUserId sent; only its "10" prefix is checked.
        assertTrue(login.getString("pid").startsWith("10"));
    }

    @Test
    public void facebookUserInfoAfterTheBindingButtonBindsTheQuickAccount() throws Exception {
        String quickUid = quickLogin().getString("uid");
        RegisterTest.openBinding();
        Device.click(Device.find("btnFacebookLogin"));
        assertNotNull(unity("OnFbLogin"));
        // The binding screen's Facebook button only asks Unity for a Facebook login and closes
        // every SDK screen; the binding finishes when FacebookUserInfo is called.
        assertEquals(1, Device.stack.size());

        WayiUnityInterface.FacebookUserInfo("{\"fbUserId\":\"5550002\",\"fbAccessToken\":\"EAAtoken\"}");
        Device.settle();
        JSONObject login = unity("OnLoginComplete");
        assertEquals("2", login.getString("login_type"));
        // Binding keeps the quick account's uid and files the Facebook pid under it.
        assertEquals(quickUid, login.getString("uid"));
        assertEquals(quickUid, StandInServer.accounts.get("facebook:" + login.getString("pid")).uid);
        assertFalse(WayiSDKManager.isBinding);
    }

    @Test
    public void aRejectedFacebookTokenShowsItsMessageAndLogsNobodyIn() throws Exception {
        WayiUnityInterface.Init(INIT);
        WayiUnityInterface.FacebookUserInfo("{\"fbUserId\":\"5550003\",\"fbAccessToken\":\"\"}");
        Device.settle();
        // With an empty token, the server's error text reaches a toast and no login is reported.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("An active access token must be used"));
        assertNull(unity("OnLoginComplete"));
    }

    @Test
    public void googleUserInfoLogsInAndAfterTheBindingButtonBinds() throws Exception {
        WayiUnityInterface.Init(INIT);
        WayiUnityInterface.GoogleUserInfo("{\"googleUserId\":\"g-7001\"}");
        Device.settle();
        assertEquals("4", unity("OnLoginComplete").getString("login_type"));
        // For Google the pid is the googleUserId itself, unlike Facebook.
        assertEquals("g-7001", unity("OnLoginComplete").getString("pid"));

        // Logging out drops the Google login before the quick login that the binding half needs.
        WayiUnityInterface.Logout("{}");
        String quickUid = quickLogin().getString("uid");
        RegisterTest.openBinding();
        Device.click(Device.find("btnGoogleLogin"));
        assertNotNull(unity("OnGgLogin"));
        WayiUnityInterface.GoogleUserInfo("{\"googleUserId\":\"g-7002\"}");
        Device.settle();
        assertEquals(quickUid, unity("OnLoginComplete").getString("uid"));
        // The Google account key is "google:" plus the id sent.
        assertEquals(quickUid, StandInServer.accounts.get("google:g-7002").uid);
    }

    /**
     * Types all five form fields and presses confirm; only the name varies between calls, so one
     * helper covers empty, blank and real names.
     */
    static void fill(String name) {
        Device.type((TextView) Device.find("etName"), name);
        Device.type((TextView) Device.find("etPhone"), "0223456789");
        Device.type((TextView) Device.find("etMail"), "player@mail.example");
        Device.type((TextView) Device.find("etRoleID"), "Hero");
        Device.type((TextView) Device.find("etQuestion"), "儲值沒有到帳");
        Device.click(Device.find("btnConfirm"));
    }

    @Test
    public void customerServiceSendsTheTicketAndClosesOnK() throws Exception {
        String phone = registered("abcd1234");
        openStart();
        Device.click(Device.find("btnWayiLogin"));
        accountLogin(phone, "abcd1234");
        JSONObject login = unity("OnLoginComplete");

        WayiUnityInterface.CustomerService("{\"gameNo\":\"915\",\"serverName\":\"s1\"}");
        Device.settle();
        assertTrue(Device.top() instanceof CustomerServiceActivity);
        int tickets = StandInServer.tickets.size();
        fill("");
        // An empty name gets the all-fields toast.
        assertEquals("請填寫所有欄位", ShadowToast.getTextOfLatestToast());
        fill("  ");
        // A blank name passes that check but is reported as the missing field UserName; neither
        // try adds a ticket or closes the screen.
        assertEquals("缺少欄位 UserName", ShadowToast.getTextOfLatestToast());
        assertEquals(tickets, StandInServer.tickets.size());
        assertTrue(Device.top() instanceof CustomerServiceActivity);

        fill("王小明");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已收到您的問題"));
        // A sent ticket closes the form, leaving only the first activity.
        assertEquals(1, Device.stack.size());
        Map<String, String> ticket = StandInServer.tickets.get(StandInServer.tickets.size() - 1);
        // GameId carries the phone used as the account and GameUID the uid; Game and ServerName
        // come from the CustomerService JSON, and CharName from etRoleID.
        assertEquals(phone, ticket.get("GameId"));
        assertEquals(login.getString("uid"), ticket.get("GameUID"));
        assertEquals("915", ticket.get("Game"));
        assertEquals("s1", ticket.get("ServerName"));
        assertEquals("Hero", ticket.get("CharName"));
        assertEquals("儲值沒有到帳", ticket.get("QContent"));
    }

    @Test
    public void customerServiceForAQuickLoginOpensAccountSettings() throws Exception {
        quickLogin();
        WayiUnityInterface.CustomerService("{\"gameNo\":\"915\"}");
        Device.settle();
        assertEquals(1, Device.stack.size());
        // Account settings show as a dialog over the first activity: no screen is pushed, yet
        // btnTop is found.
        assertNotNull(Device.find("btnTop"));
    }
}
