package com.garbelix.wrapper.sdk.speech;

/**
 * What the game hears of a speech-to-text session.
 */
public interface SpeechStateListener {
    void onSpeechRecognizeStart();

    void onSpeechRecognized(String text);
}
