package com.velnotro;

import com.velnotro.unity.WayiUnityInterface;
import com.velnotro.wayisdkapi.WayiLibManager;
import com.velnotro.wayisdkui.model.WayiSDKManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
