/* Stand-in for the Microsoft Speech SDK (a cloud recogniser whose client needs Android-only native libraries). */
package com.microsoft.cognitiveservices.speech;

public class SpeechRecognitionResult {
    private final ResultReason reason;
    private final String text;

    SpeechRecognitionResult(ResultReason reason, String text) {
        this.reason = reason;
        this.text = text;
    }

    public ResultReason getReason() {
        return reason;
    }

    public String getText() {
        return text;
    }
}
