package com.xxx.sy4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ssjj.fnsdk.core.SsjjFNListener;
import com.ssjj.fnsdk.core.SsjjFNParams;
import com.ssjj.fnsdk.core.SsjjFNSDK;

import org.junit.Test;

public class SpeechManagerTest extends GameTestBase {
    /**
     * Pairs alternate key and value, so ("voiceDir", "/voice") gives {voiceDir=/voice}; the
     * arguments must come in pairs, or keyValues[i + 1] runs past the end.
     */
    private SsjjFNParams params(String... keyValues) {
        SsjjFNParams params = new SsjjFNParams();
        for (int i = 0; i < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        return params;
    }

    /**
     * Every answer carries the fixed message "msg", which is why the failure events below end in
     * "msg".
     */
    private void answer(String name, int code, SsjjFNParams params) {
        this.<SsjjFNListener>listener(name).onCallback(code, "msg", params);
    }

    /** Starts the game, gives the voice folder and first path, and grants RECORD_AUDIO. */
    private void startWithPermission() {
        start();
        answer("getVoiceFilesDir", 0, params("voiceDir", "/voice"));
        answer("createRandomVoicePath", 0, params("voicePath", "/voice/1.amr"));
        // Before the permission is granted, startTalk returns "false" and asks for RECORD_AUDIO
        // rather than recording.
        assertEquals("false", call("SpeechManager.startTalk", "[\"r1\", \"s1\"]"));
        assertTrue(sdkGot("invoke(checkPermissions, {title=权限申请, msg=使用该功能需要游戏申请录音权限, btnCancelTxt=取消, btnOkTxt=设置, "
                + "permissions=android.permission.RECORD_AUDIO, needShowCustomRequestDialog=true})"));
        // Code 0 grants the permission, so the tests' next startTalk returns "true".
        answer("checkPermissions", 0, null);
    }

    @Test
    public void recordingIsConvertedAndUploaded() {
        startWithPermission();
        assertEquals("true", call("SpeechManager.startTalk", "[\"r1\", \"s1\"]"));
        // The path handed out by createRandomVoicePath becomes startRecordVoice's savePath.
        assertTrue(sdkGot("invoke(startRecordVoice, {savePath=/voice/1.amr, timeOutMs=30000, getAmplitudePeriod=100, amplitudeMaxLevel=100})"));
        assertEquals("true", call("SpeechManager.stopTalk", "[]"));
        assertEquals("true", call("SpeechManager.cancelTalk", "[]"));
        assertTrue(sdkGot("invoke(finishRecordVoice, {})"));
        assertTrue(sdkGot("invoke(cancelRecordVoice, {})"));

        // Only amplitudeLevel reaches the game: 40 becomes the VOLUME_CHANGED event, and amplitude
        // 3000 is not passed on.
        answer("setCallbackRecordVoice", 11, params("amplitude", "3000", "amplitudeLevel", "40"));
        answer("setCallbackRecordVoice", 12, params("savePath", "/voice/1.amr", "duration", "2"));
        // The recognised text is kept, and getResultString returns it as is.
        answer("baiduSpeechToText", 0, params("text", "hello"));
        assertEquals("hello", call("SpeechManager.getResultString", "[]"));
        // Before this line, uploadVoice is unsupported, which shows as FN_RETURN [0,2,...] in the
        // list below. After it, code 15 invokes uploadVoice with the roleId and serverId given to
        // startTalk.
        SsjjFNSDK.supported.add("uploadVoice");
        answer("setCallbackRecordVoice", 15, params("savePath", "/voice/1.amr"));
        assertTrue(sdkGot("invoke(uploadVoice, {roleId=r1, serverId=s1, voicePath=/voice/1.amr})"));
        answer("uploadVoice", 0, params("vcode", "v1"));
        // Success gives the vcode with "success"; code 1 gives the message with "error".
        answer("uploadVoice", 1, null);
        // In FN_RETURN, the first number is 0 for upload (2 for download below). The second is the
        // SDK's code, or 2 when the function is unsupported.
        assertEquals("[NativeDefine.EVENT_SPEECH_MANAGER_VOLUME_CHANGED\n40, NativeDefine.EVENT_SPEECH_MANAGER_IFLYTEK_RETURN\n[1,0], "
                + "NativeDefine.EVENT_SPEECH_MANAGER_FN_RETURN\n[0,2,\"SsjjFNSDK不支持uploadVoice\",\"error\"], "
                + "NativeDefine.EVENT_SPEECH_MANAGER_IFLYTEK_RETURN\n[1,0], NativeDefine.EVENT_SPEECH_MANAGER_FN_RETURN\n[0,0,\"v1\",\"success\"], "
                + "NativeDefine.EVENT_SPEECH_MANAGER_FN_RETURN\n[0,1,\"msg\",\"error\"]]", events().toString());
    }

    @Test
    public void playbackReportsCompletionAndFailure() {
        startWithPermission();
        assertEquals("true", call("SpeechManager.playVoice", "[\"/voice/2.amr\"]"));
        assertEquals("true", call("SpeechManager.stopVoice", "[]"));
        assertTrue(sdkGot("invoke(startPlayVoice, {voicePath=/voice/2.amr})"));
        assertTrue(sdkGot("invoke(stopPlayVoice, {})"));
        // Playback code 12 becomes IFLYTEK_RETURN [2,0], and code 13 becomes [2,1].
        answer("setCallbackPlayVoice", 12, null);
        answer("setCallbackPlayVoice", 13, null);
        assertEquals("[NativeDefine.EVENT_SPEECH_MANAGER_IFLYTEK_RETURN\n[2,0], NativeDefine.EVENT_SPEECH_MANAGER_IFLYTEK_RETURN\n[2,1]]",
                events().toString());
    }

    @Test
    public void downloadMp3IntoVoiceFolder() {
        start();
        answer("getVoiceFilesDir", 0, params("voiceDir", "/voice"));
        // Without downloadVoice in supported, downloadMP3 returns "notSupport".
        assertEquals("notSupport", call("SpeechManager.downloadMP3", "[\"s1\", \"v1\", \"a.amr\"]"));
        SsjjFNSDK.supported.add("downloadVoice");
        // The file name is joined to the folder from getVoiceFilesDir: "/voice" and "a.amr" give
        // savePath /voice/a.amr.
        assertEquals("true", call("SpeechManager.downloadMP3", "[\"s1\", \"v1\", \"a.amr\"]"));
        assertTrue(sdkGot("invoke(downloadVoice, {serverId=s1, vcode=v1, savePath=/voice/a.amr})"));
        answer("downloadVoice", 0, params("savePath", "/voice/a.amr"));
        answer("downloadVoice", 1, null);
        // Download events end with the vcode; success gives the saved path, and failure gives the
        // message.
        assertEquals("[NativeDefine.EVENT_SPEECH_MANAGER_FN_RETURN\n[2,0,\"/voice/a.amr\",\"v1\"], NativeDefine.EVENT_SPEECH_MANAGER_FN_RETURN\n[2,1,\"msg\",\"v1\"]]",
                events().toString());
    }
}
