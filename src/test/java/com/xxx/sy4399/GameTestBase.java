/*
 * Shared setup for the Robolectric tests. Before every test the record of SDK calls, listeners,
 * supported features and Unity messages is cleared. Helpers then launch MainActivity and answer
 * SDK requests by invoking the listener the SDK recorded under a method name. They run the main
 * looper until idle, so posted work finishes before any assertion.
 */
package com.xxx.sy4399;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ssjj.fnsdk.core.FNInfo;
import com.ssjj.fnsdk.core.SsjjFNSDK;
import com.ssjj.fnsdk.core.listener.SsjjFNInitListener;
import com.sy7.ActivityUtils;
import com.sy7.UnityUtils;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Launches MainActivity as Android does and plays the SDK's answers through the listeners the
 * stand-in kept.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void resetStandIns() {
        // All of this state is static, so without clearing it one test's calls, listeners and
        // flags would carry into the next test in the same JVM.
        SsjjFNSDK.calls.clear();
        SsjjFNSDK.listeners.clear();
        SsjjFNSDK.supported.clear();
        SsjjFNSDK.paid = false;
        FNInfo.values.clear();
        UnityPlayer.messages.clear();
        ActivityUtils.isAqyStart = false;
        UnityUtils.setDefaultCallbackGameObj("");
    }

    protected MainActivity launch(Intent intent) {
        // setup() takes the activity through its launch lifecycle up to visible before the looper
        // is drained.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Launches, answers the SDK's init with success and checks the game in, so ZeroMain and its managers run. */
    protected MainActivity start() {
        launch(new Intent(Intent.ACTION_MAIN));
        // The SDK's init must succeed before checkAppReady has any effect; a check-in made earlier
        // is held until then.
        this.<SsjjFNInitListener>listener("init").onSucceed();
        activity.checkAppReady("/data/game", "onAppReady");
        idle();
        return activity;
    }

    /**
     * The cast is unchecked, so a wrong type argument surfaces as a ClassCastException where the
     * caller uses the result; a name never recorded gives null.
     */
    @SuppressWarnings("unchecked")
    protected <T> T listener(String name) {
        return (T) SsjjFNSDK.listeners.get(name);
    }

    protected String call(String method, String json) {
        String result = activity.callByJson(method, json);
        idle();
        return result;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected boolean sdkGot(String call) {
        return SsjjFNSDK.calls.contains(call);
    }

    /** The Lua events the game received, each as "event\nparam". */
    protected List<String> events() {
        List<String> events = new ArrayList<String>();
        for (String message : UnityPlayer.messages) {
            // Messages are object, method and parameter joined by spaces, so the text after the
            // method name is the event parameter. For example, " callback_LuaEvent
            // LoginEvent.SDK_BIND_STATUS\nfalse" yields "LoginEvent.SDK_BIND_STATUS\nfalse".
            int at = message.indexOf(" callback_LuaEvent ");
            if (at >= 0) events.add(message.substring(at + " callback_LuaEvent ".length()));
        }
        return events;
    }
}
