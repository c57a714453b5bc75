/*
 * Stand-in for the Microsoft Speech SDK's recogniser (a cloud service; the real client needs
 * Android-only native libraries). Starting opens a session (sessionStarted on the main looper);
 * stopping ends it with one recognized event carrying what the service heard, then sessionStopped:
 * heard(text) plays the service, queuing the text that a session recognises; with none, the result
 * is NoMatch.
 */
package com.microsoft.cognitiveservices.speech;

import android.os.Handler;
import android.os.Looper;

import com.microsoft.cognitiveservices.speech.util.EventHandlerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class SpeechRecognizer {
    private static final List<String> heard = new ArrayList<>();

    public final EventHandlerImpl<RecognitionEventArgs> speechStartDetected = new EventHandlerImpl<>();
    public final EventHandlerImpl<SessionEventArgs> sessionStarted = new EventHandlerImpl<>();
    public final EventHandlerImpl<SpeechRecognitionEventArgs> recognized = new EventHandlerImpl<>();
    public final EventHandlerImpl<SessionEventArgs> sessionStopped = new EventHandlerImpl<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private String sessionId;

    public SpeechRecognizer(SpeechConfig config, AutoDetectSourceLanguageConfig autoDetect) {
    }

    public SpeechRecognizer(SpeechConfig config, String language) {
    }

    /** The service recognises this text in the next session that ends. */
    public static void heard(String text) {
        synchronized (heard) {
            heard.add(text);
        }
    }

    public Future<Void> startContinuousRecognitionAsync() {
        sessionId = UUID.randomUUID().toString();
        final String id = sessionId;
        main.post(() -> sessionStarted.fireEvent(this, new SessionEventArgs(id)));
        return CompletableFuture.completedFuture(null);
    }

    public Future<Void> stopContinuousRecognitionAsync() {
        final String id = sessionId;
        String text;
        synchronized (heard) {
            text = heard.isEmpty() ? null : heard.remove(0);
        }
        final SpeechRecognitionResult result = text == null
                ? new SpeechRecognitionResult(ResultReason.NoMatch, "")
                : new SpeechRecognitionResult(ResultReason.RecognizedSpeech, text);
        main.post(() -> {
            if (result.getReason() == ResultReason.RecognizedSpeech) {
                speechStartDetected.fireEvent(this, new RecognitionEventArgs(id));
            }
            recognized.fireEvent(this, new SpeechRecognitionEventArgs(id, result));
            sessionStopped.fireEvent(this, new SessionEventArgs(id));
        });
        return CompletableFuture.completedFuture(null);
    }

    public void close() {
    }
}
