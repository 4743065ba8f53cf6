/*
 * Unity host activity that starts the SsjjFNSDK and a ZeroMain instance, and forwards lifecycle
 * and input events to both. onCreate runs startGame on the UI thread: it asks the SDK about a
 * screen cutout, starts SDK init with a retry-or-quit dialog on failure, and registers the
 * anti-addiction listener. The game goes ahead only after two events, SDK init success setting
 * isSDKInited and the Unity side calling checkAppReady with a callback name, and whichever comes
 * last triggers tryCallUnityGoAhead. Until then zeroMain is null, so every forwarding method
 * checks it and falls back to the default result. Public methods are called from the script side
 * and mostly delegate to ActivityUtils.
 */
package com.xxx.sy4399;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ssjj.fnsdk.core.SsjjFNListener;
import com.ssjj.fnsdk.core.SsjjFNParams;
import com.ssjj.fnsdk.core.SsjjFNSDK;
import com.ssjj.fnsdk.core.listener.SsjjFNInitListener;
import com.sy7.ActivityUtils;
import com.sy7.IZeroMain;
import com.sy7.UnityUtils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.zero.main.ZeroMain;

public class MainActivity extends UnityPlayerActivity {
    /**
     * Created only in tryCallUnityGoAhead, so it stays null until both readiness conditions hold.
     */
    private IZeroMain zeroMain = null;
    /**
     * Name of the Unity callback given by checkAppReady; null means the script side has not yet
     * reported that it is ready.
     */
    private String unityCallbackAfterUpdate = null;
    private String persistentDataPath = null;
    /**
     * Set to true, on the UI thread, by the SDK init success callback.
     */
    private boolean isSDKInited = false;
    
    /**
     * Kept from onCreate so that ZeroMain.start gets this same bundle later, when the go-ahead
     * finally happens.
     */
    private Bundle savedInstanceState = null;

    @Override
    @SuppressLint("HandlerLeak")
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.runOnUiThread(new Runnable() {
            public void run() {
                MainActivity.this.savedInstanceState = savedInstanceState;

                // The launch intent extra open_app_from holding this literal marks a start from
                // that game center; comparing from the literal side gives false, not an exception,
                // when the extra is missing.
                if("iqiyi_game_center".equals(getIntent().getStringExtra("open_app_from"))) {
                    ActivityUtils.isAqyStart = true;
                }

                startGame();
            }
        });
    }

    private void startGame() {
        // initAntiAddiction is called right after init is started and does not wait for onSucceed.
        initScreen();
        initSdk();
        initAntiAddiction();
    }

    private void initScreen() {
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "hasCutout", null, new SsjjFNListener() {
            @Override
            public void onCallback(int i, String msg, SsjjFNParams params) {
                // When the SDK answers with code 0 it is asked to run unAdaptCutout, and that
                // second reply is ignored; any other code leaves the screen setup unchanged.
                if (i == 0) {  // 有刘海
                    SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "unAdaptCutout", null, new SsjjFNListener() {
                        @Override
                        public void onCallback(int i, String msg, SsjjFNParams params) {
                        }
                    });
                }
            }
        });
    }

    private void initSdk() {
        SsjjFNSDK.getInstance().init(UnityPlayer.currentActivity, new SsjjFNInitListener() {
            @Override
            public void onSucceed() {
                // The SDK may call back on another thread, so the flag is set and the go-ahead
                // tried on the UI thread, the same thread checkAppReady uses, which keeps the
                // two-condition check in order.
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        isSDKInited = true;
                        tryCallUnityGoAhead();
                    }
                });
            }

            @Override
            public void onFailed(String message) {
                // Retry calls initSdk again with a new listener, so failures can repeat until init
                // succeeds or the player quits; quit ends the process through simpleExit.
                ActivityUtils.showConfirm("warning", "Initialization failed (" + message + "), if retry failed to solve the problem suggest re-download the game installation!(519)", "retry", "quit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            initSdk();
                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                            ActivityUtils.simpleExit();
                        }
                    }
                });
            }
        });
    }

    private void initAntiAddiction() {
        if (SsjjFNSDK.getInstance().isSurportFunc("realNameAntiAddiction")) {    // 是否支持实名制防沉迷系统接入
            SsjjFNParams params = new SsjjFNParams();
            params.put("isUseSDKTipDialog", "true"); // 实名制防沉迷提示对话框是否接入
            params.put("isUseSDKLogout", "true"); // 实名制防沉迷logout接口接入 （可选值 true|false )
            SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "setCallbackAntiAddictionStateListener", params, new SsjjFNListener() {
                @Override
                public void onCallback(int resultCode, String msg, SsjjFNParams fnParams) {
                    if (fnParams != null) {
                        int state = fnParams.get("state", 0);  // 实名认证状态
                    }
                }
            });
        }
    }

    /**
     * Asks the SDK to request the listed permissions behind its own explanation dialog. A non-zero
     * result logs the denied permissions, if the SDK sent any, and exits the process, while
     * success runs startGame.
     */
    private void checkPermissions() {
        SsjjFNParams params = new SsjjFNParams();
        params.put("title", "apply for permission");
        params.put("msg", "");
        params.put("btnCancelTxt", "cancel");
        params.put("btnOkTxt", "confirm");
        params.put("permissions", "android.permission.INTERNET|android.permission.ACCESS_NETWORK_STATE|android.permission.ACCESS_WIFI_STATE|android.permission.WRITE_EXTERNAL_STORAGE|android.permission.READ_EXTERNAL_STORAGE");
        params.put("needShowCustomRequestDialog", "true");  // 是否弹出要申请哪些权限的提示框
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "checkPermissions", params, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams params) {
                if (code != 0) {
                    if (params != null) {
                        String permission = params.get("permissions");  // 未授权的权限
                        Log.d("checkPermissions error1 >>>>>>>>>>>>>>>>>>>", permission);
                        Log.d("checkPermissions error2 >>>>>>>>>>>>>>>>>>>", permission);
                        Log.d("checkPermissions error3 >>>>>>>>>>>>>>>>>>>", permission);
                    }
                    ActivityUtils.simpleExit();

                    return;
                }

                startGame();
            }
        });
    }

    /**
     * Called from the script side, possibly off the UI thread. Both fields are set on the UI
     * thread before the go-ahead is tried, so a call that comes before SDK init only records the
     * callback, and the later init success finishes the start.
     */
    public void checkAppReady(final String persistentDataPath, final String unityCallbackAfterUpdate){
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                MainActivity.this.persistentDataPath = persistentDataPath;
                MainActivity.this.unityCallbackAfterUpdate = unityCallbackAfterUpdate;

                tryCallUnityGoAhead();
            }
        });
    }

    /**
     * Runs on SDK init success and on each checkAppReady, and goes ahead only once both have
     * arrived: it builds and starts a fresh zeroMain, replacing any previous one, then calls
     * unityCallbackAfterUpdate with an empty argument.
     */
    private void tryCallUnityGoAhead() {
        // E.g. if init succeeds first, this returns because the callback is still null; when
        // checkAppReady arrives later, both conditions hold and ZeroMain starts.
        if (!isSDKInited || unityCallbackAfterUpdate == null) return;

        zeroMain = new ZeroMain();
        zeroMain.start(savedInstanceState);

        UnityUtils.call(unityCallbackAfterUpdate, "");
    }

    public void exit() {
        ActivityUtils.simpleExit();
    }

    /**
     * Applied on the UI thread, in order with the dialog and go-ahead work posted there.
     */
    public void setDefaultCallbackGameObj(final String gameObj) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityUtils.setDefaultCallbackGameObj(gameObj);
            }
        });
    }

    public void showConfirm(final String title, final String msg, final String confirmLabel, final String cancelLabel, final String callback) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                // The choice is not returned here; it comes back later as the callback id followed
                // by "\n1" or "\n0".
                ActivityUtils.showConfirm(title, msg, confirmLabel, cancelLabel, callback);
            }
        });
    }

    public String getVersionCode() {
        return ActivityUtils.getVersionCode();
    }

    public String getVersionName() {
        return ActivityUtils.getVersionName();
    }

    public String getOSVersion() {
        return ActivityUtils.getOSVersion();
    }

    public String getMno() {
        return ActivityUtils.getMno();
    }

    public String callByJson(String methodName, String jsonParam) {
        // Returns an empty string until ZeroMain has been started by the go-ahead.
        return zeroMain != null ? zeroMain.callByJson(methodName, jsonParam) : "";
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The SDK gets each event first and zeroMain second, once it exists; before the go-ahead
        // only the SDK sees these events.
        SsjjFNSDK.getInstance().onNewIntent(intent);

        if(zeroMain != null) zeroMain.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SsjjFNSDK.getInstance().onActivityResult(requestCode, resultCode, data);

        if(zeroMain != null) zeroMain.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SsjjFNSDK.getInstance().onSaveInstanceState(outState);

        // This outState is separate from the onCreate bundle that ZeroMain.start received.
        if(zeroMain != null) zeroMain.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SsjjFNSDK.getInstance().onStart();

        if(zeroMain != null) zeroMain.onStart();
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        SsjjFNSDK.getInstance().onRestart();

        if(zeroMain != null) zeroMain.onRestart();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        SsjjFNSDK.getInstance().onResume();

        if(zeroMain != null) zeroMain.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SsjjFNSDK.getInstance().onPause();

        if(zeroMain != null) zeroMain.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SsjjFNSDK.getInstance().onStop();

        if(zeroMain != null) zeroMain.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs before the SDK and zeroMain are told, the same order as in the
        // other lifecycle methods.
        SsjjFNSDK.getInstance().onDestroy();

        if(zeroMain != null) zeroMain.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        // The default dispatch runs first and its result goes to zeroMain, which returns the final
        // handled flag; without zeroMain the default result stands.
        boolean isHandled = super.dispatchKeyEvent(e);
        return zeroMain != null ? zeroMain.dispatchKeyEvent(e, isHandled) : isHandled;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        boolean result = super.dispatchGenericMotionEvent(event);
        // Same pattern as dispatchKeyEvent: zeroMain sees the default result and decides the final
        // one.
        return zeroMain != null ? zeroMain.dispatchGenericMotionEvent(event, result) : result;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        boolean result = super.onGenericMotionEvent(event);
        // The superclass handling runs first, and zeroMain, once it exists, may override its
        // result.
        return zeroMain != null ? zeroMain.onGenericMotionEvent(event, result) : result;
    }
}
