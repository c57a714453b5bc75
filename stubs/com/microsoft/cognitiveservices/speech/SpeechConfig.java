/* Stand-in for the Microsoft Speech SDK (a cloud recogniser whose client needs Android-only native libraries). */
package com.microsoft.cognitiveservices.speech;

public class SpeechConfig {
    public static SpeechConfig fromAuthorizationToken(String authorizationToken, String region) {
        if (authorizationToken == null || region == null) {
            throw new IllegalArgumentException("authorizationToken and region are required");
        }
        return new SpeechConfig();
    }

    public void close() {
    }
}
