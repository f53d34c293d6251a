/*
 * Holds one SpeechSynthesizer for the process, configured once with fixed voice, speed, volume and
 * engine settings, and speaks text through it. The context passed to the first getInstance call is
 * kept, and contexts passed later are ignored.
 */
package com.torterex.queue.queue.util;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

public class SpeechUtils {
    private Context context;
    private SpeechSynthesizer mTts;
    private static SpeechUtils Instance;

    private SpeechUtils(Context context) {
        this.context = context;
        init();
    }

    public static SpeechUtils getInstance(Context context) {
        if (Instance == null) {
            Instance = new SpeechUtils(context);
        }
        return Instance;
    }

    private void init() {

        // Null is passed as the init listener, so initialization results are not reported here.
        mTts = SpeechSynthesizer.createSynthesizer(context, null);

        mTts.setParameter("voice_name", "xiaoqi");
        //设置合成语速
        mTts.setParameter("speed", "30");
        //设置合成音量
        mTts.setParameter("volume", "100");

        mTts.setParameter("engine_type", "cloud");
        // Asks the synthesizer to request audio focus while it speaks.
        mTts.setParameter("request_audio_focus", "true");
    }

    /**
     * Every callback is empty, so progress, events and errors from each utterance are dropped.
     */
    private SynthesizerListener mSynListener = new SynthesizerListener() {

        @Override
        public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {
        }

        // The synthesizer is kept for the next call, so every call is spoken.
        @Override
        public void onCompleted(SpeechError arg0) {
        }

        @Override
        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
        }

        @Override
        public void onSpeakBegin() {
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakProgress(int arg0, int arg1, int arg2) {
        }

        @Override
        public void onSpeakResumed() {
        }
    };

    public void startSpeaking(String str) {
        // Uses the settings from init, and every utterance is reported to the shared listener
        // above.
        mTts.startSpeaking(str, mSynListener);
    }
}
