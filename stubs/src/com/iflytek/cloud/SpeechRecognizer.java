// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, not served). There is no speech service here:
// what the user says is the text the run gives (spokenText, set by a test, or -Diflytek.spoken on
// the start command). When listening stops, that text comes back through the listener as a
// dictation result in the service's JSON form, or a no-match error
// when nothing was said.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {

    /**
     * What the user says during the next listening session; null for silence.
     */
    public static String spokenText = System.getProperty("iflytek.spoken");

    private final Map<String, String> parameters = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) initListener.onInit(0);
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        listener.onBeginOfSpeech();
        return 0;
    }

    public void stopListening() {
        RecognizerListener current = listener;
        listener = null;
        if (current == null) return;
        String text = spokenText;
        handler.post(() -> {
            current.onEndOfSpeech();
            if (text == null || text.isEmpty()) {
                current.onError(new SpeechError(SpeechError.NO_MATCH, "no speech"));
            } else {
                current.onResult(new RecognizerResult(result(text)), true);
            }
        });
    }

    /**
     * {"sn":1,"ls":true,"ws":[{"cw":[{"w":"<text>"}]}]}: the whole text as one word.
     */
    private static String result(String text) {
        try {
            JSONArray words = new JSONArray().put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", text))));
            return new JSONObject().put("sn", 1).put("ls", true).put("ws", words).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
