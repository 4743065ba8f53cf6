package com.ssjj.fnsdk.core.share;

import android.app.Activity;

import com.ssjj.fnsdk.core.SsjjFNSDK;

/** Stand-in for the platform SDK's share module: its calls are kept by SsjjFNSDK.record. */
public class FNShare {
    private static final FNShare instance = new FNShare();

    public static FNShare getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        SsjjFNSDK.record("share.init", null);
    }

    public void release(Activity activity) {
        SsjjFNSDK.record("share.release", null);
    }
}
