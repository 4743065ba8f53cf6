package com.ssjj.fnsdk.core;

import android.app.Activity;

/**
 * Stand-in for the platform SDK's special functions: each invoke is kept by SsjjFNSDK.record as
 * "special.invoke(function, params)", its listener under the function name.
 */
public class SsjjFNSpecial {
    private static final SsjjFNSpecial instance = new SsjjFNSpecial();

    public static SsjjFNSpecial getInstance() {
        return instance;
    }

    public void invoke(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener) {
        SsjjFNSDK.record("special.invoke", listener, funcName, params);
    }
}
