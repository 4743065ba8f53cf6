/*
 * Bridges the Unity game and its Android SDK: the game calls public methods that take a JSONArray
 * of string arguments and return a string, and most of them post their SDK work to the UI thread
 * and report results back later as Lua events. Startup runs start, then initSDK, which registers
 * the user listener and starts a version check. Login, and switching user, are held back until
 * that check ends through _checkAppVersionOk. The flags below, set mostly from UI-thread
 * callbacks, carry that state between calls. Payment data is kept in payInfo so a later paySuccess
 * can log the same product.
 */
package com.zero.manager.sdk;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.ssjj.fnsdk.core.FNInfo;
import com.ssjj.fnsdk.core.SsjjFNListener;
import com.ssjj.fnsdk.core.SsjjFNParams;
import com.ssjj.fnsdk.core.SsjjFNSDK;
import com.ssjj.fnsdk.core.SsjjFNSpecial;
import com.ssjj.fnsdk.core.entity.SsjjFNProduct;
import com.ssjj.fnsdk.core.entity.SsjjFNTag;
import com.ssjj.fnsdk.core.entity.SsjjFNUser;
import com.ssjj.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.ssjj.fnsdk.core.listener.SsjjFNExitListener;
import com.ssjj.fnsdk.core.listener.SsjjFNPayListener;
import com.ssjj.fnsdk.core.listener.SsjjFNUpdateListener;
import com.ssjj.fnsdk.core.listener.SsjjFNUserListener;
import com.ssjj.fnsdk.core.share.FNShare;
import com.sy7.ActivityUtils;
import com.sy7.UnityUtils;
import com.unity3d.player.UnityPlayer;
import com.zero.main.BaseManager;
import com.zero.tools.ZLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkManager extends BaseManager
{

    // 支付接口需要的支付信息
    private SsjjFNProduct payInfo = new SsjjFNProduct();

    // 在checkAppVersion执行成功之前不能走登录方法
    private boolean isInited = false;
    /**
     * Set by _checkAppVersionOk once the version check passes, fails to fetch, or the normal
     * update is cancelled; login and switchUser do nothing with the SDK until it is true.
     */
    private boolean isCheckedVersion = false;
    /**
     * True while the SDK downloads an update in the background; the game reads it through
     * getIsDowningApk as "1" or "0".
     */
    private boolean isDowningApk = false;
    /**
     * Set when login is asked for before the version check has ended, so _checkAppVersionOk can
     * replay the login once it does; nothing in this class sets it back to false.
     */
    private boolean isNeedCallLoginAfterCheckVersion = false;

    /**
     * Posts to the UI thread because the SDK init and share setup below expect to run there; any
     * exception is shown as a toast rather than thrown, so startup carries on.
     */
    @Override
    public void start(Bundle savedInstanceState)
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // isSDKEnabled always returns true here, so this guard never stops initialisation.
                if (!SdkManager.this.isSDKEnabled())
                { return; }
                try
                {
                    initSDK(null);
                } catch (Exception ex)
                {
                    ActivityUtils.toast(ex.getMessage());
                }
            }
        });
    }

    /**
     * Drives the update flow begun by checkAppVersion: SD card, network and exception errors each
     * show a retry dialog that runs the whole check again, while a failed version fetch or a
     * cancelled normal update still lets login go ahead.
     */
    private SsjjFNUpdateListener checkAppVersionListener = new SsjjFNUpdateListener()
    {

        @Override
        public void onNotNewVersion()
        {
            // 版本返回获取成功，直接开始登陆即可
            SdkManager.this._checkAppVersionOk();
        }

        @Override
        public void onNotSDCard()
        {
            // The dialog has only a retry button, so the user stays in this loop until the check
            // gets past this error.
            ActivityUtils.showConfirm("提示", "未发现SD卡(520)", "重试", new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    SdkManager.this.checkAppVersion();
                }
            });
        }

        @Override
        public void onNetWorkError()
        {
            ActivityUtils.showConfirm("提示", "检查更新网络错误(521)", "重试", new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    SdkManager.this.checkAppVersion();
                }
            });
        }

        @Override
        public void onException(String msg)
        {
            ActivityUtils.showConfirm("提示", "更新异常(522)", "重试", new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    SdkManager.this.checkAppVersion();
                }
            });
        }

        @Override
        public void onCheckVersionFailure()
        {
            // 版本返回获取失败，直接开始登陆
            SdkManager.this._checkAppVersionOk();
        }

        @Override
        public void onNormalUpdateLoading()
        {
            // 普通更新-此时开始在后台下载
            SdkManager.this._changeIsDowningApk(true);
        }

        @Override
        public void onForceUpdateLoading()
        {
            // 强制更新-此时开始在后台下载
            SdkManager.this._changeIsDowningApk(true);
        }

        @Override
        public void onCancelNormalUpdate()
        {
            // 普通更新取消时，可直接开始登陆
            SdkManager.this._changeIsDowningApk(false);
            // Clears the download flag before marking the check done, so the game sees "0" before
            // any held-back login starts.
            SdkManager.this._checkAppVersionOk();
        }

        @Override
        public void onCancelForceUpdate()
        {
            // 强制更新取消时，退出游戏
            SdkManager.this.exit();
        }
    };

    /**
     * Returns at once with ""; the actual work runs later on the UI thread, and the zJsonParams
     * argument is ignored.
     */
    public String initSDK(JSONArray zJsonParams) throws JSONException
    {
        // 启动关联
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                SdkManager.this.isInited = true;
                // The user listener is registered before the version check begins, so login
                // results from the replayed login in _checkAppVersionOk always have a receiver.
                SdkManager.this.setUserListener();
                FNShare.getInstance().init(UnityPlayer.currentActivity);
                // Ends in one of the listener callbacks above; login stays gated until
                // _checkAppVersionOk runs.
                SdkManager.this.checkAppVersion();
            }
        });
        return "";
    }

    /**
     * String form for the bridge: "true" or "false", which is always "true" here.
     */
    public String isSDKEnabled(JSONArray zJsonParams) throws JSONException
    {
        return isSDKEnabled() ? "true" : "false";
    }

    /**
     * Delegates to login(), which may only queue the request if the version check has not ended
     * yet.
     */
    public String login(JSONArray zJsonParams) throws JSONException
    {
        login();
        return "";
    }

    public String yinSi(JSONArray zJsonParams) throws JSONException
    {
        yinSi();
        return "";
    }

    public String userPt(JSONArray zJsonParams) throws JSONException
    {
        userPt();
        return "";
    }

    /**
     * Picks one way to change account: a special invoke for one raw platform tag, the SDK's own
     * switchUser where supported, else a logout, else a synthetic logout event.
     */
    public String switchUser(JSONArray zJsonParams) throws JSONException
    {
        // 切换账号
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                // Calls made before the version check ends are dropped, not queued as login does.
                if (!SdkManager.this.isCheckedVersion)
                { return; }
                String FNPTag = FNInfo.getRawFNPTag();
                // The raw tag is used here, not FNInfo.getFNPTag, so the branch follows the tag
                // from getRawFNPTag.
                if ("4399jm".equals(FNPTag))
                {
                    SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "4399SenselessAccountSetFunc", null,
                            new SsjjFNListener()
                    {

                        @Override
                        public void onCallback(int code, String msg, SsjjFNParams param)
                        {
                            // The bind info object is cast to String and forwarded as is on every
                            // callback code, on the same event that isBindPhone uses.
                            UnityUtils.SendLuaEvent("LoginEvent.SDK_BIND_STATUS",
                                    (String) param.getObj("4399_param_get_bindinfo"));
                        }

                    });
                } else
                {
                    boolean isSupported = SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_switchUser);
                    boolean isManling2 = "manling2".equals(FNPTag);
                    // The "manling2" tag is sent to logout even if switchUser is supported.
                    if (!isSupported || isManling2)
                    {
                        isSupported = SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_logout);
                        if (isSupported)
                        {
                            SsjjFNSDK.getInstance().logout(UnityPlayer.currentActivity);
                        } else
                        {
                            // With neither switchUser nor logout supported, the game still gets
                            // the same LOGOUT event the SDK's onLogout would cause.
                            SdkManager.this._onLogout();
                        }
                    } else
                    {
                        SsjjFNSDK.getInstance().switchUser(UnityPlayer.currentActivity);
                    }
                }
            }
        });
        return "";
    }

    /**
     * Takes the first array element as the OAuth content; an empty array sends "" to the SDK.
     */
    public String setOauth(JSONArray zJsonParams) throws JSONException
    {
        String content = "";

        if (zJsonParams.length() != 0)
        {
            content = zJsonParams.getString(0);
        }

        final String zContent = content;

        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                SsjjFNSDK.getInstance().setOauthData(UnityPlayer.currentActivity, zContent);
            }
        });
        return "";
    }

    /**
     * The bind status comes back later as a LoginEvent.SDK_BIND_STATUS event; the string returned
     * here is only an immediate marker.
     */
    public String isBindPhone(JSONArray zJsonParams) throws JSONException
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {

                SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "4399SenselessGetBindInfo", null,
                        new SsjjFNListener()
                {

                    @Override
                    public void onCallback(int code, String msg, SsjjFNParams param)
                    {
                        // Code 5 forwards the SDK's bind info string, code 4 sends "false", code 0
                        // sends "unknown", and any other code sends no event at all.
                        switch (code)
                        {
                            case 5:
                                UnityUtils.SendLuaEvent("LoginEvent.SDK_BIND_STATUS",
                                        (String) param.getObj("4399_param_get_bindinfo"));
                                break;
                            case 4:
                                UnityUtils.SendLuaEvent("LoginEvent.SDK_BIND_STATUS", "false");
                                break;
                            case 0:
                                UnityUtils.SendLuaEvent("LoginEvent.SDK_BIND_STATUS", "unknown");
                                break;
                        }
                    }
                });

            }
        });

        return "returnByIsBindPhone";
    }

    /**
     * Expects at least 14 string elements: uid, name, description, price, count, rate, one skipped
     * slot, coin name, callback info, server id, role name, role id, level and product id at index
     * 13. A missing element throws JSONException here, before anything is posted.
     */
    public String pay(JSONArray zJsonParams) throws JSONException
    {
        final String uid = zJsonParams.getString(0);
        final String productName = zJsonParams.getString(1);
        final String productDesc = zJsonParams.getString(2);
        final String price = zJsonParams.getString(3);
        final String productCount = zJsonParams.getString(4);
        final String rate = zJsonParams.getString(5);
        zJsonParams.getString(6);
        final String coinName = zJsonParams.getString(7);
        final String callbackInfo = zJsonParams.getString(8);
        final String serverId = zJsonParams.getString(9);
        final String roleName = zJsonParams.getString(10);
        final String roleId = zJsonParams.getString(11);
        final String level = zJsonParams.getString(12);
        final String productId = zJsonParams.getString(13);

        // 支付接口
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                // Fills the shared payInfo object instead of a new one, so a later paySuccess logs
                // this same product; a second pay call overwrites it.
                SsjjFNProduct info = payInfo;
                info.uid = uid;
                info.productName = productName;
                info.productDesc = productDesc;
                info.price = price;
                info.productCount = productCount;
                // rate must be a decimal integer string, for example "10" becomes 10; the other
                // fields are passed as strings.
                info.rate = Integer.parseInt(rate);
                info.productId = productId;
                info.coinName = coinName;
                info.callbackInfo = callbackInfo;
                info.serverId = serverId;
                info.roleName = roleName;
                info.roleId = roleId;
                info.level = level;

                // The outcome is sent back as one of three separate Lua events; only the failure
                // event carries the SDK message.
                SsjjFNSDK.getInstance().pay(UnityPlayer.currentActivity, info, new SsjjFNPayListener()
                {

                    @Override
                    public void onSucceed()
                    {
                        UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_PAY_SUCCESSED");
                    }

                    @Override
                    public void onFailed(String msg)
                    {
                        UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_PAY_FAILED", msg);
                    }

                    @Override
                    public void onCancel()
                    {
                        UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_PAY_CANCEL");
                    }
                });
            }
        });
        return "";
    }

    // 记录订单
    public String paySuccess(JSONArray zJsonParams) throws JSONException
    {
        Log.d("unity pay", "paySuccess >>>>>>>>>>>>>>>>>>> 1");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                Log.d("unity pay", "paySuccess >>>>>>>>>>>>>>>>>>> 2");
                // Logs whatever payInfo holds from the last pay call; its arguments are ignored,
                // and before any pay this is the empty product made at construction.
                SsjjFNParams params = new SsjjFNParams();
                SsjjFNProduct info = payInfo;
                Log.d("unity pay", "paySuccess >>>>>>>>>>>>>>>>>>> 3 =" + info.price);
                params.putObj("param_pay_productinfo", info);

                SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "func_logPayFinish", params,
                        null);
            }
        });
        return "";
    }

    /**
     * Same field order as pay but needs only 13 elements, and index 6 becomes the product id; it
     * builds a fresh product, so it leaves payInfo untouched.
     */
    public String paySuccessNew(JSONArray zJsonParams) throws JSONException
    {
        final String uid = zJsonParams.getString(0);
        final String productName = zJsonParams.getString(1);
        final String productDesc = zJsonParams.getString(2);
        final String price = zJsonParams.getString(3);
        final String productCount = zJsonParams.getString(4);
        final String rate = zJsonParams.getString(5);
        final String productIdentifier = zJsonParams.getString(6);
        final String coinName = zJsonParams.getString(7);
        final String callbackInfo = zJsonParams.getString(8);
        final String serverId = zJsonParams.getString(9);
        final String roleName = zJsonParams.getString(10);
        final String roleId = zJsonParams.getString(11);
        final String level = zJsonParams.getString(12);

        // 记录订单接口
        Log.d("unity pay", "paySuccess >>>>>>>>>>>>>>>>>>> callbackInfo = " + callbackInfo);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                // A new object each time, so logging here never changes what a later paySuccess
                // sends.
                SsjjFNProduct info = new SsjjFNProduct();
                info.uid = uid;
                info.productName = productName;
                info.productDesc = productDesc;
                info.price = price;
                info.productCount = productCount;
                info.rate = Integer.parseInt(rate);
                info.productId = productIdentifier;
                info.coinName = coinName;
                info.callbackInfo = callbackInfo;
                info.serverId = serverId;
                info.roleName = roleName;
                info.roleId = roleId;
                info.level = level;

                Log.d("unity pay", "paySuccess >>>>>>>>>>>>>>>>>>> price = " + price);

                SsjjFNParams params = new SsjjFNParams();
                params.putObj("param_pay_productinfo", info);

                SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "func_logPayFinish", params,
                        null);
            }
        });
        return "";
    }

    public String showAssistant(JSONArray zJsonParams) throws JSONException
    {
        // 显示宇宙条
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                // Only shown when the SDK reports support; otherwise the call does nothing and
                // still returns "".
                if (SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_showFloatBar))
                {
                    SsjjFNSDK.getInstance().showFloatBar(UnityPlayer.currentActivity);
                }
            }
        });
        return "";
    }

    public String closeAssistant(JSONArray zJsonParams) throws JSONException
    {
        // 关闭宇宙条
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                if (SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_hideFloatBar))
                {
                    SsjjFNSDK.getInstance().hideFloatBar(UnityPlayer.currentActivity);
                }
            }
        });
        return "";
    }

    /**
     * Runs on the calling thread and returns a JSON object string of device and channel fields,
     * with TChannel read from the "thirdChannel" value.
     */
    public String getFnInfo(JSONArray zJsonParams) throws JSONException
    {
        String zResult = "";
        try
        {
            JSONObject zInfo = new JSONObject();
            zInfo.put("DeviceId", FNInfo.getDeviceId(UnityPlayer.currentActivity));
            zInfo.put("DeviceName", FNInfo.getDeviceName());
            zInfo.put("DeviceType", FNInfo.getDeviceType());
            zInfo.put("FNChannel", FNInfo.getFNChannel());
            zInfo.put("FNGid", FNInfo.getFNGid());
            zInfo.put("FNPid", FNInfo.getFNPid());
            zInfo.put("FNPTag", FNInfo.getFNPTag());
            zInfo.put("NetworkName", FNInfo.getNetworkName(UnityPlayer.currentActivity));
            zInfo.put("RawFNPid", FNInfo.getRawFNPid());
            zInfo.put("RawFNPTag", FNInfo.getRawFNPTag());
            zInfo.put("SYChannel", FNInfo.getSYChannel());
            zInfo.put("TChannel", FNInfo.getValue("thirdChannel"));
            zResult = zInfo.toString();
        } catch (Exception e)
        {

        }
        // If any getter or put throws, the whole result is "", not a partial object.
        return zResult;
    }

    public String exit(JSONArray zJsonParams) throws JSONException
    {
        exit();
        return "";
    }

    public String onKeycodeBack(JSONArray zJsonParams) throws JSONException
    {
        // 安卓返回键
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {

                // The platform's own exit dialog is preferred; its cancel does nothing, and its
                // exit goes through exit() like the local dialog.
                if (SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_showPlatformExitDialog))
                {
                    SsjjFNSDK.getInstance().showPlatformExitDialog(new SsjjFNExitDialogListener()
                    {

                        @Override
                        public void onExit()
                        {
                            SdkManager.this.exit();
                        }

                        @Override
                        public void onCancel()
                        {
                        }

                    });
                } else
                {
                    // Fallback confirm dialog; both buttons dismiss it, and only the positive one
                    // goes on to exit the game.
                    AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
                    builder.setMessage("确定退出游戏吗？");
                    builder.setPositiveButton("退出", new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            SdkManager.this.exit();
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });

                    builder.show();
                }
            }
        });
        return "";
    }

    /**
     * Needs 7 string elements, uid first and gift code at index 6; the values go to the SDK under
     * the named keys.
     */
    public String giftCodeUpload(JSONArray zJsonParams) throws JSONException
    {
        final String uid = zJsonParams.getString(0);
        final String roleId = zJsonParams.getString(1);
        final String roleName = zJsonParams.getString(2);
        final String roleLevel = zJsonParams.getString(3);
        final String serverId = zJsonParams.getString(4);
        final String serverName = zJsonParams.getString(5);
        final String giftCode = zJsonParams.getString(6);
        final String methodName = "logGiftCodeActive";
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                SsjjFNSDK sdkInstance = SsjjFNSDK.getInstance();

                // An unsupported method logs a warning and sends nothing to the SDK or the game.
                if (sdkInstance.isSurportFunc(methodName))
                {
                    SsjjFNParams giftParams = new SsjjFNParams();
                    giftParams.put("uid", uid);
                    giftParams.put("roleId", roleId);
                    giftParams.put("roleName", roleName);
                    giftParams.put("roleLevel", roleLevel);
                    giftParams.put("serverId", serverId);
                    giftParams.put("serverName", serverName);
                    giftParams.put("giftCode", giftCode);

                    sdkInstance.invoke(UnityPlayer.currentActivity, methodName, giftParams, new SsjjFNListener()
                    {
                        @Override
                        public void onCallback(int code, String msg, SsjjFNParams params)
                        {
                            // Only non-zero codes are logged; success and failure alike send no
                            // event to the game.
                            if (code != 0)
                            { ZLogger.Warning("code {0} msg {1}", code + "", msg); }
                        }
                    });
                } else
                {
                    ZLogger.Warning("not isSurpport");
                }
            }
        });
        return "";
    }

    /**
     * Hard-coded to true, so start always initialises the SDK and the bridge form always returns
     * "true".
     */
    public boolean isSDKEnabled()
    {
        return true;
    }

    /**
     * Read on the calling thread, while the flag is written from update callbacks.
     */
    public String getIsDowningApk(JSONArray zJsonParams) throws JSONException
    {
        return this.isDowningApk ? "1" : "0";
    }

    /**
     * Always posts, so the flag check below runs on the UI thread in order with
     * _checkAppVersionOk's own call.
     */
    public void login()
    {
        // 登陆接口
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                if (SdkManager.this.isCheckedVersion)
                {
                    SsjjFNSDK.getInstance().login(UnityPlayer.currentActivity);
                } else
                {
                    // Only records the request; _checkAppVersionOk calls login again once the
                    // check ends, and that call reaches the SDK.
                    SdkManager.this.isNeedCallLoginAfterCheckVersion = true;
                }
            }
        });
    }

    /**
     * Runs on the UI thread and ends the process in both branches.
     */
    public void exit()
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                // isInited is set at the start of initSDK's UI-thread task; before that there is
                // no share instance to release or SDK exit to call.
                if (SdkManager.this.isInited)
                {
                    FNShare.getInstance().release(UnityPlayer.currentActivity);
                    SsjjFNSDK.getInstance().exit(new SsjjFNExitListener()
                    {

                        @Override
                        public void onCompleted()
                        {
                            // The app only quits after the SDK reports that its own exit has
                            // finished.
                            ActivityUtils.simpleExit();
                        }
                    });
                } else
                {
                    ActivityUtils.simpleExit();
                }

            }
        });

    }

    /**
     * Runs on the calling thread without posting to the UI thread; both support flags are logged,
     * but only the second decides whether the web view opens.
     */
    public void yinSi()
    {

        boolean isWebViewSupported = SsjjFNSDK.getInstance().isSurportFunc("showWebView");
        boolean isYinsiSupported = SsjjFNSDK.getInstance().isSurportFunc("showWebView_webType_yinsi");

        Log.i("fnsdk", "yinsi: " + isWebViewSupported + " " + isYinsiSupported);

        // Unsupported means a silent no-op, with no event to the game.
        if (isYinsiSupported)
        {
            SsjjFNParams webParams = new SsjjFNParams();
            webParams.put("webType", "yinsi");
            webParams.put("fullScreen", "false");
            SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "showWebView", webParams, null);
        }
    }

    /**
     * Same shape as yinSi with webType "user"; only the second support check decides whether
     * anything is shown.
     */
    public void userPt()
    {
        SsjjFNSDK.getInstance().isSurportFunc("showWebView");
        boolean isUserSupported = SsjjFNSDK.getInstance().isSurportFunc("showWebView_webType_user");

        if (isUserSupported)
        {
            SsjjFNParams webParams = new SsjjFNParams();
            webParams.put("webType", "user");
            webParams.put("fullScreen", "false");
            SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "showWebView", webParams, null);
        }
    }

    /**
     * Each retry dialog calls this again with the same listener object, so a retried check reports
     * through the same callbacks.
     */
    private void checkAppVersion()
    {
        SsjjFNSDK.getInstance().checkAndUpdateVersion(UnityPlayer.currentActivity, checkAppVersionListener);
    }

    /**
     * Stores the flag, then pushes it to the game as "1" or "0" through
     * callback_CheckUpdateDownload.
     */
    private void _changeIsDowningApk(boolean isDowningApk)
    {
        this.isDowningApk = isDowningApk;
        // A failure in the Unity call is swallowed, so the update callbacks that call this still
        // go on to _checkAppVersionOk or the download.
        try
        {
            UnityUtils.call("callback_CheckUpdateDownload", this.isDowningApk ? "1" : "0");
        } catch (Exception e)
        {

        }
    }

    /**
     * Entry point for every path that lets login go ahead: no new version, failed version fetch,
     * or cancelled normal update.
     */
    private void _checkAppVersionOk()
    {
        this.isCheckedVersion = true;
        // Replays a login that arrived too early; login() posts again and now passes the
        // isCheckedVersion test.
        if (this.isNeedCallLoginAfterCheckVersion)
        {
            this.login();
        }
    }

    /**
     * Turns SDK account callbacks into Lua events, each carrying a JSON string with name, uid, ext
     * and errorMsg, or the fixed fallback text if building it throws.
     */
    private void setUserListener()
    {
        SsjjFNSDK.getInstance().setUserListener(new SsjjFNUserListener()
        {

            @Override
            public void onLoginSucceed(SsjjFNUser user)
            {
                // Sent as-is if building the JSON throws, for example when user is null, so the
                // game always gets an event.
                String param = "loginFailed + jsonException";

                try
                {
                    JSONObject zResult = new JSONObject();
                    // A null user makes these reads throw, and the fallback string below is sent
                    // instead.
                    zResult.put("name", user.name);
                    zResult.put("uid", user.uid);
                    zResult.put("ext", user.ext);
                    zResult.put("errorMsg", "");
                    param = zResult.toString();

                } catch (Exception ex)
                {

                }

                UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_LOGIN", param);
            }

            @Override
            public void onSwitchUser(SsjjFNUser user)
            {
                // Same payload as a successful login but sent on the SWITCH_USER event, so the
                // game can tell the two apart.
                String param = "loginFailed + jsonException";
                try
                {

                    JSONObject zResult = new JSONObject();
                    zResult.put("name", user.name);
                    zResult.put("uid", user.uid);
                    zResult.put("ext", user.ext);
                    zResult.put("errorMsg", "");
                    param = zResult.toString();

                } catch (Exception ex)
                {

                }

                UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_SWITCH_USER", param);
            }

            @Override
            public void onLoginFailed(String msg)
            {
                String param = "loginFailed + jsonException";
                try
                {

                    JSONObject zResult = new JSONObject();
                    zResult.put("name", "");
                    zResult.put("uid", "");
                    // A null message is replaced so ext never holds Java null; for example msg
                    // "timeout" gives ext "null timeout", and a null msg gives "null null".
                    if (msg == null)
                    {
                        msg = "null";
                    }
                    zResult.put("ext", "null " + msg);
                    zResult.put("errorMsg", "登陆失败");
                    param = zResult.toString();

                } catch (Exception ex)
                {

                }

                // Failure reuses the LOGIN event; the game tells it from success by the empty name
                // and uid and the non-empty errorMsg.
                UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_LOGIN", param);
            }

            @Override
            public void onLoginCancel()
            {
                String param = "loginFailed + jsonException";
                try
                {

                    JSONObject zResult = new JSONObject();
                    zResult.put("name", "");
                    zResult.put("uid", "");
                    zResult.put("ext", "");
                    zResult.put("errorMsg", "登陆已取消");
                    param = zResult.toString();

                } catch (Exception ex)
                {

                }

                // Cancel also uses the LOGIN event, with empty ext and its own errorMsg.
                UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_LOGIN", param);
            }

            @Override
            public void onLogout()
            {
                _onLogout();
            }

            @Override
            public void onLogoutException(String msg)
            {
                // Only a toast; the game gets no event, so a failed logout leaves it in its
                // current state.
                ActivityUtils.toast("logout异常");
            }
        });
    }

    /**
     * Shared by the SDK's onLogout and by switchUser when no logout is supported; all four fields
     * are empty strings.
     */
    private void _onLogout()
    {
        String param = "loginFailed + jsonException";
        try
        {

            JSONObject zResult = new JSONObject();
            zResult.put("name", "");
            zResult.put("uid", "");
            zResult.put("ext", "");
            zResult.put("errorMsg", "");
            param = zResult.toString();

        } catch (Exception ex)
        {

        }

        UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_LOGOUT", param);
    }

    /**
     * Called on the bridge thread without a UI-thread post; code 1 sends the success event, and
     * any other code shows a warning whose button only closes it.
     */
    public String ggsLogin(JSONArray zJsonParams) throws JSONException
    {
        SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "hw_api_googleService_connect", null,
                new SsjjFNListener()
        {

            @Override
            public void onCallback(int code, String msg, SsjjFNParams param)
            {
                // code(1:成功，其他:失败)
                if (code == 1)
                {
                    // The event has no payload; the game learns only that the connection worked.
                    UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_GGS_LOGIN");
                } else
                {
                    ActivityUtils.showConfirm("警告", "连接Google Game Service失败", "确定", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {

                        }
                    });
                }
            }
        });
        return "";
    }

    /**
     * Fire-and-forget, with no listener, so the game gets no result for showing the leaderboards.
     */
    public String ggsRank(JSONArray zJsonParams) throws JSONException
    {
        SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "hw_api_googleService_showLeaderboards",
                null, null);
        return "";
    }

    public String ggsAchievement(JSONArray zJsonParams) throws JSONException
    {
        SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
                "hw_api_googleService_showAchievements", null, null);
        return "";
    }

    public String ggsQuit(JSONArray zJsonParams) throws JSONException
    {
        SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "hw_api_googleService_disconnect",
                null, new SsjjFNListener()
        {

            @Override
            public void onCallback(int code, String msg, SsjjFNParams param)
            {
                // code(1:成功，其他:失败)
                if (code == 1)
                {
                    UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_GSS_QUIT");
                } else
                {
                    ActivityUtils.showConfirm("警告", "断开Google Game Service失败", "确定", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {

                        }
                    });
                }
            }
        });
        return "";
    }

    /**
     * Takes the achievement id from index 0; no listener is passed, so the result is not reported
     * back.
     */
    public String ggsUnLockAchievement(JSONArray zJsonParams) throws JSONException
    {
        String param_AchievementId = zJsonParams.getString(0);
        SsjjFNParams params = new SsjjFNParams();
        params.put("hw_param_google_achievementId", param_AchievementId);
        SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
                "hw_api_googleService_unLockAchievement", params, null);

        return "";
    }

    /**
     * Index 0 is the leaderboard id and index 1 the score, sent as a string without parsing.
     */
    public String ggsSubmitRank(JSONArray zJsonParams) throws JSONException
    {
        String param_RankId = zJsonParams.getString(0);
        String param_Score = zJsonParams.getString(1);

        SsjjFNParams params = new SsjjFNParams();
        params.put("hw_param_google_leaderboardId", param_RankId);
        params.put("hw_param_google_score", param_Score);

        SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity,
                "hw_api_googleService_submitLeaderboardScore", params, null);
        return "";
    }

    /**
     * Reports a static flag kept by ActivityUtils as "true" or "false".
     */
    public String isAqyStart(JSONArray zJsonParams) throws JSONException
    {
        return ActivityUtils.isAqyStart ? "true" : "false";
    }

    /**
     * Tries the Play Store's URL handler with a market URI first, then a plain web URL, swallowing
     * errors from both, so the method always returns "".
     */
    public String openGooglePlay(JSONArray zJsonParams) throws JSONException
    {
        boolean openedPlayStore = false;
        String packageName = UnityPlayer.currentActivity.getPackageName();
        try
        {
            PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
            // If the store app is not installed this returns null, and the setComponent call below
            // throws, which leaves openedPlayStore false and leads to the browser branch.
            Intent intent = packageManager.getLaunchIntentForPackage("com.android.vending");
            intent.setComponent(new ComponentName("com.android.vending",
                    "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
            intent.setData(Uri.parse("market://details?id=" + packageName));
            UnityPlayer.currentActivity.startActivity(intent);
            openedPlayStore = true;
        } catch (Exception e)
        {
        }
        // Play商店无法打开时改用浏览器
        if (!openedPlayStore)
        {
            // If no app can handle the web URL the exception is swallowed and nothing opens.
            try
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
                UnityPlayer.currentActivity.startActivity(intent);
            } catch (Exception e)
            {
            }
        }
        return "";
    }

    /**
     * Code 1 sends the bind success event and code 0 the failure event; any other code sends
     * nothing.
     */
    public String bindTempAccount(JSONArray zJsonParams) throws JSONException
    {
        SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "hw_api_bindTempAccount", null,
                new SsjjFNListener()
        {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams param)
            {
                if (code == 1)
                {
                    param.get("hw_param_bind_username");
                    param.get("hw_param_bind_timestamp");
                    param.get("hw_param_bind_suid");
                    param.get("hw_param_bind_suidSignStr");
                    UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_BIND_SUCCESSED");
                } else if (code == 0)
                {
                    UnityUtils.SendLuaEvent("NativeDefine.EVENT_SDK_MANAGER_BIND_FAILED");
                }
            }
        });
        return "";
    }

}
