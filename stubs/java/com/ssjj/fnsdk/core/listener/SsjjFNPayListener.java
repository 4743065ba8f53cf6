package com.ssjj.fnsdk.core.listener;

/** Stand-in for a platform SDK listener. */
public interface SsjjFNPayListener {
    void onSucceed();
    void onFailed(String msg);
    void onCancel();
}
