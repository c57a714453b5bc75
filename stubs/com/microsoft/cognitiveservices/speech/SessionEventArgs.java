/* Stand-in for the Microsoft Speech SDK (a cloud recogniser whose client needs Android-only native libraries). */
package com.microsoft.cognitiveservices.speech;

public class SessionEventArgs {
    private final String sessionId;

    SessionEventArgs(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
