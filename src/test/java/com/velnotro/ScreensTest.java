/*
 * Opens the SDK's screens and dialogs directly through ActivityChanges or through
 * WayiUnityInterface calls. It checks them with Robolectric shadows for toasts, alert dialogs and
 * WebView loads. saveLogin writes a fixed login to both PreferencesHandler and
 * WayiSDKManager.loginResponseData, so tests that need a saved login of a chosen type run without
 * a server; LoginTest reuses it. Device.stack index 0 is the activity present before any SDK
 * screen opens.
 */
package com.velnotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnotro.unity.WayiUnityInterface;
import com.velnotro.wayisdkapi.WayiLibManager;
import com.velnotro.wayisdkapi.classdef.LoginResponseData;
import com.velnotro.wayisdkui.billing.WayiBillingActivity;
import com.velnotro.wayisdkui.login.BindingAccountActivity;
import com.velnotro.wayisdkui.login.StartActivity;
import com.velnotro.wayisdkui.model.AccountSettingsDialog;
import com.velnotro.wayisdkui.model.ActivityChanges;
import com.velnotro.wayisdkui.model.CustomDialog;
import com.velnotro.wayisdkui.model.LoadView;
import com.velnotro.wayisdkui.model.MethodDef;
import com.velnotro.wayisdkui.model.PreferencesHandler;
import com.velnotro.wayisdkui.model.WarningDialog;
import com.velnotro.wayisdkui.model.WayiSDKManager;
import com.velnotro.wayisdkui.update.UpdateActivity;
import com.velnotro.wayisdkui.webview.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import example.Device;

/** The screens, and the calls that need no server. */
public class ScreensTest extends TestBase {

    static LoginResponseData saveLogin(int loginType) {
        // The values are fixed (uid "100", a phone as pid, token "tok"); only loginType varies,
        // and it chooses which account-settings and billing paths apply.
        LoginResponseData login = new LoginResponseData();
        login.uid = "100";
        login.pid = "0912345678";
        login.access_token = "tok";
        login.loginType = loginType;
        PreferencesHandler.saveLoginData(Device.top(), login);
        WayiSDKManager.loginResponseData = login;
        return login;
    }

    static String text(String idName) {
        return ((TextView) Device.find(idName)).getText().toString();
    }

    @Test
    public void everyScreenAndDialogOpens() {
        WayiUnityInterface.Init(INIT);
        saveLogin(WayiSDKManager.WAYI_LOGIN);
        // The activity on top before any SDK screen opens; it is the parent of every screen below.
        Activity unity = Device.top();
        ActivityChanges.toStartActivity(unity, false, "none.png");
        ActivityChanges.toWayiLoginActivity(unity, "", "", false);
        ActivityChanges.toContactCustomerServiceActivity(unity);
        ActivityChanges.toRegisterPhoneActivity(unity);
        ActivityChanges.toRegisterCheckActivity(unity);
        ActivityChanges.toRegisterPasswordActivity(unity);
        ActivityChanges.toBindingAccountActivity(unity, "100");
        ActivityChanges.toCustomerServiceActivity(unity, "915", "s1");
        ActivityChanges.toWayiBillingActivity(unity, "tok", "");
        ActivityChanges.toWebViewActivity(unity, "https://www.gameportal.example/");
        ActivityChanges.toUpdateActivity(unity, "Game", "2.0", "1.0", "");
        Device.settle();

        // One first activity plus the eleven screens opened above gives 12.
        assertEquals(12, Device.stack.size());
        // Index 0 is skipped; every other screen must still be alive and have its layout as the
        // single child of its content view.
        for (int i = 1; i < 12; i++) {
            Activity activity = Device.stack.get(i).get();
            assertTrue(activity.getClass().getName(), !activity.isFinishing()
                    && ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() == 1);
        }
        // UpdateActivity was opened last, so it is on top.
        UpdateActivity update = (UpdateActivity) Device.top();
        update.showProgressBarDialog.show();
        // A value of 40 appears as the percent in the label tv.
        update.showProgressBarDialog.SetDownloadMessage(40);
        assertEquals("下載中 40%", text("tv"));
        for (CustomDialog dialog : new CustomDialog[]{new CustomDialog(update), new WarningDialog(update),
                new AccountSettingsDialog(update, WayiSDKManager.loginResponseData)}) {
            // Each dialog is shown through one onCreateDialog call and checked through a second
            // call, which passes only if that call returns the dialog already shown.
            dialog.onCreateDialog().show();
            assertTrue(dialog.onCreateDialog().isShowing());
        }
    }

    @Test
    public void startScreenShowsTheInitOptionsAndHandsProviderButtonsToUnity() throws Exception {
        // With enableLoginType "5", the assertions below expect the account and Google logins
        // shown and the Facebook and quick logins hidden.
        WayiUnityInterface.Init("{\"appId\":\"915\",\"appSecret\":\"s\",\"enableLoginType\":\"5\"}");
        WayiUnityInterface.Login("{}");
        Device.settle();
        assertEquals(View.VISIBLE, Device.find("lltWayiLogin").getVisibility());
        assertEquals(View.VISIBLE, Device.find("lltGoogleLogin").getVisibility());
        assertEquals(View.GONE, Device.find("lltFacebookLogin").getVisibility());
        assertEquals(View.GONE, Device.find("btnQuickLogin").getVisibility());
        TextView laws = (TextView) Device.find("tvLawsAndTerms");
        // The terms text carries two links: the privacy page first, then the contract page.
        URLSpan[] links = ((Spanned) laws.getText()).getSpans(0, laws.length(), URLSpan.class);
        assertEquals(WayiLibManager.getPersonalInfoProtectionUrl(), links[0].getURL());
        assertEquals("http://www.gameportal.example/service/contract_detail.asp?g=POCO", links[1].getURL());

        // A provider button hands the login to Unity and closes the start screen, so Login has to
        // reopen it before the Facebook button can be found.
        Device.click(Device.find("btnGoogleLogin"));
        assertNotNull(unity("OnGgLogin"));
        assertEquals(1, Device.stack.size());

        WayiUnityInterface.Login("{}");
        Device.settle();
        Device.click(Device.find("btnFacebookLogin"));
        assertNotNull(unity("OnFbLogin"));
        assertEquals(1, Device.stack.size());
    }

    @Test
    public void fiveTapsOnTheLogoSwitchTheLogOnAndFiveMoreOff() {
        openStart();
        // Five taps switch the log on, as shown by the toast and by isShowLog; five more switch it
        // off.
        for (int i = 0; i < 5; i++) Device.click(Device.find("ivLogo"));
        assertEquals("show log, lib：1.0.1 sdk：1.2.0", ShadowToast.getTextOfLatestToast());
        assertTrue(WayiSDKManager.isShowLog);
        for (int i = 0; i < 5; i++) Device.click(Device.find("ivLogo"));
        assertEquals("hide log, lib：1.0.1 sdk：1.2.0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backWithoutASavedLoginAsksToEndTheGame() throws Exception {
        openStart();
        // Without a saved login, back asks to end the game; confirming reports login_type "0" and
        // closes the screen.
        Device.back();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("確定要結束遊戲嗎？", shadowOf(alert).getMessage().toString());
        Device.click(alert.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("0", unity("OnLoginComplete").getString("login_type"));
        assertEquals(1, Device.stack.size());
    }

    @Test
    public void contactScreenShowsMailAndPhoneInPlainCharacters() {
        openStart();
        Device.click(Device.find("btnWayiLogin"));
        Device.click(Device.find("tvLoginProblem"));
        assertEquals("[客服信箱]service@gameportal.example", text("tvMail"));
        assertEquals("[客服電話](02)2788-1234", text("tvPhone"));
    }

    @Test
    public void theLoadingViewKeepsItsLabelRightOfANewSpinner() {
        WayiUnityInterface.Init(INIT);
        ActivityChanges.toWayiLoginActivity(Device.top(), "", "", false);
        Device.settle();
        LoadView loadView = (LoadView) Device.find("login_loadView");
        // Changing the style replaces the spinner; the label's RIGHT_OF rule must then name the
        // new spinner's id.
        loadView.setProgressStyle(LoadView.STYLE_WHITE);
        ViewGroup content = (ViewGroup) loadView.getChildAt(0);
        RelativeLayout.LayoutParams label = (RelativeLayout.LayoutParams) content.getChildAt(1).getLayoutParams();
        assertEquals(content.getChildAt(0).getId(), label.getRules()[RelativeLayout.RIGHT_OF]);
    }

    @Test
    public void accountSettingsOfAQuickLoginBindOrChangeAccountThroughWarnings() {
        WayiUnityInterface.Init(INIT);
        saveLogin(WayiSDKManager.QUICK_LOGIN);
        WayiUnityInterface.AccountSettings("{}");
        Device.settle();
        // For a quick login, btnTop leads to the binding warning, and a second btnTop leads to the
        // binding screen.
        Device.click(Device.find("btnTop"));
        assertEquals(MethodDef.getString(Device.top(), "account_binging_warn_message"), text("tvDescription"));
        Device.click(Device.find("btnTop"));
        assertTrue(Device.top() instanceof BindingAccountActivity);

        Device.start();
        WayiUnityInterface.AccountSettings("{}");
        Device.settle();
        // After Device.start, btnBottom leads to the change-account warning, and btnTop to the
        // start screen, where quick login is hidden.
        Device.click(Device.find("btnBottom"));
        assertEquals(MethodDef.getString(Device.top(), "account_change_warn_message"), text("tvDescription"));
        Device.click(Device.find("btnTop"));
        assertTrue(Device.top() instanceof StartActivity);
        assertEquals(View.GONE, Device.find("btnQuickLogin").getVisibility());
    }

    @Test
    public void accountSettingsOfAnAccountLoginOnlyChangeAccount() {
        WayiUnityInterface.Init(INIT);
        saveLogin(WayiSDKManager.WAYI_LOGIN);
        WayiUnityInterface.AccountSettings("{}");
        Device.settle();
        // An account login offers no binding: btnTop is hidden, and the text offers only a change
        // of account.
        assertEquals(View.GONE, Device.find("btnTop").getVisibility());
        assertEquals(MethodDef.getString(Device.top(), "account_change_message"), text("tvDescription"));
        Device.click(Device.find("btnBottom"));
        assertTrue(Device.top() instanceof StartActivity);
        // The change needs no warning here: the start screen opens and no dialog is left.
        assertNull(Device.dialog());
    }

    @Test
    public void billingOpensThePageOfTheSavedTokenAndItsCloseUrlClosesIt() {
        WayiUnityInterface.Init(INIT);
        saveLogin(WayiSDKManager.WAYI_LOGIN);
        WayiUnityInterface.WayiBilling("{\"serverId\":\"12\",\"roleId\":\"a7\"}");
        Device.settle();
        WebView webView = (WebView) Device.find("webView");
        assertTrue(Device.top() instanceof WayiBillingActivity);
        // The billing URL joins basePath, the saved token, the app id, and the serverId and roleId
        // from the JSON.
        assertEquals(WayiLibManager.basePath + "/currency/mobile?access_token=tok&appid=915&serverid=12&roleid=a7",
                shadowOf(webView).getLastLoadedUrl());

        // A page starting at the close_webview address closes the billing screen.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, WayiLibManager.basePath + "/currency/mobile/close_webview", null);
        Device.settle();
        assertEquals(1, Device.stack.size());
    }

    @Test
    public void backOnTheBillingPageGoesToThePreviousPageThenCloses() {
        WayiUnityInterface.Init(INIT);
        saveLogin(WayiSDKManager.WAYI_LOGIN);
        WayiUnityInterface.WayiBilling("{}");
        Device.settle();
        String first = Device.webView().getUrl();
        // Back first steps back through the WebView history, and closes the screen only when no
        // history is left.
        Device.navigate(WayiLibManager.basePath + "/currency/mobile/pay");
        Device.back();
        assertEquals(first, Device.webView().getUrl());
        Device.back();
        assertEquals(1, Device.stack.size());
    }

    @Test
    public void billingForAQuickLoginOpensAccountSettings() {
        WayiUnityInterface.Init(INIT);
        saveLogin(WayiSDKManager.QUICK_LOGIN);
        WayiUnityInterface.WayiBilling("{}");
        Device.settle();
        assertEquals(1, Device.stack.size());
        // For a quick login no billing screen opens; account settings show as a dialog, with
        // btnTop visible.
        assertEquals(View.VISIBLE, Device.find("btnTop").getVisibility());
    }

    @Test
    public void openWebViewShowsTheUrl() {
        // The "URL" value of the JSON is the page that WebViewActivity loads.
        WayiUnityInterface.OpenWebView("{\"URL\":\"https://www.gameportal.example/news\"}");
        Device.settle();
        assertTrue(Device.top() instanceof WebViewActivity);
        assertEquals("https://www.gameportal.example/news", shadowOf((WebView) Device.find("webView")).getLastLoadedUrl());
    }

    @Test
    public void privacyPolicyPromptShowsItsLinkAndItsShownFlagIsKept() {
        WayiUnityInterface.Init(INIT);
        final Activity activity = Device.top();
        // The privacy-policy flag starts false.
        assertTrue(!PreferencesHandler.getPrivacyPolicy(activity));
        AlertDialog alert = MethodDef.displayAlert_PrivacyPolicy(activity, "隱私權", "同意",
                (dialog, which) -> PreferencesHandler.savePrivacyPolicy(activity, true), "不同意", null);
        TextView message = (TextView) shadowOf(alert).getView();
        assertTrue(message.getText().toString().contains("個人資料保護聲明"));
        URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class);
        assertEquals(WayiLibManager.getPersonalInfoProtectionUrl(), links[0].getURL());
        Device.click(alert.getButton(DialogInterface.BUTTON_POSITIVE));
        // Clearing the login result leaves the privacy flag set.
        PreferencesHandler.clearLoginResult(activity);
        assertTrue(PreferencesHandler.getPrivacyPolicy(activity));
    }
}
