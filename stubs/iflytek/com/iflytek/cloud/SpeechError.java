/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud), which no package registry serves.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

    public SpeechError(String description) {
        super(description);
    }
}
