package com.ssjj.fnsdk.core.listener;

/** Stand-in for a platform SDK listener. */
public interface SsjjFNExitListener {
    void onCompleted();
}
