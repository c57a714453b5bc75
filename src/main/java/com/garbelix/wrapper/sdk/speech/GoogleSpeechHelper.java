/*
 * Streams microphone audio to a Google Cloud Speech recogniser over a bidirectional gRPC call and
 * hands the joined final transcript to a SpeechStateListener. init builds the SpeechClient with a
 * credentials provider whose refresh reads the current token field, so a token passed to
 * updateToken is used at the next refresh. startVoiceRecorder opens the stream and starts an
 * AudioEmitter whose chunks become requests. stopVoiceRecorder closes the request side, and the
 * stream's completion then delivers the text. init must run before startVoiceRecorder, and each
 * session gets its own transcript buffer and first-request flag, which its callbacks capture.
 */
package com.garbelix.wrapper.sdk.speech;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;

import androidx.core.app.ActivityCompat;

import com.google.api.gax.core.CredentialsProvider;
import com.google.api.gax.grpc.GrpcTransportChannel;
import com.google.api.gax.rpc.FixedTransportChannelProvider;
import com.google.api.gax.rpc.ApiStreamObserver;
import com.google.auth.Credentials;
import com.google.auth.oauth2.AccessToken;
import com.google.auth.oauth2.GoogleCredentials;
import com.google.cloud.speech.v1.RecognitionConfig;
import com.google.cloud.speech.v1.SpeechClient;
import com.google.cloud.speech.v1.SpeechSettings;
import com.google.cloud.speech.v1.StreamingRecognitionConfig;
import com.google.cloud.speech.v1.StreamingRecognizeRequest;
import com.google.cloud.speech.v1.StreamingRecognizeResponse;
import com.google.protobuf.ByteString;
import com.garbelix.util.LogUtils;
import com.garbelix.wrapper.sdk.speech.common.AudioEmitter;
import com.unity3d.player.UnityPlayer;

import io.grpc.inprocess.InProcessChannelBuilder;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public class GoogleSpeechHelper implements ISpeechHelper {

    private static final String TAG ="GoogleSpeechHelper";

    /**
     * Where the recogniser is reached: Google's service, or "inprocess:<name>" for a stand-in
     * server in this process.
     */
    public static String speechEndpoint = SpeechSettings.getDefaultEndpoint();

    private String sourceLanguage;
    private String auth2Token;
    private String region;
    private String gameid;
    /**
     * Null until init succeeds and again after destory; startVoiceRecorder refuses to start while
     * it is null.
     */
    private SpeechClient speechClient;
    private SpeechStateListener speechStateListener;
    private AudioEmitter audioEmitter;
    /**
     * Request side of the current stream; stopVoiceRecorder completes it and then sets it to null,
     * so a second stop does not complete it twice.
     */
    private ApiStreamObserver apiStreamObserver;

    /**
     * Set by startVoiceRecorder; while false, stopVoiceRecorder only reports an empty transcript
     * to the listener and tears nothing down.
     */
    private boolean startSuccess=false;
    /**
     * Points at the buffer of the latest stream; onError compares against it to tell whether its
     * own stream is still the current one.
     */
    private StringBuilder transcriptResult=new StringBuilder("");

    // The recognition config is sent only with the first request of a stream
    private AtomicBoolean isFirstRequest=new AtomicBoolean(true);

    public GoogleSpeechHelper(){}
    @Override
    public void destory() {
        // stopVoiceRecorder runs first, so destory also reports an empty transcript to the
        // listener when no session was started.
        stopVoiceRecorder();
        if (speechClient!=null) {
            speechClient.shutdown();
            speechClient=null;
        }
    }

    @Override
    public void init(final String auth2Token, String region, final long expirationTime, String gameid, String sourceLanguage, SpeechStateListener speechStateListener) {
        this.auth2Token=auth2Token;
        this.region=region;
        this.gameid=gameid;
        this.sourceLanguage=sourceLanguage;
        this.speechStateListener=speechStateListener;
        LogUtils.i(TAG,"create auth2Token");
        LogUtils.i(TAG,"create expirationTime"+expirationTime);

        // An endpoint beginning with "inprocess:" selects an in-process gRPC channel named by the
        // rest of the string, so "inprocess:test" gives the channel name "test"; any other value
        // is used as a network endpoint.
        SpeechSettings.Builder settingsBuilder=SpeechSettings.newBuilder();
        if (speechEndpoint.startsWith("inprocess:")) {
            settingsBuilder.setTransportChannelProvider(FixedTransportChannelProvider.create(GrpcTransportChannel.create(
                    InProcessChannelBuilder.forName(speechEndpoint.substring("inprocess:".length())).build())));
        } else {
            settingsBuilder.setEndpoint(speechEndpoint);
        }
        // The token counts as valid for expirationTime seconds from the moment the credentials are
        // built; with 3600 it expires one hour later. A refresh builds a new token from the
        // auth2Token field with the same lifetime.
        settingsBuilder.setCredentialsProvider(new CredentialsProvider() {
            @Override
            public Credentials getCredentials() throws IOException {
                return new GoogleCredentials(new AccessToken(auth2Token,new Date(System.currentTimeMillis()+(expirationTime*1000)))) {
                    @Override
                    public AccessToken refreshAccessToken() throws IOException {
                        // Picks up the token most recently passed to updateToken.
                        return new AccessToken(GoogleSpeechHelper.this.auth2Token,new Date(System.currentTimeMillis()+(expirationTime*1000)));
                    }
                };
            }
        });
        try {
            speechClient=SpeechClient.create(settingsBuilder.build());
        } catch (Exception exception) {
            // On failure speechClient keeps its earlier value, which is null on a first init, and
            // startVoiceRecorder then returns false.
            LogUtils.e(TAG, "create SpeechClient", exception);
            return;
        }
        LogUtils.i(TAG, "create SpeechClient");
    }

    @Override
    public boolean startVoiceRecorder() {

        // Without microphone permission the permission request is shown and this call fails; the
        // caller has to start again once the user has granted it.
        if (ActivityCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ) {
            ActivityCompat.requestPermissions(UnityPlayer.currentActivity,new String[]{Manifest.permission.RECORD_AUDIO,Manifest.permission.INTERNET},5);
            startSuccess=false;
            return false;
        }

        if (speechClient==null) {
            startSuccess=false;
            return false;
        }

        speechStateListener.onSpeechRecognizeStart();

        // Each stream gets its own text and config flag, so late replies from an earlier session
        // cannot touch this one.
        final StringBuilder transcriptResult=new StringBuilder("");
        this.transcriptResult=transcriptResult;
        final AtomicBoolean isFirstRequest=new AtomicBoolean(true);
        this.isFirstRequest=isFirstRequest;
        // Opens the bidirectional stream; the returned observer is where audio requests are
        // written, and the callbacks below receive the responses of this stream only.
        apiStreamObserver = speechClient.streamingRecognizeCallable().bidiStreamingCall(new ApiStreamObserver<StreamingRecognizeResponse>() {

            @Override
            public void onNext(StreamingRecognizeResponse value) {
                // Only the first alternative of the first result is appended; a response with no
                // results is logged and adds nothing.
                if (value.getResultsCount()>0) {
                    if (transcriptResult!=null) {
                        transcriptResult.append(value.getResults(0).getAlternatives(0).getTranscript());
                    }
                    LogUtils.i(TAG,"value:"+value.getResults(0).getAlternatives(0).getTranscript());
                } else{
                    LogUtils.i(TAG,"value:Sorry, there was a problem!");
                }
            }

            @Override
            public void onError(Throwable t) {
                LogUtils.e(TAG, "Recognize Error!!!", t);
                // Closes the request side and releases the microphone, unless a newer stream has
                // started, then delivers any text collected so far, since the server will not
                // complete the stream.
                if (GoogleSpeechHelper.this.transcriptResult==transcriptResult) {
                    stopVoiceRecorder();
                }
                speechStateListener.onSpeechRecognized(transcriptResult.toString());
                transcriptResult.setLength(0);
            }

            @Override
            public void onCompleted() {
                LogUtils.i(TAG,"Recognize Completed");
                LogUtils.i(TAG,"ret value:"+transcriptResult.toString());
                // Re-arms this stream's flag; each new stream starts with its own flag set.
                isFirstRequest.set(true);
                speechStateListener.onSpeechRecognized(transcriptResult.toString());
                transcriptResult.setLength(0);
            }
        });

        audioEmitter=new AudioEmitter();
        // Records 16-bit mono PCM at 16000 Hz, which matches the LINEAR16 encoding and sample rate
        // declared in the config built below.
        audioEmitter.start(AudioFormat.ENCODING_PCM_16BIT, AudioFormat.CHANNEL_IN_MONO, 16000, new AudioEmitter.EmitterResultListener() {
            @Override
            public void onResult(byte[] data) {
                StreamingRecognizeRequest.Builder builder;
                // getAndSet lets the first chunk of a stream carry the streaming config together
                // with its audio, while later chunks send audio only.
                if (isFirstRequest.getAndSet(false)){
                    builder=StreamingRecognizeRequest.newBuilder();
                    builder.setAudioContent(ByteString.copyFrom(data));

                    StreamingRecognitionConfig.Builder streamingRecognitionConfigBuilder=StreamingRecognitionConfig.newBuilder();
                    RecognitionConfig.Builder recognitionConfigBuilder= RecognitionConfig.newBuilder();

                    recognitionConfigBuilder.setEncoding(RecognitionConfig.AudioEncoding.LINEAR16);
                    recognitionConfigBuilder.setSampleRateHertz(16000);

                    // sourceLanguage is read when a stream sends its first chunk, so
                    // updateSourceLanguage affects streams whose first chunk comes after the
                    // update.
                    recognitionConfigBuilder.setLanguageCode(sourceLanguage);
                    LogUtils.i(TAG,"Recognize sourceLanguage:"+sourceLanguage);

                    streamingRecognitionConfigBuilder.setConfig(recognitionConfigBuilder.build());
                    // With interim results off the server sends only final text, so each appended
                    // piece is final; with single utterance off the stream keeps recognising until
                    // the request side is closed.
                    streamingRecognitionConfigBuilder.setInterimResults(false);

                    streamingRecognitionConfigBuilder.setSingleUtterance(false);

                    builder.setStreamingConfig(streamingRecognitionConfigBuilder.build());
                } else {
                    builder=StreamingRecognizeRequest.newBuilder();
                    builder.setAudioContent(ByteString.copyFrom(data));
                }
                apiStreamObserver.onNext(builder.build());
            }
        });
        startSuccess=true;
        return true;
    }

    @Override
    public void stopVoiceRecorder() {
        // Nothing was started, so the listener is told at once with empty text instead of waiting
        // for a stream that was never opened.
        if (!startSuccess) {
            speechStateListener.onSpeechRecognized("");
            return;
        }
        if (audioEmitter!=null) {
            LogUtils.i(TAG,"stopVoiceRecorder audioEmitter");
            // The emitter is stopped first so no further chunks are produced once the request side
            // is closed below.
            audioEmitter.stop();
            audioEmitter=null;
        }

        try {
            if (apiStreamObserver!=null) {
                // Completing the request side lets the server finish; the transcript then reaches
                // the listener through the stream's onCompleted or onError.
                apiStreamObserver.onCompleted();
                apiStreamObserver=null;
            }
        } catch (Exception e) {
            LogUtils.e(TAG,"stopVoiceRecorder",e);
        }
    }

    @Override
    public void updateSourceLanguage(String sourceLanguage) {
        this.sourceLanguage=sourceLanguage;
    }

    @Override
    public void updateToken(String auth2Token, String region) {
        // The new token is used the next time the credentials refresh.
        this.auth2Token =auth2Token;
        this.region=region;
    }
}
