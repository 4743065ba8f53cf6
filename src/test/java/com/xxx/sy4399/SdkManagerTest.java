/*
 * Drives SdkManager through callByJson after a full start, and plays the SDK's answers back
 * through the listeners it recorded. The version check gates account actions: login waits until
 * onNotNewVersion or a cancelled normal update, switchUser does nothing before it, and check
 * errors offer a retry. Other cases cover account events sent to the game as Lua events, pay and
 * its logging, and features called only when the SDK reports support. They also cover back-key
 * exit, Google Game Services, temporary account binding and opening the store page.
 */
package com.xxx.sy4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.ssjj.fnsdk.core.FNInfo;
import com.ssjj.fnsdk.core.SsjjFNListener;
import com.ssjj.fnsdk.core.SsjjFNParams;
import com.ssjj.fnsdk.core.SsjjFNSDK;
import com.ssjj.fnsdk.core.entity.SsjjFNUser;
import com.ssjj.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.ssjj.fnsdk.core.listener.SsjjFNExitListener;
import com.ssjj.fnsdk.core.listener.SsjjFNUpdateListener;
import com.ssjj.fnsdk.core.listener.SsjjFNUserListener;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class SdkManagerTest extends GameTestBase {
    /**
     * Fourteen fields in the order pay reads them: uid, name, description, price, count, rate, a
     * second product id at index 6, coin name, callback info, server id, role name, role id, level
     * and, at index 13, the product id that pay sends.
     */
    private static final String PAY = "[\"u1\", \"Gems\", \"60 gems\", \"6\", \"1\", \"10\", \"ios.gems\", \"gem\", \"order1\", \"s1\", \"Hero\", \"r1\", \"12\", \"gems60\"]";
    /**
     * The SDK's record of the product that pay builds from PAY; productId=gems60 shows it comes
     * from index 13, not index 6.
     */
    private static final String PRODUCT = "{uid=u1, productName=Gems, productDesc=60 gems, price=6, productCount=1, rate=10, productId=gems60, "
            + "coinName=gem, callbackInfo=order1, serverId=s1, roleName=Hero, roleId=r1, level=12}";

    /**
     * Listeners are recorded under the name of the SDK method that received them.
     */
    private SsjjFNUpdateListener version() {
        return listener("checkAndUpdateVersion");
    }

    private SsjjFNUserListener user() {
        return listener("setUserListener");
    }

    /**
     * Builds SDK params holding a single key, in the shape the SDK hands to callbacks.
     */
    private SsjjFNParams params(String key, Object value) {
        SsjjFNParams params = new SsjjFNParams();
        params.putObj(key, value);
        return params;
    }

    /**
     * Clicks a button of the newest dialog, then drains the looper so the click's work has run.
     */
    private void press(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    @Test
    public void loginIsHeldUntilVersionCheckPasses() {
        start();
        // Login is held while the version check is pending; onNotNewVersion releases it to the
        // SDK.
        call("SdkManager.login", "[]");
        assertFalse(sdkGot("login()"));
        version().onNotNewVersion();
        idle();
        assertTrue(sdkGot("login()"));
    }

    @Test
    public void versionCheckErrorsOfferRetry() {
        start();
        // Each version-check error shows a dialog with its own code: no SD card is 520, network
        // error 521, exception 522.
        version().onNotSDCard();
        idle();
        assertEquals("未发现SD卡(520)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        SsjjFNSDK.calls.clear();
        // The positive button repeats the version check.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(sdkGot("checkAndUpdateVersion()"));
        version().onNetWorkError();
        idle();
        assertEquals("检查更新网络错误(521)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        version().onException("io");
        idle();
        assertEquals("更新异常(522)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // After only errors, login is still held.
        call("SdkManager.login", "[]");
        assertFalse(sdkGot("login()"));
    }

    @Test
    public void updateDownloadIsReportedAndCancelAllowsLogin() {
        start();
        // Starting a normal update download sets the flag to 1 and tells Unity at once. Cancelling
        // sets it back to 0 and releases the held login.
        version().onNormalUpdateLoading();
        assertEquals("1", call("SdkManager.getIsDowningApk", "[]"));
        assertTrue(UnityPlayer.messages.contains(" callback_CheckUpdateDownload 1"));
        call("SdkManager.login", "[]");
        version().onCancelNormalUpdate();
        idle();
        assertEquals("0", call("SdkManager.getIsDowningApk", "[]"));
        assertTrue(UnityPlayer.messages.contains(" callback_CheckUpdateDownload 0"));
        assertTrue(sdkGot("login()"));
    }

    @Test
    public void cancelledForceUpdateExitsThroughSdk() {
        start();
        // Cancelling a forced update releases sharing and asks the SDK to exit; the activity
        // finishes only when the exit listener completes.
        version().onCancelForceUpdate();
        idle();
        assertTrue(sdkGot("share.release()"));
        assertFalse(activity.isFinishing());
        this.<SsjjFNExitListener>listener("exit").onCompleted();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void accountEventsReachGame() throws Exception {
        start();
        SsjjFNUser player = new SsjjFNUser();
        player.name = "Bob";
        player.uid = "42";
        player.ext = "token";
        // Success and switch send the user's name, uid and ext with an empty errorMsg. Failure and
        // cancel send fixed error texts with empty name and uid, and logout sends every field
        // empty, in call order.
        user().onLoginSucceed(player);
        user().onSwitchUser(player);
        user().onLoginFailed(null);
        user().onLoginCancel();
        user().onLogout();
        assertEquals("NativeDefine.EVENT_SDK_MANAGER_LOGIN\n{\"name\":\"Bob\",\"uid\":\"42\",\"ext\":\"token\",\"errorMsg\":\"\"}", events().get(0));
        assertEquals("NativeDefine.EVENT_SDK_MANAGER_SWITCH_USER\n{\"name\":\"Bob\",\"uid\":\"42\",\"ext\":\"token\",\"errorMsg\":\"\"}", events().get(1));
        assertEquals("NativeDefine.EVENT_SDK_MANAGER_LOGIN\n{\"name\":\"\",\"uid\":\"\",\"ext\":\"null null\",\"errorMsg\":\"登陆失败\"}", events().get(2));
        assertEquals("NativeDefine.EVENT_SDK_MANAGER_LOGIN\n{\"name\":\"\",\"uid\":\"\",\"ext\":\"\",\"errorMsg\":\"登陆已取消\"}", events().get(3));
        assertEquals("NativeDefine.EVENT_SDK_MANAGER_LOGOUT\n{\"name\":\"\",\"uid\":\"\",\"ext\":\"\",\"errorMsg\":\"\"}", events().get(4));
        // A logout exception shows a toast instead of sending an event.
        user().onLogoutException("x");
        idle();
        assertEquals("logout异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchUserFollowsChannelAndSupport() {
        start();
        // Before the version check passes, switchUser does not even ask the SDK about support.
        call("SdkManager.switchUser", "[]");
        assertFalse(sdkGot("isSurportFunc(switchUser, false)"));
        version().onNotNewVersion();

        // With switchUser supported, the SDK's switchUser is called.
        SsjjFNSDK.supported.add("switchUser");
        call("SdkManager.switchUser", "[]");
        assertTrue(sdkGot("switchUser()"));

        // Under the manling2 channel tag, the SDK's logout is used when supported, even though
        // switchUser is supported too.
        FNInfo.values.put("RawFNPTag", "manling2");
        SsjjFNSDK.supported.add("logout");
        call("SdkManager.switchUser", "[]");
        assertTrue(sdkGot("logout()"));

        // With neither feature supported, the game gets a logout event directly, which is the
        // first event of this test.
        SsjjFNSDK.supported.clear();
        call("SdkManager.switchUser", "[]");
        assertEquals("NativeDefine.EVENT_SDK_MANAGER_LOGOUT\n{\"name\":\"\",\"uid\":\"\",\"ext\":\"\",\"errorMsg\":\"\"}", events().get(0));

        // With this channel tag, switchUser registers an account-setting listener, and the bind
        // info it returns reaches the game as a LoginEvent.SDK_BIND_STATUS event.
        FNInfo.values.put("RawFNPTag", "4399jm");
        call("SdkManager.switchUser", "[]");
        this.<SsjjFNListener>listener("4399SenselessAccountSetFunc").onCallback(0, "", params("4399_param_get_bindinfo", "phone"));
        assertEquals("LoginEvent.SDK_BIND_STATUS\nphone", events().get(1));
    }

    @Test
    public void setOauthPassesData() {
        start();
        // The first element is passed as the OAuth data, and an empty array passes an empty
        // string.
        call("SdkManager.setOauth", "[\"oauth-data\"]");
        call("SdkManager.setOauth", "[]");
        assertTrue(sdkGot("setOauthData(oauth-data)"));
        assertTrue(sdkGot("setOauthData()"));
    }

    @Test
    public void isBindPhoneAnswersByCode() {
        start();
        // The call answers a fixed placeholder at once; the bind status arrives later through the
        // listener.
        assertEquals("returnByIsBindPhone", call("SdkManager.isBindPhone", "[]"));
        SsjjFNListener answer = listener("4399SenselessGetBindInfo");
        // Four answers give three events: code 5 sends the bound value, code 4 sends false, and
        // codes 0 and 1 between them send one unknown.
        answer.onCallback(5, "", params("4399_param_get_bindinfo", "13800000000"));
        answer.onCallback(4, "", null);
        answer.onCallback(0, "", null);
        answer.onCallback(1, "", null);
        assertEquals("[LoginEvent.SDK_BIND_STATUS\n13800000000, LoginEvent.SDK_BIND_STATUS\nfalse, LoginEvent.SDK_BIND_STATUS\nunknown]",
                events().toString());
    }

    @Test
    public void payAnswersUnpaidOrPaid() {
        start();
        // The recorded product shows which array index fills each field. With the SDK reporting
        // unpaid, the game gets PAY_FAILED with the SDK's message.
        call("SdkManager.pay", PAY);
        assertTrue(sdkGot("pay(" + PRODUCT + ")"));
        assertEquals("NativeDefine.EVENT_SDK_MANAGER_PAY_FAILED\nunpaid", events().get(0));
        // Once the SDK pays, the game gets PAY_SUCCESSED with an empty parameter.
        SsjjFNSDK.paid = true;
        call("SdkManager.pay", PAY);
        assertEquals("NativeDefine.EVENT_SDK_MANAGER_PAY_SUCCESSED\n", events().get(1));
    }

    @Test
    public void shortPayArrayPaysNothing() {
        start();
        // Thirteen elements fail at index 13 before the SDK is called, so nothing is paid.
        assertEquals("!!Index 13 out of range [0..13)", call("SdkManager.pay", "[\"1\",\"2\",\"3\",\"4\",\"5\",\"6\",\"7\",\"8\",\"9\",\"10\",\"11\",\"12\",\"13\"]"));
        assertFalse(SsjjFNSDK.calls.toString().contains("pay("));
    }

    @Test
    public void payLoggingUsesLastPayOrItsOwnProduct() {
        start();
        call("SdkManager.pay", PAY);
        // paySuccess with no arguments logs the product of the last pay. paySuccessNew builds its
        // own product from its array and takes productId from index 6, here ios.gems instead of
        // gems60.
        call("SdkManager.paySuccess", "[]");
        assertTrue(sdkGot("invoke(func_logPayFinish, {param_pay_productinfo=" + PRODUCT + "})"));
        call("SdkManager.paySuccessNew", PAY);
        assertTrue(sdkGot("invoke(func_logPayFinish, {param_pay_productinfo=" + PRODUCT.replace("gems60", "ios.gems") + "})"));
    }

    @Test
    public void floatBarOnlyWhenSupported() {
        start();
        // Float bar calls reach the SDK only for the features it reports as supported.
        call("SdkManager.showAssistant", "[]");
        assertFalse(sdkGot("showFloatBar()"));
        SsjjFNSDK.supported.add("showFloatBar");
        SsjjFNSDK.supported.add("hideFloatBar");
        call("SdkManager.showAssistant", "[]");
        call("SdkManager.closeAssistant", "[]");
        assertTrue(sdkGot("showFloatBar()"));
        assertTrue(sdkGot("hideFloatBar()"));
    }

    @Test
    public void fnInfoHasEveryKey() throws Exception {
        start();
        FNInfo.values.put("thirdChannel", "tc");
        FNInfo.values.put("FNPid", "7");
        // getFnInfo answers a JSON object with twelve keys. The thirdChannel value is exposed as
        // TChannel, FNPid keeps its own name, and DeviceId is present.
        JSONObject info = new JSONObject(call("SdkManager.getFnInfo", "[]"));
        assertEquals(12, info.length());
        assertEquals("tc", info.getString("TChannel"));
        assertEquals("7", info.getString("FNPid"));
        assertTrue(info.has("DeviceId"));
    }

    @Test
    public void backKeyUsesPlatformDialogWhenSupported() {
        start();
        SsjjFNSDK.supported.add("showPlatformExitDialog");
        // When the platform exit dialog is supported, its onExit leads to the SDK's exit.
        call("SdkManager.onKeycodeBack", "[]");
        this.<SsjjFNExitDialogListener>listener("showPlatformExitDialog").onExit();
        idle();
        assertTrue(sdkGot("exit()"));
    }

    @Test
    public void backKeyOtherwiseAsksLocally() {
        start();
        // Otherwise the activity asks with its own dialog. The positive button asks the SDK to
        // exit, and the activity finishes when the exit listener completes.
        call("SdkManager.onKeycodeBack", "[]");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出游戏吗？", shadowOf(dialog).getMessage());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        press(DialogInterface.BUTTON_POSITIVE);
        this.<SsjjFNExitListener>listener("exit").onCompleted();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void giftCodeUploadWhenSupported() {
        start();
        String codes = "[\"u1\", \"r1\", \"Hero\", \"12\", \"s1\", \"Server 1\", \"GIFT\"]";
        // When unsupported, the upload only logs. When supported, the seven elements become the
        // SDK params in order, and a failed callback is logged with its code and message.
        call("SdkManager.giftCodeUpload", codes);
        assertEquals("not isSurpport", ShadowLog.getLogsForTag("ZeroAPI").get(0).msg);
        SsjjFNSDK.supported.add("logGiftCodeActive");
        call("SdkManager.giftCodeUpload", codes);
        assertTrue(sdkGot("invoke(logGiftCodeActive, {uid=u1, roleId=r1, roleName=Hero, roleLevel=12, serverId=s1, serverName=Server 1, giftCode=GIFT})"));
        this.<SsjjFNListener>listener("logGiftCodeActive").onCallback(3, "bad", null);
        assertEquals("code 3 msg bad", ShadowLog.getLogsForTag("ZeroAPI").get(1).msg);
    }

    @Test
    public void googleGameServices() {
        start();
        // Connect and disconnect each send one event for one answer code and show a failure dialog
        // for the other.
        call("SdkManager.ggsLogin", "[]");
        this.<SsjjFNListener>listener("hw_api_googleService_connect").onCallback(1, "", null);
        this.<SsjjFNListener>listener("hw_api_googleService_connect").onCallback(0, "", null);
        idle();
        assertEquals("连接Google Game Service失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        call("SdkManager.ggsQuit", "[]");
        this.<SsjjFNListener>listener("hw_api_googleService_disconnect").onCallback(1, "", null);
        this.<SsjjFNListener>listener("hw_api_googleService_disconnect").onCallback(2, "", null);
        idle();
        assertEquals("断开Google Game Service失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("[NativeDefine.EVENT_SDK_MANAGER_GGS_LOGIN\n, NativeDefine.EVENT_SDK_MANAGER_GSS_QUIT\n]", events().toString());
        // Leaderboard and achievement calls map to special.invoke, and the score stays the string
        // 99.
        call("SdkManager.ggsRank", "[]");
        call("SdkManager.ggsAchievement", "[]");
        call("SdkManager.ggsUnLockAchievement", "[\"a1\"]");
        call("SdkManager.ggsSubmitRank", "[\"board\", \"99\"]");
        assertTrue(sdkGot("special.invoke(hw_api_googleService_showLeaderboards, null)"));
        assertTrue(sdkGot("special.invoke(hw_api_googleService_showAchievements, null)"));
        assertTrue(sdkGot("special.invoke(hw_api_googleService_unLockAchievement, {hw_param_google_achievementId=a1})"));
        assertTrue(sdkGot("special.invoke(hw_api_googleService_submitLeaderboardScore, {hw_param_google_leaderboardId=board, hw_param_google_score=99})"));
    }

    @Test
    public void bindTempAccountByCode() {
        start();
        // Three answers give one success event and one failure event; one of the codes sends
        // nothing.
        call("SdkManager.bindTempAccount", "[]");
        SsjjFNListener answer = listener("hw_api_bindTempAccount");
        answer.onCallback(1, "", new SsjjFNParams());
        answer.onCallback(0, "", null);
        answer.onCallback(2, "", null);
        assertEquals("[NativeDefine.EVENT_SDK_MANAGER_BIND_SUCCESSED\n, NativeDefine.EVENT_SDK_MANAGER_BIND_FAILED\n]", events().toString());
    }

    @Test
    public void openGooglePlayFallsBackToBrowser() {
        start();
        // With no store app resolvable, a browser view of the http store page opens.
        call("SdkManager.openGooglePlay", "[]");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.xxx.sy4399", browser.getDataString());

        // Once the store's launcher entry resolves, the market URL opens with its explicit handler
        // component instead, and only that one activity is started.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "com.android.vending.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.android.vending"), store);
        call("SdkManager.openGooglePlay", "[]");
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.xxx.sy4399", market.getDataString());
        assertEquals("com.google.android.finsky.activities.LaunchUrlHandlerActivity", market.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void webPagesOnlyWhenSupported() {
        start();
        // Web pages open only when the SDK supports that page type, and they open with fullScreen
        // false.
        call("SdkManager.yinSi", "[]");
        assertFalse(SsjjFNSDK.calls.toString().contains("showWebView, {"));
        SsjjFNSDK.supported.add("showWebView_webType_yinsi");
        SsjjFNSDK.supported.add("showWebView_webType_user");
        call("SdkManager.yinSi", "[]");
        call("SdkManager.userPt", "[]");
        assertTrue(sdkGot("invoke(showWebView, {webType=yinsi, fullScreen=false})"));
        assertTrue(sdkGot("invoke(showWebView, {webType=user, fullScreen=false})"));
        // After start, isSDKEnabled answers true.
        assertEquals("true", call("SdkManager.isSDKEnabled", "[]"));
    }
}
