package com.ssjj.fnsdk.core.listener;

/** Stand-in for a platform SDK listener. */
public interface SsjjFNExitDialogListener {
    void onExit();
    void onCancel();
}
