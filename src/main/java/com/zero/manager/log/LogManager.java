/*
 * Turns calls routed by ZeroMain.callByJson into analytics reports through the SsjjFNSDK and
 * SsjjFNSpecial singletons. Each method reads its positional string arguments from the JSONArray
 * on the calling thread. It then posts the report to the UI thread of UnityPlayer.currentActivity
 * and returns an empty string at once, so the caller never learns whether the report worked. The
 * earlier methods use either dedicated SsjjFNSDK log calls or named SsjjFNSpecial actions. The
 * block between the en markers sends every event as an SsjjFNSpecial action with SsjjFNParams.
 */
package com.zero.manager.log;

import com.ssjj.fnsdk.core.SsjjFNParams;
import com.ssjj.fnsdk.core.SsjjFNSDK;
import com.ssjj.fnsdk.core.SsjjFNSpecial;
import com.unity3d.player.UnityPlayer;
import com.zero.main.BaseManager;

import org.json.JSONArray;
import org.json.JSONException;

public class LogManager extends BaseManager {

    /**
     * Expects [suid]. A missing index makes getString throw JSONException before anything is
     * posted, and callByJson turns that into a "!!" result; the same holds for every method here.
     */
    public String loginFinish(JSONArray jsonArray) throws JSONException {
        // The locals are final so the anonymous Runnable can capture them. Reading them here
        // rather than inside run keeps JSON errors on the caller's side.
        final String suid = jsonArray.getString(0);

        // runOnUiThread runs the Runnable immediately when already on the UI thread and otherwise
        // queues it. In the queued case the empty result is returned before the report is sent.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().logLoginFinish(suid);
            }
        });
        return "";
    }

    /**
     * Expects [roleName, roleLevel, serverId]; the values are handed on in the order level, name,
     * server.
     */
    public String selectServer(JSONArray jsonArray) throws JSONException {
        final String roleName = jsonArray.getString(0);
        final String roleLevel = jsonArray.getString(1);
        final String serverId = jsonArray.getString(2);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().logSelectServer(roleLevel, roleName, serverId);
            }
        });
        return "";
    }

    /**
     * Expects [roleId, roleName, serverId, serverName]. For example, ["1001","Hero","7","S7"]
     * becomes logCreateRole("1001","Hero","7","S7").
     */
    public String createRole(JSONArray jsonArray) throws JSONException {

        final String roleId = jsonArray.getString(0);
        final String roleName = jsonArray.getString(1);
        final String serverId = jsonArray.getString(2);
        final String serverName = jsonArray.getString(3);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().logCreateRole(roleId, roleName, serverId, serverName);
            }
        });
        return "";
    }

    /**
     * Expects five entries in the order roleId, roleName, roleLevel, serverId, serverName, so a
     * four-entry array fails at index 4.
     */
    public String enterGame(JSONArray jsonArray) throws JSONException {

        final String roleId = jsonArray.getString(0);
        final String roleName = jsonArray.getString(1);
        final String roleLevel = jsonArray.getString(2);
        final String serverId = jsonArray.getString(3);
        final String serverName = jsonArray.getString(4);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().logEnterGame(roleId, roleName, roleLevel, serverId, serverName);
            }
        });
        return "";
    }

    /**
     * Expects [roleLevel, serverId].
     */
    public String roleLevelUp(JSONArray jsonArray) throws JSONException {
        final String roleLevel = jsonArray.getString(0);
        final String serverId = jsonArray.getString(1);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().logRoleLevel(roleLevel, serverId);
            }
        });
        return "";
    }

    /**
     * Takes no arguments, but the JSONArray parameter is still required because callByJson only
     * finds methods with that exact signature.
     */
    public String tutorialBegin(JSONArray jsonArray) throws JSONException {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes no params and no callback, only the action name.
                SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "istar_api_tutorial_begin", null, null);
            }
        });
        return "";
    }

    public String tutorialComplete(JSONArray jsonArray) throws JSONException {

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "istar_api_tutorial_complete", null, null);
            }
        });
        return "";
    }

    /**
     * Takes no arguments and always sends the fixed contentId value shown below.
     */
    public String thaiTutorialComplete(JSONArray jsonArray) throws JSONException {

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNParams params = new SsjjFNParams();
                params.put("hw_param_logFinishGuide_contentId", "FFA");
                SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "hw_api_logFinishGuide", params, null);
            }
        });
        return "";
    }

    /**
     * Expects [serverId] and sends the same action and key as logSelectServerEN.
     */
    public String hkSelectServer(JSONArray jsonArray) throws JSONException {

        final String serverId = jsonArray.getString(0);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNParams params = new SsjjFNParams();
                params.put("hw_param_log_serverId", serverId);
                SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "hw_api_loginServerLog", params, null);
            }
        });
        return "";
    }

    /**
     * Takes no arguments; like hkAfterLoad and hkEnterGame, it only names an action with no
     * params.
     */
    public String hkBeforeLoad(JSONArray jsonArray) throws JSONException {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "hw_api_logloadStartBeforeLogin", null, null);
            }
        });
        return "";
    }

    public String hkAfterLoad(JSONArray jsonArray) throws JSONException {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "hw_api_logloadFinishBeforeLogin", null, null);
            }
        });
        return "";
    }

    public String hkEnterGame(JSONArray jsonArray) throws JSONException {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "hw_api_logClickEnterLog", null, null);
            }
        });
        return "";
    }

    /**
     * Expects [roleName]. logRoleLoginEN sends the same action with roleId added.
     */
    public String hkLoginFinish(JSONArray jsonArray) throws JSONException {

        final String roleName = jsonArray.getString(0);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNParams params = new SsjjFNParams();
                params.put("hw_param_log_roleName", roleName);
                SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "hw_api_logRoleLoginLog", params, null);
            }
        });
        return "";
    }

    /**
     * Expects [amount]. The two debug lines bracket the post, so the Android log shows whether the
     * posted Runnable actually ran.
     */
    public String paySuccess(JSONArray jsonArray ) throws JSONException {

        android.util.Log.d("unity pay", "paySuccess >>>>>>>>>>>>>>>>>>> -0");
        final String amount = jsonArray.getString(0);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                 android.util.Log.d("unity pay", "paySuccess >>>>>>>>>>>>>>>>>>> -1");
                SsjjFNParams params = new SsjjFNParams();
                params.put("hw_param_log_money", amount);
                SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "hw_api_logPaySuccess", params, null);
            }
        });
        return "";
    }

    // ---------------------------en---------------------

    public String logEN(JSONArray jsonArray) throws JSONException {

        // Expects [eventName]. The same string is written to the debug log and sent as the event
        // parameter.
        final String eventName = jsonArray.getString(0);
        // Logs once on the calling thread and again inside run, so a missing second line means the
        // posted work has not executed.
        android.util.Log.d("unity logEN 1 >>>>>>>>>>>>>>>>>>>", eventName);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                android.util.Log.d("unity 2 logEN >>>>>>>>>>>>>>>>>>>", eventName);
                SsjjFNParams params = new SsjjFNParams();
                params.put("hw_param_log_eventName", eventName);
                SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "hw_api_eventLog", params, null);
            }
        });
        return "";
    }


    /**
     * Expects [serverId] and sends the same action and key as hkSelectServer, with debug logging
     * around it.
     */
    public String logSelectServerEN(JSONArray jsonArray) throws JSONException {

        final String serverId = jsonArray.getString(0);
        android.util.Log.d("unity logSelectServerEN 1 >>>>>>>>>>>>>>>>>>>", serverId);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                android.util.Log.d("unity 2 logSelectServerEN >>>>>>>>>>>>>>>>>>>", serverId);
                SsjjFNParams params = new SsjjFNParams();
                params.put("hw_param_log_serverId", serverId);
                SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "hw_api_loginServerLog", params, null);
            }
        });
        return "";
    }


    /**
     * Expects [roleName, roleId]. Only roleName goes to the debug log, while both go to the SDK.
     */
    public String logRoleLoginEN(JSONArray jsonArray) throws JSONException {


        final String roleName = jsonArray.getString(0);
        final String roleId = jsonArray.getString(1);
        android.util.Log.d("unity logRoleLoginEN 1 >>>>>>>>>>>>>>>>>>>", roleName);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                android.util.Log.d("unity 2 logRoleLoginEN >>>>>>>>>>>>>>>>>>>", roleName);
                SsjjFNParams params = new SsjjFNParams();
                params.put("hw_param_log_roleName", roleName);
                params.put("hw_param_log_roleId", roleId);
                SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "hw_api_logRoleLoginLog", params, null);
            }
        });
        return "";
    }


    /**
     * Expects [money, order_id]. For example, ["9.99","A1"] sends money 9.99 and order id A1 with
     * the same action as paySuccess, which sends the money alone.
     */
    public String logPayEN(JSONArray jsonArray) throws JSONException {

        final String money = jsonArray.getString(0);
        final String order_id = jsonArray.getString(1);
        android.util.Log.d("unity logPayEN 1 >>>>>>>>>>>>>>>>>>>", order_id);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                android.util.Log.d("unity 2 logPayEN >>>>>>>>>>>>>>>>>>>", order_id);

                SsjjFNParams params = new SsjjFNParams();
                params.put("hw_param_log_money", money);
                params.put("hw_param_order_id", order_id);
                SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, "hw_api_logPaySuccess", params, null);
            }
        });
        return "";
    }

    // ---------------------------en---------------------

}
