package com.ssjj.fnsdk.core.listener;

import com.ssjj.fnsdk.core.entity.SsjjFNUser;

/** Stand-in for a platform SDK listener. */
public interface SsjjFNUserListener {
    void onLoginSucceed(SsjjFNUser user);
    void onSwitchUser(SsjjFNUser user);
    void onLoginFailed(String msg);
    void onLoginCancel();
    void onLogout();
    void onLogoutException(String msg);
}
