/*
 * Drives the application's shared TtsSpeaker under Robolectric. A shadow TextToSpeech records
 * every spoken text and silent utterance in a static queue, and the tests plug in fake audio
 * output devices. They cover the announcement on the first message, the 2000 ms silence before
 * each message, how text is rewritten, leaving out the sender within 60 seconds, dropping repeats,
 * and staying silent without a fitting output. They also cover how audio focus, volume, SCO and
 * mode are restored. Idling the main looper runs the end-of-speech work, which is posted rather
 * than run at once.
 */
package app.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import androidx.preference.PreferenceManager;

import com.dranodex.reply.R;
import com.dranodex.reply.ReplyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// Instrumenting app.tts lets its clock follow the looper's, for the 60-second rule.
@Config(shadows = TtsSpeakerTest.QueueingTts.class, instrumentedPackages = "app.tts")
public class TtsSpeakerTest {

    /** Robolectric's engine has no silent utterance; this one queues it like the text. */
    @Implements(TextToSpeech.class)
    public static class QueueingTts extends ShadowTextToSpeech {
        /**
         * The queue is static, so it is shared by every engine instance and survives between
         * tests; setUp clears it. Each entry is either the spoken text or an utterance id and a
         * duration.
         */
        static final List<String> queue = new ArrayList<>();
        /**
         * Set by speak and cleared by the task that speak posts; isSpeaking reports it.
         */
        static boolean speaking;

        @Implementation
        protected boolean isSpeaking() {
            return speaking;
        }

        @Implementation
        protected int playSilentUtterance(long durationInMs, int queueMode, String utteranceId) {
            // The id and the duration are joined by a space, so a 2000 ms silence with id SILENCE
            // is recorded as "SILENCE 2000", the string the assertions compare against.
            queue.add(utteranceId + " " + durationInMs);
            return TextToSpeech.SUCCESS;
        }

        @Implementation
        @Override
        protected int speak(CharSequence text, int queueMode, Bundle params, String utteranceId) {
            queue.add(text.toString());
            speaking = true;
            // Delegating keeps the base shadow's handling of the utterance, including whatever it
            // posts for the utterance's start and end.
            int result = super.speak(text, queueMode, params, utteranceId);
            // Queued behind the shadow's start of the utterance, ahead of what its end posts.
            new Handler(Looper.getMainLooper()).post(() -> speaking = false);
            return result;
        }
    }

    private Context context;
    private TtsSpeaker speaker;
    private AudioManager audioManager;
    private ShadowAudioManager audio;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The speaker is the application's static instance, not a new one per test.
        speaker = ReplyApp.ttsSpeaker;
        // Calling the init listener by hand with SUCCESS marks the engine as ready, the way a real
        // engine reports through its init callback.
        shadowOf(speaker.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio = shadowOf(audioManager);
        // Clearing happens after init, so anything queued during setup is not counted.
        QueueingTts.queue.clear();
    }

    private static AudioDeviceInfo output(int type, String name) {
        // The builder sets only the type; a name, when given, is written into the device's port
        // object below.
        AudioDeviceInfo device = AudioDeviceInfoBuilder.newBuilder().setType(type).build();
        // Without a name the device reports the phone's model, like a watch does.
        if (name != null) {
            // The name is held in the mName field of the device's internal mPort object, so
            // reflection sets it there.
            ReflectionHelpers.setField(ReflectionHelpers.getField(device, "mPort"), "mName", name);
        }
        return device;
    }

    private void connect(AudioDeviceInfo... devices) {
        // Each call replaces the whole device list rather than adding to it.
        audio.setOutputDevices(Arrays.asList(devices));
    }

    private void prefs(String key, boolean value) {
        // commit writes the value synchronously, so the next speak already reads the new setting.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    /** Connects a headset and lets the first message make the announcement. */
    private void announce() {
        connect(output(AudioDeviceInfo.TYPE_WIRED_HEADSET, "Headset"));
        speaker.speak("Nobody", "wakes the speaker");
        // Idling delivers the posted end of the announcement; without it, the next message would
        // still find the engine speaking.
        shadowOf(Looper.getMainLooper()).idle();
        QueueingTts.queue.clear();
    }

    @Test
    public void firstMessageAnnouncesOutputThenMessagesAreSpokenAfterSilence() {
        connect(output(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP, "Car kit"));
        // On the first message, the speaker queues a silence and then the test sender with the
        // connected text, instead of the message itself.
        speaker.speak("Alice", "Are you driving?");

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 667 is the id of the notification the speaker posts with the first message.
        assertEquals(667, manager.getActiveNotifications()[0].getId());
        assertEquals(Arrays.asList("SILENCE 2000",
                context.getString(R.string.tts_test_sender) + " ... " + context.getString(R.string.tts_connected)),
                QueueingTts.queue);
        // Finishes the announcement so the next message is spoken normally.
        shadowOf(Looper.getMainLooper()).idle();

        QueueingTts.queue.clear();
        speaker.speak("Alice", "Call me later");
        // A later message gets the same 2000 ms silence, followed by "sender ... text".
        assertEquals(Arrays.asList("SILENCE 2000", "Alice ... Call me later"), QueueingTts.queue);
    }

    @Test
    public void textRulesStripEmojiReadLinksAndShortenNumbers() {
        announce();
        // The number sender comes out as the single symbol in the expected list. The emoji is
        // removed, leaving two spaces between Hi and look, and the link is read as " ... link".
        speaker.speak("+79161234567", "Hi \uD83D\uDE00 look http://example.org/page");
        // With pref_emoji on, the emoji in the next message is kept.
        prefs("pref_emoji", true);
        speaker.speak("Carol", "Nice \uD83D\uDC4D job");

        assertEquals(Arrays.asList("SILENCE 2000", "\uD83D\uDCF1 ... Hi  look ... link",
                "SILENCE 2000", "Carol ... Nice \uD83D\uDC4D job"), QueueingTts.queue);
    }

    @Test
    public void senderIsLeftOutWithin60SecondsAndRepeatsAreDroppedExceptTheTestMessage() {
        announce();
        speaker.speak("Alice", "one");
        speaker.speak("Alice", "two");
        speaker.speak("Alice", "two");
        speaker.speak("Bob", "three");
        speaker.speak("Bob", "four");
        // 61 seconds is just past the 60-second window, so Bob's next message gets his name again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        speaker.speak("Bob", "five");
        String test = context.getString(R.string.tts_test_message) + " \uD83D\uDC4D";
        speaker.speak("Tools", test);
        // The test message is spoken twice, although the repeated "two" was dropped. Its trailing
        // emoji is stripped to a trailing space, and the second time the sender is left out.
        speaker.speak("Tools", test);

        // Silences are removed so that only the spoken lines are compared.
        QueueingTts.queue.removeIf("SILENCE 2000"::equals);
        assertEquals(Arrays.asList("Alice ... one", "two", "Bob ... three", "four", "Bob ... five",
                "Tools ... " + context.getString(R.string.tts_test_message) + " ",
                context.getString(R.string.tts_test_message) + " "), QueueingTts.queue);
    }

    @Test
    public void keepsSilentWithoutOutputOrWithOnlyWatchesAndUsesTheSpeakerWhenAsked() {
        speaker.speak("Alice", "nobody listens");
        // A device named like a watch and a nameless device that reports the phone's model both
        // count as watches, so nothing is spoken.
        connect(output(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP, "Galaxy Watch"),
                output(AudioDeviceInfo.TYPE_BLUETOOTH_SCO, null));
        speaker.speak("Alice", "only watches");
        assertTrue(QueueingTts.queue.isEmpty());
        assertFalse(TtsSpeaker.isBluetoothSpeakerConnected());

        // With pref_speaker on, the built-in speaker becomes an acceptable output.
        prefs("pref_speaker", true);
        connect(output(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, null));
        speaker.speak("Alice", "announces");
        // Idling completes the announcement made by the previous message.
        shadowOf(Looper.getMainLooper()).idle();
        speaker.speak("Alice", "out loud");
        // Speakerphone is on while the message is queued and off again once the looper runs its
        // end-of-speech work.
        assertTrue(audioManager.isSpeakerphoneOn());
        assertTrue(QueueingTts.queue.contains("Alice ... out loud"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(audioManager.isSpeakerphoneOn());
    }

    @Test
    public void focusVolumeAndScoAreRestoredWhenDoneAndStopEndsSpeech() {
        announce();
        // pref_radio turns on the SCO route and communication mode that the assertions check;
        // pref_maximum_volume raises music volume while speaking.
        prefs("pref_maximum_volume", true);
        prefs("pref_radio", true);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

        speaker.speak("Alice", "loud and clear");
        // Focus is requested as transient and allows ducking, so other audio is only lowered.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, audio.getLastAudioFocusRequest().durationHint);
        assertTrue(audioManager.isBluetoothScoOn());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioManager.getMode());
        // Runs exactly one main-looper task, which the next assertion shows has raised music to
        // its maximum before speech ends.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // After the end-of-speech work runs, volume is back to the 5 set above, focus is abandoned
        // with the speaker as listener, SCO is off and the mode is normal.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertSame(speaker, audio.getLastAbandonedAudioFocusListener());
        assertFalse(audioManager.isBluetoothScoOn());
        assertEquals(AudioManager.MODE_NORMAL, audioManager.getMode());

        speaker.speak("Alice", "cut short");
        // stop reaches the engine, which the shadow records as stopped.
        speaker.stop();
        assertTrue(shadowOf(speaker.tts).isStopped());

        // Focus denied and no overlay over calls: nothing is spoken and the SCO route is undone.
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        // The failing focus response was set just before this call, so the speaker's request gets
        // it.
        speaker.speak("Alice", "not now");
        assertFalse(audioManager.isBluetoothScoOn());
        assertEquals(AudioManager.MODE_NORMAL, audioManager.getMode());
    }
}
