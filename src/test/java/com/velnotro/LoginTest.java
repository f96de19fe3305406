package com.velnotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.velnotro.unity.WayiUnityInterface;
import com.velnotro.wayisdkui.login.StartActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import example.Device;

public class LoginTest extends TestBase {

    @Test
    public void quickLoginMakesAnAccountAndTellsUnity() throws Exception {
        WayiUnityInterface.Init(INIT);
        System.out.println("STEP login");
        WayiUnityInterface.Login("{}");
        System.out.println("STEP settle");
        Device.settle();
        assertTrue(Device.top() instanceof StartActivity);

        Device.click(Device.top().findViewById(Device.top().getResources().getIdentifier("btnQuickLogin", "id", Device.top().getPackageName())));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.settle();

        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        JSONObject login = unity("OnLoginComplete");
        assertEquals("3", login.getString("login_type"));
        assertEquals(1, Device.stack.size());
    }
}
