/*
 * Wraps a SpeechRecognizer set to the iat domain in Chinese or English according to the device
 * locale, and passes every recognition result to a SpeechResultHandler that drives the robot.
 * Bluetooth replies reach the same handler through onReceived, so its sonic mode can answer
 * distance readings. When the recognizer cannot be created, startListening and stopListening do
 * nothing.
 */
package com.privetec.weeemakeapp.services.iflytek;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.privetec.weeemakeapp.utils.LocaleUtil;

public class WeeeSpeechRecognizer {
    private SpeechRecognizer mIat;
    private SpeechResultHandler speechResultHandler = new SpeechResultHandler();

    public WeeeSpeechRecognizer(Context context) {
        setupSpeech(context);
    }

    public void onReceived(byte[] bytes) {
        speechResultHandler.onReceived(bytes);
    }

    public void startListening() {
        if (mIat == null) {
            return;
        }
        mIat.startListening(new RecognizerListener() {
            @Override
            public void onVolumeChanged(int i, byte[] bytes) {
            }

            @Override
            public void onBeginOfSpeech() {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onResult(RecognizerResult results, boolean isLast) {
                // Every result is passed on whether or not isLast is set, so a partial result can
                // already trigger a command.
                speechResultHandler.parseResult(results);
            }

            @Override
            public void onError(SpeechError speechError) {

            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {
            }
        });
    }

    public void stopListening() {
        if (mIat == null) {
            return;
        }
        // Stopping is delayed by 1000 ms so that speech at the tail of the session can still be
        // recognized. The delayed stop posts to the calling thread's looper.
        new Handler().postDelayed(() -> mIat.stopListening(), 1000);
    }

    private void setupSpeech(Context context) {
        mIat = SpeechRecognizer.createRecognizer(context, null);
        if (mIat == null) {
            return;
        }
        mIat.setParameter(SpeechConstant.DOMAIN, "iat");
        // Chinese locales get Mandarin, and all other locales use US English.
        if (LocaleUtil.isChinese()) {
            mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            mIat.setParameter(SpeechConstant.ACCENT, "mandarin");
        } else {
            mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
        }
    }
}
