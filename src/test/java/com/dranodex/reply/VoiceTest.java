/*
 * Robolectric tests of the app's voice features: speech recognition in ResponseActivity, voice
 * notes uploaded to and fetched from a local StoreServer, voice-note playback triggered by
 * NotificationService, and MusicActivity. reply() stores a ReplyInput in the static
 * ReplyApp.replyInputs under a timestamp and builds the intent that opens ResponseActivity with
 * that timestamp, as a notification would. Uploads, downloads and playback can finish on other
 * threads, so awaitStored() and awaitPlaying() poll. setUp() clears the static media player so
 * that polling only sees playback started by the current test. tearDown() stops the store only
 * when a test has started one.
 */
package com.dranodex.reply;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.tts.TtsSpeakerTest;
import model.Phrase;
import packet.ReplyInput;
import storeserver.StoreServer;

/**
 * Text-to-speech runs through the QueueingTts shadow from TtsSpeakerTest instead of Robolectric's
 * default shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TtsSpeakerTest.QueueingTts.class)
public class VoiceTest {

    /**
     * The fixed content of every recorded or fetched note, compared byte for byte after each
     * transfer.
     */
    private static final byte[] VOICE = "voice note bytes".getBytes(StandardCharsets.UTF_8);

    private Application app;
    private SharedPreferences prefs;
    /**
     * Stays null unless a test calls startStore(), which is why tearDown() checks it.
     */
    private StoreServer store;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        ReplyApp.mediaPlayer = null;
    }

    @After
    public void tearDown() {
        if (store != null) {
            store.stop();
        }
    }

    /** A message whose reply action the dispatcher has stored, opened as a notification would open it. */
    private Intent reply(String text, boolean fromChats) {
        // Gives each call its own key, which matters when one test opens two messages.
        long timestamp = System.nanoTime();
        ReplyApp.replyInputs.put(timestamp, new ReplyInput(timestamp, "org.telegram.messenger", "Telegram",
                "Alice", text, null, null, null, null, false, null));
        // The timestamp travels as a String extra, the form in which ResponseActivity looks it up
        // in replyInputs.
        Intent intent = new Intent(app, ResponseActivity.class)
                .putExtra("timestamp", Long.toString(timestamp)).putExtra("text", text);
        // The "push" and "chats" extras open the message the way the chat list does.
        return fromChats ? intent.putExtra("push", true).putExtra("chats", true) : intent;
    }

    private static ArrayList<String> results(String... texts) {
        return new ArrayList<>(Arrays.asList(texts));
    }

    /**
     * Reads the first count adapter items as Phrase objects; the list must hold at least that
     * many.
     */
    private static List<String> phrases(ResponseActivity activity, int count) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.listView)).getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            texts.add(((Phrase) adapter.getItem(i)).getText());
        }
        return texts;
    }

    private void startStore() {
        store = StoreServer.start(0);
        // Uploaded notes get links under this "/public/" prefix, which the recording test checks.
        prefs.edit().putString("voice_store_url", store.baseUrl() + "/public/").commit();
    }

    /**
     * Places a file on the store directly; the store must answer 201 for the test to go on.
     */
    private static void put(String address, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        assertEquals(201, connection.getResponseCode());
    }

    /** Waits for the tracker's thread to put the file on the store. */
    private static byte[] awaitStored(String address) throws Exception {
        for (int i = 0; i < 100; i++) {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            if (connection.getResponseCode() == 200) {
                try (InputStream in = connection.getInputStream()) {
                    return in.readAllBytes();
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The player stand-in plays only what it has been told about. */
    private static DataSource playable(String path) {
        DataSource source = DataSource.toDataSource(path);
        // MediaInfo(1000, 0) declares a 1000 ms clip with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(1000, 0));
        return source;
    }

    /** Waits until ReplyApp plays, on whatever thread it was asked to. */
    private static DataSource awaitPlaying() throws InterruptedException {
        // Stops as soon as a player exists and is STARTED, or after 100 tries of 50 ms; the data
        // source is returned so the caller can check what is playing.
        for (int i = 0; i < 100 && (ReplyApp.mediaPlayer == null
                || shadowOf(ReplyApp.mediaPlayer).getState() != ShadowMediaPlayer.State.STARTED); i++) {
            Thread.sleep(50);
        }
        return shadowOf(ReplyApp.mediaPlayer).getDataSource();
    }

    private static void headset() {
        // The builder does not set the device name, so it is written into the device's port by
        // reflection before the wired headset is registered as the only output device.
        AudioDeviceInfo device = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build();
        ReflectionHelpers.setField(ReflectionHelpers.getField(device, "mPort"), "mName", "Headset");
        shadowOf((AudioManager) RuntimeEnvironment.getApplication().getSystemService(AudioManager.class))
                .setOutputDevices(Arrays.asList(device));
    }

    @Test
    public void voiceButtonPutsTheSpokenTextAndItsQuestionOnTopAndRecordsTheHistory() {
        ResponseActivity activity = Robolectric.buildActivity(ResponseActivity.class, reply("Where are you?", false)).setup().get();
        activity.findViewById(R.id.voice_fab_id).performClick();
        Intent recognizer = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());

        // Of the two candidates, only the top one, "At home", is expected to be used.
        shadowOf(activity).receiveResult(recognizer, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results("At home", "A tome")));

        // The top candidate, then the same text turned into a question, are placed ahead of the
        // first built-in phrase, and the history is stored as "question->answer".
        assertEquals(Arrays.asList("At home", "At home?", app.getString(R.string.reply_phrase_1)), phrases(activity, 3));
        assertEquals("Where are you?->At home", prefs.getString("REPLY_HISTORY", null));
    }

    @Test
    public void instantRecognitionListensOnceTheMessageIsSpokenAndAddsTheReply() {
        // Both settings are needed for the screen to speak the message and then listen on its own;
        // recording permission is granted so that listening can start.
        prefs.edit().putBoolean("pref_instant_recognition", true).putBoolean("pref_tts", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Robolectric.buildService(NotificationService.class).create();
        // The shadow never reports initialisation, so the service's engine is told it succeeded.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        headset();

        ResponseActivity activity = Robolectric.buildActivity(ResponseActivity.class, reply("Ready?", false)).setup().get();
        // Lets the queued speech and the recognizer start run before the recognizer is read.
        shadowOf(Looper.getMainLooper()).idle();
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(recognizer).getLastRecognizerIntent().getAction());

        // The notifier has already spoken the message, so the screen's own speech is dropped as a
        // repeat and listening starts at once.
        ReplyApp.ttsSpeaker.speak("Alice", "On my way");
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(ResponseActivity.class, reply("On my way", false)).setup();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH,
                shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent().getAction());

        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, results("Be there soon"));
        // Results go to the recognizer of the first screen, so its list is the one checked.
        shadowOf(recognizer).triggerOnResults(bundle);
        assertEquals(Arrays.asList("Be there soon", "Be there soon?"), phrases(activity, 2));
    }

    @Test
    public void recordButtonUploadsTheVoiceNoteAndOffersItsLinkFirst() throws Exception {
        startStore();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ResponseActivity activity = Robolectric.buildActivity(ResponseActivity.class, reply("Say it", false)).setup().get();

        // The first click starts recording and the second stops it, uploading the file whose path
        // is read from the activity's recordingPath field.
        activity.findViewById(R.id.record_fab_id).performClick();
        // The recorder stand-in writes nothing, so the test speaks into the file.
        Files.write(new File((String) ReflectionHelpers.getField(activity, "recordingPath")).toPath(), VOICE);
        activity.findViewById(R.id.record_fab_id).performClick();

        // The uploaded note's link is offered as the top phrase.
        String link = phrases(activity, 1).get(0);
        assertTrue(link, link.startsWith(store.baseUrl() + "/public/"));
        // The upload runs on another thread, so the test polls until the file appears.
        assertArrayEquals(VOICE, awaitStored(link));
    }

    @Test
    public void oggLinkOpenedFromChatsIsFetchedAsCloudvoiceAndPlayed() throws Exception {
        startStore();
        put(store.baseUrl() + "/public/note.ogg", VOICE);
        prefs.edit().putBoolean("pref_instant_recognition", true).commit();
        // The fetched note is saved as cloudvoice.ogg in the app's files folder and must be
        // registered as playable before the screen opens.
        File target = new File(app.getFilesDir(), "cloudvoice.ogg");
        DataSource fetched = playable(target.getAbsolutePath());

        // The message text is the link itself, opened as from the chat list.
        Robolectric.buildActivity(ResponseActivity.class, reply(store.baseUrl() + "/public/note.ogg", true)).setup();

        assertEquals(fetched, awaitPlaying());
        assertArrayEquals(VOICE, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void whatsAppVoiceNoteIsTheNewestFileOfTheNewestFolderAndIsPlayed() throws Exception {
        // Walks up to the highest folder on this path that did not exist yet, so the finally block
        // removes only what this test created.
        File notes = new File("/storage/emulated/0/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Voice Notes");
        File created = notes;
        while (!created.getParentFile().exists()) {
            created = created.getParentFile();
        }
        try {
            // file() gives each folder its file's time: 202401 ends at 1,000,000 and 202402 at
            // 2,000,000 after PTT-3, so 202402 is the newest folder and PTT-3 its newest file.
            file(new File(notes, "202401"), "PTT-1.opus", 1_000_000L);
            file(new File(notes, "202402"), "PTT-2.opus", 1_000_000L);
            File note = file(new File(notes, "202402"), "PTT-3.opus", 2_000_000L);
            DataSource played = playable(note.getAbsolutePath());

            prefs.edit().putBoolean("pref_tts", true).commit();
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
            headset();
            // Mutable, so the reply action's RemoteInput result can be filled into the intent.
            PendingIntent sent = PendingIntent.getBroadcast(app, 0, new Intent("sent"), PendingIntent.FLAG_MUTABLE);
            Notification notification = new Notification.Builder(app, "chats")
                    .setSmallIcon(android.R.drawable.sym_def_app_icon)
                    .setContentTitle("Alice").setContentText("\uD83C\uDFA4 Voice message (0:05)")
                    .addAction(new Notification.Action.Builder(null, "Reply", sent)
                            .addRemoteInput(new RemoteInput.Builder("text").build()).build())
                    .build();
            // Posted as com.whatsapp, so the service handles it as a WhatsApp message.
            service.onNotificationPosted(new StatusBarNotification("com.whatsapp", "com.whatsapp", 1, null, 0, 0,
                    notification, Process.myUserHandle(), null, System.currentTimeMillis()));

            assertEquals(played, awaitPlaying());
            Long timestamp = null;
            // Finds the stored message whose audio is the played note, to reopen it below.
            for (Map.Entry<Long, ReplyInput> entry : ReplyApp.replyInputs.entrySet()) {
                if (note.getAbsolutePath().equals(entry.getValue().getAudio())) {
                    timestamp = entry.getKey();
                }
            }
            // Cleared so the following wait sees the screen's own playback rather than the
            // service's.
            ReplyApp.mediaPlayer = null;
            Robolectric.buildActivity(ResponseActivity.class, new Intent(app, ResponseActivity.class)
                    .putExtra("timestamp", Long.toString(timestamp)).putExtra("text", "voice")).setup();
            assertEquals(played, awaitPlaying());
        } finally {
            deleteTree(created);
        }
    }

    /** A voice note written at that time into its folder, which then is as new as it. */
    private static File file(File folder, String name, long modified) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        Files.write(file.toPath(), VOICE);
        file.setLastModified(modified);
        folder.setLastModified(modified);
        return file;
    }

    /**
     * Children are removed first because File.delete only removes empty folders; listFiles returns
     * null for a plain file.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    @Test
    public void musicActivityPlaysTheTopResultAndOnlyFinishesWhenRecognitionFails() {
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
        Intent recognizer = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(recognizer, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results("Daft Punk", "Daft Funk")));

        // getNextStartedActivity consumes the recorded intent, so this is the one started after
        // the recognizer.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.media.action.MEDIA_PLAY_FROM_SEARCH", play.getAction());
        assertEquals("Daft Punk", play.getStringExtra("query"));
        assertTrue(activity.isFinishing());

        MusicActivity failed = Robolectric.buildActivity(MusicActivity.class).setup().get();
        // A cancelled recognition with no data is expected to start nothing and still finish the
        // activity.
        shadowOf(failed).receiveResult(shadowOf(failed).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(failed).getNextStartedActivity());
        assertTrue(failed.isFinishing());
    }
}
