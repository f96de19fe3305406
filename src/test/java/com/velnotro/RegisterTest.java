/*
 * Walks the phone-registration screens (phone, SMS code, password) with small helpers, reading
 * each code from StandInServer.smsCodes. Tests cover a full registration, a rotation during the
 * last request, and the errors each step stops on. They also cover binding a quick-login account
 * to an existing or a newly registered phone account, including a failed bind.
 */
package com.velnotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import com.velnotro.unity.WayiUnityInterface;
import com.velnotro.wayisdkui.login.BindingAccountActivity;
import com.velnotro.wayisdkui.login.RegisterCheckActivity;
import com.velnotro.wayisdkui.login.RegisterPasswordActivity;
import com.velnotro.wayisdkui.login.RegisterPhoneActivity;
import com.velnotro.wayisdkui.model.PreferencesHandler;
import com.velnotro.wayisdkui.model.WayiSDKManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import example.Device;
import stubs.StandInServer;

/** Phone registration and binding, against the account server's stand-in. */
public class RegisterTest extends TestBase {

    static String newPhone() {
        // Gives "09" plus eight zero-padded random digits: 0.01234567 * 1e8 gives 1234567 and
        // "0901234567". A fresh number stays unregistered unless two draws collide.
        return String.format("09%08d", (int) (Math.random() * 1e8));
    }

    static void openRegistration() {
        openStart();
        Device.click(Device.find("btnWayiLogin"));
        Device.click(Device.find("tvRegister"));
    }

    /** On the phone screen: the number, the agree box unless told not to, then next. */
    static void phone(String number, boolean agree) {
        Device.type((TextView) Device.find("etPhone"), number);
        // btnCheck is clicked only when agree is true; a tick left by an earlier call stays as it
        // is.
        if (agree) Device.click(Device.find("btnCheck"));
        Device.click(Device.find("btnNext"));
    }

    static void password(String password, String again) {
        Device.type((TextView) Device.find("etPassword"), password);
        Device.type((TextView) Device.find("etPasswordRe"), again);
        Device.click(Device.find("btnNext"));
    }

    /** From the phone screen to a registered account, back on the login screen. */
    static void register(String number, String password) {
        phone(number, true);
        Device.type((TextView) Device.find("etCheck"), StandInServer.smsCodes.get(number));
        Device.click(Device.find("btnNext"));
        password(password, password);
        // Confirms the success dialog that follows the password step, which logs the new account
        // in.
        Device.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void registrationLogsInWithTheNewAccount() throws Exception {
        String number = newPhone();
        openRegistration();
        phone(number, true);
        assertTrue(Device.top() instanceof RegisterCheckActivity);
        // The code screen shows the number in +886 form, without its leading 0: 0912345678 becomes
        // +886912345678.
        assertEquals("+886" + number.substring(1), ScreensTest.text("tvPhone"));
        Device.type((TextView) Device.find("etCheck"), StandInServer.smsCodes.get(number));
        Device.click(Device.find("btnNext"));
        password("abcd1234", "abcd1234");
        assertEquals("註冊成功", org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        Device.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));

        JSONObject login = unity("OnLoginComplete");
        assertEquals("1", login.getString("login_type"));
        assertEquals(number, login.getString("pid"));
        assertEquals(1, Device.stack.size());
    }

    @Test
    public void aRotationWhileRegisteringKeepsTheScreenThatTheAnswerReaches() throws Exception {
        String number = newPhone();
        openRegistration();
        phone(number, true);
        Device.type((TextView) Device.find("etCheck"), StandInServer.smsCodes.get(number));
        Device.click(Device.find("btnNext"));
        Device.type((TextView) Device.find("etPassword"), "abcd1234");
        Device.type((TextView) Device.find("etPasswordRe"), "abcd1234");
        // Here btnNext is pressed with performClick, and the rotation comes before settle, so the
        // answer is handled only after the screen is recreated in landscape.
        Device.find("btnNext").performClick();
        RuntimeEnvironment.setQualifiers("+land");
        Device.stack.get(Device.stack.size() - 1).configurationChange();
        Device.settle();
        Device.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // The success dialog still appears, and its button still completes the login for this
        // number.
        assertEquals(number, unity("OnLoginComplete").getString("pid"));
    }

    @Test
    public void phoneStepStopsOnItsErrors() throws Exception {
        String number = newPhone();
        openRegistration();
        phone(number, false);
        assertEquals("請勾選同意會員條款", alertMessage());
        // A number starting with 08 fails the format check; this call ticks the agree box, and the
        // tick stays for the calls below.
        phone("0812345678", true);
        assertEquals("手機號碼格式錯誤", alertMessage());
        phone(registered("abcd1234"), false);
        // A registered number is refused even though this call does not click agree, because the
        // tick from the call above remains.
        assertEquals("此手機號碼已經註冊，請直接登入。", alertMessage());

        phone(number, false);
        assertTrue(Device.top() instanceof RegisterCheckActivity);
        Device.back();
        Device.top().finish();
        Device.settle();
        assertTrue(Device.top() instanceof RegisterPhoneActivity);
        // Pressing next again for the same number, after coming back from the code screen, gets
        // the alert that the SMS was already sent.
        Device.click(Device.find("btnNext"));
        assertEquals("驗證簡訊已經寄出，請輸入收到的驗證碼。", alertMessage());
    }

    @Test
    public void passwordStepStopsOnAWrongCodeOrABrokenRule() throws Exception {
        String number = newPhone();
        openRegistration();
        phone(number, true);
        // Picks a code sure to be wrong: "000000", or "111111" when the real code is "000000".
        Device.type((TextView) Device.find("etCheck"), "000000".equals(StandInServer.smsCodes.get(number)) ? "111111" : "000000");
        Device.click(Device.find("btnNext"));
        password("abcdefgh", "abcdefgh");
        // Letters alone break the rule of 8 to 12 characters containing both letters and digits.
        assertEquals("密碼需為8~12字元，且同時包含英文字母與數字", alertMessage());
        password("abcd1234", "abcd12345");
        assertEquals("兩次輸入的密碼不同", alertMessage());
        password("abcd1234", "abcd1234");
        // The wrong code is reported only once the password passes both checks; the screen stays
        // open and no wayi account is made.
        assertEquals("簡訊驗證碼錯誤", alertMessage());
        assertTrue(Device.top() instanceof RegisterPasswordActivity);
        assertNull(StandInServer.accounts.get("wayi:" + number));
    }

    static void openBinding() {
        // Needs a saved quick login: in account settings, btnTop asks to bind and the second
        // btnTop confirms the warning.
        WayiUnityInterface.AccountSettings("{}");
        Device.settle();
        Device.click(Device.find("btnTop"));
        Device.click(Device.find("btnTop"));
        assertTrue(Device.top() instanceof BindingAccountActivity);
    }

    @Test
    public void bindingToAnAccountLoginBindsTheQuickAccount() throws Exception {
        String quickUid = quickLogin().getString("uid");
        String phone = registered("abcd1234");
        openBinding();
        Device.click(Device.find("btnWayiLogin"));
        accountLogin(phone, "abcd1234");

        JSONObject login = unity("OnLoginComplete");
        assertEquals("1", login.getString("login_type"));
        assertEquals(quickUid, login.getString("uid"));
        // The phone account now carries the quick account's uid.
        assertEquals(quickUid, StandInServer.accounts.get("wayi:" + phone).uid);
        assertEquals(1, Device.stack.size());
    }

    @Test
    public void bindingToANewRegistrationBindsTheQuickAccount() throws Exception {
        String quickUid = quickLogin().getString("uid");
        String number = newPhone();
        openBinding();
        Device.click(Device.find("btnRegister"));
        register(number, "abcd1234");

        assertEquals(quickUid, unity("OnLoginComplete").getString("uid"));
        assertEquals(quickUid, StandInServer.accounts.get("wayi:" + number).uid);
        assertEquals(WayiSDKManager.WAYI_LOGIN, PreferencesHandler.getLoginData(Device.top()).loginType);
    }

    @Test
    public void aFailedBindRestoresTheQuickLoginAndTellsUnity() throws Exception {
        String phone = registered("abcd1234");
        quickLogin();
        openBinding();
        Device.click(Device.find("btnWayiLogin"));
        accountLogin(phone, "abcd1234");

        // The first bind succeeds; a second quick account then tries to bind the same phone.
        Device.start();
        WayiUnityInterface.Logout("{}");
        JSONObject second = quickLogin();
        openBinding();
        Device.click(Device.find("btnWayiLogin"));
        accountLogin(phone, "abcd1234");

        // Unity gets error_code "1030", and the saved login falls back to the second quick login,
        // token included.
        assertEquals("1030", unity("OnLoginComplete").getString("error_code"));
        assertEquals(WayiSDKManager.QUICK_LOGIN, PreferencesHandler.getLoginData(Device.top()).loginType);
        assertEquals(second.getString("uid"), PreferencesHandler.getLoginData(Device.top()).uid);
        assertEquals(second.getString("access_token"), PreferencesHandler.getLoginData(Device.top()).access_token);
    }
}
