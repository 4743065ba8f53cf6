/*
 * Bridges Unity game scripts to the SsjjFNSDK voice functions: recording a voice message, turning
 * it into text, uploading and downloading it by a vcode, and playing it back. The constructor
 * clears old voice files, asks the SDK for the voice directory and a first random save path, and
 * registers the record and play listeners. Scripts call the JSONArray-taking methods, which return
 * "true" or "false" strings, while results come back later as events sent through
 * UnityUtils.SendLuaEvent. Shared fields tie the steps together: startTalk stores the role, server
 * and path, and the record listener later reads them to transcribe and upload that same file.
 */
package com.zero.manager.speech;

import android.os.Build;

import com.ssjj.fnsdk.core.SsjjFNListener;
import com.ssjj.fnsdk.core.SsjjFNParams;
import com.ssjj.fnsdk.core.SsjjFNSDK;
import com.sy7.UnityUtils;
import com.unity3d.player.UnityPlayer;
import com.zero.main.BaseManager;

import org.json.JSONArray;
import org.json.JSONException;

public class SpeechManager extends BaseManager {

    /**
     * First element of the array sent by speechReturn; ONRESULT marks a finished recording and
     * PLAYCOMPLETION the end of playback.
     */
    public static int INIT = 0;
    public static int ONRESULT = 1;
    public static int PLAYCOMPLETION = 2;

    /**
     * Callback codes the SDK passes to the record and play listeners; the play listener acts only
     * on completion and fail.
     */
    final int CODE_ON_START = 10;
    final int CODE_ON_RECORDING = 11;
    final int CODE_ON_COMPLETION = 12;
    final int CODE_ON_FAIL = 13;
    final int CODE_ON_CANCEL = 14;
    final int CODE_ON_TIMEOUT = 15;
    final int CODE_ON_STOP = 16;

    /**
     * Set by startTalk and read by uploadMP3 when the recording ends, so they belong to the most
     * recent recording.
     */
    private String mRoleId = "";
    private String mServerId = "";

    /**
     * Cleared by each startTalk and filled by the transcription listener; it stays empty when
     * transcription reports a nonzero code.
     */
    private String resultsText = "";

    /**
     * Filled later with the SDK voice directory plus a trailing slash; downloadMP3 puts it in
     * front of file names.
     */
    private String voicePathDir = "";
    /**
     * Checked by every recording and playback action; it becomes true only here below API 23 or
     * through a checkPermissions callback with code 0.
     */
    private boolean hasPermission = false;
    /**
     * voiceUrl holds the next save path, fetched ahead of time; oldVoiceUrl holds the path of the
     * recording in progress or just finished.
     */
    private String voiceUrl = "";
    private String oldVoiceUrl = "";

    public SpeechManager() {
        super();

        // 6.0以上权限检查
        if (Build.VERSION.SDK_INT >= 23) {
            // From API 23 recording permission is granted at run time, so the first action starts
            // checkPermissions instead of running.
            hasPermission = false;
        } else {
            hasPermission = true;
        }

        SsjjFNParams ssjjFNParams = new SsjjFNParams();
        ssjjFNParams.put("day", "1");
        // Asks the SDK to clean voice files with day 1 and a size cap of 1000*100*1000 =
        // 100000000.
        ssjjFNParams.put("maxSize", "" + 1000 * 100 * 1000);
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "cleanVoiceFiles", ssjjFNParams, new SsjjFNListener() {
            @Override
            public void onCallback(int i, String s, SsjjFNParams ssjjFNParams) {

            }
        });

        SsjjFNParams ssjjFNParamsb = new SsjjFNParams();
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "getVoiceFilesDir", ssjjFNParamsb, new SsjjFNListener() {
            @Override
            public void onCallback(int i, String s, SsjjFNParams ssjjFNParams) {
                if (i == 0 && ssjjFNParams != null) {
                    // For example, a voiceDir of /data/v gives /data/v/; the field stays empty if
                    // the call fails.
                    voicePathDir = ssjjFNParams.get("voiceDir") + "/";
                }
            }
        });

        SsjjFNParams ssjjFNParamsc = new SsjjFNParams();
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "setCallbackRecordVoice", ssjjFNParamsc, new SsjjFNListener() {
            @Override
            public void onCallback(int i, String s, SsjjFNParams ssjjFNParams) {
                switch (i) {
                    case CODE_ON_START:
                        break;
                    case CODE_ON_RECORDING:
                        int amplitude = ssjjFNParams.get("amplitude", 0);
                        int amplitudeLevel = ssjjFNParams.get("amplitudeLevel", 0);
                        // Only the level goes to scripts, on the scale set by amplitudeMaxLevel
                        // 100 in startTalk.
                        volumeChanged(amplitudeLevel);
                        break;
                    case CODE_ON_COMPLETION:
                        String savePath = ssjjFNParams.get("savePath");
                        int durationCCompletion = ssjjFNParams.get("duration", 0);

                        // Completion and timeout take the same path: transcribe the file at
                        // oldVoiceUrl, tell scripts that a result is ready with state 0, then
                        // upload the file the SDK reports as saved.
                        setResultsText();

                        speechReturn(ONRESULT, 0);
                        uploadMP3(savePath);
                        break;
                    case CODE_ON_FAIL:
                        break;
                    case CODE_ON_CANCEL:
                        break;
                    case CODE_ON_TIMEOUT:
                        String savePathFail = ssjjFNParams.get("savePath");
                        int durationCfail = ssjjFNParams.get("duration", 0);
                        int maxTime = ssjjFNParams.get("maxTime", 0);

                        setResultsText();

                        speechReturn(ONRESULT, 0);
                        uploadMP3(savePathFail);
                        break;
                    case CODE_ON_STOP:
                        break;
                }
            }
        });

        SsjjFNParams ssjjFNParamsd = new SsjjFNParams();
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "setCallbackPlayVoice", ssjjFNParamsd, new SsjjFNListener() {
            @Override
            public void onCallback(int i, String s, SsjjFNParams ssjjFNParams) {
                switch (i) {
                    case CODE_ON_START:
                        break;
                    case CODE_ON_COMPLETION:
                        // State 0 means playback finished and state 1 that it failed; the start
                        // code is ignored.
                        speechReturn(PLAYCOMPLETION, 0);
                        break;
                    case CODE_ON_FAIL:
                        speechReturn(PLAYCOMPLETION, 1);
                        break;
                }
            }
        });

        // Fetches the first save path ahead of time, so the first startTalk has one to record
        // into.
        getVoiceUrl();
    }

    public String startTalk(JSONArray dataJson) throws JSONException {
        // Expects [roleId, serverId]; a missing element throws JSONException to the caller.
        return startTalk(dataJson.getString(0), dataJson.getString(1)) ? "true" : "false";
    }

    public String stopTalk(JSONArray dataJson) throws JSONException {
        return stopTalk() ? "true" : "false";
    }

    public String cancelTalk(JSONArray dataJson) throws JSONException {
        return cancelTalk() ? "true" : "false";
    }

    public String playVoice(JSONArray dataJson) throws JSONException {
        return playVoice(dataJson.getString(0)) ? "true" : "false";
    }

    public String stopVoice(JSONArray dataJson) throws JSONException {
        return stopVoice() ? "true" : "false";
    }

    public String getResultString(JSONArray dataJson) throws JSONException {
        // Returns the latest transcription, or an empty string while none has arrived.
        return getResultsText();
    }

    public void getVoiceUrl() {
        SsjjFNParams ssjjFNParamsc = new SsjjFNParams();
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "createRandomVoicePath", ssjjFNParamsc, new SsjjFNListener() {
            @Override
            public void onCallback(int i, String s, SsjjFNParams ssjjFNParams) {
                // On failure voiceUrl keeps its previous value, so the next recording reuses that
                // path.
                if(i == 0 && ssjjFNParams != null){
                    voiceUrl = ssjjFNParams.get("voicePath");
                }
            }
        });
    }

    public boolean startTalk(String roleId, String serverId) {
        boolean ret = false;
        // Without permission the action only starts the permission request and returns false; the
        // caller must try again once permission is granted.
        if (!hasPermission) {
            checkPermissions();
            return ret;
        }

        mRoleId = roleId;
        mServerId = serverId;
        resultsText = "";

        // Rotates paths: this recording uses the path fetched earlier while a new one is requested
        // for the next call, so transcription and upload can keep reading oldVoiceUrl.
        oldVoiceUrl = voiceUrl;
        getVoiceUrl();

        SsjjFNParams ssjjFNParamsc = new SsjjFNParams();
        ssjjFNParamsc.put("savePath", oldVoiceUrl);
        // Recording ends by itself after 30000 ms; that arrives as the timeout code, which is
        // handled like completion.
        ssjjFNParamsc.put("timeOutMs", "30000");
        ssjjFNParamsc.put("getAmplitudePeriod", "100");
        ssjjFNParamsc.put("amplitudeMaxLevel", "100");
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "startRecordVoice", ssjjFNParamsc, new SsjjFNListener() {
            @Override
            public void onCallback(int i, String s, SsjjFNParams ssjjFNParams) {
            }
        });
        // True means the request was handed to the SDK, not that recording started; the outcome
        // arrives through the record listener.
        return true;
    }

    public boolean stopTalk() {
        boolean ret = false;
        if (!hasPermission) {
            checkPermissions();
            return ret;
        }

        SsjjFNParams ssjjFNParamsc = new SsjjFNParams();
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "finishRecordVoice", ssjjFNParamsc, new SsjjFNListener() {
            @Override
            public void onCallback(int i, String s, SsjjFNParams ssjjFNParams) {

            }
        });
        return true;
    }

    public boolean cancelTalk() {
        boolean ret = false;
        if (!hasPermission) {
            checkPermissions();
            return ret;
        }

        SsjjFNParams ssjjFNParamsc = new SsjjFNParams();
        // The record listener does nothing for the cancel and stop codes, so a cancelled recording
        // is neither transcribed nor uploaded.
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "cancelRecordVoice", ssjjFNParamsc, new SsjjFNListener() {
            @Override
            public void onCallback(int i, String s, SsjjFNParams ssjjFNParams) {

            }
        });
        return true;
    }

    public String getResultsText() {
        return resultsText;
    }

    public void setResultsText(){

        SsjjFNParams ssjjFNParamsc = new SsjjFNParams();
        // Reads oldVoiceUrl, the file from the last startTalk, described as amr at rate 8000.
        ssjjFNParamsc.put("voicePath", oldVoiceUrl);
        ssjjFNParamsc.put("format", "amr");
        ssjjFNParamsc.put("rate", "8000");
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "baiduSpeechToText", ssjjFNParamsc, new SsjjFNListener() {
            @Override
            public void onCallback(int i, String s, SsjjFNParams ssjjFNParams) {
                // The text is set only when this callback runs; a nonzero code leaves resultsText
                // as startTalk cleared it.
                if(i == 0){
                    resultsText = ssjjFNParams.get("text", "");
                }
            }
        });
    }

    public boolean playVoice(String voicePath) {
        boolean ret = false;
        if (!hasPermission) {
            checkPermissions();
            return ret;
        }

        SsjjFNParams ssjjFNParamsc = new SsjjFNParams();
        // The path comes from the caller, for example a file saved by downloadMP3.
        ssjjFNParamsc.put("voicePath", voicePath);
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "startPlayVoice", ssjjFNParamsc, new SsjjFNListener() {
            @Override
            public void onCallback(int i, String s, SsjjFNParams ssjjFNParams) {

            }
        });
        return true;
    }

    public boolean stopVoice() {
        boolean ret = false;
        if (!hasPermission) {
            checkPermissions();
            return ret;
        }

        SsjjFNParams ssjjFNParamsc = new SsjjFNParams();
        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "stopPlayVoice", ssjjFNParamsc, new SsjjFNListener() {
            @Override
            public void onCallback(int i, String s, SsjjFNParams ssjjFNParams) {

            }
        });
        return true;
    }


    public String getServerId() {
        return mServerId;
    }

    public String getRoleId() {
        return mRoleId;
    }

    public void uploadMP3(String voicePath) {
        // Role and server come from the last startTalk.
        String roleId = this.getRoleId();
        String serverId = this.getServerId();

        // Results go to fnServerReturn with sayType 0: state 0 with the vcode, state 1 with the
        // SDK message, or state 2 when the SDK lacks uploadVoice.
        if (SsjjFNSDK.getInstance().isSurportFunc("uploadVoice")) {
            SsjjFNParams ssjjFNParams = new SsjjFNParams();
            ssjjFNParams.add("roleId", roleId);
            ssjjFNParams.add("serverId", serverId);
            ssjjFNParams.add("voicePath", voicePath);

            SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity,"uploadVoice", ssjjFNParams, new SsjjFNListener() {
                @Override
                public void onCallback(int code, String msg, SsjjFNParams params) {
                    if (code == 0) {
                        String vcode = params.get("vcode");
                        fnServerReturn(0, 0, vcode, "success");
                    } else {
                        fnServerReturn(0, 1, msg, "error");
                    }
                }
            });
        } else {
            fnServerReturn(0, 2, "SsjjFNSDK不支持uploadVoice", "error");
        }
    }


    /**
     * Expects [serverId, vcode, md5Name]; for example, voicePathDir /data/v/ and md5Name ab12 give
     * the save path /data/v/ab12.
     */
    public String downloadMP3(JSONArray dataJson) throws JSONException {
        String serverId = dataJson.getString(0);
        String vcode = dataJson.getString(1);
        String md5Name = dataJson.getString(2);

        String savePath = voicePathDir + md5Name;

        String hasVoiceAPI = "notSupport";
        if (SsjjFNSDK.getInstance().isSurportFunc("downloadVoice")) {
            SsjjFNParams ssjjFNParams = new SsjjFNParams();
            ssjjFNParams.add("serverId", serverId);
            ssjjFNParams.add("vcode", vcode);
            ssjjFNParams.add("savePath", savePath);

            SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity,"downloadVoice", ssjjFNParams, new SsjjFNListener() {
                @Override
                public void onCallback(int code, String msg, SsjjFNParams params) {
                    if (code == 0) {
                        String filePath = params.get("savePath");
                        // Passing the vcode as the fourth element lets scripts match each download
                        // result to its request.
                        fnServerReturn(2, 0, filePath, vcode);
                    } else {
                        fnServerReturn(2, 1, msg, vcode);
                    }
                }
            });
            // "true" only means the request was sent; the file path or the error follows through
            // fnServerReturn with sayType 2.
            hasVoiceAPI = "true";
        }
        return hasVoiceAPI;
    }

    /**
     * Builds a four-element JSON array, for example [2,0,"dir/name","abc"], with data and vcode
     * inserted between quotes, their quotes and backslashes escaped.
     */
    public void fnServerReturn(int sayType, int state, String data, String vcode) {
        // Numbers go in unquoted and the two strings go quoted, so scripts receive a valid JSON
        // array.
        UnityUtils.SendLuaEvent("NativeDefine.EVENT_SPEECH_MANAGER_FN_RETURN", "[" + sayType + "," + state + ",\"" + jsonEscape(data) + "\",\"" + jsonEscape(vcode) + "\"]");
    }

    private static String jsonEscape(String text) {
        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled again; a"b\c becomes a\"b\\c, and null becomes the text null through
        // String.valueOf.
        return String.valueOf(text).replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public void speechReturn(int sayType, int state) {
        // Sends only [sayType,state], for example [1,0] after a recording ends or [2,1] when
        // playback fails.
        UnityUtils.SendLuaEvent("NativeDefine.EVENT_SPEECH_MANAGER_IFLYTEK_RETURN", "[" + sayType + "," + state + "]");
    }

    public void volumeChanged(int value) {
        // Sends the level as a bare number string, for example 42.
        UnityUtils.SendLuaEvent("NativeDefine.EVENT_SPEECH_MANAGER_VOLUME_CHANGED", "" + value);
    }

    private void checkPermissions() {
        SsjjFNParams params = new SsjjFNParams();
        params.put("title", "权限申请");
        params.put("msg", "使用该功能需要游戏申请录音权限");
        params.put("btnCancelTxt", "取消");
        params.put("btnOkTxt", "设置");
        params.put("permissions", "android.permission.RECORD_AUDIO");
        // Asks the SDK to show its own explanation dialog before requesting RECORD_AUDIO.
        params.put("needShowCustomRequestDialog", "true");

        SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity,"checkPermissions", params, new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams params) {
                // Only code 0 grants permission; any other code leaves hasPermission false, so the
                // next action asks again.
                if (code == 0) {
                    hasPermission = true;
                } else {
                    if (params != null) {
                        String value = params.get("permissions");
                    }
                }
            }
        });
    }
}
