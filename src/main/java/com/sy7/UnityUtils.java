package com.sy7;

import com.unity3d.player.UnityPlayer;

/**
 * Sends answers to the game as Unity messages to the default callback game object.
 */
public class UnityUtils {
    private static final String CALLBACK_LUA_EVENT = "callback_LuaEvent";

    private static String defaultCallbackGameObj = "";

    public static void setDefaultCallbackGameObj(String gameObj) {
        defaultCallbackGameObj = gameObj;
    }

    public static void call(String method, String param) {
        UnityPlayer.UnitySendMessage(defaultCallbackGameObj, method, param);
    }

    /**
     * The event name and its parameter are joined with a newline, e.g. "LoginEvent.SDK_BIND_STATUS\nfalse".
     */
    public static void SendLuaEvent(String event, String param) {
        call(CALLBACK_LUA_EVENT, event + "\n" + param);
    }

    public static void SendLuaEvent(String event) {
        SendLuaEvent(event, "");
    }
}
