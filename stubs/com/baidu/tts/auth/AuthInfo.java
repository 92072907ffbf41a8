/*
 * Stand-in for Baidu's speech SDK (com.baidu.tts): the licence check's answer, always a refusal.
 */
package com.baidu.tts.auth;

public class AuthInfo {

    public boolean isSuccess() {
        return false;
    }

    public TtsError getTtsError() {
        return new TtsError();
    }

    public static class TtsError {
        /**
         * A fixed text, whatever went wrong, unlike the SDK's detail of the failure.
         */
        public String getDetailMessage() {
            return "no licence for speech synthesis here";
        }
    }
}
