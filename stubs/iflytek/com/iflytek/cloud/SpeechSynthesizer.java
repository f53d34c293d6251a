/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud), which no package registry serves: the
 * text goes to Android's own android.speech.tts.TextToSpeech, and the listener hears of the start
 * and the completion. A destroyed synthesizer speaks no more.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private final TextToSpeech tts;
    private final Map<String, String> params = new HashMap<>();
    private SynthesizerListener listener;
    private String pending;
    private boolean destroyed;
    private int utterances;

    private SpeechSynthesizer(Context context, final TextToSpeech.OnInitListener initListener) {
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Text given before the engine was bound is spoken now.
                if (status == TextToSpeech.SUCCESS && pending != null) {
                    speak(pending);
                    pending = null;
                }
                if (initListener != null) {
                    initListener.onInit(status);
                }
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                if (listener != null) listener.onSpeakBegin();
            }

            @Override
            public void onDone(String utteranceId) {
                if (listener != null) listener.onCompleted(null);
            }

            @Override
            public void onError(String utteranceId) {
                if (listener != null) listener.onCompleted(new SpeechError("speaking failed: " + utteranceId));
            }
        });
    }

    /**
     * Null until SpeechUtility.createUtility has run.
     */
    public static SpeechSynthesizer createSynthesizer(Context context, TextToSpeech.OnInitListener listener) {
        return SpeechUtility.getUtility() == null ? null : new SpeechSynthesizer(context, listener);
    }

    /**
     * speed and volume run from 0 to 100, 50 being normal speed; the other keys are kept.
     */
    public boolean setParameter(String key, String value) {
        params.put(key, value);
        if ("speed".equals(key)) {
            tts.setSpeechRate(Integer.parseInt(value) / 50f);
        }
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        if (destroyed) {
            return TextToSpeech.ERROR;
        }
        this.listener = listener;
        int result = speak(text);
        if (result != TextToSpeech.SUCCESS) {
            pending = text;
        }
        return result;
    }

    private int speak(String text) {
        Bundle bundle = new Bundle();
        if (params.containsKey("volume")) {
            bundle.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, Integer.parseInt(params.get("volume")) / 100f);
        }
        return tts.speak(text, TextToSpeech.QUEUE_ADD, bundle, "utterance" + (++utterances));
    }

    public boolean destroy() {
        destroyed = true;
        tts.shutdown();
        return true;
    }
}
