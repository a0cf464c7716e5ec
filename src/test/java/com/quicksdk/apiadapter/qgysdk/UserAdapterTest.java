/*
 * Runs UserAdapter login, the wake-up account switch and logout against YSDKApi and StubServer.
 * setUp signs out so each test starts signed out. loginWith clears events and then logs in through
 * the dialog option named by its image. token decodes the user token from Base64 (NO_WRAP) into
 * UTF-8 JSON, so the tests can read the platform and access token inside it.
 */
package com.quicksdk.apiadapter.qgysdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import example.Host;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserAdapterTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host().start();
        YSDKApi.logout();
    }

    private UserInfo loginWith(String image) {
        host.events.clear();
        return host.loginWith(image);
    }

    private static JSONObject token(UserInfo user) throws Exception {
        return new JSONObject(new String(Base64.decode(user.getToken(), Base64.NO_WRAP), "UTF-8"));
    }

    @Test
    public void qqAndWeChatLoginThroughTheDialog() throws Exception {
        UserInfo qq = loginWith("quick_img_qq");
        // The success event carries "QQ_" plus the uid, then the uid itself; the uid starts with
        // "qq_" and the QG uid is digits starting with 1.
        assertEquals(List.of("login onSuccess QQ_" + qq.getUID() + " " + qq.getUID()), host.events);
        assertTrue(qq.getUID().startsWith("qq_"));
        assertEquals("qq", token(qq).getString("platform"));
        assertTrue(UserAdapter.qgUid.matches("1\\d+"));
        assertEquals("https", StubServer.scheme("/v1/user/registerVisitor"));
        // Signing out in between makes the WeChat login go through the dialog again.
        YSDKApi.logout();
        UserInfo wx = loginWith("quick_img_wx");
        assertEquals(List.of("login onSuccess WX_" + wx.getUID() + " " + wx.getUID()), host.events);
        assertEquals("wx", token(wx).getString("platform"));
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        // The access token in the token matches the one in YSDK's login record.
        assertEquals(record.getAccessToken(), token(wx).getString("access_token"));
    }

    @Test
    public void signedInLoginNeedsNoDialog() {
        loginWith("quick_img_qq");
        // The number of dialogs shown is counted, so the second login can be proven to add none
        // while already signed in.
        int dialogs = ShadowDialog.getShownDialogs().size();
        host.events.clear();
        host.factory.adtUser().login(host.activity);
        host.awaitEvent("login onSuccess QQ_");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void refusedVisitorRegistrationFailsTheLogin() {
        // A refused visitor registration ends the login as onFailed with the server's message.
        StubServer.failNext("/v1/user/registerVisitor", "busy");
        host.factory.adtUser().login(host.activity);
        host.awaitEvent("login");
        assertEquals(List.of("login onFailed busy"), host.events);
    }

    @Test
    public void cancelledDialogIsLoginCancel() {
        host.factory.adtUser().login(host.activity);
        // awaitDialog(null) takes the first dialog shown, and cancelling it is reported as
        // onCancel.
        Host.awaitDialog(null).cancel();
        host.awaitEvent("login");
        assertEquals(List.of("login onCancel"), host.events);
    }

    @Test
    public void missingOrOldAppShowsErrorThenFails() {
        // Messages and flags are paired by index; each flag shows an error dialog whose text
        // starts with the paired message, and onFailed comes only after it is dismissed.
        String[] messages = {"您的手机没有安装QQ，", "您的QQ版本太低，", "您的手机没有安装微信，", "您的微信版本太低，"};
        int[] flags = {1004, 1005, 2000, 2001};
        for (int i = 0; i < flags.length; i++) {
            YSDKApi.setNextLoginFlag(flags[i]);
            Dialog before = ShadowDialog.getLatestDialog();
            loginWith("quick_img_qq");
            AlertDialog error = (AlertDialog) Host.awaitDialog(before);
            assertTrue(shadowOf(error).getMessage().toString().startsWith(messages[i]));
            assertTrue(host.events.isEmpty());
            error.dismiss();
            host.awaitEvent("login");
            assertEquals(List.of("login onFailed login failed, flag " + flags[i]), host.events);
        }
        // Flag 3100 has no paired message, so it fails at once, and the latest dialog is not an
        // AlertDialog.
        YSDKApi.setNextLoginFlag(3100);
        loginWith("quick_img_qq");
        assertEquals(List.of("login onFailed login failed, flag 3100"), host.events);
        assertFalse("no error dialog", ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void wakeUpWithAnotherAccountOffersTheSwitch() {
        loginWith("quick_img_qq");
        host.events.clear();
        // A wake-up with a different open id brings up the switch dialog, and its neutral button
        // logs in as that account.
        host.factory.adtActivity().onNewIntent(new Intent().putExtra(YSDKApi.EXTRA_WAKEUP_OPEN_ID, "qq_other"));
        AlertDialog choice = (AlertDialog) Host.awaitDialog(ShadowDialog.getLatestDialog());
        assertEquals("异账号提示", shadowOf(choice).getTitle().toString());
        choice.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        host.awaitEvent("login onSuccess QQ_qq_other");
        host.events.clear();
        // Showing the dialog again and choosing the positive button ends as onCancel and leaves
        // the pf empty.
        UserAdapter.getInstance().showDiffLogin();
        AlertDialog refused = (AlertDialog) Host.awaitDialog(choice);
        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.awaitEvent("login");
        assertEquals(List.of("login onCancel"), host.events);
        assertEquals("", YSDKApi.getPf());
    }

    @Test
    public void logoutClearsUserAndRole() {
        loginWith("quick_img_qq");
        GameRoleInfo role = new GameRoleInfo();
        host.factory.adtUser().setGameRoleInfo(host.activity, role, false);
        // The role is held as the same object, which logout then clears along with the user and
        // the pf.
        assertSame(role, UserAdapter.getInstance().getGameRoleInfo());
        host.events.clear();
        host.factory.adtUser().logout(host.activity);
        assertEquals(List.of("logout onSuccess"), host.events);
        assertNull(host.factory.adtUser().getUserInfo(host.activity));
        assertNull(UserAdapter.getInstance().getGameRoleInfo());
        assertEquals("", YSDKApi.getPf());
    }
}
