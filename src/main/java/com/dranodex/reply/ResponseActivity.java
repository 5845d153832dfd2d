/*
 * Shows a reply screen for a captured notification and sends the chosen reply through that
 * notification's action. The "timestamp" extra is the key into ReplyApp.replyInputs; the stored
 * ReplyInput supplies the title, source app, icons, chat intent and the action whose RemoteInputs
 * receive the text. The list shows saved phrases, optionally preceded by chat bot suggestions,
 * recognized speech, a recording link or fixed phrases. A tap (or a swipe, if enabled) calls
 * sendReply, which fires the action's PendingIntent and then closes or goes to BottomNaviActivity.
 * onResume sets the static ReplyApp.responseActivityInUse, and the close paths clear it. onCreate
 * must run first, because it loads the static prefs and sets phrasePrefix, which every later
 * handler reads.
 */
package com.dranodex.reply;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import app.resources.PhraseAdapter;
import app.chat.ChatReplies;
import model.Phrase;
import packet.ReplyInput;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements RecognitionListener only for the in-process SpeechRecognizer that onCreate creates
 * when instant recognition is on. The voice button instead launches a recognizer activity whose
 * result arrives in onActivityResult.
 */
public class ResponseActivity extends AppCompatActivity implements RecognitionListener {

    /**
     * Replaced with a new adapter whenever the list content changes. sendReply reads the row text
     * from whichever adapter is current when it runs, so a position always refers to the list as
     * last set.
     */
    private PhraseAdapter adapter;
    private DragSortListView listView;
    /**
     * Always installed as the list's touch listener. It also becomes the float view manager and
     * can remove rows only when the swipe preference is on.
     */
    private DragSortController touchListener;

    private String title;
    private String packageName;
    /**
     * Set from the "text" extra in onCreate and overwritten from getIntent() on every onResume. It
     * is also the input to chat bot suggestions and to the reply history.
     */
    private String messageText;
    /**
     * Stays empty when no reply data was found, so the subtitle built in onResume has a start.
     */
    private String sourceApp = "";
    /**
     * Key into ReplyApp.replyInputs. After a successful send it is set to null, so a second
     * sendReply call only logs and closes.
     */
    private Long timestamp;

    private Context appContext;

    private SpeechRecognizer speechRecognizer;
    private Intent recognizerIntent;

    private Timer countdownTimer;
    /**
     * Overwritten in onCreate from autoclose_seconds and decremented once per tick. It is not
     * reset in onResume, so a restarted timer continues from the value where the last one stopped.
     */
    private int countdownSeconds = 20;

    private MediaRecorder recorder;
    private String recordingPath;
    private String recordingName;
    /**
     * Chooses whether a record button click calls stopRecording or startRecording.
     */
    private boolean recording;
    private FloatingActionButton voiceFab;
    private FloatingActionButton foolishFab;
    private FloatingActionButton closeFab;
    private FloatingActionButton recordFab;
    private String phrasePrefix;
    /**
     * The text last shown or appended. onNewIntent compares the incoming text against it to skip a
     * repeated delivery of the same message.
     */
    private String lastMessage = "";

    /**
     * Static and assigned in onCreate. Every handler and lifecycle method below dereferences it
     * without a check.
     */
    private static SharedPreferences prefs;

    /**
     * A swipe-away of a row is treated as choosing that row. The removed position goes straight to
     * sendReply, which reads the phrase from the adapter at that position.
     */
    private DragSortListView.RemoveListener removeListener = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            ReplyApp.log("Reply/ResponseAct", "onRemove");
            sendReply(which);
        }
    };

    /**
     * True from the voice button click until onActivityResult. onPause checks it so that the
     * recognizer activity covering this screen does not clear responseActivityInUse.
     */
    private boolean voiceInProgress = false;
    /**
     * Suppresses TTS in speakIfEnabled and stops onResume from starting a countdown. It is set by
     * the "push" extra, the voice button, onUserInteraction when both auto-close preferences are
     * on, and an empty message on resume.
     */
    private boolean interacted = false;
    /**
     * Counts every onUserInteraction call, including the manual calls from the recognition
     * callbacks. The count is checked for exactly 5 to reveal the foolish button.
     */
    private int interactionCount = 0;
    /**
     * Color resource chosen by theme in onCreate and applied in onResume to the appended part of
     * the subtitle.
     */
    private int titleColorRes;
    private TextView messageView;
    /**
     * When true, the close button and sendReply start BottomNaviActivity instead of finishing.
     * onCreate also uses it to decide between downloading an ogg file and starting to listen.
     */
    private boolean calledFromChats = false;


    /**
     * Builds the list fresh from the saved phrases, so earlier recognized rows and chat bot
     * suggestions disappear. For example, "ok" gives the rows "ok", "ok?" and then the 15 saved
     * phrases.
     */
    private void addRecognizedReply(String spokenText) {
        ArrayList<Phrase> phrases = loadReplyPhrases();
        // Add recognized candidates to position 0, in reverse order
        phrases.add(0, new Phrase(spokenText + "?"));
        phrases.add(0, new Phrase(spokenText));
        // Reload adapter
        adapter = new PhraseAdapter(this, R.layout.list_item_reply, R.id.text, phrases);
        listView.setAdapter(adapter);

        // Only messages shorter than 20 characters are recorded. Entries have the form
        // message->spoken and are joined with "|". For example, "hi"/"hello" stores "hi->hello",
        // and a later "yo"/"hey" turns it into "hi->hello|yo->hey".
        if (messageText.length() < 20) {
            SharedPreferences.Editor editor = prefs.edit();
            String newEntry = messageText + "->" + spokenText;
            String newValue;
            if (prefs.contains("REPLY_HISTORY")) {
                // The "|" default cannot be used here, because contains() was checked just above.
                String existingValue = prefs.getString("REPLY_HISTORY", "|");
                newValue = existingValue + "|" + newEntry;
            } else {
                newValue = newEntry;
            }
            editor.putString("REPLY_HISTORY", newValue);
            editor.apply();
        }
    }

    /**
     * Returns a new list of exactly 15 phrases read from keys phrasePrefix+"1" to
     * phrasePrefix+"15", each falling back to its string resource. Callers prepend to the returned
     * list freely, since each call makes a new one. phrasePrefix must already be set by onCreate.
     */
    private ArrayList<Phrase> loadReplyPhrases() {
        ArrayList<Phrase> phrases = new ArrayList<>();
        // Default
        Phrase phrase;
        phrase = new Phrase(prefs.getString(phrasePrefix + "1", appContext.getString(R.string.reply_phrase_1)));
        phrases.add(phrase);
        phrase = new Phrase(prefs.getString(phrasePrefix + "2", appContext.getString(R.string.reply_phrase_2)));
        phrases.add(phrase);
        phrase = new Phrase(prefs.getString(phrasePrefix + "3", appContext.getString(R.string.reply_phrase_3)));
        phrases.add(phrase);
        phrase = new Phrase(prefs.getString(phrasePrefix + "4", appContext.getString(R.string.reply_phrase_4)));
        phrases.add(phrase);
        phrase = new Phrase(prefs.getString(phrasePrefix + "5", appContext.getString(R.string.reply_phrase_5)));
        phrases.add(phrase);
        phrase = new Phrase(prefs.getString(phrasePrefix + "6", appContext.getString(R.string.reply_phrase_6)));
        phrases.add(phrase);
        phrase = new Phrase(prefs.getString(phrasePrefix + "7", appContext.getString(R.string.reply_phrase_7)));
        phrases.add(phrase);
        phrase = new Phrase(prefs.getString(phrasePrefix + "8", appContext.getString(R.string.reply_phrase_8)));
        phrases.add(phrase);
        phrase = new Phrase(prefs.getString(phrasePrefix + "9", appContext.getString(R.string.reply_phrase_9)));
        phrases.add(phrase);
        phrase = new Phrase(prefs.getString(phrasePrefix + "10", appContext.getString(R.string.reply_phrase_10)));
        phrases.add(phrase);
        phrase = new Phrase(prefs.getString(phrasePrefix + "11", appContext.getString(R.string.reply_phrase_11)));
        phrases.add(phrase);
        phrase = new Phrase(prefs.getString(phrasePrefix + "12", appContext.getString(R.string.reply_phrase_12)));
        phrases.add(phrase);
        phrase = new Phrase(prefs.getString(phrasePrefix + "13", appContext.getString(R.string.reply_phrase_13)));
        phrases.add(phrase);
        phrase = new Phrase(prefs.getString(phrasePrefix + "14", appContext.getString(R.string.reply_phrase_14)));
        phrases.add(phrase);
        phrase = new Phrase(prefs.getString(phrasePrefix + "15", appContext.getString(R.string.reply_phrase_15)));
        phrases.add(phrase);
        return phrases;
    }

    /**
     * timestamp is cleared after a reply is sent, and is then logged as "null".
     */
    private void logForMessage(String message) {
        ReplyApp.log("Reply/ResponseAct", timestamp + " " + message);
    }

    /**
     * Looks up the ReplyInput for timestamp and puts the same text, taken from adapter row which,
     * under every RemoteInput's result key. It then sends the action's PendingIntent with those
     * results, clears timestamp and shows the text in a large centered toast. The early returns
     * below leave the activity open and do not touch responseActivityInUse; only paths that reach
     * the end release it and close.
     */
    @SuppressWarnings("deprecation")
    private void sendReply(int which) {
        if (timestamp != null) {
            ReplyApp.log("Reply/ResponseAct", "*** Replying to " + Long.toString(timestamp));
            ReplyApp.log("Reply/ResponseAct", "Replying with template at position " + Integer.toString(which));

            String replyText = "";

            ReplyInput replyInput = ReplyApp.replyInputs.get(timestamp);
            // No stored data for this key: after the toast, the method returns without closing the
            // screen.
            if (replyInput == null) {
                ReplyApp.log("Reply/ResponseAct", "replyInput is NULL!!! Can not send reply..");
                Toast.makeText(appContext, "FAILED TO SEND REPLY..", Toast.LENGTH_LONG).show();
                return;
            }
            NotificationCompat.Action action = replyInput.getAction();
            if (action == null) {
                ReplyApp.log("Reply/ResponseAct", "replyInput.getAction() is NULL!!! Can not send reply..");
                return;
            }

            if (action.getRemoteInputs() == null) {
                ReplyApp.log("Reply/ResponseAct", "action.getRemoteInputs() is NULL!!! Can not send reply..");
                return;
            }

            Intent resultIntent = new Intent();
            Bundle results = new Bundle();
            for (RemoteInput input : action.getRemoteInputs()) {
                ReplyApp.log("Reply/ResponseAct", ".... Putting reply to remoteInput label: " + input.getLabel());

                // The row is read inside the loop, so each input gets the same text. replyText
                // keeps that text for the confirmation toast.
                Phrase phrase = adapter.getItem(which);
                replyText = phrase.getText();

                String fullReply;
                // Defaults to true, so unless the user turns it off, the reply gets a second line.
                // For example, "OK" becomes "OK\n" followed by the sent_by_reply string.
                boolean addCaption = prefs.getBoolean("caption_pref", true);
                if (addCaption) {
                    fullReply = replyText + "\n" + getString(R.string.sent_by_reply);
                } else {
                    fullReply = replyText;
                }
                results.putCharSequence(input.getResultKey(), fullReply);
            }
            // Packs the Bundle into resultIntent in the RemoteInput format, so the receiving app
            // can read each value by its result key.
            RemoteInput.addResultsToIntent(action.getRemoteInputs(), resultIntent, results);
            try {
                // Sends with request code 0 and resultIntent as the fill-in intent carrying the
                // results.
                action.actionIntent.send(appContext, 0, resultIntent);
            } catch (PendingIntent.CanceledException e) {
                ReplyApp.log("Reply/ResponseAct", "❌ Failed to reply! " + e.toString());
                // As with missing reply data, the activity stays open after the failure toast.
                Toast.makeText(appContext, "FAILED TO SEND REPLY..", Toast.LENGTH_LONG).show();
                return;
            }
            ReplyApp.log("Reply/ResponseAct", "✅ Replied successfully to " + replyInput.getAppName());
            // Once cleared, later sendReply calls take the else branch, and logForMessage prints
            // "null".
            timestamp = null;
            // Toast
            try {
                // The cast assumes the toast's default view is a LinearLayout whose first child is
                // the message TextView. If the view has another shape or is absent, the exception
                // is only logged, and the reply has already been sent.
                Toast toast = Toast.makeText(appContext, replyText, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                LinearLayout linearLayout = (LinearLayout) toast.getView();
                TextView messageTextView = (TextView) linearLayout.getChildAt(0);
                // Size is 70 raw pixels, not scaled by screen density.
                messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 70);
                toast.show();
            } catch (Exception e) {
                ReplyApp.log("Reply/ResponseAct", "❌ Failed to toast! " + e.toString());
            }
        } else {
            ReplyApp.log("Reply/ResponseAct", "*** Replying failed! mTimestamp is null");
        }

        // Every exit path clears ReplyApp.responseActivityInUse, which onResume sets back to true.
        ReplyApp.responseActivityInUse = false;
        // Starts BottomNaviActivity without calling finish on this activity.
        if (calledFromChats) {
            Intent intent = new Intent(appContext, BottomNaviActivity.class);
            startActivity(intent);
        } else {
            finish();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches the voice button's startActivityForResult. Only the top
        // candidate is used.
        if ((requestCode == 0) && (resultCode == RESULT_OK)) {
            List<String> resultsList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String spokenText = resultsList.get(0);
            // Unlike onResults and onPartialResults, there is no minimum length check on this
            // path.
            addRecognizedReply(spokenText);
        } else {
            ReplyApp.log("Reply/ResponseAct", "Recognition failed. Result code " + Integer.toString(resultCode));
        }

        super.onActivityResult(requestCode, resultCode, data);
        // Cleared after every result, successful or not, so the next onPause releases
        // responseActivityInUse again.
        voiceInProgress = false;
    }

    @Override
    public void onBeginningOfSpeech() {
        ReplyApp.log("Reply/ResponseAct", "onBeginningOfSpeech");
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        ReplyApp.log("Reply/ResponseAct", "onBufferReceived");
    }

    /**
     * Order matters here: prefs is loaded before anything reads it, the layout is chosen before
     * any findViewById, and phrasePrefix is set before loadReplyPhrases. The intent is parsed
     * before the list is built, because chat bot suggestions use messageText.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReplyApp.log("Reply/ResponseAct", "onCreate");
        int contentViewId = 0;

        appContext = getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        // The coffee theme sets saddle-colored status and navigation bars, cream for the subtitle
        // highlight and a separate layout. The default uses the accent color.
        boolean coffeeTheme = prefs.getBoolean("preference_coffee", false);
        if (coffeeTheme) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.saddle));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.saddle));
            titleColorRes = R.color.cream;
            contentViewId = R.layout.response_activity_coffee_layout;
        } else {
            titleColorRes = R.color.colorAccent;
            contentViewId = R.layout.response_activity_layout;
        }
        setContentView(contentViewId);
        // Phrase set depends on the current activity
        if ((ReplyApp.activityTitle != null) && (ReplyApp.activityTitle.equals("IN VEHICLE"))) {
            phrasePrefix = "reply_phrase_vehicle_pref_";
        } else {
            phrasePrefix = "reply_phrase_pref_";
        }
        // Countdown timer
        countdownSeconds = prefs.getInt("autoclose_seconds", 20);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        messageView = (TextView) findViewById(R.id.message);

        // A non-numeric timestamp makes parseLong throw before assignment. The exception is caught
        // and logged, timestamp stays null, and the list is still built below.
        try {
            Intent in = getIntent();
            String timestampString = in.getStringExtra("timestamp");
            // Only the presence of the extra matters; its value is not read.
            if (in.hasExtra("push")) {
                interacted = true;
                ReplyApp.log("Reply/ResponseAct", "Intent from push. Set mInteracted to TRUE.");
            }
            if (in.hasExtra("chats")) {
                calledFromChats = true;
            }

            if (timestampString != null) {
                timestamp = Long.parseLong(timestampString);
                // Zero or negative timestamps are logged without a lookup, and the list is still
                // built.
                if (timestamp > 0) {
                    ReplyApp.log("Reply/ResponseAct", "timestamp " + timestamp + " replyInputs.size=" + ReplyApp.replyInputs.size());
                    final ReplyInput replyInput = ReplyApp.replyInputs.get(timestamp);
                    if (replyInput == null) {
                        ReplyApp.log("Reply/ResponseAct", "replyPacket is NULL!!! Can not send reply..");
                        Toast.makeText(appContext, "FAILED TO SEND REPLY..", Toast.LENGTH_LONG).show();
                        // Returning here skips everything below, including the adapter, the list
                        // and all buttons. onResume's null check on listView depends on this.
                        return;
                    }
                    packageName = replyInput.getPackageName();
                    title = replyInput.getTitle();
                    sourceApp = replyInput.getAppName();

                    // Same "package title" format as the monologs key built near the end of
                    // onCreate. onStop resets it to an empty string.
                    ReplyApp.currentMonolog = packageName + " " + title;

                    getSupportActionBar().setTitle(title);
                    getSupportActionBar().setSubtitle(sourceApp);
                    // Set actionbar icon
                    getSupportActionBar().setDisplayShowHomeEnabled(true);

                    // The rocket icon is a fallback. It is replaced by the notification's large
                    // icon, or failing that the app icon, when either is present.
                    getSupportActionBar().setIcon(R.drawable.rocket_icon_rounded);

                    Bitmap largeIconBitmap = replyInput.getLargeIcon();
                    if (largeIconBitmap == null) {
                        largeIconBitmap = replyInput.getAppIcon();
                    }
                    if (largeIconBitmap != null) {
                        getSupportActionBar().setIcon(new BitmapDrawable(getResources(), largeIconBitmap));
                    }
                    // Message text
                    messageText = in.getStringExtra("text");
                    messageView.setText(messageText);
                    // Seeding lastMessage makes onNewIntent ignore a re-delivery of this same
                    // text.
                    lastMessage = messageText;

                    ReplyApp.log("Reply/ResponseAct", "MessageText: " + messageText);

                    messageView.setMovementMethod(new ScrollingMovementMethod());
                    // Tapping the message opens the source conversation through the stored chat
                    // intent. If that intent is null or cancelled, it uses the package's launcher
                    // intent. In every case the screen then releases responseActivityInUse and
                    // finishes.
                    messageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ReplyApp.log("Reply/ResponseAct", "Opening " + replyInput.getAppName());
                            PendingIntent chatIntent = replyInput.getChatIntent();
                            Intent intent;
                            if (chatIntent != null) {
                                logForMessage("chatIntent found. Send");
                                try {
                                    chatIntent.send(appContext, 0, new Intent());
                                } catch (PendingIntent.CanceledException e) {
                                    logForMessage("chatIntent.send failed!");
                                    // Use app's launcher activity as a fallback
                                    logForMessage("Using mPackageName to open the messenger: " + packageName);
                                    intent = appContext.getPackageManager().getLaunchIntentForPackage(packageName);
                                    if (intent != null) {
                                        appContext.startActivity(intent);
                                    }
                                }
                            } else {
                                logForMessage("chatIntent is null. So using mPackageName to open the messenger: " + packageName);
                                intent = appContext.getPackageManager().getLaunchIntentForPackage(packageName);
                                if (intent != null) {
                                    appContext.startActivity(intent);
                                }
                            }
                            ReplyApp.responseActivityInUse = false;
                            finish();
                        }
                    });

                    // Attached audio is played instead of speaking the message. TTS is considered
                    // only when there is no audio.
                    if (replyInput.getAudio() != null) {
                        ReplyApp.playAudio(replyInput.getAudio());
                    } else {
                        speakIfEnabled(title, messageText);
                    }
                } else {
                    String reason = "Failed to use timestamp " + Long.toString(timestamp);
                    ReplyApp.log("Reply/ResponseAct", reason);
                }
            } else {
                String reason = "Failed to get timestamp from intent. It is null";
                ReplyApp.log("Reply/ResponseAct", reason);
            }
        } catch (Exception e) {
            String reason = "Failed to get timestamp from intent. " + e.toString();
            ReplyApp.log("Reply/ResponseAct", reason);
        }

        // Initialize adapter for reply phrases
        ArrayList<Phrase> replyPhrases = new ArrayList<>(15);
        // When enabled, chat bot suggestions go above the saved phrases. A null result from
        // buildReplies leaves only the saved phrases.
        Boolean chatBotEnabled = prefs.getBoolean("pref_chat_bot_key", false);
        if (chatBotEnabled) {
            String chatbotMode = prefs.getString("character", "GENTLE");
            ArrayList<String> replies = ChatReplies.buildReplies(messageText, chatbotMode);
            if (replies != null) {
                for (int i = 0; i < replies.size(); i++) {
                    replyPhrases.add(new Phrase(replies.get(i)));
                    ReplyApp.log("Reply/ResponseAct", "Adding chatbot recommendation: " + replies.get(i));
                }
                replyPhrases.addAll(loadReplyPhrases());
            } else {
                replyPhrases = loadReplyPhrases();
            }
        } else {
            ReplyApp.log("Reply/ResponseAct", "Chat bot disabled.");
            replyPhrases = loadReplyPhrases();
        }

        adapter = new PhraseAdapter(this, R.layout.list_item_reply, R.id.text, replyPhrases);
        listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);
        touchListener = new DragSortController(listView);
        listView.setOnTouchListener(touchListener);
        // Dragging starts disabled. With swipe off, rows send by tap through the click listener.
        // With swipe on, no click listener is set, so only a swipe sends.
        listView.setDragEnabled(false);
        boolean swipeToSend = prefs.getBoolean("pref_swipe", false);
        if (swipeToSend) {
            ReplyApp.log("Reply/ResponseAct", "Swiping to reply");
            listView.setRemoveListener(removeListener);
            // The controller removes only while dragging is on: a sideways drag past half the
            // width is the swipe, and sorting stays off.
            touchListener.setRemoveEnabled(true);
            touchListener.setSortEnabled(false);
            touchListener.setDragInitMode(DragSortController.ON_DRAG);
            listView.setFloatViewManager(touchListener);
            listView.setDragEnabled(true);
        } else {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    sendReply(position);
                }
            });
        }

        // Background color of the floating row while it is being dragged.
        touchListener.setBackgroundColor(Color.GRAY);

        // The close button releases responseActivityInUse without sending anything.
        closeFab = findViewById(R.id.fab);
        if (closeFab != null) {
            closeFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReplyApp.log("Reply/ResponseAct", "Dismissing by clicking FAB");
                    ReplyApp.responseActivityInUse = false;
                    if (calledFromChats) {
                        Intent intent = new Intent(appContext, BottomNaviActivity.class);
                        startActivity(intent);
                    } else {
                        finish();
                    }
                }
            });
        }
        voiceFab = findViewById(R.id.voice_fab_id);
        if (voiceFab != null) {
            voiceFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReplyApp.log("Reply/ResponseAct", "Calling voice recognizer");
                    // Launches a free-form recognizer activity with request code 0, which
                    // onActivityResult checks. The offline preference adds the PREFER_OFFLINE
                    // extra by its string name.
                    Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    Boolean prefferOffline = prefs.getBoolean("pref_offline_recognition_key", false);
                    if (prefferOffline) {
                        speechIntent.putExtra("android.speech.extra.PREFER_OFFLINE", true);
                    }

                    voiceInProgress = true;
                    interacted = true;
                    try {
                        // If no activity can handle the intent, the exception is caught and the
                        // offline-pack toast is shown.
                        startActivityForResult(speechIntent, 0);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Please install offline recognition pack for your language", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        foolishFab = findViewById(R.id.foolish_fab_id);
        if (foolishFab != null) {
            foolishFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReplyApp.log("Reply/ResponseAct", "Clicked on Foolish FAB");

                    // Puts 17 fixed phrases in front of the 15 saved ones, giving 32 rows. Each is
                    // inserted at index 0, so the last one added ends up on top.
                    ArrayList phrases = loadReplyPhrases();
                    // Prepend phrases at position 0, in reverse order
                    Phrase phrase;
                    phrase = (new Phrase("Помогай по-братски, ты же знаешь - я не обижу!"));
                    phrases.add(0, phrase);
                    phrase = (new Phrase("Я тебя услышал, старичок, цифры твои сохраню, и на созвоне"));
                    phrases.add(0, phrase);
                    phrase = (new Phrase("Мы тут люди серьёзные, вопросы решаем. Хочешь, человечка насуечу, он вопрос провентилирует?"));
                    phrases.add(0, phrase);
                    phrase = (new Phrase("Ща человечек к тебе подскочит и пояснит, не кипишуй тока"));
                    phrases.add(0, phrase);
                    phrase = (new Phrase("На карандаше"));
                    phrases.add(0, phrase);
                    phrase = (new Phrase("Беру под личный контроль"));
                    phrases.add(0, phrase);
                    phrase = (new Phrase("Я тебя услышал"));
                    phrases.add(0, phrase);
                    phrase = (new Phrase("Старший попросил цифры нарисовать"));
                    phrases.add(0, phrase);
                    phrase = (new Phrase("От меня человечек подскочит порешать вопросик"));
                    phrases.add(0, phrase);
                    phrase = (new Phrase("Досвидули!"));
                    phrases.add(0, phrase);
                    phrase = (new Phrase("Смыси?"));
                    phrases.add(0, phrase);
                    phrase = (new Phrase("Блииин"));
                    phrases.add(0, phrase);
                    phrase = (new Phrase("Пятьсек!"));
                    phrases.add(0, phrase);
                    phrase = (new Phrase("Хоспаде.."));
                    phrases.add(0, phrase);
                    phrase = (new Phrase("Спасибули"));
                    phrases.add(0, phrase);
                    phrase = (new Phrase("Ничоси"));
                    phrases.add(0, phrase);
                    phrase = (new Phrase("Каеф"));
                    phrases.add(0, phrase);
                    // Recreate phrases
                    adapter = new PhraseAdapter(appContext, R.layout.list_item_reply, R.id.text, phrases);
                    listView.setAdapter(adapter);
                }
            });
        }
        recordFab = findViewById(R.id.record_fab_id);
        // The record button starts invisible. Its click toggles between starting and stopping a
        // recording, based on the recording flag.
        recordFab.setVisibility(View.INVISIBLE);
        recordFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recording) {
                    stopRecording();
                } else {
                    startRecording();
                }
            }
        });

        // When the foolish resource flag is false the button is hidden, but onUserInteraction can
        // still show it at the fifth interaction.
        if (!getResources().getBoolean(R.bool.foolish)) {
            foolishFab.setVisibility(View.GONE);
        }

        Boolean instant = prefs.getBoolean("pref_instant_display_key", false);
        // The list stays disabled until onResume's delayed runnable re-enables it one second
        // later.
        if (instant) {
            listView.setEnabled(false);
            ReplyApp.log("Reply/ResponseAct", "ListView disabled.");
        }

        // Reset input for monologs
        String key = packageName + " " + title;
        if (ReplyApp.monologs.containsKey(key)) {
            ReplyApp.monologs.put(key, "");
            logForMessage("Clearing data for monolog: " + key);
        }

        // Reacting automatically, start SpeechRecognizer
        Boolean reactingInstantly = prefs.getBoolean("pref_instant_recognition", false);
        if (reactingInstantly) {
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(appContext);
            speechRecognizer.setRecognitionListener(this);
            recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO);
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 0);
                ReplyApp.log("Reply/ResponseAct", "requestPermissions Manifest.permission.RECORD_AUDIO");
            }

            if (calledFromChats) {
                // When the screen is opened from chats and the message ends in "ogg", no listening
                // starts. The part after the last '/' is downloaded as "cloudvoice.ogg". For
                // example, "a/b/123.ogg" yields "123.ogg"; with no '/', the index is -1+1=0 and
                // the whole text is used.
                if (messageText.endsWith("ogg")) {
                    // Message points to an ogg voice file
                    ReplyApp.log("Reply/ResponseAct", "ogg DETECTED: " + messageText);
                    String lastPart = messageText.substring(messageText.lastIndexOf('/') + 1);

                    if (lastPart != null) {
                        ReplyApp.log("Reply/ResponseAct", "Extracted filename: " + lastPart);
                        ReplyApp.trackerHelper.downloadFile(lastPart, "cloudvoice.ogg");
                    } else {
                        ReplyApp.log("Reply/ResponseAct", "Failed to extract filename!");
                    }
                } else {
                    ReplyApp.log("Reply/ResponseAct", "mCalledFromChats true. startListening..");
                    speechRecognizer.startListening(recognizerIntent);
                }
            } else {
                ReplyApp.log("Reply/ResponseAct", "mCalledFromChats false.");
                // While TTS is speaking, listening is not started here but is left until speech
                // finishes, so the recognizer does not hear the spoken message.
                if (prefs.getBoolean("pref_tts", false) && ReplyApp.ttsSpeaker.isSpeaking()) {
                    ReplyApp.log("Reply/ResponseAct", "TTS is enabled. So waiting for onDone..");
                    // The runnable is stored on the shared speaker and captures this activity's
                    // recognizer and intent.
                    ReplyApp.ttsSpeaker.afterSpeech = new Runnable() {
                        @Override
                        public void run() {
                            speechRecognizer.startListening(recognizerIntent);
                        }
                    };
                } else {
                    ReplyApp.log("Reply/ResponseAct", "TTS is disabled. startListening");
                    speechRecognizer.startListening(recognizerIntent);
                }
            }
        }
    }

    /**
     * Speaks the title and message only when the user has not interacted and pref_tts is on.
     * onCreate calls it for the first message, and onNewIntent calls it for each appended one.
     */
    private void speakIfEnabled(final String title, final String messageText) {
        if (!interacted) {
            boolean ttsModeOn = prefs.getBoolean("pref_tts", false);
            if (ttsModeOn) {
                ReplyApp.ttsSpeaker.speak(title, messageText);
            } else {
                Log.d("Reply/ResponseAct", "pref_tts is false. Skipping TTS..");
            }
        } else {
            ReplyApp.log("Reply/ResponseAct", "Skipping TTS because mInteracted is TRUE.");
        }
    }


    @Override
    public void onEndOfSpeech() {
        ReplyApp.log("Reply/ResponseAct", "onEndOfSpeech");
    }

    @Override
    public void onError(int errorCode) {
        ReplyApp.log("Reply/ResponseAct", "onError: " + Integer.toString(errorCode));
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        ReplyApp.log("Reply/ResponseAct", "onEvent: " + Integer.toString(eventType));
    }

    /**
     * The back key starts BottomNaviActivity. Every key returns false, and the superclass handler
     * is never called.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(appContext, BottomNaviActivity.class);
            startActivity(intent);
        }
        return false;
    }

    /**
     * Appends a newly delivered message to the open screen. The text is stored back into the
     * intent and set with setIntent, so onResume, which reads getIntent(), displays it. For
     * example, view text "Hi" plus new "There" becomes "Hi\n\nThere". timestamp is replaced, so
     * the next reply goes to the newest notification's data.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ReplyApp.log("Reply/ResponseAct", "onNewIntent");
        try {
            String timestampString = intent.getStringExtra("timestamp");
            ReplyApp.log("Reply/ResponseAct", "📨📨📨 timestampString " + timestampString);
            final String text = intent.getStringExtra("text");
            if (lastMessage == null) {
                lastMessage = "";
            }
            // A null text never equals lastMessage, so it continues past this check.
            if (lastMessage.equals(text)) {
                ReplyApp.log("Reply/ResponseAct", "mLastNewMessage.equals(text) - skipping Monolog refresh..");
                return;
            }
            if (timestampString != null) {
                // timestamp is replaced even when the parsed value turns out not to be positive.
                timestamp = Long.parseLong(timestampString);
                ReplyApp.log("Reply/ResponseAct", "📨📨📨 parsed timestamp " + timestampString);
                if (timestamp > 0) {
                    ReplyApp.log("Reply/ResponseAct", "Adding newText: " + text);
                    intent.putExtra("text", messageView.getText() + "\n\n" + text);
                    lastMessage = text;
                    speakIfEnabled(title, text);
                    setIntent(intent);
                } else {
                    String reason = "Failed to use timestamp " + Long.toString(timestamp);
                    ReplyApp.log("Reply/ResponseAct", reason);
                }
            } else {
                String reason = "\u2623\ufe0f\u2623\ufe0f\u2623\ufe0f Failed to get timestamp from intent. It is null";
                ReplyApp.log("Reply/ResponseAct", reason);
            }
        } catch (Exception e) {
            String reason = "\u2623\ufe0f\u2623\ufe0f\u2623\ufe0f Failed to get timestamp from intent. " + e.toString();
            ReplyApp.log("Reply/ResponseAct", reason);
        }
    }

    /**
     * Uses the last entry of the partial results and ignores texts of one character or less. Each
     * accepted partial result rebuilds the list, so only the newest text and its "?" variant
     * remain on top. Calling onUserInteraction stops the countdown as if the user had touched the
     * screen.
     */
    @Override
    public void onPartialResults(Bundle partialResults) {
        String reason;
        ArrayList<String> resultsList = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (resultsList.size() > 0) {
            String spokenText = resultsList.get(resultsList.size() - 1);
            if (spokenText != null) {
                if (spokenText.length() > 1) {
                    addRecognizedReply(spokenText);
                    ReplyApp.log("Reply/ResponseAct", "onResults: " + spokenText);
                    onUserInteraction();
                } else {
                    reason = "Ignoring unsufficient length of onPartialResults: " + spokenText;
                    ReplyApp.log("Reply/ResponseAct", reason);
                }
            } else {
                reason = "onPartialResults failed. spokenText is null.";
                ReplyApp.log("Reply/ResponseAct", reason);
            }
        } else {
            reason = "onPartialResults failed. No data";
            ReplyApp.log("Reply/ResponseAct", reason);
        }
    }

    /**
     * Stops shared media playback and destroys the recognizer on every pause. The countdown is
     * cancelled only when both instant display and auto-close are on. The two branches differ only
     * in whether responseActivityInUse is cleared.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (ReplyApp.mediaPlayer != null) {
            ReplyApp.mediaPlayer.stop();
        }

        // With recognition in progress, the activity is not treated as leaving, and
        // responseActivityInUse stays set.
        if (voiceInProgress) {
            ReplyApp.log("Reply/ResponseAct", "onPause() while mVoiceRecognitionInProgress..");
            if (prefs.getBoolean("pref_instant_display_key", false)) {
                try {
                    if (prefs.getBoolean("pref_autoclose", false)) {
                        if (countdownTimer != null) {
                            countdownTimer.cancel();
                        }
                        ReplyApp.log("Reply/ResponseAct", "onPause: Timer has been cancelled");
                    }
                } catch (Exception e) {
                }
            }
        } else {
            ReplyApp.log("Reply/ResponseAct", "onPause: Finishing Reply activity and releasing responseActivityInUse");
            ReplyApp.responseActivityInUse = false;
            if (prefs.getBoolean("pref_instant_display_key", false)) {
                try {
                    if (prefs.getBoolean("pref_autoclose", false)) {
                        if (countdownTimer != null) {
                            countdownTimer.cancel();
                        }
                        ReplyApp.log("Reply/ResponseAct", "onPause: Timer has been cancelled");
                    }
                } catch (Exception e) {
                }
            }
        }
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
    }

    /**
     * Prompts the user with a short toast once the recognizer is ready to listen.
     */
    @Override
    public void onReadyForSpeech(Bundle params) {
        ReplyApp.log("Reply/ResponseAct", "onReadyForSpeech");
        Context context = getApplicationContext();
        int duration = Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(this, context.getString(R.string.speak), duration);
        toast.show();
    }

    /**
     * Takes the top candidate and ignores results of one character or less. For example, "a" is
     * logged and dropped, while "ok" becomes the top two rows.
     */
    @Override
    public void onResults(Bundle results) {
        String reason;
        ArrayList<String> resultsList = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (resultsList.size() > 0) {
            String spokenText = resultsList.get(0);
            if (spokenText != null) {
                if (spokenText.length() > 1) {
                    addRecognizedReply(spokenText);
                    ReplyApp.log("Reply/ResponseAct", "onResults: " + spokenText);
                    onUserInteraction();
                } else {
                    reason = "Ignoring unsufficient length of onResults: " + spokenText;
                    ReplyApp.log("Reply/ResponseAct", reason);
                }
            } else {
                reason = "onResults failed. spokenText is null.";
                ReplyApp.log("Reply/ResponseAct", reason);
            }
        } else {
            reason = "onResults failed. No data";
            ReplyApp.log("Reply/ResponseAct", reason);
        }
    }

    /**
     * Runs after onCreate and after every return to the screen. It claims responseActivityInUse,
     * redraws the message from the current intent, restarts the countdown and rebuilds the
     * subtitle with the activity state.
     */
    @Override
    protected void onResume() {
        super.onResume();

        ReplyApp.responseActivityInUse = true;

        // An empty message marks the screen as opened from chats and already interacted with,
        // which suppresses the countdown and changes where closing navigates. The message is null
        // when no reply data was found.
        if ("".equals(messageText)) {
            interacted = true;
            calledFromChats = true;
        }


        ReplyApp.log("Reply/ResponseAct", "onResume. Locking responseActivityInUse");

        // Refresh activity text content
        messageText = getIntent().getStringExtra("text");
        messageView.setText(messageText);
        // Restart countdown
        if (prefs.getBoolean("pref_instant_display_key", false)) {
            if (prefs.getBoolean("pref_autoclose", false)) {
                final Handler handler = new Handler();
                try {
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                    }
                } catch (Exception e) {
                }
                if (!interacted) {
                    countdownTimer = new Timer();
                    countdownTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onCountdownTick();
                                }
                            });
                        }
                    }, 0, 1000);
                }
            }
        }

        // Instant display
        if (prefs.getBoolean("pref_instant_display_key", false)) {
            // Create a new Handler
            Handler handler = new Handler();
            // Define the delay
            int delayMillis = 1000; // 1 seconds
            // With instant display the list is disabled in onCreate and re-enabled one second
            // after each resume, so taps during that first second send nothing. Without reply data
            // onCreate returned before making the list.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listView == null) {
                        return;
                    }
                    listView.setEnabled(true);
                    ReplyApp.log("Reply/ResponseAct", "ListView enabled.");
                }
            }, delayMillis);

        }

        // The subtitle is reset to the source app name each time, so the appended state and
        // percentage do not pile up across resumes.
        getSupportActionBar().setSubtitle(sourceApp);

        // The spans below start where the subtitle ended before the state and number were appended.
        int subtitleStartIndex = getSupportActionBar().getSubtitle().length();
        String state = ReplyApp.activityTitle;
        Locale current = Locale.getDefault();
        // getDisplayLanguage() names the language in the default locale, so this matches only a
        // Russian default locale. Five known state names are translated, and any other value
        // passes through unchanged.
        if (current.getDisplayLanguage().equals("русский")) {
            switch (state) {
                case "WALKING":
                    state = "ШАГАЯ";
                    break;
                case "ON FOOT":
                    state = "НА ХОДУ";
                    break;
                case "IN VEHICLE":
                    state = "В ДВИЖЕНИИ";
                    break;
                case "RUNNING":
                    state = "НА БЕГУ";
                    break;
                case "STILL":
                    state = "НА МЕСТЕ";
                    break;
            }
        } else {
            ReplyApp.log("Reply/ResponseAct", "Language is not Russian: " + current.getDisplayLanguage());
        }

        // The subtitle gains the state name and ReplyApp.activityConfidence followed by "%". For
        // example, "Chat" becomes "Chat STILL 42%", and the spans then cover indices 4 to 14.
        getSupportActionBar().setSubtitle(getSupportActionBar().getSubtitle() + " " + state + " " + Integer.toString(ReplyApp.activityConfidence) + "%");

        // Bold+Color the appended part of the title
        SpannableString modifiedTitle = new SpannableString(getSupportActionBar().getSubtitle());
        // Both spans cover only the appended part, including its leading space, and are exclusive
        // at both ends.
        modifiedTitle.setSpan(new ForegroundColorSpan(getResources().getColor(titleColorRes)), subtitleStartIndex, modifiedTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        modifiedTitle.setSpan(new StyleSpan(Typeface.BOLD), subtitleStartIndex, modifiedTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setSubtitle(modifiedTitle); //Устанавливаем текст в панель вместо подзаголовка

        ReplyApp.log("Reply/ResponseAct", "ReplyApp.activityTitle = " + ReplyApp.activityTitle +
                ". Current activity = " + modifiedTitle.toString());
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    /**
     * Clears currentMonolog, stops any TTS and releases an open recorder without stopping it
     * first, so leaving mid-recording drops the recorder.
     */
    @Override
    protected void onStop() {
        ReplyApp.currentMonolog = "";
        ReplyApp.log("Reply/ResponseAct", "onStop()");
        ReplyApp.ttsSpeaker.stop();
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }

        super.onStop();
    }

    /**
     * Called by the framework for touches and keys, and manually by the recognition callbacks. It
     * cancels the countdown and sets interacted only when both instant display and auto-close are
     * on; otherwise it just counts.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onUserInteraction() {
        interactionCount++;
        // Stop the countdown once the user interacts with the response activity
        if (prefs.getBoolean("pref_instant_display_key", false)) {
            if (prefs.getBoolean("pref_autoclose", false)) {
                try {
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                    }
                    interacted = true;
                    ReplyApp.log("Reply/ResponseAct", "Timer has been cancelled onUserInteraction");
                } catch (Exception e) {
                    ReplyApp.log("Reply/ResponseAct", "Failed to cancel timer: " + e.toString());
                }
            }
        }
        // Reveal the foolish FAB after five interactions in the Russian locale
        if (Locale.getDefault().getDisplayLanguage().equals("русский")) {
            if (interactionCount == 5) {
                foolishFab.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs on the main thread once per second. It toasts at 20, 10 and 5, and finishes at 0. With
     * the default of 20, the first tick (at 0 ms) toasts "20", and finish happens on the 21st
     * tick. A value of 1 while TTS is speaking becomes 2 and is decremented back to 1, so the
     * count holds at 1 until speech ends.
     */
    private void onCountdownTick() {
        if (countdownSeconds == 20 || countdownSeconds == 10 || countdownSeconds == 5) {
            Toast.makeText(appContext, appContext.getString(R.string.i_will_close_in_) + " " + Integer.toString(countdownSeconds) + " " + appContext.getString(R.string.sec), Toast.LENGTH_SHORT).show();
        }
        if (countdownSeconds == 1 && ReplyApp.ttsSpeaker.isSpeaking()) {
            countdownSeconds = 2;
        }
        if (countdownSeconds == 0) {
            ReplyApp.log("Reply/ResponseAct", "Auto closed activity by countdown.");
            ReplyApp.responseActivityInUse = false;
            finish();
        }
        countdownSeconds--;
    }

    /**
     * Records from the microphone into the app's files directory, naming the file by the current
     * time in milliseconds. The one named source app gets OGG/Opus with ".ogg"; any other gets
     * MPEG_4/AAC with a ".mp3" name. Without the permission it only requests it and returns.
     * sourceApp starts as "", so the switch always has a value.
     */
    void startRecording() {
        ReplyApp.log("Reply/ResponseAct", "startRecording..");
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            switch (sourceApp) {
                case "Telegram":
                    ReplyApp.log("Reply/ResponseAct", "OGG for Telegram: MediaRecorder.OutputFormat.OGG, MediaRecorder.AudioEncoder.OPUS");
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.OGG);
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.OPUS);
                    recordingName = System.currentTimeMillis() + ".ogg";
                    break;
                default:
                    ReplyApp.log("Reply/ResponseAct", "MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.AudioEncoder.AAC");
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    recordingName = System.currentTimeMillis() + ".mp3";
                    break;
            }
            recordingPath = getFilesDir() + File.separator + recordingName;
            recorder.setOutputFile(recordingPath);
            try {
                recorder.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            recorder.start();
            recording = true;
            // Red tint marks an active recording; stopRecording restores grey.
            recordFab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.red_color)));
            Log.i("Reply/ResponseAct", "Path: " + recordingPath);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
        }
    }

    private void stopRecording() {
        recorder.stop();
        Uri uri = Uri.parse("file://" + recordingPath);
        ReplyApp.trackerHelper.uploadFile(uri, recordingName);
        recorder.release();
        recorder = null;
        recording = false;
        recordFab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_color)));
        // Recreate phrases
        ArrayList phrases = new ArrayList<>(15);
        phrases.add(new Phrase((prefs.getString("voice_store_url", "https://audio-uploads.example/public/") + recordingName)));
        // Chat bot
        Boolean chatBotEnabled = prefs.getBoolean("pref_chat_bot_key", false);
        if (chatBotEnabled) {
            String chatbotMode = prefs.getString("character", "GENTLE");
            ArrayList<String> replies = ChatReplies.buildReplies(messageText, chatbotMode);
            if (replies != null) {
                for (int i = 0; i < replies.size(); i++) {
                    phrases.add(new Phrase(replies.get(i)));
                    ReplyApp.log("Reply/ResponseAct", "Adding chatbot recommendation: " + replies.get(i));
                }
            }
        }
        phrases.addAll(loadReplyPhrases());
        adapter = new PhraseAdapter(this, R.layout.list_item_reply, R.id.text, phrases);
        listView.setAdapter(adapter);
    }
}
