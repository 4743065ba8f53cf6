package com.ssjj.fnsdk.core;

/** Stand-in for the platform SDK's general callback. */
public interface SsjjFNListener {
    void onCallback(int code, String msg, SsjjFNParams params);
}
