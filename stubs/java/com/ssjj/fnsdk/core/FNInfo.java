package com.ssjj.fnsdk.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the platform SDK's channel and device information. Channel values come from
 * values, which a script or a test fills ("" when unset); device values are read from Android.
 */
public class FNInfo {
    public static final Map<String, String> values = new HashMap<String, String>();

    public static String getValue(String key) {
        return orEmpty(values.get(key));
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public static String getFNChannel() { return getValue("FNChannel"); }
    public static String getFNGid() { return getValue("FNGid"); }
    public static String getFNPid() { return getValue("FNPid"); }
    public static String getFNPTag() { return getValue("FNPTag"); }
    public static String getRawFNPid() { return getValue("RawFNPid"); }
    public static String getRawFNPTag() { return getValue("RawFNPTag"); }
    public static String getSYChannel() { return getValue("SYChannel"); }

    public static String getDeviceId(Context context) {
        return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getDeviceType() {
        return Build.DEVICE;
    }

    public static String getNetworkName(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null ? "" : orEmpty(info.getTypeName());
    }
}
