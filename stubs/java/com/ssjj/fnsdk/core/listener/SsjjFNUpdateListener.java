package com.ssjj.fnsdk.core.listener;

/** Stand-in for a platform SDK listener. */
public interface SsjjFNUpdateListener {
    void onNotNewVersion();
    void onNotSDCard();
    void onNetWorkError();
    void onException(String msg);
    void onCheckVersionFailure();
    void onNormalUpdateLoading();
    void onForceUpdateLoading();
    void onCancelNormalUpdate();
    void onCancelForceUpdate();
}
