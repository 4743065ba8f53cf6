package com.ssjj.fnsdk.core.entity;

/** Stand-in for the platform SDK's product to pay for. */
public class SsjjFNProduct {
    public String uid;
    public String productName;
    public String productDesc;
    public String price;
    public String productCount;
    public int rate;
    public String productId;
    public String coinName;
    public String callbackInfo;
    public String serverId;
    public String roleName;
    public String roleId;
    public String level;

    @Override
    public String toString() {
        return "{uid=" + uid + ", productName=" + productName + ", productDesc=" + productDesc + ", price=" + price
                + ", productCount=" + productCount + ", rate=" + rate + ", productId=" + productId + ", coinName=" + coinName
                + ", callbackInfo=" + callbackInfo + ", serverId=" + serverId + ", roleName=" + roleName
                + ", roleId=" + roleId + ", level=" + level + "}";
    }
}
