/*
 * Stand-in for Baidu's speech synthesis SDK (com.baidu.tts), a device that is not rebuilt here.
 * speak() logs, under the tag SpeechSynthesizer, the text that it would say and the speaker in
 * use; auth() is the licence check and always refuses.
 */
package com.baidu.tts.client;

import android.content.Context;
import android.util.Log;

import com.baidu.tts.auth.AuthInfo;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "spk";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "speech_model_file";
    public static final String MIX_MODE_DEFAULT = "MIX_MODE_DEFAULT";
    private static final String TAG = "SpeechSynthesizer";
    private static SpeechSynthesizer instance;

    private final Map<String, String> params = new HashMap<>();

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
    }

    public int setAppId(String appId) {
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    /**
     * Values are only stored; speak() reads just the speaker, so volume, speed, pitch and model
     * files change nothing here.
     */
    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public int setAudioStreamType(int streamType) {
        return 0;
    }

    public int initTts(TtsMode mode) {
        return 0;
    }

    public AuthInfo auth(TtsMode mode) {
        return new AuthInfo();
    }

    public int speak(String text) {
        Log.i(TAG, "speaker " + params.get(PARAM_SPEAKER) + ": " + text);
        return 0;
    }

    public int stop() {
        return 0;
    }

    /**
     * Only drops the shared instance, so the next getInstance() builds a fresh one with no params.
     */
    public void release() {
        instance = null;
    }
}
