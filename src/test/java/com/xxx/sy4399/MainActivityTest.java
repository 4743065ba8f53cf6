/*
 * Drives MainActivity through launch, SDK init, game check-in and teardown, asserting on what
 * reaches the SDK, the Unity messages and the dialogs. Until the SDK's init succeeds, the check-in
 * waits and callByJson answers empty. After init, the managers answer through callByJson, and
 * failures come back prefixed with "!!". Lifecycle and input events are forwarded to the SDK in
 * the order Android delivers them.
 */
package com.xxx.sy4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.ssjj.fnsdk.core.SsjjFNListener;
import com.ssjj.fnsdk.core.SsjjFNSDK;
import com.ssjj.fnsdk.core.listener.SsjjFNInitListener;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

public class MainActivityTest extends GameTestBase {
    /**
     * Every manager expected to be registered once init succeeds; each is probed with a method it
     * lacks.
     */
    private static final String[] MANAGERS = {"ChushouManager", "ImmersionManager", "LogManager", "SdkManager",
            "ShareManagerEN", "ShipinManager", "SpeechManager", "TouxiangManager", "UtilsManager",
            "BackgroundManager", "SYPushManager"};

    @Test
    public void startUpAdaptsCutoutAndStartsAllManagersOnInitSuccess() {
        launch(new Intent(Intent.ACTION_MAIN));
        // The cutout answer code decides adaptation: 1 leaves it alone, while 0 makes the activity
        // invoke unAdaptCutout.
        this.<SsjjFNListener>listener("hasCutout").onCallback(1, "", null);
        assertFalse(sdkGot("invoke(unAdaptCutout, null)"));
        this.<SsjjFNListener>listener("hasCutout").onCallback(0, "", null);
        assertTrue(sdkGot("invoke(unAdaptCutout, null)"));
        // Without realNameAntiAddiction support, the anti-addiction listener is not set at launch.
        assertFalse(sdkGot("invoke(setCallbackAntiAddictionStateListener, {isUseSDKTipDialog=true, isUseSDKLogout=true})"));
        // The game checks in before the SDK is ready: nothing goes ahead until init succeeds.
        activity.checkAppReady("/data/game", "onReady");
        idle();
        // Before init succeeds, callByJson answers the empty string and nothing has gone to Unity.
        assertEquals("", activity.callByJson("SdkManager.isSDKEnabled", "[]"));
        assertTrue(UnityPlayer.messages.isEmpty());

        this.<SsjjFNInitListener>listener("init").onSucceed();
        idle();
        // The answer quotes the class and an org.json.JSONArray parameter, so manager methods
        // receive the call's JSON array.
        for (String manager : MANAGERS) {
            // A registered manager without that method answers NoSuchMethod, naming its class.
            assertTrue(manager, call(manager + ".none", "[]").contains(manager + ".none(org.json.JSONArray)"));
        }
        // The check-in made before init is carried out once, so the version check runs exactly
        // once and Unity gets onReady on the empty default object.
        assertEquals(1, SsjjFNSDK.calls.stream().filter("checkAndUpdateVersion()"::equals).count());
        assertEquals("[ onReady ]", UnityPlayer.messages.toString());
        // An empty argument string is accepted, and a plain launch leaves isAqyStart false.
        assertEquals("false", call("SdkManager.isAqyStart", ""));
    }

    @Test
    public void initFailureDialogRetriesOrQuits() {
        launch(new Intent(Intent.ACTION_MAIN));
        this.<SsjjFNInitListener>listener("init").onFailed("timeout");
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The failure reason appears in parentheses, followed by code 519.
        assertEquals("Initialization failed (timeout), if retry failed to solve the problem suggest re-download the game installation!(519)",
                shadowOf(dialog).getMessage());
        SsjjFNSDK.calls.clear();
        // The positive button calls the SDK's init again; after a second failure, the negative
        // button finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(sdkGot("init()"));

        this.<SsjjFNInitListener>listener("init").onFailed("again");
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void antiAddictionAndIqiyiLaunch() {
        // With realNameAntiAddiction supported, the listener is set during launch and asks for the
        // SDK's own tip dialog and logout.
        SsjjFNSDK.supported.add("realNameAntiAddiction");
        // This open_app_from extra makes isAqyStart answer true once the game has checked in.
        launch(new Intent(Intent.ACTION_MAIN).putExtra("open_app_from", "iqiyi_game_center"));
        assertTrue(sdkGot("invoke(setCallbackAntiAddictionStateListener, {isUseSDKTipDialog=true, isUseSDKLogout=true})"));
        this.<SsjjFNInitListener>listener("init").onSucceed();
        activity.checkAppReady("/data/game", "onReady");
        assertEquals("true", call("SdkManager.isAqyStart", "[]"));
    }

    @Test
    public void checkAppReadyStartsFreshZeroMainThenCallsUnity() {
        start();
        SsjjFNSDK.calls.clear();
        // A second check-in after start runs the version check again and answers Unity again.
        activity.checkAppReady("/data/game", "onReady");
        idle();
        assertTrue(sdkGot("checkAndUpdateVersion()"));
        assertEquals(" onReady ", UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
    }

    @Test
    public void messagesGoToDefaultCallbackGameObj() {
        start();
        // The object name set here becomes the first word of each message, as in "GameMain onReady
        // ".
        activity.setDefaultCallbackGameObj("GameMain");
        activity.checkAppReady("/data/game", "onReady");
        idle();
        assertEquals("GameMain onReady ", UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
    }

    @Test
    public void showConfirmAnswersUnityAndCannotBeDismissed() {
        start();
        // Arguments are title, message, positive label, negative label and a callback id. The
        // answer goes to callback_showConfirm as the id, a newline, then 1 for positive or 0 for
        // negative.
        activity.showConfirm("Title", "Sure?", "OK", "Cancel", "cb");
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title", shadowOf(dialog).getTitle());
        assertEquals("Sure?", shadowOf(dialog).getMessage());
        // Neither the back key nor a touch outside closes this dialog.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(UnityPlayer.messages.contains(" callback_showConfirm cb\n0"));

        // An empty negative label hides that button.
        activity.showConfirm("Title", "Only OK", "OK", "", "cb2");
        idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(UnityPlayer.messages.contains(" callback_showConfirm cb2\n1"));
    }

    @Test
    public void appAndDeviceInfo() {
        launch(new Intent(Intent.ACTION_MAIN));
        // Version code and name come from the package info; the carrier answer here is unknown.
        assertEquals("1", activity.getVersionCode());
        assertEquals("1.0", activity.getVersionName());
        assertEquals(Build.VERSION.RELEASE, activity.getOSVersion());
        assertEquals("unknown", activity.getMno());
    }

    @Test
    public void callByJsonAnswersResultsAndFailures() {
        start();
        // A blank argument string is treated like an empty array, so getIsDowningApk still answers
        // 0.
        assertEquals("0", call("SdkManager.getIsDowningApk", "  "));
        // Failures answer "!!" plus the exception message. The cases are an unknown manager, a
        // missing method, malformed JSON and an array that is too short, where roleLevelUp reads
        // index 1 of a one-element array.
        assertTrue(call("NoManager.login", "[]").startsWith("!!"));
        assertEquals("!!com.zero.manager.sdk.SdkManager.nothing(org.json.JSONArray)", call("SdkManager.nothing", "[]"));
        assertTrue(call("SdkManager.login", "[not json").startsWith("!!"));
        assertEquals("!!Index 1 out of range [0..1)", call("LogManager.roleLevelUp", "[\"5\"]"));
        // Each of the four failures also logs one error under ZeroAPI, and the first names the
        // unknown manager.
        assertEquals(4, ShadowLog.getLogsForTag("ZeroAPI").stream().filter(log -> log.msg.startsWith("callByJson调用异常")).count());
        assertTrue(ShadowLog.getLogsForTag("ZeroAPI").get(0).msg.contains("NoManager"));
    }

    @Test
    public void lifecycleAndInputReachSdk() {
        start();
        SsjjFNSDK.calls.clear();
        // Android's order is kept, with restart coming before start; each callback is forwarded
        // once to the SDK, including its intent and result arguments.
        controller.pause().stop().restart().resume().saveInstanceState(new Bundle()).newIntent(new Intent("again"));
        shadowOf(activity).callOnActivityResult(7, 1, null);
        controller.pause().stop().destroy();
        assertEquals("[onPause(), onStop(), onRestart(), onStart(), onResume(), onSaveInstanceState(), "
                        + "onNewIntent(Intent { act=again }), onActivityResult(7, 1, null), onPause(), onStop(), onDestroy()]",
                SsjjFNSDK.calls.toString());
        // KEYCODE_A is not consumed, so the default dispatch's false comes back.
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }

    @Test
    public void exitFinishesAndEndsProcess() {
        start();
        // exit both finishes the activity and kills the app's own process.
        activity.exit();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
