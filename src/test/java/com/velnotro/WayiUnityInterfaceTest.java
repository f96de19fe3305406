/*
 * Checks how WayiUnityInterface.Init parses its JSON into the static fields of WayiLibManager and
 * WayiSDKManager, and that OnInitComplete reaches Unity whether or not the input parses.
 */
package com.velnotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.velnotro.unity.WayiUnityInterface;
import com.velnotro.wayisdkapi.WayiLibManager;
import com.velnotro.wayisdkui.model.WayiSDKManager;

import org.junit.Test;

public class WayiUnityInterfaceTest extends TestBase {

    @Test
    public void initKeepsTheEnabledLoginTypesAndTellsUnity() throws Exception {
        // enableLoginType 5, unlike TestBase's 15, is expected to leave the Wayi and Google logins
        // on and Facebook and easy register off; logoImgName replaces the default set in
        // newProcess.
        WayiUnityInterface.Init("{\"appId\":\"915\",\"appSecret\":\"s\",\"enableLoginType\":\"5\",\"logoImgName\":\"a.png\"}");

        assertEquals("915", WayiLibManager.client_id);
        assertTrue(WayiSDKManager.isShowWayi);
        assertTrue(WayiSDKManager.isShowGoogle);
        assertFalse(WayiSDKManager.isShowFacebook);
        assertFalse(WayiSDKManager.isShowEasyRegister);
        assertEquals("a.png", WayiSDKManager.getLogoImgName());
        assertNotNull(unity("OnInitComplete"));
    }

    @Test
    public void initThatIsNotJsonHidesEveryLoginTypeAndStillCompletes() throws Exception {
        // Text that is not JSON is expected to set client_id to the empty string and turn every
        // login type off, but to leave the logo name as newProcess set it.
        WayiUnityInterface.Init("appId=915");

        assertEquals("", WayiLibManager.client_id);
        assertFalse(WayiSDKManager.isShowWayi || WayiSDKManager.isShowFacebook || WayiSDKManager.isShowGoogle || WayiSDKManager.isShowEasyRegister);
        assertEquals("WayiGameLogo.png", WayiSDKManager.getLogoImgName());
        assertNotNull(unity("OnInitComplete"));
    }
}
