/* Stand-in for the Microsoft Speech SDK (a cloud recogniser whose client needs Android-only native libraries). */
package com.microsoft.cognitiveservices.speech;

import java.util.List;

public class AutoDetectSourceLanguageConfig {
    public static AutoDetectSourceLanguageConfig fromLanguages(List<String> languages) {
        if (languages.isEmpty()) {
            throw new IllegalArgumentException("languages are required");
        }
        return new AutoDetectSourceLanguageConfig();
    }

    public void close() {
    }
}
