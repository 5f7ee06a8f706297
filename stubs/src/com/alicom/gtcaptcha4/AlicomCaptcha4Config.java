// Stand-in for the Geetest v4 captcha (com.alicom.gtcaptcha4, not served): the captcha window's
// settings.
package com.alicom.gtcaptcha4;

public class AlicomCaptcha4Config {
    boolean debug;
    String language;
    int timeOut;
    boolean canceledOnTouchOutside;

    public static class Builder {
        private final AlicomCaptcha4Config config = new AlicomCaptcha4Config();

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setLanguage(String language) {
            config.language = language;
            return this;
        }

        public Builder setTimeOut(int timeOut) {
            config.timeOut = timeOut;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            config.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public AlicomCaptcha4Config build() {
            return config;
        }
    }
}
