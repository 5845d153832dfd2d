/*
 * Turns each incoming DataPacket into either a status-bar notification or a direct launch of
 * ResponseActivity. processInfoPacket stores the packet in the static infoPacket, may speak it or
 * play its voice, samples screen state and the age of the last activity result, then either opens
 * a new chat at once or starts a thread that pauses and calls fireReply. fireReply chooses between
 * pushNotification and startResponseActivity from preferences, screen state, detected activity and
 * the monolog currently shown. pushNotification also builds up message text per package and screen
 * name in ReplyApp.monologs, and cancelInfoPacket empties those entries for a package. Most state
 * is static and shared, and the pushes, the delayed fire and the cancel all synchronize on the
 * class.
 */
package com.dranodex.reply;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.DetectedActivity;
import channel.Channel;
import app.tts.TtsSpeaker;

import com.google.gson.Gson;

import packet.DataPacket;

import java.util.Date;
import java.util.Map;

// Display content as classic notification

public class ReplyNotifier extends Channel
{
    /**
     * Static fields are assigned by each constructor call through this, so the static pushes use
     * the context, preferences and system services of the most recently created ReplyNotifier.
     */
    static Context context;
    private static SharedPreferences preferences;
    private static NotificationManager notificationManager;
    private static PowerManager powerManager;
    private String screenName;
    /**
     * The packet being handled, replaced by every processInfoPacket call and read by log,
     * fireReply and the pushes; clearInfoPacket sets it to null, which makes pushPlainNotification
     * use its own message instead.
     */
    private static DataPacket infoPacket;
    /**
     * Set by askToSpeak so that the next pushNotification or pushPlainNotification call is skipped
     * once; that skipped call resets it to false.
     */
    private static boolean holdNotification;
    /**
     * Written by processInfoPacket before the delayed thread reads it in fireReply; it stays true
     * when no PowerManager is available.
     */
    boolean screenOn;
    /**
     * Read from the monologs boolean resource; when false, pushNotification neither reads nor
     * updates ReplyApp.monologs.
     */
    private static boolean monologEnabled;

    public ReplyNotifier(Context context)
    {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.screenName = this.context.getString(R.string.screen_name_androidchannel);
        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.monologEnabled = this.context.getResources().getBoolean(R.bool.monologs);

        // A failure here is only logged; powerManager then keeps its previous static value, and
        // processInfoPacket treats a null one as screen on.
        try {
            this.powerManager = (PowerManager) this.context.getSystemService(this.context.POWER_SERVICE);
        } catch (Exception e) {
            log("Failed to init mPowerManager" + e.toString());
        }

        this.log("Created.");
    }

    /**
     * With no packet, log drops its timestamp prefix, and pushPlainNotification uses its message
     * and opens BottomNaviActivity instead of ResponseActivity.
     */
    public static void clearInfoPacket()
    {
        log("Setting mInfoPacket to NULL..");
        infoPacket = null;
    }

    /**
     * Runs on the delayed thread from processInfoPacket while holding the class lock. It first
     * derives activityTitle and activityConfidence again from lastActivityResult whenever that is
     * non-null, regardless of its age, and then picks how to surface the packet. It relies on
     * infoPacket having been set by the caller.
     */
    private void fireReply()
    {
        log("Firing..");

        if (ReplyApp.lastActivityResult != null) {

            DetectedActivity mostProbableActivity = ReplyApp.lastActivityResult.getMostProbableActivity();

            ReplyApp.activityConfidence = mostProbableActivity.getConfidence();

            log(mostProbableActivity.toString() + " " + Integer.toString(ReplyApp.activityConfidence) + "%");

            // Any type not listed falls to UNKNOWN, which the only-while-moving check below treats
            // like STILL, so such a packet is pushed as a notification rather than opening
            // ResponseActivity.
            switch (mostProbableActivity.getType()) {
                case DetectedActivity.IN_VEHICLE:
                    ReplyApp.activityTitle = "IN VEHICLE";
                    break;
                case DetectedActivity.ON_BICYCLE:
                    ReplyApp.activityTitle = "ON BICYCLE";
                    break;
                case DetectedActivity.ON_FOOT:
                    ReplyApp.activityTitle = "ON FOOT";
                    break;
                case DetectedActivity.STILL:
                    ReplyApp.activityTitle = "STILL";
                    break;
                case DetectedActivity.TILTING:
                    ReplyApp.activityTitle = "TILTING";
                    break;
                case DetectedActivity.WALKING:
                    ReplyApp.activityTitle = "WALKING";
                    break;
                case DetectedActivity.RUNNING:
                    ReplyApp.activityTitle = "RUNNING";
                    break;
                default:
                    ReplyApp.activityTitle = "UNKNOWN";
                    break;
            }
        } else {
            // Without a result, title and confidence are reset together so they stay consistent.
            log("ReplyApp.activityRecognitionResult is null!");
            ReplyApp.activityTitle = "UNKNOWN";
            ReplyApp.activityConfidence = 0;
        }

        Gson gson = new Gson();

        // For one fixed screen name the whole packet is logged as JSON through Gson; nothing else
        // is changed.
        if (infoPacket.getScreenName().equals("Dranodex")) {
            ReplyApp.log("Reply/Channel", "Making Dranodex persistent..");
            ReplyApp.log("Reply/Channel", gson.toJson(infoPacket));
        }

        // A notification is pushed when instant display is off, when the screen is off, when
        // only-while-moving is on with STILL or UNKNOWN, or when ReplyApp.responseActivityInUse is
        // set and the key differs from ReplyApp.currentMonolog. Every other case opens ResponseActivity.
        if (preferences.getBoolean("pref_instant_display_key", false))   {

            ReplyApp.log("Reply/Channel", "Instant display is ON");

            // Screen off takes precedence: a notification is pushed even if ResponseActivity is in
            // use or the user is moving.
            if (!screenOn) {
                ReplyApp.log("Reply/Channel", "Screen is off.");
                pushNotification();
            }
            else {
                if (!ReplyApp.responseActivityInUse) {
                    ReplyApp.log("Reply/Channel", "responseActivityInUse is false.");

                    if (preferences.getBoolean("pref_only_while_moving", false)) {

                        ReplyApp.log("Reply/Channel", "pref_only_while_moving is true. Checking activity..");
                        if (ReplyApp.activityTitle.equals("STILL") || ReplyApp.activityTitle.equals("UNKNOWN")) {
                            ReplyApp.log("Reply/Channel", "Activity is " + ReplyApp.activityTitle + ". Pushing notification..");
                            pushNotification();
                        } else {
                            ReplyApp.log("Reply/Channel", "Activity is " + ReplyApp.activityTitle + ". Starting ResponseActivity..");
                            startResponseActivity(true);
                        }
                    } else {
                        ReplyApp.log("Reply/Channel", "pref_only_while_moving is false. Starting ResponseActivity..");
                        startResponseActivity(true);
                    }
                } else {
                    // The key is built like a monolog key in pushNotification, for example package
                    // pkg.a and screen name Chat give "pkg.a Chat"; a match means the open
                    // ResponseActivity already shows this conversation, so it is started again
                    // without CLEAR_TASK to refresh it.
                    if (ReplyApp.currentMonolog.equals(infoPacket.getPackage() +  " " + infoPacket.getScreenName())) {
                        ReplyApp.log("Reply/Channel", "responseActivityInUse is true. Monolog " + ReplyApp.currentMonolog + " is refreshing..");
                        startResponseActivity(false);
                    } else {
                        ReplyApp.log("Reply/Channel", "responseActivityInUse is true. " +
                                infoPacket.getPackage() + " " + infoPacket.getScreenName() +  " don't match current monolog: " + ReplyApp.currentMonolog);
                        pushNotification();
                    }
                }
            }
        }  else {

            ReplyApp.log("Reply/Channel", "Instant display is OFF. Pushing notification..");
            pushNotification();
        }

        // Runs after every branch, including when pushNotification returns early or posts nothing.
        ReplyApp.refreshWidget(context);
    }

    /**
     * Prefixes the message with the current packet's reply timestamp when one exists, so lines
     * from overlapping packets can be told apart.
     */
    private static void log(String string)
    {
        String debug;

        if (infoPacket != null && infoPacket.getTimestampToReply() != null)
            debug = infoPacket.getTimestampToReply().toString() +  " " + string;
        else
            debug = string;

        ReplyApp.log("Reply/Channel", debug);
    }

    /**
     * Synchronized on the class, like pushPlainNotification, askToSpeak and the delayed fire, so
     * the shared infoPacket, holdNotification and monologs are not changed midway. It reads
     * infoPacket without a null check, so a packet must be set.
     */
    private static synchronized void pushNotification()
    {
        // A pending hold from askToSpeak swallows exactly this one push, before cancelAll, so the
        // speech prompt stays visible.
        if (holdNotification) {
            log("mHoldNotification");
            holdNotification = false;
            return;
        }

        log("Removing Reply notifications before generating a new one..");

        // Removes every notification of the app, the speech prompt included, so only the one
        // posted below remains.
        notificationManager.cancelAll();

        String plainText = infoPacket.getAppName() + " " + infoPacket.getScreenName() + ":" + infoPacket.getText();
        log("Pushed notification: " + plainText);

        // The same id as in pushPlainNotification, so both kinds of message share one channel and
        // its user settings.
        String NOTIFICATION_CHANNEL_ID = "rocket_reply_channel_id";
        String CHANNEL_NAME = "Rocket Reply notifications";
        String CHANNEL_DESCRIPTION = "Channel for Rocket Reply";

        /* Create or update. */
        NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH);

        channel.setDescription(CHANNEL_DESCRIPTION);
        channel.enableLights(true);
        channel.setLightColor(Color.GREEN);
        channel.enableVibration(false);
        notificationManager.createNotificationChannel(channel);

        // Where notification channels exist, the channel's importance rather than this builder
        // priority decides how the notification is presented.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(R.drawable.rocket_notification_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.rocket_icon))
                        .setAutoCancel(true)
                        .setContentTitle("Rocket Reply \uD83D\uDC49 " + infoPacket.getScreenName())
                        .setContentText(infoPacket.getText())
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(infoPacket.getText()))
                        .setPriority(NotificationCompat.PRIORITY_LOW);

        // A contact image from the packet replaces the default large icon set above.
        if (infoPacket.getContactImage() != null)
            mBuilder.setLargeIcon(infoPacket.getContactImage());
        else {
            log("mInfoPacket.getContactImage() is null!");
        }

        Intent resultIntent = new Intent(context, ResponseActivity.class);

        // Checked only after the builder is ready; a missing timestamp returns without posting
        // anything and without touching the monologs.
        if (infoPacket.getTimestampToReply() == null) {
            ReplyApp.log("Reply/Channel", "mInfoPacket.getTimestampToReply() == null. Discarding..");
            return;
        }

        // push=true marks the intent as coming from a notification; startResponseActivity sends
        // the same timestamp and text extras but no push extra.
        String messageTimestamp = Long.toString(infoPacket.getTimestampToReply());
        resultIntent.putExtra("timestamp", messageTimestamp);
        resultIntent.putExtra("text", infoPacket.getText());
        resultIntent.putExtra("push", true);

        ReplyApp.log("Reply/Channel", "📨 Pushing timestamp " + messageTimestamp);

        String debug = "mMonologEnabled = false";
        String monologKey;
        String previousMonolog, previousText;

        // Example: the stored monolog for "pkg.a Chat" is "hi" and the new text is "ok"; the
        // intent text becomes "hi\n\nok" and the map is updated to the same. If the new text were
        // "hi" again, both stay "hi". A key not yet in the map is added with the packet text
        // alone.
        if (monologEnabled) {
            monologKey = infoPacket.getPackage() + " " + infoPacket.getScreenName();

            // Keys are package + " " + screen name. fireReply compares the same form with
            // ReplyApp.currentMonolog, and cancelInfoPacket matches it by the package and the space.
            if (ReplyApp.monologs.containsKey(monologKey)) {
                previousMonolog = ReplyApp.monologs.get(monologKey);
                log("previousMonolog = " + previousMonolog);

                // An empty stored monolog, as left by cancelInfoPacket, leaves the text extra as
                // the packet text alone.
                if (!previousMonolog.equals("")) {
                    // Don't append the text again if the monolog already ends with it
                    if (previousMonolog.endsWith(infoPacket.getText())) {
                        log("previousMonolog.endsWith(mInfoPacket.getText())");
                        debug = "intent.putExtra text = " + previousMonolog;
                        log(debug);
                        resultIntent.putExtra("text", previousMonolog);
                    } else {
                        resultIntent.putExtra("text", previousMonolog + "\n\n" + infoPacket.getText());
                        debug = "intent.putExtra text = " + previousMonolog + "\n\n" + infoPacket.getText();
                        log(debug);
                    }
                }

                log("Updating monologKey = " + monologKey);
                // Read from the map again with no change in between, so previousText equals
                // previousMonolog.
                previousText = ReplyApp.monologs.get(monologKey);
                log("previousText = " + previousText);

                // An emptied monolog restarts from the new text instead of gaining a leading blank
                // separator.
                if (previousText.equals(""))
                    ReplyApp.monologs.put(monologKey, infoPacket.getText());
                else {
                    if (previousMonolog.endsWith(infoPacket.getText())) {
                        log("previousMonolog.endsWith(mInfoPacket.getText())"); // No need to update
                    } else {
                        log("previousMonolog doesn't endsWith(mInfoPacket.getText())");
                        ReplyApp.monologs.put(monologKey, previousText + "\n\n" + infoPacket.getText());
                    }
                }

                log("Updated:");
            } else {
                log("Adding new monologKey = " + monologKey);
                ReplyApp.monologs.put(monologKey, infoPacket.getText());
            }

            // With monologs enabled, the full stored monolog is logged instead of the default
            // debug string.
            debug = ReplyApp.monologs.get(monologKey);
        }

        log(debug);

        // When pref_notifications is off, the monologs have already been updated above but nothing
        // is posted.
        if (preferences.getBoolean("pref_notifications", false)) {

            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // Request code 0 with the ResponseActivity component matches the PendingIntent from
            // earlier pushes, and FLAG_UPDATE_CURRENT overwrites its extras with this packet's
            // timestamp and text.
            PendingIntent currentPendingIntent = PendingIntent.getActivity(context,
                    0,
                    resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            mBuilder.setContentIntent(currentPendingIntent); //Taps notification

            // Tagged by source package with the fixed id 666, which is the pair cancelInfoPacket
            // cancels.
            String notificationTag = infoPacket.getPackage();
            final int NOTIFICATION_ID = 666;
            notificationManager.notify(notificationTag, NOTIFICATION_ID, mBuilder.build());
        } else {
            ReplyApp.log("Reply/Channel", "pref_notifications is DISABLED.");
        }
    }

    /**
     * Posts a notification for an arbitrary message. When infoPacket is set, its content is shown
     * and message is used only in the log; when it is null, message becomes title and text and a
     * tap opens BottomNaviActivity. It honours and clears the askToSpeak hold like
     * pushNotification but never touches the monologs.
     */
    public static synchronized void pushPlainNotification(String message)
    {
        if (holdNotification) {
            log("mHoldNotification");
            holdNotification = false;
            return;
        }

        log("Removing Reply notifications before generating a new one..");
        notificationManager.cancelAll();

        log("Pushed notification: " + message);

        String NOTIFICATION_CHANNEL_ID = "rocket_reply_channel_id";
        String CHANNEL_NAME = "Rocket Reply notifications";
        String CHANNEL_DESCRIPTION = "Channel for Rocket Reply";

        NotificationChannel channel = new NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH);

        channel.setDescription(CHANNEL_DESCRIPTION);
        channel.enableLights(true);
        channel.setLightColor(Color.GREEN);
        channel.enableVibration(false);
        notificationManager.createNotificationChannel(channel);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(R.drawable.rocket_notification_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.rocket_icon))
                        .setAutoCancel(true)

                        .setPriority(NotificationCompat.PRIORITY_LOW);

        Intent intent = new Intent(context, ResponseActivity.class);

        // Unlike pushNotification, a packet without a timestamp is still posted; its intent to
        // ResponseActivity then carries no extras.
        if (infoPacket != null) {
            if (infoPacket.getContactImage() != null)
                builder.setLargeIcon(infoPacket.getContactImage());
            else {
                log("mInfoPacket.getContactImage() is null!");
            }

            builder.setContentTitle("Rocket Reply \uD83D\uDC49 " + infoPacket.getScreenName());
            builder.setContentText(infoPacket.getText());
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(infoPacket.getText()));

            if (infoPacket.getTimestampToReply() != null) {
                String messageTimestamp = Long.toString(infoPacket.getTimestampToReply());
                intent.putExtra("timestamp", messageTimestamp);
                intent.putExtra("text", infoPacket.getText());
                intent.putExtra("push", true);

                ReplyApp.log("Reply/Channel", "📨 Pushing timestamp " + messageTimestamp);
            } else
                ReplyApp.log("Reply/Channel", "☣️☣️☣️ Failed to get timestamp!");
        } else {
            builder.setContentTitle("Rocket Reply \uD83D\uDC49 " + message);
            builder.setContentText(message);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
            intent = new Intent(context, BottomNaviActivity.class);
        }

        if (preferences.getBoolean("pref_notifications", false)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            PendingIntent currentPendingIntent = PendingIntent.getActivity(context,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT| PendingIntent.FLAG_IMMUTABLE);

            builder.setContentIntent(currentPendingIntent); //Taps notification

            String notificationTag;

            // Without a packet a fixed tag is used with the same id 666 as message notifications.
            if (infoPacket != null)
                notificationTag = infoPacket.getPackage();
            else
                notificationTag = "com.dranodex.reply";

            final int NOTIFICATION_ID = 666;
            notificationManager.notify(notificationTag, NOTIFICATION_ID, builder.build());
        } else {
            ReplyApp.log("Reply/Channel", "pref_notifications is DISABLED.");
        }
    }

    /**
     * Opens ResponseActivity directly with the packet's timestamp and text. blocking true adds
     * CLEAR_TASK so the activity's task is replaced; false keeps only NEW_TASK, which fireReply
     * uses to refresh a monolog already on screen. processInfoPacket has already dropped packets
     * without a timestamp, which the unboxing here needs.
     */
    private void startResponseActivity(boolean blocking)
    {
        Intent intent = new Intent(context, ResponseActivity.class);
        String messageTimestamp = Long.toString(infoPacket.getTimestampToReply());
        intent.putExtra("timestamp", messageTimestamp);
        intent.putExtra("text", infoPacket.getText());

        if (blocking)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        else
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Started from a plain context rather than an activity, which is why NEW_TASK is set in
        // both cases.
        context.startActivity(intent);
    }

    /**
     * Posts a prompt on its own speech channel, with a tag and id 667 distinct from message
     * notifications, and then sets holdNotification so the next message push is skipped and does
     * not cancel this prompt through cancelAll.
     */
    public static synchronized void askToSpeak()
    {
        ReplyApp.log("Reply/Channel", "Audio device connected. Asking to speak..");

        String NOTIFICATION_CHANNEL_ID = "rocket_reply_speech_channel_id";
        String CHANNEL_NAME = "Rocket Reply speech";
        String CHANNEL_DESCRIPTION = "Channel for Rocket Reply";

        /* Create or update. */
        NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH);

        channel.setDescription(CHANNEL_DESCRIPTION);
        channel.enableLights(true);
        channel.setLightColor(Color.GREEN);
        notificationManager.createNotificationChannel(channel);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(R.drawable.reply_notification_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.rocket_icon))
                        .setAutoCancel(true)
                        .setContentTitle("\uD83D\uDD0A " + context.getString(R.string.speech_notification_title))
                        .setContentText(context.getString(R.string.speech_notification_text));

        mBuilder.setPriority(NotificationCompat.PRIORITY_LOW);

        // A tap opens BottomNaviActivity with the tools extra set.
        Intent resultIntent = new Intent(context, BottomNaviActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        resultIntent.putExtra("tools", true);
        // FLAG_UPDATE_CURRENT puts the "tools" extra into an existing matching PendingIntent too.
        PendingIntent currentPendingIntent = PendingIntent.getActivity(context,
                0,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        mBuilder.setContentIntent(currentPendingIntent); //Taps notification

        String notificationTag = "Rocket Reply";
        final int NOTIFICATION_ID = 667;
        notificationManager.notify(notificationTag, NOTIFICATION_ID, mBuilder.build());

        holdNotification = true;
    }

    /**
     * Entry point for every new packet. The steps run in order: store the packet, reject it
     * without a timestamp, optionally speak it or play its voice, reject it if the contact image
     * cannot be read, sample the screen, age out the activity result, then either open a chat at
     * once for empty text or schedule fireReply. infoPacket is stored first so that log already
     * carries this packet's timestamp.
     */
    @Override
    public void processInfoPacket(final DataPacket dataPacket)
    {
        infoPacket = dataPacket;

        log("Processing infoPacket: " + dataPacket.getAppName() + " " + dataPacket.getScreenName() + ": " + dataPacket.getText());

        // Throws when the packet has no timestamp
        try {
            Long.toString(infoPacket.getTimestampToReply());
        } catch (Exception e) {
            log("Failed to get timestamp. " + e.toString());
            log("Discarding..");
            return;
        }

        // With TTS on, packets without voice data have their screen name and text spoken; voice
        // packets play only when the speaker preference is on or a Bluetooth speaker is connected.
        if (preferences.getBoolean("pref_tts", false)) {
            if (infoPacket.getVoice() == null) {
                ReplyApp.ttsSpeaker.speak(infoPacket.getScreenName(), infoPacket.getText());
            } else if (preferences.getBoolean("pref_speaker", false) || TtsSpeaker.isBluetoothSpeakerConnected()) {
                ReplyApp.playAudio(infoPacket.getVoice());
            } else {
                ReplyApp.log("Reply/Channel", "Headset is not connected. Skipping auto play..");
            }
        } else {
            ReplyApp.log("Reply/Channel", "pref_tts is false. Skipping TTS and playing voice..");
        }

        // Called only to see whether reading the contact image throws; a throw drops the packet,
        // after any speech or playback above has already started.
        try {
            infoPacket.getContactImage();
        } catch (Exception e) {
            log("Failed to get mInfoPacket.getContactImage(). " + e.toString());
            log("Discarding..");
            return;
        }

        // Defaults to on when no PowerManager exists, which favours opening ResponseActivity over
        // pushing a notification.
        screenOn = true;

        if (powerManager != null) {
            screenOn = powerManager.isScreenOn();
            log(screenOn? "Screen is ON" : "Screen is OFF");
        }

        // A result at least 60 000 ms old counts as unknown: for example, one 90 s old resets the
        // title to UNKNOWN and the confidence to 0. This mainly selects the pause below, since
        // fireReply reads lastActivityResult again.
        if (ReplyApp.lastActivityResult != null) {

            Date now = new Date();
            long timePassed = now.getTime() - ReplyApp.lastActivityResult.getTime();
            long timeLimit = 1000 * 60;

            if (timePassed >= timeLimit) {
                ReplyApp.activityTitle = "UNKNOWN";
                ReplyApp.activityConfidence = 0;
            }
        } else {
            ReplyApp.activityTitle = "UNKNOWN";
            ReplyApp.activityConfidence = 0;
        }

        // Empty text means a new conversation rather than a message, so ResponseActivity opens at
        // once, with no delay or notification, whatever the screen state or preferences.
        if (infoPacket.getText().equals("")) {
            log("Initiating new chat..");
            startResponseActivity(true); // Conversation initialization
        }
        else {
            // The pause runs off the caller's thread. wait on this thread object's own monitor
            // serves as a timed pause: 5000 ms when the activity is unknown, otherwise 2000 ms.
            Thread thread = new Thread() {
                @Override
                public void run()  {

                    try {
                        synchronized (this) {
                            if (ReplyApp.activityTitle.equals("UNKNOWN"))
                                wait(5000);
                            else
                                wait(2000);
                        }
                    } catch (InterruptedException e) {
                        // An interrupt only ends the pause early; the reply still fires
                        // afterwards.
                        log("Failed to wait in thread: " + e.toString());
                    }

                    // fireReply reads the static infoPacket, so it is set back to the packet this
                    // thread was started for, under the lock the pushes share.
                    synchronized (ReplyNotifier.class) {
                        infoPacket = dataPacket;
                        fireReply();
                    }
                }
            };

            thread.start();
        }
    }

    /**
     * Removes the message notification posted for the packet's package and empties, without
     * removing, every monolog whose key starts with that package and a space, so the next push for
     * that conversation starts a fresh monolog. For package pkg.a, "pkg.a Chat" is cleared but
     * "pkg.ab Chat" is not.
     */
    @Override
    public void cancelInfoPacket(DataPacket dataPacket)
    {
        // Under the lock the pushes share, as they update the same monologs.
        synchronized (ReplyNotifier.class) {
            notificationManager.cancel(dataPacket.getPackage(), 666);
            log("Cancelled Reply notification for " + dataPacket.getPackage());

            if (ReplyApp.monologs.size() > 0) {
                log("Starting to iterate monologs (" + ReplyApp.monologs.size() + ")..");
                // Counts every entry visited, not only those that were cleared.
                int i = 0;
                for (Map.Entry<String, String> entry : ReplyApp.monologs.entrySet()) {
                    if (entry.getKey().startsWith(dataPacket.getPackage() + " ")) {
                        ReplyApp.monologs.put(entry.getKey(), "");
                        log("Cleared text for monologKey = " + entry.getKey());
                    }

                    ++i;
                }
                log("Finished " + i + " iterations.");
            }
        }
    }
}
