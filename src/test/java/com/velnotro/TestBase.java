package com.velnotro;

import com.velnotro.unity.WayiUnityInterface;
import com.velnotro.wayisdkapi.WayiLibManager;
import com.velnotro.wayisdkui.model.WayiSDKManager;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import example.Device;
import stubs.StandInServer;

/**
 * Starts the stand-in servers once, and before each test puts the SDK's static state back as a
 * new process has it, with Unity's activity on a new device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {
    public static final String INIT = "{\"appId\":\"915\",\"appSecret\":\"s\",\"enableLoginType\":\"15\"}";

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandInServer.start();
    }

    @Before
    public void newProcess() {
        WayiSDKManager.isShowWayi = WayiSDKManager.isShowFacebook = WayiSDKManager.isShowGoogle = true;
        WayiSDKManager.isShowEasyRegister = true;
        WayiSDKManager.isShowLog = WayiSDKManager.isBinding = false;
        WayiSDKManager.loginResponseData = null;
        WayiSDKManager.onLoginBackListener = null;
        WayiSDKManager.setLogoImgName("WayiGameLogo.png");
        WayiLibManager.client_id = WayiLibManager.client_secret = null;
        WayiLibManager.hideLog();
        Device.start();
    }

    /** Init and Login: the start screen. */
    public static void openStart() {
        WayiUnityInterface.Init(INIT);
        WayiUnityInterface.Login("{}");
        Device.settle();
    }

    /** Login, then quick login on the start screen; the params of Unity's OnLoginComplete. */
    public static JSONObject quickLogin() throws Exception {
        openStart();
        Device.click(Device.find("btnQuickLogin"));
        Device.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        return unity("OnLoginComplete");
    }

    /** An account registration that the stand-in already holds. */
    public static String registered(String password) {
        StandInServer.Account account = new StandInServer.Account();
        account.pid = String.format("09%08d", (int) (Math.random() * 1e8));
        account.uid = "9" + account.pid;
        account.password = password;
        StandInServer.accounts.put("wayi:" + account.pid, account);
        return account.pid;
    }

    /** Types the account and password on the account login screen and taps login. */
    public static void accountLogin(String account, String password) {
        Device.type((TextView) Device.find("etAccount"), account);
        Device.type((TextView) Device.find("etPassword"), password);
        Device.click(Device.find("btnLogin"));
    }

    public static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The params of the last message that Unity received for the method, or null. */
    public static JSONObject unity(String method) throws Exception {
        for (int i = Device.unity.size() - 1; i >= 0; i--) {
            String[] parts = Device.unity.get(i).split(" ", 4);
            if (parts[2].equals(method)) {
                return new JSONObject(parts[3]);
            }
        }
        return null;
    }
}
