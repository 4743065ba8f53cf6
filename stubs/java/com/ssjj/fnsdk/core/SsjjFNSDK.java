package com.ssjj.fnsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ssjj.fnsdk.core.entity.SsjjFNProduct;
import com.ssjj.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.ssjj.fnsdk.core.listener.SsjjFNExitListener;
import com.ssjj.fnsdk.core.listener.SsjjFNInitListener;
import com.ssjj.fnsdk.core.listener.SsjjFNPayListener;
import com.ssjj.fnsdk.core.listener.SsjjFNUpdateListener;
import com.ssjj.fnsdk.core.listener.SsjjFNUserListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

/**
 * Stand-in for the platform SDK (login, pay, logs, voice are the platform's services, not this
 * project's). Every call is printed and kept in calls as "name(arguments)"; every listener handed in
 * is kept in listeners under the call's name (for invoke, the function name), so that a script or a
 * test answers it later. Nothing answers by itself except pay, which is billing and answers unpaid
 * unless a test sets paid. isSurportFunc answers from supported.
 */
public class SsjjFNSDK {
    public static final List<String> calls = new ArrayList<String>();
    public static final Map<String, Object> listeners = new HashMap<String, Object>();
    public static final Set<String> supported = new HashSet<String>();
    /** Set only by a test's own code: pay then answers onSucceed. */
    public static boolean paid = false;

    private static final SsjjFNSDK instance = new SsjjFNSDK();

    public static SsjjFNSDK getInstance() {
        return instance;
    }

    public static void record(String name, Object listener, Object... args) {
        StringJoiner line = new StringJoiner(", ", name + "(", ")");
        for (Object arg : args) line.add(String.valueOf(arg));
        calls.add(line.toString());
        System.out.println("sdk> " + line);
        if (listener != null) listeners.put(name.endsWith("invoke") ? (String) args[0] : name, listener);
    }

    public void invoke(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener) {
        record("invoke", listener, funcName, params);
    }

    public boolean isSurportFunc(String funcName) {
        boolean isSupported = supported.contains(funcName);
        record("isSurportFunc", null, funcName, isSupported);
        return isSupported;
    }

    public void init(Activity activity, SsjjFNInitListener listener) { record("init", listener); }
    public void checkAndUpdateVersion(Activity activity, SsjjFNUpdateListener listener) { record("checkAndUpdateVersion", listener); }
    public void setUserListener(SsjjFNUserListener listener) { record("setUserListener", listener); }
    public void login(Activity activity) { record("login", null); }
    public void logout(Activity activity) { record("logout", null); }
    public void switchUser(Activity activity) { record("switchUser", null); }
    public void setOauthData(Activity activity, String data) { record("setOauthData", null, data); }
    public void showFloatBar(Activity activity) { record("showFloatBar", null); }
    public void hideFloatBar(Activity activity) { record("hideFloatBar", null); }
    public void exit(SsjjFNExitListener listener) { record("exit", listener); }
    public void showPlatformExitDialog(SsjjFNExitDialogListener listener) { record("showPlatformExitDialog", listener); }

    public void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener) {
        record("pay", null, product);
        if (paid) {
            listener.onSucceed();
        } else {
            listener.onFailed("unpaid");
        }
    }

    public void logLoginFinish(String suid) { record("logLoginFinish", null, suid); }
    public void logSelectServer(String roleLevel, String roleName, String serverId) { record("logSelectServer", null, roleLevel, roleName, serverId); }
    public void logCreateRole(String roleId, String roleName, String serverId, String serverName) { record("logCreateRole", null, roleId, roleName, serverId, serverName); }
    public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) { record("logEnterGame", null, roleId, roleName, roleLevel, serverId, serverName); }
    public void logRoleLevel(String roleLevel, String serverId) { record("logRoleLevel", null, roleLevel, serverId); }

    public void onNewIntent(Intent intent) { record("onNewIntent", null, intent); }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { record("onActivityResult", null, requestCode, resultCode, data); }
    public void onSaveInstanceState(Bundle outState) { record("onSaveInstanceState", null); }
    public void onStart() { record("onStart", null); }
    public void onRestart() { record("onRestart", null); }
    public void onResume() { record("onResume", null); }
    public void onPause() { record("onPause", null); }
    public void onStop() { record("onStop", null); }
    public void onDestroy() { record("onDestroy", null); }
}
