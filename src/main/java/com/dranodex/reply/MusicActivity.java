/*
 * Starts free-form speech recognition as soon as it is created and, on an OK result, builds a
 * playback intent from the first recognized phrase and starts it. It finishes whether recognition
 * succeeds or fails. voiceRecognitionInProgress steers onPause. While recognition runs, a pause
 * may only cancel the auto-close timer; afterwards, a pause also clears
 * ReplyApp.responseActivityInUse, which onResume sets. onStop empties the current monolog and
 * releases the speaker's audio focus.
 */
package com.dranodex.reply;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Timer;

import app.reply.util.MusicSearchIntents;

/**
 * MusicActivity is a no-UI activity.
 * It is used to launch the voice recognition intent, and then to launch the music app.
 */
public class MusicActivity extends AppCompatActivity {

    /**
     * Static, but reassigned on every onCreate before onPause reads the instant-display and
     * autoclose flags.
     */
    private static SharedPreferences prefs;
    private Context context;
    private int maxResults = 20;
    private Timer timer;
    private String lastQuery = "";
    private DragSortListView.RemoveListener onRemoveListener = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            ReplyApp.log("Reply/MusicAct", "onRemove");
        }
    };

    /**
     * True from onCreate until the result callback runs, so pauses caused by the recognizer screen
     * covering this activity do not release responseActivityInUse.
     */
    private boolean voiceRecognitionInProgress = false;
    private boolean voiceRecognitionStarted = false;
    private SpeechRecognizer speechRecognizer;
    private MediaPlayer mediaPlayer;
    private int retryCount = 0;
    private boolean finishOnResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReplyApp.log("Reply/MusicAct", "onCreate");
        context = getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        setContentView(R.layout.music_activity_layout);

        ReplyApp.log("Reply/MusicAct", "Calling voice recognizer");
        // With the free-form language model, the spoken phrase is not limited to a command
        // grammar.
        Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Set before the launch, because the recognizer's screen pauses this activity right away.
        voiceRecognitionInProgress=true;
        voiceRecognitionStarted = true;

        ActivityResultCallback<ActivityResult>
                resultCallback = new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Any other code, cancellation included, is only logged before the activity
                // finishes.
                if (result.getResultCode() == RESULT_OK) {
                    ArrayList<String> thingsYouSaid = result.getData().getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Recognizer results are ordered by confidence, so index 0 is the best match.
                    String speechQuery = thingsYouSaid.get(0);
                    ReplyApp.log("Reply/MusicAct","Calling Spotify to play: " + speechQuery);
                    startActivity(MusicSearchIntents.createPlaybackIntent(speechQuery));
                } else {
                    ReplyApp.log("Reply/MusicAct","Recognition failed. Result code " + Integer.toString(result.getResultCode()));
                }
                // The flag is cleared before finish(), so the onPause that follows takes the
                // non-recognition branch and clears responseActivityInUse.
                voiceRecognitionInProgress=false;
                finish();
            }
        };

        // Registration has to happen during creation, before the activity starts, and it repeats
        // on every onCreate so the callback is attached again after recreation.
        ActivityResultLauncher<Intent> recognitionLauncher =
                registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(), resultCallback);
        // A recreated activity still waits for the recognition it launched before.
        if (savedInstanceState == null) {
            recognitionLauncher.launch(speechIntent);
        }
    }

    @Override
    protected void onNewIntent (Intent intent) {
        super.onNewIntent(intent);
        ReplyApp.log("Reply/MusicAct", "onNewIntent");
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mediaPlayer != null)
            mediaPlayer.stop();

        if (voiceRecognitionInProgress) {
            ReplyApp.log("Reply/MusicAct", "onPause() while mVoiceRecognitionInProgress..");

            // The timer is cancelled only when both instant display and autoclose are on; any
            // exception from the cancel is ignored.
            if (prefs.getBoolean("pref_instant_display_key", false) && prefs.getBoolean("pref_autoclose", false)) {
                try {
                    if (timer != null) {
                        timer.cancel();
                    }
                    ReplyApp.log("Reply/MusicAct","onPause: Timer has been cancelled");
                } catch (Exception e) {
                }
            }

        } else {
            ReplyApp.log("Reply/MusicAct", "onPause: Finishing Reply activity and releasing responseActivityInUse");
            ReplyApp.responseActivityInUse = false;

            // Same timer rule as the recognition branch, applied after responseActivityInUse has
            // been released.
            if (prefs.getBoolean("pref_instant_display_key", false) && prefs.getBoolean("pref_autoclose", false)) {
                try {
                    if (timer != null) {
                        timer.cancel();
                    }
                    ReplyApp.log("Reply/MusicAct","onPause: Timer has been cancelled");
                } catch (Exception e) {
                }
            }
        }

        if (speechRecognizer != null)
            speechRecognizer.destroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // responseActivityInUse is true only while this activity is resumed. It is reset on a pause
        // that happens outside recognition.
        ReplyApp.responseActivityInUse = true;
    }

    @Override
    protected void onStop() {
        // Runs before super.onStop so the monolog is emptied and audio focus is returned each time
        // the activity leaves the screen.
        ReplyApp.currentMonolog = "";
        ReplyApp.log("Reply/MusicAct", "onStop()");
        ReplyApp.ttsSpeaker.releaseAudioFocus();
        super.onStop();
    }
}
