/*
 * Runs a messenger notification end to end. NotificationService receives it and stores a reply
 * input keyed by timestamp. The app then posts its own notification, id 666 under the messenger's
 * package, and ResponseActivity sends the chosen phrase back through the messenger's RemoteInput.
 * message builds the source notification and sbn wraps it as if it were posted. ReplyNotifier
 * works on its own threads, so tests call awaitReplyThreads before checking what was pushed. setUp
 * resets the static app fields the flow reads, so each test starts from still, unknown, unused and
 * empty.
 */
package com.dranodex.reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.widget.ListView;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.awareness.SnapshotClient;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import app.chat.ChatReplies;
import model.Phrase;
import packet.ReplyInput;

/**
 * A messenger's notification goes through NotificationService,
 * EventDispatcher, ReplyNotifier and ResponseActivity as Android drives them. Senders differ
 * between tests, as the dispatcher's duplicate map and the monologs are static.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageFlowTest {

    private static final String TELEGRAM = "org.telegram.messenger";
    /**
     * The broadcast action of the fake messenger's reply PendingIntent; lastBroadcast finds the
     * sent reply by it.
     */
    private static final String REPLY_ACTION = "test.messenger.REPLY";
    /**
     * The RemoteInput result key; the sent phrase is read back from the reply intent under it.
     */
    private static final String REPLY_KEY = "key_text_reply";

    private Application app;
    private SharedPreferences prefs;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // With notifications on, the flow pushes a notification instead of only caching the
        // message.
        prefs.edit().putBoolean("pref_notifications", true).commit();
        // The device is still; nothing is known until the service asks the Awareness stand-in.
        SnapshotClient.setDetectedActivity(detected(DetectedActivity.STILL, 100));
        ReplyApp.lastActivityResult = null;
        ReplyApp.activityTitle = "UNKNOWN";
        ReplyApp.responseActivityInUse = false;
        ReplyApp.currentMonolog = "";
        // A speech notification posted by an earlier test class holds the next push back.
        Field hold = ReplyNotifier.class.getDeclaredField("holdNotification");
        // The field is private and static, so it needs setAccessible and is set with a null
        // instance.
        hold.setAccessible(true);
        hold.setBoolean(null, false);
    }

    @Test
    public void messageEndsInOurNotificationWhoseTapSendsThePhraseThroughTheRemoteInput() throws Exception {
        // The notification has a title, text and one inbox line; awaitReplyThreads then waits for
        // the push.
        newService().onNotificationPosted(sbn(TELEGRAM, message("Alice", "Hi there", "Hi there")));
        awaitReplyThreads();

        Notification pushed = notifications.getNotification(TELEGRAM, 666);
        // endsWith allows for text that the app puts before the sender's name in its title.
        assertTrue(pushed.extras.getCharSequence(Notification.EXTRA_TITLE).toString().endsWith("Alice"));
        assertEquals("Hi there", pushed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(pushed.contentIntent).getSavedIntent();
        assertEquals("Hi there", tap.getStringExtra("text"));
        // The tap intent carries the timestamp as a string, which is also the key in replyInputs;
        // the 7 by 7 photo from message is kept as the large icon.
        ReplyInput input = ReplyApp.replyInputs.get(Long.parseLong(tap.getStringExtra("timestamp")));
        assertEquals(7, input.getLargeIcon().getWidth());

        ResponseActivity activity = Robolectric.buildActivity(ResponseActivity.class, tap).setup().get();
        assertEquals("Alice", activity.getSupportActionBar().getTitle().toString());
        ListView list = activity.findViewById(R.id.listView);
        // Clicking row 0 picks the first built-in phrase.
        list.performItemClick(null, 0, 0);

        Intent reply = lastBroadcast(REPLY_ACTION);
        // The reply is the phrase, a newline and the sent_by_reply signature.
        assertEquals(app.getString(R.string.reply_phrase_1) + "\n" + app.getString(R.string.sent_by_reply),
                RemoteInput.getResultsFromIntent(reply).getCharSequence(REPLY_KEY).toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void monologGrowsWhileDuplicatesAndNonMessagesAreNotDispatched() throws Exception {
        NotificationService service = newService();
        service.onNotificationPosted(sbn(TELEGRAM, message("Bella", "Hi", "Hi")));
        awaitReplyThreads();
        // The inbox lists the newest line first, followed by the earlier "Hi".
        StatusBarNotification second = sbn(TELEGRAM, message("Bella", "Are you coming?", "Are you coming?", "Hi"));
        service.onNotificationPosted(second);
        awaitReplyThreads();
        Intent tap = shadowOf(notifications.getNotification(TELEGRAM, 666).contentIntent).getSavedIntent();
        // The monolog joins the messages in arrival order with a blank line between them: "Hi",
        // two newlines, then "Are you coming?".
        assertEquals("Hi\n\nAre you coming?", tap.getStringExtra("text"));
        assertEquals("Hi\n\nAre you coming?", ReplyApp.monologs.get(TELEGRAM + " Bella"));

        // The same text again is a duplicate: no new reply action is stored.
        long stored = ReplyApp.replyCache.getTimestamp(TELEGRAM + " Bella");
        service.onNotificationPosted(second);
        // Posting the identical notification again leaves the stored timestamp unchanged, so it
        // was treated as a duplicate.
        assertEquals(stored, ReplyApp.replyCache.getTimestamp(TELEGRAM + " Bella"));

        service.onNotificationPosted(sbn("kik.android", message("Carl", "Hello", "Hello")));
        service.onNotificationPosted(sbn(TELEGRAM, message("Dora", "Hello", "Hello").setOngoing(true)));
        service.onNotificationPosted(sbn(TELEGRAM, message("Egon", null)));
        service.onNotificationPosted(sbn(TELEGRAM, message("Fred", "3 new messages")));
        // None of these are stored: the package is not one handled here, the notification is
        // ongoing, the text is null, or the text is a summary without inbox lines. No reply thread
        // is started either.
        assertFalse(ReplyApp.replyCache.contains("kik.android Carl"));
        assertFalse(ReplyApp.replyCache.contains(TELEGRAM + " Dora"));
        assertFalse(ReplyApp.replyCache.contains(TELEGRAM + " Egon"));
        assertFalse(ReplyApp.replyCache.contains(TELEGRAM + " Fred"));
        assertFalse(replyThreadRunning());

        // A WhatsApp stack of one group: the title is the group, each line "sender: text".
        Bundle group = new Bundle();
        group.putBoolean(Notification.EXTRA_IS_GROUP_CONVERSATION, true);
        service.onNotificationPosted(sbn("com.whatsapp",
                message("Team", "Sam: are you there?", "Sam: hi", "Sam: are you there?").addExtras(group)));
        awaitReplyThreads();
        // For a group, the key becomes "package sender @ group" and the sender's "Sam: " prefix is
        // removed from the text.
        ReplyInput input = ReplyApp.replyInputs.get(ReplyApp.replyCache.getTimestamp("com.whatsapp Sam @ Team"));
        assertEquals("are you there?", input.getText());
        assertTrue(input.showIcon);
        assertTrue(notifications.getNotification("com.whatsapp", 666)
                .extras.getCharSequence(Notification.EXTRA_TITLE).toString().endsWith("Sam @ Team"));
        // The group's short key, stored with the same timestamp, makes no second chat.
        List<String> keys = ReplyApp.replyCache.getSortedKeys();
        keys.retainAll(Arrays.asList("com.whatsapp Sam @ Team", "com.whatsapp Team"));
        // Both keys may exist for this chat, but only one of them is returned among the sorted
        // keys.
        assertEquals(1, keys.size());
    }

    @Test
    public void twoMessagesWithinThePauseAreEachPushed() throws Exception {
        NotificationService service = newService();
        service.onNotificationPosted(sbn(TELEGRAM, message("Ursula", "First", "First")));
        service.onNotificationPosted(sbn(TELEGRAM, message("Victor", "Second", "Second")));
        awaitReplyThreads();
        // Two senders posting inside the pause each keep their own monolog.
        assertEquals("First", ReplyApp.monologs.get(TELEGRAM + " Ursula"));
        assertEquals("Second", ReplyApp.monologs.get(TELEGRAM + " Victor"));
    }

    @Test
    public void theReplyActionIsStoredWhenAnotherActionComesFirst() throws Exception {
        Notification notification = message("Nina", "Ping", "Ping").build();
        // Swapping the actions puts "Mark as read" first; the stored action must still be the one
        // with the RemoteInput.
        notification.actions = new Notification.Action[] {notification.actions[1], notification.actions[0]};
        newService().onNotificationPosted(new StatusBarNotification(TELEGRAM, TELEGRAM, 1, null, 10123, 0,
                notification, Process.myUserHandle(), null, System.currentTimeMillis()));
        ReplyInput input = ReplyApp.replyInputs.get(ReplyApp.replyCache.getTimestamp(TELEGRAM + " Nina"));
        assertEquals("Reply", input.getAction().title.toString());
        awaitReplyThreads();
    }

    @Test
    public void smartTelegramProcessingCutsTheLastMessageOnlyFromATextThatStartsWithIt() throws Exception {
        prefs.edit().putBoolean("telegram_smart_processing_pref_key", true).commit();
        NotificationService service = newService();
        service.onNotificationPosted(sbn(TELEGRAM, message("Quinn", "Good morning", "Good morning")));
        // The newest line is shorter than the last message that the notification's text starts with.
        service.onNotificationPosted(sbn(TELEGRAM, message("Quinn", "Good morning\nHi", "Hi", "Good morning")));
        // The text starts with the last message "Good morning", which is cut together with the
        // newline, leaving "Hi".
        assertEquals("Hi", ReplyApp.replyInputs.get(ReplyApp.replyCache.getTimestamp(TELEGRAM + " Quinn")).getText());
        service.onNotificationPosted(sbn(TELEGRAM, message("Quinn", "Hi\nSee you")));
        // This time there are no inbox lines, and the previous message "Hi" is cut from the start
        // of the text, leaving "See you".
        assertEquals("See you", ReplyApp.replyInputs.get(ReplyApp.replyCache.getTimestamp(TELEGRAM + " Quinn")).getText());
        awaitReplyThreads();
    }

    @Test
    public void removingTheMessengerNotificationCancelsOursAndClearsTheMonolog() throws Exception {
        NotificationService service = newService();
        StatusBarNotification posted = sbn(TELEGRAM, message("Hank", "Call me", "Call me"));
        service.onNotificationPosted(posted);
        awaitReplyThreads();
        assertNotNull(notifications.getNotification(TELEGRAM, 666));

        service.onNotificationRemoved(posted);
        assertNull(notifications.getNotification(TELEGRAM, 666));
        // Removal cancels notification 666 and empties the monolog, leaving it as an empty string
        // rather than removing it.
        assertEquals("", ReplyApp.monologs.get(TELEGRAM + " Hank"));

        // A package whose name only begins with the removed one keeps its monolog.
        service.onNotificationPosted(sbn("com.whatsapp.w4b", message("Kate Supplies", "Invoice sent", "Invoice sent")));
        awaitReplyThreads();
        service.onNotificationRemoved(sbn("com.whatsapp", message("Leo", "Hi", "Hi")));
        // The removed package must match exactly, so removing one package leaves a longer package
        // name that starts with it untouched.
        assertEquals("Invoice sent", ReplyApp.monologs.get("com.whatsapp.w4b Kate Supplies"));

        // With dismissal turned off by the user, ours stays and so does the setting.
        prefs.edit().putBoolean("preference_dismiss_reply", false).commit();
        service.onNotificationRemoved(sbn("com.whatsapp.w4b", message("Kate Supplies", "Invoice sent", "Invoice sent")));
        assertNotNull(notifications.getNotification("com.whatsapp.w4b", 666));
        // Handling the removal does not rewrite the user's dismissal setting.
        assertFalse(prefs.getBoolean("preference_dismiss_reply", true));
    }

    @Test
    public void instantDisplayAndOnlyWhileMovingFollowTheDetectedActivity() throws Exception {
        prefs.edit().putBoolean("pref_instant_display_key", true).commit();
        NotificationService service = newService();
        service.onNotificationPosted(sbn(TELEGRAM, message("Gina", "Lunch?", "Lunch?")));
        awaitReplyThreads();
        Intent started = shadowOf(app).getNextStartedActivity();
        // With instant display on, the flow opens ResponseActivity directly and pushes no
        // notification.
        assertEquals(ResponseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Lunch?", started.getStringExtra("text"));
        assertNull(notifications.getNotification(TELEGRAM, 666));

        // Only while moving: the device is still, so the notification is pushed instead.
        prefs.edit().putBoolean("pref_only_while_moving", true).commit();
        service.onNotificationPosted(sbn(TELEGRAM, message("Gina", "Still there?", "Still there?")));
        awaitReplyThreads();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(notifications.getNotification(TELEGRAM, 666));

        // A rebound service asks again and learns the device is in a vehicle.
        SnapshotClient.setDetectedActivity(detected(DetectedActivity.IN_VEHICLE, 90));
        prefs.edit().putString("reply_phrase_vehicle_pref_1", "Driving, call you later").commit();
        // A new service queries the activity again and gets the vehicle result, so the vehicle
        // phrase preference supplies the first phrase.
        newService().onNotificationPosted(sbn(TELEGRAM, message("Gina", "On your way?", "On your way?")));
        awaitReplyThreads();
        ResponseActivity activity = Robolectric.buildActivity(ResponseActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Driving, call you later", phrase(activity, 0));
        // The subtitle ends with the detected activity and its confidence, here "IN VEHICLE 90%".
        assertTrue(activity.getSupportActionBar().getSubtitle().toString().endsWith("IN VEHICLE 90%"));
    }

    @Test
    public void chatBotSuggestionsComeFirst() throws Exception {
        prefs.edit().putBoolean("pref_chat_bot_key", true).commit();
        newService().onNotificationPosted(sbn(TELEGRAM, message("Ivan", "Как дела?", "Как дела?")));
        awaitReplyThreads();
        Intent tap = shadowOf(notifications.getNotification(TELEGRAM, 666).contentIntent).getSavedIntent();
        ResponseActivity activity = Robolectric.buildActivity(ResponseActivity.class, tap).setup().get();

        List<String> suggestions = ChatReplies.buildReplies("Как дела?", "GENTLE");
        // The bot's replies for the same text and style take the first rows, and the first
        // built-in phrase comes right after them at index suggestions.size().
        assertEquals(suggestions.get(0), phrase(activity, 0));
        assertEquals(app.getString(R.string.reply_phrase_1), phrase(activity, suggestions.size()));
    }

    @Test
    public void aReplyThatCannotBeSentKeepsTheScreenAndAfterASentOneTheMessageStillOpensTheChat() {
        PendingIntent chat = PendingIntent.getActivity(app, 1, new Intent("test.messenger.OPEN_CHAT"),
                PendingIntent.FLAG_IMMUTABLE);
        PendingIntent cancelled = PendingIntent.getBroadcast(app, 7, new Intent("test.messenger.GONE"),
                PendingIntent.FLAG_MUTABLE);
        // A cancelled PendingIntent cannot be sent, so the reply made through it fails.
        cancelled.cancel();
        ResponseActivity failed = openedFromChats(8L, cancelled, chat);
        shadowOf(app).clearNextStartedActivities();
        ((ListView) failed.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        // A failed send shows this toast, and the screen opens nothing else.
        assertEquals("FAILED TO SEND REPLY..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        ResponseActivity sent = openedFromChats(9L, PendingIntent.getBroadcast(app, 0, new Intent(REPLY_ACTION),
                PendingIntent.FLAG_MUTABLE), chat);
        ((ListView) sent.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        lastBroadcast(REPLY_ACTION);
        shadowOf(app).clearNextStartedActivities();
        // After a sent reply, tapping the message still fires the chat PendingIntent.
        sent.findViewById(R.id.message).performClick();
        assertEquals("test.messenger.OPEN_CHAT", shadowOf(app).getNextStartedActivity().getAction());
    }

    /** The reply screen of a chat row, whose reply action sends through the given intent. */
    private ResponseActivity openedFromChats(long timestamp, PendingIntent send, PendingIntent chat) {
        // The reply action is built with the androidx compat classes, the form ReplyInput stores.
        NotificationCompat.Action action = new NotificationCompat.Action.Builder(0, "Reply", send)
                .addRemoteInput(new androidx.core.app.RemoteInput.Builder(REPLY_KEY).build()).build();
        ReplyApp.replyInputs.put(timestamp, new ReplyInput(timestamp, TELEGRAM, "Telegram", "Rita", "Hi",
                action, null, chat, null, false, null));
        // The timestamp extra must match the key used above; the "chats" extra marks the screen as
        // opened from the chat list.
        return Robolectric.buildActivity(ResponseActivity.class, new Intent(app, ResponseActivity.class)
                .putExtra("timestamp", Long.toString(timestamp)).putExtra("text", "Hi").putExtra("chats", true))
                .setup().get();
    }

    @Test
    public void recentLogKeepsItsLast25000Characters() {
        // 24990 characters leave almost no room, so adding the first entry pushes the log past
        // 25000 and its front has to be trimmed.
        prefs.edit().putString("recentLog", new String(new char[24990]).replace('\0', 'a')).commit();
        ReplyApp.log("Reply/Test", "first");
        String log = prefs.getString("recentLog", "");
        assertTrue(log.length() <= 25000);
        assertTrue(log.endsWith("Reply/Test first"));

        ReplyApp.log("Reply/Test", "second");
        String longer = prefs.getString("recentLog", "");
        // The second entry goes after a newline, and the text before it is kept as it was.
        assertEquals(log + "\n", longer.substring(0, log.length() + 1));
        assertTrue(longer.endsWith("Reply/Test second"));
    }

    private NotificationService newService() {
        return Robolectric.buildService(NotificationService.class).create().get();
    }

    /** A messenger's notification: title, text, text lines, a photo, "Reply" (with a RemoteInput) and "Mark as read". */
    private Notification.Builder message(String title, String text, String... lines) {
        // FLAG_MUTABLE lets RemoteInput results be added when the intent is sent; both actions
        // share this intent.
        PendingIntent replyIntent = PendingIntent.getBroadcast(app, 0, new Intent(REPLY_ACTION),
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(app, "messages")
                .setSmallIcon(android.R.drawable.sym_action_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setLargeIcon(Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888))
                .setContentIntent(PendingIntent.getActivity(app, 1, new Intent("test.messenger.OPEN_CHAT"),
                        PendingIntent.FLAG_IMMUTABLE))
                .addAction(new Notification.Action.Builder(null, "Reply", replyIntent)
                        .addRemoteInput(new RemoteInput.Builder(REPLY_KEY).setLabel("Reply").build()).build())
                .addAction(new Notification.Action.Builder(null, "Mark as read", replyIntent).build());
        // Inbox lines are added only when some are given; without them the notification has just
        // its text.
        if (lines.length > 0) {
            Notification.InboxStyle inbox = new Notification.InboxStyle();
            for (String line : lines) inbox.addLine(line);
            builder.setStyle(inbox);
        }
        return builder;
    }

    private static StatusBarNotification sbn(String pkg, Notification.Builder builder) {
        // Each posted notification has id 1, uid 10123 and no tag, and its post time is the
        // current time.
        return new StatusBarNotification(pkg, pkg, 1, null, 10123, 0, builder.build(),
                Process.myUserHandle(), null, System.currentTimeMillis());
    }

    private static ActivityRecognitionResult detected(int type, int confidence) {
        // The elapsed-realtime value is set just after the current clock.
        return new ActivityRecognitionResult(new DetectedActivity(type, confidence),
                System.currentTimeMillis(), SystemClock.elapsedRealtime() + 1);
    }

    private static String phrase(ResponseActivity activity, int position) {
        ListView list = activity.findViewById(R.id.listView);
        // The list adapter's items are Phrase objects; their text is what is shown and sent.
        return ((Phrase) list.getAdapter().getItem(position)).getText();
    }

    private Intent lastBroadcast(String action) {
        Intent found = null;
        // The loop keeps the last matching broadcast, so the newest reply is returned.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) found = intent;
        }
        assertNotNull(found);
        return found;
    }

    /** Waits (real time) for ReplyNotifier's pause threads, delivering main-looper work meanwhile. */
    private static void awaitReplyThreads() throws InterruptedException {
        // Caps the wait at 10 seconds of real time, so a stuck thread fails the test instead of
        // hanging it.
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        } while (replyThreadRunning() && System.currentTimeMillis() < end);
        // A final idle delivers main-looper work posted as the last thread finished.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean replyThreadRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // ReplyNotifier's threads are nested or anonymous classes, so their class names start
            // with its name followed by "$".
            if (thread.getClass().getName().startsWith(ReplyNotifier.class.getName() + "$")) return true;
        }
        return false;
    }
}
