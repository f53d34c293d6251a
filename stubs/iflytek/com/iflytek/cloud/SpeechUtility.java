/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud), which no package registry serves: only
 * the members that this app calls. Speech goes to Android's own TextToSpeech.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    /**
     * Must come before SpeechSynthesizer.createSynthesizer, which gives null until then.
     */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility();
        return utility;
    }

    static synchronized SpeechUtility getUtility() {
        return utility;
    }
}
