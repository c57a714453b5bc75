/*
 * Runs continuous speech recognition with the Microsoft Cognitive Services Speech SDK and hands
 * the joined final text to a SpeechStateListener. init only stores the settings. Each
 * startVoiceRecorder closes the previous recognizer and configs, builds new ones from the current
 * token, region and language, wires the event handlers and starts recognition. Recognized events
 * append to a fresh buffer, and stopVoiceRecorder sets isStop before stopping, so the
 * sessionStopped handler delivers that buffer. With no source language set, the language is
 * auto-detected among four candidates.
 */
package com.garbelix.wrapper.sdk.speech;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.garbelix.util.LogUtils;
import com.garbelix.wrapper.sdk.utils.common.GameIDHelper;
import com.microsoft.cognitiveservices.speech.AutoDetectSourceLanguageConfig;
import com.microsoft.cognitiveservices.speech.RecognitionEventArgs;
import com.microsoft.cognitiveservices.speech.ResultReason;
import com.microsoft.cognitiveservices.speech.SessionEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechConfig;
import com.microsoft.cognitiveservices.speech.SpeechRecognitionEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechRecognitionResult;
import com.microsoft.cognitiveservices.speech.SpeechRecognizer;
import com.microsoft.cognitiveservices.speech.util.EventHandler;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

public class SpeechHelper implements ISpeechHelper {
    private final static String TAG = "SpeechHelper";
    private String auth2Token;
    private String region;
    private String gameid;
    /**
     * Read on SDK event threads, hence volatile; it gates delivery in the sessionStopped handler,
     * so a session that stops without stopVoiceRecorder delivers nothing.
     */
    private volatile boolean isStop=true;


    /**
     * Set by startVoiceRecorder; while false, stopVoiceRecorder only reports empty text to the
     * listener.
     */
    private boolean startSuccess=false;

    private String sourceLanguage;

    private SpeechStateListener speechStateListener;

    public SpeechHelper(){}
    @Override
    public void destory() {}
    @Override
    public void init(String auth2Token, String region, long expirationTime, String gameid, String sourceLanguage, SpeechStateListener speechStateListener) {
        this.auth2Token=auth2Token;
        this.region=region;
        this.gameid=gameid;
        this.sourceLanguage=sourceLanguage;
        this.speechStateListener=speechStateListener;
    }


    /**
     * Rebuilt on every start, after the previous instances have been closed.
     */
    private SpeechRecognizer reco;
    private SpeechConfig speechConfig;
    private AutoDetectSourceLanguageConfig autoDetectSourceLanguageConfig;
    private enum RecognizeState {
        Recognizing,
        Recognized
    }
    /**
     * Replaced by a new buffer on each start; volatile so the event threads see the current one.
     */
    private volatile StringBuilder sb;
    /**
     * Only final Recognized events with a RecognizedSpeech reason add text. Other reasons, such as
     * no match, add nothing.
     */
    public void onEvent(RecognizeState state, Object o, SpeechRecognitionEventArgs event){
        SpeechRecognitionResult s = event.getResult();
        if (s != null&&s.getReason() == ResultReason.RecognizedSpeech) {
            if(state == RecognizeState.Recognized) {
                LogUtils.i(TAG,"result raw:" + s.getText());
                sb.append(s.getText());
                LogUtils.i(TAG,"result:" + sb);
            }
        }
    }

    @Override
    public boolean startVoiceRecorder() {
        if (ActivityCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(UnityPlayer.currentActivity,new String[]{Manifest.permission.RECORD_AUDIO,Manifest.permission.INTERNET}, 5);
            startSuccess=false;
            return false;
        }
        // A fresh buffer per start, so text from an earlier session is not carried over.
        sb = new StringBuilder("");
        try {
            // Closing the previous recognizer and configs releases their native resources before
            // new ones replace them.
            if (reco != null) {
                reco.close();
            }
            if (speechConfig != null) {
                speechConfig.close();
            }
            if (autoDetectSourceLanguageConfig != null) {
                autoDetectSourceLanguageConfig.close();
            }
            // Uses the token and region as they are at this start, so updateToken takes effect
            // only on a later start.
            speechConfig = SpeechConfig.fromAuthorizationToken(auth2Token,region);
            String gameIdLanguage=GameIDHelper.GetLanguageFromGameID(gameid);
            // Auto-detection candidates are three fixed languages plus the one mapped from gameid,
            // or "ar-EG" when that lookup gives null or empty.
            autoDetectSourceLanguageConfig = AutoDetectSourceLanguageConfig.fromLanguages(Arrays.asList("zh-CN", "en-US","de-DE", TextUtils.isEmpty(gameIdLanguage)?"ar-EG":gameIdLanguage));
            LogUtils.i(TAG, "sourceLanguage:" + sourceLanguage);
            // A null or empty sourceLanguage selects auto-detection; otherwise recognition is
            // fixed to that single language.
            if (TextUtils.isEmpty(sourceLanguage)) {
                reco = new SpeechRecognizer(speechConfig, autoDetectSourceLanguageConfig);
            } else {
                reco = new SpeechRecognizer(speechConfig, this.sourceLanguage);
            }
            reco.speechStartDetected.addEventListener(new EventHandler<RecognitionEventArgs>() {
                @Override
                public void onEvent(Object o, RecognitionEventArgs recognitionEventArgs) {
                    LogUtils.i(TAG, "speechStartDetected");
                }
            });
            reco.sessionStarted.addEventListener(new EventHandler<SessionEventArgs>() {
                @Override
                public void onEvent(Object o, SessionEventArgs sessionEventArgs) {
                    LogUtils.i(TAG, "sessionStarted:" + sessionEventArgs.getSessionId());
                    LogUtils.i(TAG, "sessionStarted:" + System.currentTimeMillis());
                    // The listener hears of the start only once the session has actually begun,
                    // which is after startContinuousRecognitionAsync.
                    speechStateListener.onSpeechRecognizeStart();
                }
            });
            reco.recognized.addEventListener(new EventHandler<SpeechRecognitionEventArgs>() {
                @Override
                public void onEvent(Object o, SpeechRecognitionEventArgs speechRecognitionEventArgs) {
                    LogUtils.i(TAG, "recognized");
                    SpeechHelper.this.onEvent(RecognizeState.Recognized,o,speechRecognitionEventArgs);
                }
            });
            reco.sessionStopped.addEventListener(new EventHandler<SessionEventArgs>() {
                @Override
                public void onEvent(Object o, SessionEventArgs sessionEventArgs) {
                    LogUtils.i(TAG, "sessionStopped");
                    // Once stopped, the accumulated text is delivered to the listener
                    if (isStop) {
                        speechStateListener.onSpeechRecognized(sb.toString());
                    }
                }
            });
          LogUtils.i(TAG, "startContinuousRecognitionAsync:" + System.currentTimeMillis());
            // Cleared before recognition starts, so the sessionStopped handler delivers text only
            // after a later stopVoiceRecorder sets it again.
            isStop=false;
            // The call is asynchronous, so returning true only means recognition was requested;
            // exceptions thrown during setup fall to the catch below.
            reco.startContinuousRecognitionAsync();
            startSuccess=true;
            return true;
        } catch (Exception ex) {
            LogUtils.e(TAG, " ", ex);
            startSuccess=false;
            return false;
        }
    }

    @Override
    public void stopVoiceRecorder() {
        try {
            LogUtils.i(TAG, "stopVoiceRecorder");
            if (startSuccess) {
                // Stopping is asynchronous. Remaining recognized events arrive before the session
                // stops, and the text is delivered then.
                isStop=true;
                reco.stopContinuousRecognitionAsync();
            } else {
                // Nothing was started, so empty text is delivered at once.
                speechStateListener.onSpeechRecognized("");
            }
        } catch (Exception exception) {
            LogUtils.e(TAG, "", exception);
        }
        isStop=true;
    }

    @Override
    public void updateSourceLanguage(String sourceLanguage) {

        // Read at the next start; a recognizer that is already running keeps its language.
        this.sourceLanguage=sourceLanguage;
    }

    @Override
    public void updateToken(String auth2Token, String region) {
        // Used when the next start builds its SpeechConfig.
        this.auth2Token =auth2Token;
        this.region=region;
    }
}
