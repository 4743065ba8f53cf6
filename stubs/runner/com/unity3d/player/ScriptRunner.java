package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;

import com.ssjj.fnsdk.core.FNInfo;
import com.ssjj.fnsdk.core.SsjjFNParams;
import com.ssjj.fnsdk.core.SsjjFNSDK;
import com.sy7.ActivityUtils;
import com.xxx.sy4399.MainActivity;
import com.zero.main.BaseManager;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Part of the Unity stand-in: plays the host's side from a script. Android is Robolectric, which
 * launches the real MainActivity; the game's calls and the SDK's answers come from the script's
 * lines. Run: mvn -q test -Dtest=ScriptRunner -Dscript=FILE (the README lists the line forms).
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptRunner {
    private final Intent launchIntent = new Intent(Intent.ACTION_MAIN);
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private AlertDialog shownDialog;
    private int toastCount, logCount;
    private boolean finishing, killed;

    @Test
    public void run() throws Exception {
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            List<String> words = split(line);
            try {
                play(words.get(0), words.subList(1, words.size()));
            } catch (InvocationTargetException e) {
                System.out.println("error: " + e.getCause());
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            report();
        }
    }

    private void play(String head, List<String> args) throws Exception {
        switch (head) {
            case "extra": launchIntent.putExtra(args.get(0), args.get(1)); return;
            case "support": SsjjFNSDK.supported.addAll(args); return;
            case "channel": FNInfo.values.put(args.get(0), args.get(1)); return;
            case "launch":
                controller = Robolectric.buildActivity(MainActivity.class, launchIntent).setup();
                activity = controller.get();
                return;
            case "sdk":
                Object listener = SsjjFNSDK.listeners.get(args.get(0));
                if (listener == null) throw new IllegalStateException("no listener kept under " + args.get(0));
                callByName(listener.getClass().getInterfaces()[0], listener, args.get(1), args.subList(2, args.size()));
                return;
            case "press":
                int which = Arrays.asList("neutral", "negative", "positive").indexOf(args.get(0)) - 3;
                ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
                return;
            case "pause": controller.pause(); return;
            case "resume": controller.resume(); return;
            case "stop": controller.stop(); return;
            case "restart": controller.restart(); return;
            case "destroy": controller.destroy(); return;
            case "save": controller.saveInstanceState(new Bundle()); return;
            case "newIntent":
                Intent intent = new Intent();
                if (args.size() == 2) intent.putExtra(args.get(0), args.get(1));
                controller.newIntent(intent);
                return;
            case "result": shadowOf(activity).callOnActivityResult(Integer.parseInt(args.get(0)), Integer.parseInt(args.get(1)), null); return;
            case "key": System.out.println("= " + activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, Integer.parseInt(args.get(0))))); return;
            case "motion": System.out.println("= " + activity.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 0, 0, 0))); return;
        }
        try {
            callByName(MainActivity.class, activity, head, args);
        } catch (NoSuchMethodException e) {
            callByName(ActivityUtils.class, null, head, args);
        }
    }

    /** Calls the first public method of that name whose parameters the words convert to. */
    private static void callByName(Class<?> type, Object target, String name, List<String> args) throws Exception {
        for (Method method : type.getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != args.size()) continue;
            if (target == null && !Modifier.isStatic(method.getModifiers())) continue;
            Object[] values = new Object[args.size()];
            try {
                for (int i = 0; i < values.length; i++) values[i] = convert(args.get(i), method.getParameterTypes()[i]);
            } catch (Exception e) {
                continue;
            }
            Object result = method.invoke(target, values);
            if (method.getReturnType() != void.class) {
                System.out.println("= " + (result instanceof byte[] ? new String((byte[]) result, StandardCharsets.UTF_8) : result));
            }
            return;
        }
        throw new NoSuchMethodException(name + " with " + args.size() + " arguments");
    }

    /** "file:PATH" is a File; other text is a String or bytes; a JSON object fills params or an entity's fields. */
    private static Object convert(String word, Class<?> type) throws Exception {
        boolean isFile = word.startsWith("file:");
        if (word.equals("null") && !type.isPrimitive()) return null;
        if (type == String.class) return word;
        if (type == int.class) return Integer.parseInt(word);
        if (type == File.class && isFile) return new File(word.substring(5));
        if (type == byte[].class && !isFile) return word.getBytes(StandardCharsets.UTF_8);
        JSONObject json = new JSONObject(word);
        Object value = type.getDeclaredConstructor().newInstance();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (value instanceof SsjjFNParams) ((SsjjFNParams) value).put(key, json.getString(key));
            else type.getField(key).set(value, json.getString(key));
        }
        return value;
    }

    /** Splits at spaces outside quotes and brackets; a quoted word is a JSON string. */
    private static List<String> split(String line) throws Exception {
        List<String> words = new ArrayList<String>();
        for (int i = 0; i < line.length(); i++) {
            if (line.charAt(i) == ' ') continue;
            int start = i, depth = 0;
            boolean quoted = false;
            for (; i < line.length(); i++) {
                char c = line.charAt(i);
                if (quoted) {
                    if (c == '\\') i++;
                    else if (c == '"') quoted = false;
                } else if (c == '"') quoted = true;
                else if (c == '[' || c == '{') depth++;
                else if (c == ']' || c == '}') depth--;
                else if (c == ' ' && depth == 0) break;
            }
            String word = line.substring(start, i);
            words.add(word.startsWith("\"") ? (String) new JSONTokener(word).nextValue() : word);
        }
        return words;
    }

    private void report() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(BaseManager.LogTag);
        for (; logCount < logs.size(); logCount++) System.out.println("log> " + logs.get(logCount).msg);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            StringBuilder text = new StringBuilder("dialog: ").append(shadowOf(dialog).getTitle()).append(" | ").append(shadowOf(dialog).getMessage());
            for (int which = DialogInterface.BUTTON_POSITIVE; which >= DialogInterface.BUTTON_NEUTRAL; which--) {
                Button button = dialog.getButton(which);
                if (button != null && button.getText().length() > 0) text.append(" [").append(button.getText()).append("]");
            }
            System.out.println(text);
        }
        if (ShadowToast.shownToastCount() > toastCount) {
            toastCount = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (activity == null) return;
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + intent.getAction() + " " + intent.getData() + " " + intent.getComponent());
        }
        if (activity.isFinishing() && !finishing) System.out.println("activity finishing");
        finishing = activity.isFinishing();
        if (ShadowProcess.wasKilled(android.os.Process.myPid()) && !killed) System.out.println("process asked to end");
        killed = ShadowProcess.wasKilled(android.os.Process.myPid());
    }
}
