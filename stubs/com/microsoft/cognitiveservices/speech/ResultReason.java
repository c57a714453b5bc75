/* Stand-in for the Microsoft Speech SDK (a cloud recogniser whose client needs Android-only native libraries). */
package com.microsoft.cognitiveservices.speech;

public enum ResultReason {
    NoMatch,
    RecognizedSpeech
}
