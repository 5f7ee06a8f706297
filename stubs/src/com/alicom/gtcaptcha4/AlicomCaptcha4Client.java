// Stand-in for the Geetest v4 captcha (com.alicom.gtcaptcha4, a sign-in service, not served). It
// shows no puzzle: verifyWithCaptcha passes at once and hands the success listener a result with
// the fields the server checks (captcha_id, lot_number, pass_token, gen_time, captcha_output), made
// here for this one verification. The server decides whether it accepts them.
package com.alicom.gtcaptcha4;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class AlicomCaptcha4Client {

    public interface OnSuccessListener {
        void onSuccess(boolean isShow, String result);
    }

    public interface OnFailureListener {
        void onFailure(String error);
    }

    private String captchaId;
    private OnSuccessListener onSuccessListener;
    private OnFailureListener onFailureListener;

    private AlicomCaptcha4Client() {
    }

    public static AlicomCaptcha4Client getClient(Activity activity) {
        return new AlicomCaptcha4Client();
    }

    public AlicomCaptcha4Client init(String captchaId, AlicomCaptcha4Config config) {
        this.captchaId = captchaId;
        return this;
    }

    public AlicomCaptcha4Client addOnSuccessListener(OnSuccessListener listener) {
        this.onSuccessListener = listener;
        return this;
    }

    public AlicomCaptcha4Client addOnFailureListener(OnFailureListener listener) {
        this.onFailureListener = listener;
        return this;
    }

    public void verifyWithCaptcha() {
        JSONObject result = new JSONObject();
        try {
            result.put("captcha_id", captchaId);
            result.put("lot_number", UUID.randomUUID().toString().replace("-", ""));
            result.put("pass_token", UUID.randomUUID().toString().replace("-", ""));
            result.put("gen_time", String.valueOf(System.currentTimeMillis() / 1000));
            result.put("captcha_output", UUID.randomUUID().toString());
        } catch (JSONException e) {
            if (onFailureListener != null) {
                onFailureListener.onFailure(e.getMessage());
            }
            return;
        }
        if (onSuccessListener != null) {
            onSuccessListener.onSuccess(true, result.toString());
        }
    }
}
