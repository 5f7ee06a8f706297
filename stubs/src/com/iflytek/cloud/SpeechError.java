// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, not served): a failed dictation.
package com.iflytek.cloud;

public class SpeechError {

    public static final int NO_MATCH = 10118;

    private final int errorCode;
    private final String description;

    public SpeechError(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    @Override
    public String toString() {
        return "SpeechError{" + errorCode + ", " + description + "}";
    }
}
