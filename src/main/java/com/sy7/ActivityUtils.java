/*
 * Static helpers that the Unity-hosted activity uses for app and device info, native dialogs and
 * toasts, MD5 hashing and whole-file byte reads and writes. UI work and package lookups go through
 * UnityPlayer.currentActivity, so that activity must be set before these are called, and dialogs
 * and toasts are posted to its UI thread. Results and button choices go back to the script side
 * through UnityUtils.call with string payloads joined by '^' or a newline. Failures are swallowed:
 * version lookups fall back to "unknown", hashes to an empty string, reads to null and writes to
 * false.
 */
package com.sy7;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class ActivityUtils {
    private static final String CALLBACK_CallApmSystem = "CallApmSystem";
    /**
     * Callback name used by the string-callback showConfirm; its payload carries the caller's own
     * callback id plus the button that was pressed.
     */
    private static final String CALLBACK_SHOW_CONFIRM = "callback_showConfirm";

    /**
     * Only set to true, in MainActivity.onCreate, from an extra on the launch intent.
     */
    public static Boolean isAqyStart = false;  // 是否由爱奇艺游戏中心启动游戏

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getMno() {
        return "unknown";
    }

    public static String getVersionCode() {
        String appVer = "unknown";
        try {
            // versionCode is an int, so adding an empty string turns it into text; any exception,
            // such as a missing activity, leaves "unknown".
            appVer = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0).versionCode + "";
        } catch (Exception e) {}

        return appVer;
    }

    public static String getVersionName() {
        String appVer = "unknown";
        try {
            appVer = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0).versionName;
        } catch (Exception e) {}

        return appVer;
    }

    public static void sendApm(int code, int type, int errorCode, String content) {
        try{
            // The four fields are joined with '^', e.g. sendApm(3, 1, 404, "timeout") sends
            // "3^1^404^timeout".
            UnityUtils.call(CALLBACK_CallApmSystem, code + "^" + type + "^" + errorCode + "^" + content);
        } catch (Exception e) {}
    }

    public static void simpleExit() {
        UnityPlayer.currentActivity.finish();
        // After finish(), the process is killed by its own pid so that nothing keeps running once
        // the screen closes.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void toast(final String msg) {
        // Posted to the UI thread because the toast must be shown from it, while callers may be on
        // any thread.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(UnityPlayer.currentActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showConfirm(final String title, final String msg, final String confirmLabel, final String cancelLabel, final DialogInterface.OnClickListener onClickHandler) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
                builder.setTitle(title);
                builder.setMessage(msg);
                builder.setIcon(android.R.drawable.ic_dialog_info);

                builder.setPositiveButton(confirmLabel, onClickHandler);
                // cancelLabel must not be null, since equals is called on it; an empty string
                // gives a dialog with only the confirm button, which the four-argument overload
                // relies on.
                if(!cancelLabel.equals("")) {
                    builder.setNegativeButton(cancelLabel, onClickHandler);
                }

                AlertDialog dialog = builder.create();
                // Neither a back press nor an outside tap can dismiss the dialog, so it closes
                // only through one of its buttons and the handler gets that choice.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    public static void showConfirm(final String title, final String msg, final String confirmLabel, final DialogInterface.OnClickListener onClickHandler) {
        showConfirm(title, msg, confirmLabel, "", onClickHandler);
    }

    public static void showConfirm(final String title, final String msg, final String confirmLabel, final String cancelLabel, final String callback) {
        showConfirm(title, msg, confirmLabel, cancelLabel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // The reply is the callback id, a newline, then "1" for confirm or "0" for
                    // cancel, e.g. id "quitAsk" gives "quitAsk\n1"; any other button code sends
                    // nothing.
                    UnityUtils.call(CALLBACK_SHOW_CONFIRM, callback + "\n1");
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    UnityUtils.call(CALLBACK_SHOW_CONFIRM, callback + "\n0");
                }
            }
        });
    }

    public static String getMd5(byte[] data) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            // Signum 1 makes BigInteger read the digest as positive, but toString(16) drops
            // leading zeros, so the loop pads back to 32 hex digits; e.g. a digest starting with
            // byte 0x0a prints 31 digits and gets one "0" put in front.
            String md5 = new BigInteger(1, md.digest()).toString(16);
            while (md5.length() < 32) md5 = "0" + md5;
            result = md5;
        }
        catch (Exception e) {}
        return result;
    }

    public static String getMd5(File file) {
        String result = "";
        try {
            // If the read fails, getFile returns null and MessageDigest.update throws on it; that
            // is caught here and leaves the empty string.
            result = getMd5(getFile(file));
        }
        catch (Exception e) {}
        return result;
    }

    public static byte[] getFile(File file) {
        byte[] buffer = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            // The buffer is sized by available() and filled by one read call; any exception makes
            // the result null.
            int length = fis.available();
            buffer = new byte[length];
            fis.read(buffer);
            fis.close();
        }
        catch (Exception e) {
            buffer = null;
        }
        return buffer;
    }

    public static byte[] getAssetsFile(String inputFile) {
        byte[] buffer = null;
        try {
            // Opens a file packaged in the app's assets by its relative path and reads it the same
            // way as getFile, returning null on failure.
            InputStream is = UnityPlayer.currentActivity.getAssets().open(inputFile);
            int length = is.available();
            buffer = new byte[length];
            is.read(buffer);
            is.close();
        }
         catch (Exception ex) {
            Log.d("getAssetsFile error1 >>>>>>>>>>>>>>>>>>>", ex.getMessage());
            Log.d("getAssetsFile error2 >>>>>>>>>>>>>>>>>>>", ex.getMessage());
            Log.d("getAssetsFile error3 >>>>>>>>>>>>>>>>>>>", ex.getMessage());
            buffer = null;
        }
        return buffer;
    }

    public static boolean writeFile(File file, byte[] buffer) {
        boolean isSuccess = false;
        try {
            // Creates or overwrites the file; the result is true only if write, flush and close
            // all finish without an exception.
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(buffer);
            fos.flush();
            fos.close();
            isSuccess = true;
        }
        catch (Exception ex) {
            Log.d("writeFile error1 >>>>>>>>>>>>>>>>>>>", ex.getMessage());
            Log.d("writeFile error2 >>>>>>>>>>>>>>>>>>>", ex.getMessage());
            Log.d("writeFile error3 >>>>>>>>>>>>>>>>>>>", ex.getMessage());
        }
        return isSuccess;
    }
}
