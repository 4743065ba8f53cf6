/*
 * Verifies that LogManager methods called through callByJson reach the SDK's logging calls with
 * the expected arguments. Each test starts the game, then clears the recorded SDK calls so only
 * the logging calls remain. It then compares the whole ordered list as one string.
 */
package com.xxx.sy4399;

import static org.junit.Assert.assertEquals;

import com.ssjj.fnsdk.core.SsjjFNSDK;

import org.junit.Test;

public class LogManagerTest extends GameTestBase {
    @Test
    public void roleAnalyticsReachSdkLogs() {
        start();
        SsjjFNSDK.calls.clear();
        call("LogManager.loginFinish", "[\"suid1\"]");
        call("LogManager.selectServer", "[\"Hero\", \"12\", \"s1\"]");
        call("LogManager.createRole", "[\"r1\", \"Hero\", \"s1\", \"Server 1\"]");
        call("LogManager.enterGame", "[\"r1\", \"Hero\", \"12\", \"s1\", \"Server 1\"]");
        call("LogManager.roleLevelUp", "[\"13\", \"s1\"]");
        // Arguments are not always passed in array order. selectServer receives name, level and
        // server ["Hero", "12", "s1"], but the SDK call gets 12, Hero, s1.
        assertEquals("[logLoginFinish(suid1), logSelectServer(12, Hero, s1), logCreateRole(r1, Hero, s1, Server 1), "
                + "logEnterGame(r1, Hero, 12, s1, Server 1), logRoleLevel(13, s1)]", SsjjFNSDK.calls.toString());
    }

    @Test
    public void specialEventLogsReachSdk() {
        start();
        SsjjFNSDK.calls.clear();
        call("LogManager.tutorialBegin", "[]");
        call("LogManager.tutorialComplete", "[]");
        call("LogManager.thaiTutorialComplete", "[]");
        call("LogManager.hkSelectServer", "[\"s1\"]");
        call("LogManager.hkBeforeLoad", "[]");
        call("LogManager.hkAfterLoad", "[]");
        call("LogManager.hkEnterGame", "[]");
        call("LogManager.hkLoginFinish", "[\"Hero\"]");
        call("LogManager.paySuccess", "[\"6\"]");
        call("LogManager.logEN", "[\"level_up\"]");
        call("LogManager.logSelectServerEN", "[\"s2\"]");
        call("LogManager.logRoleLoginEN", "[\"Hero\", \"r1\"]");
        call("LogManager.logPayEN", "[\"6\", \"order1\"]");
        // Each special event becomes special.invoke with an API name, and methods without
        // arguments pass null params. thaiTutorialComplete adds a fixed contentId of FFA. The EN
        // variants of role login and pay add roleId and order id to the same API that the hk and
        // paySuccess calls use.
        assertEquals("[special.invoke(istar_api_tutorial_begin, null), special.invoke(istar_api_tutorial_complete, null), "
                + "special.invoke(hw_api_logFinishGuide, {hw_param_logFinishGuide_contentId=FFA}), "
                + "special.invoke(hw_api_loginServerLog, {hw_param_log_serverId=s1}), "
                + "special.invoke(hw_api_logloadStartBeforeLogin, null), special.invoke(hw_api_logloadFinishBeforeLogin, null), "
                + "special.invoke(hw_api_logClickEnterLog, null), special.invoke(hw_api_logRoleLoginLog, {hw_param_log_roleName=Hero}), "
                + "special.invoke(hw_api_logPaySuccess, {hw_param_log_money=6}), special.invoke(hw_api_eventLog, {hw_param_log_eventName=level_up}), "
                + "special.invoke(hw_api_loginServerLog, {hw_param_log_serverId=s2}), "
                + "special.invoke(hw_api_logRoleLoginLog, {hw_param_log_roleName=Hero, hw_param_log_roleId=r1}), "
                + "special.invoke(hw_api_logPaySuccess, {hw_param_log_money=6, hw_param_order_id=order1})]", SsjjFNSDK.calls.toString());
    }
}
