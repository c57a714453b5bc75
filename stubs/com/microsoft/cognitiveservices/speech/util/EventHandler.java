/* Stand-in for the Microsoft Speech SDK (a cloud recogniser whose client needs Android-only native libraries). */
package com.microsoft.cognitiveservices.speech.util;

public interface EventHandler<T> {
    void onEvent(Object sender, T e);
}
