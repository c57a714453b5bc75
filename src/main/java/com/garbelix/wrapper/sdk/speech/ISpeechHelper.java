package com.garbelix.wrapper.sdk.speech;

/**
 * A speech-to-text helper the game drives: init with the recogniser's token, then start and stop
 * recording; the text comes back through the SpeechStateListener.
 */
public interface ISpeechHelper {
    void init(String auth2Token, String region, long expirationTime, String gameid, String sourceLanguage, SpeechStateListener speechStateListener);

    boolean startVoiceRecorder();

    void stopVoiceRecorder();

    void updateSourceLanguage(String sourceLanguage);

    void updateToken(String auth2Token, String region);

    void destory();
}
