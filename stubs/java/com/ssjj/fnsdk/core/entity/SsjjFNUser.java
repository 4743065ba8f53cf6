package com.ssjj.fnsdk.core.entity;

/** Stand-in for the platform SDK's logged-in user. */
public class SsjjFNUser {
    public String name;
    public String uid;
    public String ext;
}
