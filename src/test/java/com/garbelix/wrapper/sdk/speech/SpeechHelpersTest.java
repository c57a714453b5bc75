/*
 * Runs the two speech helpers from init through startVoiceRecorder and stopVoiceRecorder, and
 * checks the events their shared listener receives. GoogleSpeechHelper talks to a local
 * SpeechServer, while SpeechHelper's recognised text comes from SpeechRecognizer.heard. Each test
 * first launches SeSUDKActivity and optionally grants RECORD_AUDIO. The listener appends "start"
 * and "text:..." to events and releases the latch on the first recognised text. Without the
 * permission, start returns false and stop still delivers an empty text.
 */
package com.garbelix.wrapper.sdk.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.microsoft.cognitiveservices.speech.SpeechRecognizer;
import com.syvitia.sdk.unity.SeSUDKActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.SpeechServer;

/** The game's speech-to-text: record, stop, get the recogniser's text. */
@RunWith(RobolectricTestRunner.class)
public class SpeechHelpersTest {
    private final List<String> events = new ArrayList<>();
    /**
     * Only the Google test waits on this latch, with a ten-second limit. The other tests settle
     * the main looper instead.
     */
    private final CountDownLatch recognized = new CountDownLatch(1);
    private final SpeechStateListener listener = new SpeechStateListener() {
        @Override
        public void onSpeechRecognizeStart() {
            events.add("start");
        }

        @Override
        public void onSpeechRecognized(String text) {
            events.add("text:" + text);
            recognized.countDown();
        }
    };

    /**
     * Launches the game activity for each test. With false, RECORD_AUDIO stays ungranted, which is
     * the case the last test covers.
     */
    private void gameRunning(boolean microphoneGranted) {
        Robolectric.buildActivity(SeSUDKActivity.class).setup();
        if (microphoneGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        }
    }

    @Test
    public void googleHelperStreamsTheMicrophoneAndHandsBackTheText() throws Exception {
        gameRunning(true);
        SpeechServer server = new SpeechServer("speech-test");
        // The endpoint is a static field, set before the helper is built so that the helper is
        // pointed at the local server.
        GoogleSpeechHelper.speechEndpoint = server.endpoint();
        GoogleSpeechHelper helper = new GoogleSpeechHelper();
        helper.init("token", "global", 3600, "1051180902", "en-US", listener);
        assertTrue(helper.startVoiceRecorder());
        // Polls up to 500 times at 10 ms, about 5 s in all, until the server holds a stream that
        // has carried audio. This makes sure the transcript is sent only after the microphone path
        // is live.
        for (int i = 0; i < 500 && (server.streams().isEmpty() || server.streams().get(0).audioBytes == 0); i++) {
            Thread.sleep(10);
        }
        // The server is told what it heard before recording stops, so the text is available by the
        // time stop ends the stream.
        server.heard("hello world");
        helper.stopVoiceRecorder();
        assertTrue(recognized.await(10, TimeUnit.SECONDS));
        assertEquals("[start, text:hello world]", events.toString());
        // The language passed to init ("en-US") must arrive on the server's first stream.
        assertEquals("en-US", server.streams().get(0).languageCode);
        assertTrue(server.streams().get(0).audioBytes > 0);
        helper.destory();
        server.stop();
    }

    @Test
    public void microsoftHelperHandsBackWhatTheServiceHeard() {
        gameRunning(true);
        SpeechHelper helper = new SpeechHelper();
        helper.init("token", "eastasia", 600, "1051180902", "", listener);
        assertTrue(helper.startVoiceRecorder());
        // Idling the main looper runs the work the helper posted, so "start" is recorded before
        // the recogniser is given its text.
        ShadowLooper.idleMainLooper();
        SpeechRecognizer.heard("bonjour");
        helper.stopVoiceRecorder();
        ShadowLooper.idleMainLooper();
        assertEquals("[start, text:bonjour]", events.toString());
    }

    @Test
    public void withoutTheMicrophoneNothingStartsAndStopAnswersEmpty() {
        gameRunning(false);
        SpeechHelper helper = new SpeechHelper();
        helper.init("token", "eastasia", 600, "1051180902", "", listener);
        assertFalse(helper.startVoiceRecorder());
        helper.stopVoiceRecorder();
        // No start event is recorded without the permission, yet stop still calls back with an
        // empty text, which gives "[text:]".
        assertEquals("[text:]", events.toString());
    }
}
