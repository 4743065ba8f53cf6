package com.ssjj.fnsdk.core.listener;

/** Stand-in for a platform SDK listener. */
public interface SsjjFNInitListener {
    void onSucceed();
    void onFailed(String msg);
}
