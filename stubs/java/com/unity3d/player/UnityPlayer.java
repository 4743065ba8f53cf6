package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player (the engine is not part of this project). It keeps the
 * current activity and, in place of the game, prints each message sent to it and keeps it in
 * messages as "gameObject method message".
 */
public class UnityPlayer {
    public static Activity currentActivity;

    public static final List<String> messages = new ArrayList<String>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + " " + method + " " + message;
        messages.add(line);
        System.out.println("unity> " + line.replace("\n", "\\n"));
    }
}
