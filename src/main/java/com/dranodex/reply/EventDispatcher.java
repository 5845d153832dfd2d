package com.dranodex.reply;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Person;
import android.app.RemoteInput;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.call.CallChannel;
import packet.DataPacket;
import packet.ReplyInput;
import app.reply.util.DrawableUtils;
import app.reply.util.LatestFileFinder;
import app.reply.util.ParcelableSerializer;
import app.reply.util.ReplyFilterList;

// This class prepares the event for broadcast.

public class EventDispatcher {
    private static final String TAG = "Reply/Dispatcher";

    Context context;

    String lastPackageName;
    String lastSender;
    String lastText;
    SharedPreferences preferences;

    /**
     * The map is keyed "package sender" and holds the last text. Being static, it is shared by all
     * instances for the life of the process.
     */
    private static Map<String, String> dedupMap = new HashMap<>();

    private int totalEvents;

    boolean debugMode = false;
    boolean previewMode = false;

    private String screenName;

    private Bundle extras;

    private final PackageManager packageManager;

    /**
     * This cache is static, so it holds the text lines of the last notification from either
     * whatsapp package across instances.
     */
    private static ReplyFilterList whatsAppTextLinesCache = new ReplyFilterList();

    /**
     * Each new instance replaces the global replyNotifier and callChannel. TotalEvents is
     * loaded once here, and dispatch writes back this instance's incremented copy.
     */
    public EventDispatcher (Context c) {
        context = c;
        ReplyApp.replyNotifier = new ReplyNotifier(context);
        ReplyApp.callChannel = new CallChannel(context);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        totalEvents = preferences.getInt("TotalEvents", 0);
        debugMode = c.getResources().getBoolean(R.bool.debug);
        previewMode = c.getResources().getBoolean(R.bool.preview);
        screenName = context.getString(R.string.screen_name_dispatcher);
        if (debugMode) {
            ReplyApp.log(TAG, "EventDispatcher created.");
            ReplyApp.log(TAG, "TotalEvents = " + totalEvents);
        }
        packageManager = context.getPackageManager();
    }

    private void logDebug(String message) {
        ReplyApp.log(TAG, message);
    }

    @TargetApi(19)
    void dispatch(StatusBarNotification sbn) {
        String packageName = sbn.getPackageName();
        logDebug("************ StatusBarNotification from " + packageName + " ************ ");
        // New packet of information about the message.
        DataPacket dataPacket = new DataPacket();
        String title = null;
        String text = null;
        String ticker = null;
        dataPacket.setPackageName(packageName);
        dataPacket.setId(sbn.getId());
        dataPacket.setTag(sbn.getTag());
        dataPacket.setDebugInfo(packageName
                                + "\nid: " + Integer.toString(sbn.getId())
                                + "\ntag: " + sbn.getTag());
        // Stop processing ongoing notifications, except Zoiper and phone calls.
        if (sbn.isOngoing()) {
            ReplyApp.log(TAG, "Processing Ongoing notification from " + packageName);
            // In preview mode, notifications that would be dropped are marked and kept, so they
            // can be seen.
            if (previewMode) {
                dataPacket.setText("*** WILL BE DELETED! ***\n" + dataPacket.getText());
                dataPacket.setDebugInfo(dataPacket.getDebugInfo()
                                        + "\nisOngoing: "
                                        + Boolean.toString(sbn.isOngoing()));
            } else {
                // This one package skips the phone-call check. Other ongoing notifications pass
                // only when isPhoneCallApp is true.
                if (!dataPacket.getPackageName().equals("com.zoiper.android.app")) {
                    if (!ReplyApp.dialerPackages.isDialerPackage(packageName)) {
                        ReplyApp.log(TAG, "Discarding Ongoing notification for " + packageName);
                        return;
                    } else {
                        ReplyApp.log(TAG, "Phone call is valid");
                    }
                }
            }
        }

        // Get app name and icon from our map.
        Map <String, ReplyApp.AppEntry>sourceDetails = ReplyApp.getSupportedApps();
        if (sourceDetails.containsKey(packageName)) {
            String appName = sourceDetails.get(packageName).labelKey;
            ReplyApp.log(TAG, "Name from sourceDetails = " + appName);
            String iconName = sourceDetails.get(packageName).shortName;
            ReplyApp.log(TAG, "Icon from sourceDetails = " + iconName);
            // getIdentifier returns 0 when no resource of that name exists. The map's name field
            // is a string resource name, not the display text. The icon is looked up only when the
            // name resolved.
            int sourceId = context.getResources().getIdentifier(appName, "string", context.getPackageName());
            if (sourceId > 0) {
                dataPacket.setAppName(context.getString(sourceId));
                int iconId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
                if (iconId > 0) dataPacket.setAppIcon(ReplyApp.getUriString(context, iconId));
            }
        }

        // The contact image is set in several steps, and the last one that succeeds wins. The
        // order is the largeIcon field, getLargeIcon(), EXTRA_LARGE_ICON, EXTRA_LARGE_ICON_BIG,
        // then EXTRA_LARGE_ICON again near the end.
        Bitmap contactImage = null;
        try {
            contactImage = sbn.getNotification().largeIcon;
        } catch (Exception ex) {
            logDebug("Failed to get largeIcon. Error: " + ex.toString());
        }

        if (null != contactImage) {
            logDebug("Getting contact image from sbn.getNotification().largeIcon");
            dataPacket.setContactImage(contactImage);
        }

        // Check the icons in the Notification object. Overriding with large icon.
        Icon icon = sbn.getNotification().getLargeIcon();
        Bitmap iconBitmap;
        if (null != icon) {
            logDebug("Getting contact image from sbn.getNotification().getLargeIcon()..");
            iconBitmap = DrawableUtils.toBitmap(icon.loadDrawable(context));
        } else {
            logDebug("sbn.getNotification().getLargeIcon() is NULL");
            // With no Icon on the notification, the bundled rocket icon is used, so later steps
            // start from a default image.
            iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.rocket_icon_rounded);
        }
        dataPacket.setContactImage(iconBitmap);

        // Get Extras from the Notification object.
        boolean isGroupConversation = false;
        try {
            // Stored in a field, because the text, dedup and reply-action steps below all read it.
            extras = sbn.getNotification().extras;
            logDebug("mExtras keys:");
            // Check for isGroupConversation.
            for (String key: extras.keySet()) {
                // The key is matched by substring, but the value is read under the platform
                // constant. The result goes into every ReplyInput stored below.
                if (key.contains("isGroupConversation")) {
                    isGroupConversation = extras.getBoolean(Notification.EXTRA_IS_GROUP_CONVERSATION);
                    logDebug("isGroupConversation = " + Boolean.toString(isGroupConversation));
                }
            }

        } catch (Exception ex) {
            logDebug("Failed to get extras. Error: " + ex.toString());
        }

        if (null != extras) {
            // Check the icons in mExtras for large icon.
            try {
                // The Parcelable is cast to Drawable. A Bitmap or Icon under this key throws, and
                // the catch keeps the image already set.
                Drawable largeIcon = (Drawable) extras.getParcelable(Notification.EXTRA_LARGE_ICON);
                if (null != largeIcon) {
                    logDebug("Got contact image from mExtras.get(Notification.EXTRA_LARGE_ICON)");
                    contactImage = DrawableUtils.toBitmap(largeIcon);
                    dataPacket.setContactImage(contactImage);
                } else {
                    logDebug("Notification.EXTRA_LARGE_ICON is NULL.");
                }
            } catch (Exception ex) {
                // The notification has no app icon. Skip.
            }

            // Check the mExtras for big large icon.
            try {
                Drawable largeIconBig = (Drawable) extras.getParcelable(Notification.EXTRA_LARGE_ICON_BIG);
                if (null != largeIconBig) {
                    logDebug("Getting contact image from mExtras.get(Notification.EXTRA_LARGE_ICON_BIG)");
                    contactImage = DrawableUtils.toBitmap(largeIconBig);
                    dataPacket.setContactImage(contactImage);
                } else {
                    logDebug("Notification.EXTRA_LARGE_ICON_BIG is NULL.");
                }
            } catch (Exception ex) {
                // Skip: we already have contact image by this time.
            }

            // Check for title and sender.
            try {
                // A missing title makes toString() throw. The outer catch then leaves title null
                // and the sender unset.
                title = extras.getCharSequence(Notification.EXTRA_TITLE).toString();
                dataPacket.setDebugInfo(dataPacket.getDebugInfo() + "\ntitle: " + title);
                ReplyApp.log(TAG, "title: " + title);
                if (0 < title.length()) {
                    logDebug("Replacing invisible characters and trimming..");
                    // Trim invisible SMS characters.
                    // Zero-width space.
                    title = title.replaceAll("\u200b", "");
                    // Left-to-right mark.
                    title = title.replaceAll("\u200e", "");
                    // Fix double space left after replacing two characters above..
                    title = title.replaceAll(" {2}", " ");
                    // Trimming after replacing.
                    title = title.trim();
                    dataPacket.setSender(title);
                    try {
                        // If there is a number in the brackets, it's a group. Cut it down.
                        String[] sub = title.split("\\(", 2);
                        String number = sub[1];
                        String sender;
                        if (number.contains(": ")) {
                            String[] groupSplit = title.split(": ", 2);
                            String message = groupSplit[1];
                            String groupName = sub[0].trim();
                            sender = groupName + ": " + message;
                            ReplyApp.log(TAG, "Group sender extracted: " + sender);
                        } else {
                            sender = sub[0].trim();
                            ReplyApp.log(TAG, "Sender extracted: " + sender);
                        }
                        dataPacket.setSender(sender);
                    } catch (Exception ex) {
                        // Already processed.
                    }
                }
            } catch (Exception ex) {
                logDebug("title is null");
            }

            // Might have some custom info in the text array.
            try {
                // A missing array makes the loop throw, caught below, and text stays null.
                // Normally the packet ends with the last line trimmed. The three listed packages
                // always get the first line, untrimmed. For lines a, b, c that gives "c" or "a".
                CharSequence[] textLines = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
                for (CharSequence textLine: textLines) {
                    // Trim the text line.
                    text = textLine.toString().trim();
                    dataPacket.setDebugInfo(dataPacket.getDebugInfo() + "\ntextline: " + text);
                    logDebug("textLine: " + text);
                    // These apps send the text in reverse order:
                    // - Viber
                    // - Telegram
                    // - Outlook
                    boolean reversed = packageName.equals("com.viber.voip")
                                        || packageName.equals("org.telegram.messenger")
                                        || packageName.equals("com.microsoft.office.outlook");
                    if (reversed) {
                        if (0 < textLines.length) {
                            dataPacket.setText(textLines[0].toString());
                            logDebug("Reverse order. infoPacket.setText: " + dataPacket.getText());
                        }
                    } else {
                        dataPacket.setText(text);
                        logDebug("infoPacket.setText: " + dataPacket.getText());
                    }
                }
            } catch (Exception ex) {
                logDebug("textLines is null");
            }

            try {
                // EXTRA_TEXT replaces the local text even when text lines were found. Packages not
                // named in the branches below have their packet text overwritten with it.
                text = extras.getCharSequence(Notification.EXTRA_TEXT).toString().trim();
                dataPacket.setDebugInfo(dataPacket.getDebugInfo() + "\ntext: " + text);
                ReplyApp.log(TAG, "text: " + text);
                if (packageName.equals("com.whatsapp.w4b")      ||
                    packageName.equals("com.whatsapp") ||
                        // Own handler for OK.ru.
                        packageName.equals("ru.ok.android")) {
                    // Use text field for WhatsApp single messages.
                    // Use textLines from extra when available.
                    if (dataPacket.getText() == null || dataPacket.getText().length() <= 0) {
                        dataPacket.setText(text.trim());
                        logDebug("infoPacket.setText=" + dataPacket.getText());
                    } else {
                        logDebug("Already extracted from textlines: " + dataPacket.getText());
                    }
                } else if (packageName.equals("org.telegram.messenger")) {
                    // Discard the messages of the type "2 new messages from 1 chat".
                    // Skip processing.
                    if (text.matches(context.getString(R.string.regex_new_messages_en))) {
                        ReplyApp.log(TAG, "Discarding new messages by regex text: " + text);
                        return;
                    } else {
                        if (dataPacket.getText().length() > 0) {
                            ReplyApp.log(TAG, "Skipping text field because message text is already taken: " + dataPacket.getText());
                        } else {
                            ReplyApp.log(TAG, "infoPacket.getText().length() = 0. Using text token: " + text);
                            dataPacket.setText(text.trim());
                        }
                    }
                } else if (packageName.equals("com.microsoft.office.outlook")) {
                    // When the text lines produced text, the sender becomes the fixed "Microsoft
                    // Outlook" and the title-based sender is replaced.
                    if (dataPacket.getText().length() > 0) {
                        logDebug("Setting Microsoft Outlook as sender name.");
                        dataPacket.setSender("Microsoft Outlook");
                    } else {
                        // If textLines returned empty, use single notification.
                        logDebug("Microsoft Outlook single message notification from text: " + text);
                        dataPacket.setText(text);
                    }
                    // Handler for Instagram messages.
                } else if (packageName.equals("com.instagram.android")) {
                    // Try to extract the sender from the text field.
                    dataPacket.setSender(text);
                    dataPacket.setText(text);
                    try {
                        // Split the notification into sender and message.
                        String[] fromMessage = text.split(": ", 2);
                        String message = "";
                        String sender = null;
                        // Check for the splitting position.
                        if (fromMessage.length == 2) {
                            sender = fromMessage[0].trim();
                            message = fromMessage[1].trim();
                            dataPacket.setSender(sender);
                            dataPacket.setText(message);
                            logDebug("Extracted Instagram sender: " + sender + ", message: " + message);
                        } else {
                            logDebug("Failed to extract Instagram sender from text: " + text);
                        }
                    } catch (Exception ex) {
                        logDebug("Failed to extract Instagram sender from text: " + text);
                    }
                    // Otherwise use the raw text.
                } else {
                    ReplyApp.log(TAG, "infoPacket.setText(" + text + ")");
                    dataPacket.setText(text);
                }
            } catch (Exception ex) {
                logDebug("text is null");
            }
        } else {
            logDebug("sbn.getNotification().extras is NULL.");
        }

        // Check the ticker text.
        try {
            // A null tickerText throws, and the catch leaves ticker null. The return checks below
            // still end processing when a ticker matches.
            ticker = sbn.getNotification().tickerText.toString().trim();
            dataPacket.setDebugInfo(dataPacket.getDebugInfo() + "\nticker: " + ticker);
            logDebug("ticker = " + ticker);
            // Skip displaying status notifications from Twitter.
            boolean twitterSendingNotification = packageName.equals("com.twitter.android")
                                                && (ticker.startsWith(context.getString(R.string.twitter_sending_tweet))
                                                        || ticker.startsWith(context.getString(R.string.twitter_tweet_sent)));
            if (twitterSendingNotification) {
                logDebug("Discarding sending tweets");
                return;
            }
            // Skip displaying status notifications from Telegram.
            if (packageName.equals("org.telegram.messenger") && ticker.startsWith(context.getString(R.string.telegram_sending_video))) {
                logDebug("Discarding telegram sending video");
                return;
            }
            // For com.google.android.apps.messaging, the ticker becomes the packet text so that
            // the Google Messages step below can split it into sender and text.
            if (packageName.equals("com.google.android.apps.messaging")) {
                dataPacket.setText(ticker);
            }
        } catch (Exception ex) {
                logDebug("ticker is null");
                // Attempt to extract sender and text below.
        }

        if (packageName.equals("com.p1.chompsms") ||
                // Process multiline messages from GoSms.
                packageName.equals("com.jb.gosms") ||
                packageName.equals("com.textra")
                ) {
            // These three packages need a ticker. Without one the notification is dropped.
            if (null == ticker) {
                return;
            }
            try {
                // The split is at the first ":", so "Ops: at 5: ok" gives sender "Ops" and text
                // "at 5: ok". A ticker with no ":" leaves the earlier sender and text.
                String[] splitted = ticker.split(":", 2);
                if (splitted.length == 2) {
                    String sender = splitted[0].trim();
                    dataPacket.setSender(sender);
                    String message = splitted[1].trim();
                    dataPacket.setText(message);
                }
            } catch (Exception e) {
                dataPacket.setText(ticker);
                ReplyApp.log(TAG, "Failed to split text: " + dataPacket.getText());
            }
        }

        // Extracting sender and message from Google Messages notification.
        if (packageName.equals("com.google.android.apps.messaging")) {
            ReplyApp.log(TAG, "Extracting sender from " + dataPacket.getText());
            try {
                String[] splitted = dataPacket.getText().split(":", 2);
                if (splitted.length == 2) {
                    String sender = splitted[0].trim();
                    dataPacket.setSender(sender);
                    String message = splitted[1].trim();
                    dataPacket.setText(message);
                }
            } catch (Exception e) {
                ReplyApp.log(TAG, "Failed to split text: " + dataPacket.getText());
            }
        }

        // Filtering out Skype and other apps with no proper message data.
        // Bypass ignoring notifications for the preview mode.
        if ((null != title) && ((title.equals("Skype") || title.equals("Viber") || title.equals("BBM") || title.equals("GG")))) {
            ReplyApp.log(TAG, "Avoiding status notification from " + title + ": " + dataPacket.getText());
            // Mark for deletion in preview mode.
            if (previewMode)
                dataPacket.setText("*** WILL BE DELETED! ***\n" + dataPacket.getText());
            else
                return;
        }

        // Ignore call handling from Viber.
        if (packageName.equals("com.viber.voip") && dataPacket.getText().startsWith(context.getString(R.string.viber_call_in_progress))) {
            ReplyApp.log(TAG, "Ignoring call handling from Viber: " + dataPacket.getText());
            return;
        }

        // Ignore start conversation notification on the messaging switching to Facebook messenger.
        if (packageName.equals("com.facebook.orca") && dataPacket.getSender().startsWith(context.getString(R.string.fbmessenger_start_conversation))) {
            ReplyApp.log(TAG, "Discarding " + dataPacket.getSender() + ": " + dataPacket.getText());
            return;
        }

        // Discard the messages of the type "3 new messages".
        // Skip processing. Except in the preview mode.
        if ((dataPacket.getText().matches(context.getString(R.string.regex_new_messages))) && !packageName.equals("ch.threema.app")) {
            if (!previewMode) {
                logDebug("Discarding by regex_new_messages: " + dataPacket.getText());
                return;
            } else {
                dataPacket.setText("*** WILL BE DELETED! ***\n" + dataPacket.getText());
            }
        }

        if ((dataPacket.getText().matches(context.getString(R.string.regex_messages)))) {
            if (!previewMode) {
                logDebug("Discarding by regex_messages:: " + dataPacket.getText());
                return;
            } else {
                dataPacket.setText("*** WILL BE DELETED! ***\n" + dataPacket.getText());
            }
        }

        // Debug info is appended before the emptiness and dedup checks. In debug builds the text
        // is therefore never empty, and dedup compares text that includes the debug block.
        if (debugMode) {
            dataPacket.setText(dataPacket.getText() + "\n\n** Debug info **\n" + dataPacket.getDebugInfo());
        }

        // Process the notification if we were able to get text or sender from it.
        // Allowing empty sender if this is GSM phone call.
        if (dataPacket.getSender().equals("")) {
            if (previewMode) {
                dataPacket.setText("*** WILL BE DELETED! ***\n" + dataPacket.getText());
                // Go ahead if this is a GSM call (i.e. text is null).
            } else if (!packageName.equals("com.android.incallui") || (null != text) || (ticker == null)) {
                ReplyApp.log(TAG, "Discarding notification with empty sender: " + dataPacket.getText());
                return;
            }
            else {
                // GSM phone call received.
                logDebug("Do not discard with phone call ticker but empty sender");
            }
        }

        // Request decision from prompt to handle the call if needed.
        if (ReplyApp.dialerPackages.isDialerPackage(packageName)) {
            ReplyApp.log(TAG, "📞 isPhoneCallHandler: " + dataPacket.getText());
            // Only handle explicit incoming calls.
            if (((packageName.equals("com.android.incallui") && (dataPacket.getText() != null)) ||
                    (dataPacket.getText() != null) && dataPacket.getText().contains(context.getString(R.string.incoming_call)))) {
                // We have an incoming phone call. Prompt for call labels.
                if (preferences.getBoolean("prompt_call_labels_key", false)) {
                    ReplyApp.incomingCallHandler.onIncomingCall(dataPacket);
                    return;
                } else {
                    ReplyApp.log(TAG, "❌ prompt_call_labels_key is disabled. Discarding..");
                    return;
                }
            } else {
                // Ignoring status messages, only handle incoming calls.
                ReplyApp.log(TAG, "❌ Discarding a not incoming call notification..");
                return;
            }
        }

        // Skipping empty text messages, except for Evernote.
        if ((dataPacket.getText().equals("")) && !packageName.equals("com.evernote")) {
            if (previewMode) {
                dataPacket.setText("*** WILL BE DELETED! ***\n" + dataPacket.getText());
            } else {
                ReplyApp.log(TAG, "Ignoring empty messages from " + packageName);
                return;
            }
        }

        // Ignoring duplicate messages for WhatsApp.
        boolean isWhatsApp = packageName.equals("com.whatsapp.w4b") || packageName.equals("com.whatsapp");
        if (isWhatsApp) {
            ReplyApp.log(TAG, "Comparing WhatsApp message to mWhatsAppTextLines..");
            ReplyApp.log(TAG, whatsAppTextLinesCache.toString());

            boolean mWhatsAppCached = whatsAppTextLinesCache.matchesSenderAndText(dataPacket.getSender(), dataPacket.getText());
            if (mWhatsAppCached) {
                ReplyApp.log(TAG, "mWhatsAppTextLinesCache contains message: " + dataPacket.getText());
            } else {
                ReplyApp.log(TAG, "mWhatsAppTextLinesCache doesn't contain message: " + dataPacket.getText());
            }
            // Create mWhatsAppTextLines from textLines for future comparison.
            try {
                CharSequence[] textLinesArray = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
                if (textLinesArray != null) {
                    if (textLinesArray.length > 0) {
                        // A text-lines array equal to the cached one marks the notification as a
                        // repeat, even when matchesSenderAndText() above said otherwise.
                        if (whatsAppTextLinesCache.valuesEqual(textLinesArray)) {
                            ReplyApp.log(TAG, textLinesArray.toString());
                            ReplyApp.log(TAG, "mWhatsAppTextLinesCache equals textLines.");
                            mWhatsAppCached = true;
                        }
                        ReplyApp.log(TAG, "Putting textLinesArray to WhatsAppTextLinesCache");
                        whatsAppTextLinesCache.setValues(textLinesArray);

                        // A sender equal to the app name means a summary of several chats, where
                        // each text is "name: message" and the sender is taken from that text.
                        if (dataPacket.getSender().equals("WhatsApp")) {
                            // Process multiple chats notifications.
                            ReplyApp.log(TAG, "Processing stack from multiple groups");
                            ReplyApp.log(TAG, "Extracting sender from " + dataPacket.getText());
                            try {
                                String[] splitted = dataPacket.getText().split(":", 2);
                                if (splitted.length == 2) {
                                    dataPacket.setSender(splitted[0].trim());
                                    dataPacket.setText(splitted[1].trim());
                                    ReplyApp.log(TAG, "Extracted sender = " + dataPacket.getSender() + ", message = " + dataPacket.getText());
                                }
                            } catch (Exception splitEx1) {
                                ReplyApp.log(TAG, "Failed to split text: " + dataPacket.getText());
                            }

                        } else {
                            // Add the group name to the sender for the single group notifications on the stack.
                            ReplyApp.log(TAG, "Processing stack from a single group " + dataPacket.getSender());
                            // A single group's stack has the group name as title. For example,
                            // "Sam: hi" in group "Team" becomes sender "Sam @ Team" and text "hi".
                            String groupName = dataPacket.getSender();
                            ReplyApp.log(TAG, "Extracting sender from " + dataPacket.getText());
                            try {
                                String[] splitted = dataPacket.getText().split(":", 2);
                                if (splitted.length == 2) {
                                    dataPacket.setSender(splitted[0].trim());
                                    dataPacket.setText(splitted[1].trim());
                                    ReplyApp.log(TAG, "Extracted sender = " + dataPacket.getSender() + ", message = " + dataPacket.getText());
                                    // Add the group name to the sender.
                                    dataPacket.setSender(dataPacket.getSender() + " @ " + groupName);
                                    ReplyApp.log(TAG, "Added groupName to sender: " + dataPacket.getSender());
                                }
                            } catch (Exception splitEx1) {
                                ReplyApp.log(TAG, "Failed to split text: " + dataPacket.getText());
                            }
                        }

                    } else {
                        ReplyApp.log(TAG, "textLinesArray.length = 0");
                    }
                } else {
                    ReplyApp.log(TAG, "textLinesArray is null.");
                    // Only process group chat tickers.
                    if (null != ticker && ticker.length() > 0) {
                        // Allow group chat notifications to be displayed on cards.
                        if (ticker.contains("@")) {
                            // Group chat notification ticker is in the form "sender @ groupname: message".
                            ReplyApp.log(TAG, "Processing a single message from group: " + title);
                            // Cut the text to sender and message.
                            try {
                                ReplyApp.log(TAG, "Extracting sender from " + dataPacket.getText());
                                String[] splitted = dataPacket.getText().split(":", 2);
                                if (splitted.length == 2) {
                                    dataPacket.setSender(splitted[0].trim());
                                    dataPacket.setText(splitted[1].trim());
                                    ReplyApp.log(TAG, "Extracted sender = " + dataPacket.getSender() + ", message = " + dataPacket.getText());
                                    // Add the group name to the sender.
                                    String groupName = " @ " + title;
                                    dataPacket.setSender(dataPacket.getSender() + groupName);
                                    ReplyApp.log(TAG, "Added groupName to sender: " + dataPacket.getSender());
                                }
                            } catch (Exception splitEx1) {
                                // Do nothing. Fallback to raw string.
                                ReplyApp.log(TAG, "Failed to split text: " + dataPacket.getText());
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ReplyApp.log(TAG, "Failed to getCharSequenceArray(\"android.textLines\"): " + ex.toString());
            }

            if (mWhatsAppCached) {
                ReplyApp.log(TAG, "Discarding..");
                return;
            } else {
                ReplyApp.log(TAG, "Finished comparing WhatsApp message to mWhatsAppTextLines.");
            }
        }

        // This is the sender before the bracket trimming below. The Person name match below uses
        // it, so a name is still found inside "Team (5)".
        String unmodifiedSender = dataPacket.getSender();
        // Telegram sometimes reports the sender with a message count in brackets.
        if (packageName.equals("org.telegram.messenger")) {
            // Cut stuff in the brackets.
            if (dataPacket.getSender().contains("(")) {
                // The split is on " (" with the space, unlike the split of the title above. For
                // example, "Team (5)" becomes "Team". A name with "(" but no space before it is left
                // unchanged.
                String[] splitted = dataPacket.getSender().split(" \\(", 2);
                if (splitted.length == 2) {
                    logDebug("Extracting sender from: " + dataPacket.getSender());
                    dataPacket.setSender(splitted[0].trim());
                    logDebug("Extracted sender = " + dataPacket.getSender());
                }
            }
            // When the packet text starts with the last stored text for this sender, that prefix
            // is cut from it, leaving only the new part. For example, last "hi" and now
            // "hi\nsee you" become "see you". The key format matches the one stored at the end of
            // dispatch.
            if (preferences.getBoolean("telegram_smart_processing_pref_key", false) && text != null) {
                ReplyApp.log(TAG, "----- Trying to extract Telegram message");
                // Strip the text by removing the last message from the same sender.
                String key = packageName + " " + dataPacket.getSender();
                String lastText = dedupMap.get(key);
                ReplyApp.log(TAG, "*** Debugging Telegram *** Last message for " + key + " was: " + lastText);
                if (null != lastText) {
                    if (dataPacket.getText().startsWith(lastText)) {
                        ReplyApp.log(TAG, "Text starts with last message: " + dataPacket.getText());
                        dataPacket.setText(dataPacket.getText().substring(lastText.length()).trim());
                        ReplyApp.log(TAG, "Message after processing: " + dataPacket.getText());
                    } else {
                        ReplyApp.log(TAG, "Text doesn't start with last message..");
                    }
                }
            }
        }

        // Test the mDedupMap to avoid processing the same text from the same sender.
        String key = dataPacket.getPackageName() + " " + dataPacket.getSender();
        // Phone-call packages skip this check, so a repeated call text is never dropped here.
        if (ReplyApp.dialerPackages.isDialerPackage(packageName)) {
            // Skip the deduplication check for the phone call handler.
            logDebug("Skipping dedup for a phone call: " + key);
        } else if (dedupMap.containsKey(key)) {
            // Do not discard the notification if the text does not match.
            if (dedupMap.get(key).equals(dataPacket.getText())) {
                ReplyApp.log(TAG, "mDedupMap contains key:" + key + ", value:" + dedupMap.get(key));
                ReplyApp.log(TAG, "Discarding..");
                return;
            } else {
                logDebug("This text \"" + dataPacket.getText() + "\" does not match text from mDedupMap for key: " + key + " \"" + dedupMap.get(key) + "\". Proceeding..");
            }
        } else {
            logDebug("mDedupMap does not contain: " + key);
        }

        // Check the muted senders against the sender name from the notification.
        String notificationSender = dataPacket.getSender();

        // Process muted notification senders.
        if (packageName.equals("com.whatsapp.w4b") ||
                packageName.equals("com.whatsapp") ||
                packageName.equals("com.viber.voip") ||
                packageName.equals("org.telegram.messenger")) {
            // Update the list of notifications if the sender is not yet in the list.
            logDebug("Filter check for: " + notificationSender);
            // filterSenders collects each sender from these packages once, as the list offered
            // for muting. A sender is muted by a boolean preference named "filter <sender>", which
            // defaults to false.
            if (ReplyApp.filterSenders.size() > 0) {
                if (ReplyApp.filterSenders.contains(notificationSender)) {
                    logDebug("Filter already contains " + notificationSender);
                } else {
                    logDebug("Adding new sender: " + notificationSender);
                    ReplyApp.filterSenders.add(notificationSender);
                }
            } else {
                logDebug("Filter is empty. Adding " + notificationSender);
                ReplyApp.filterSenders.add(notificationSender);
            }
            // Discard the notification if this is the muted sender.
            if (preferences.getBoolean("filter " + notificationSender, false)) {
                logDebug(notificationSender + " is muted. Discarding..");
                return;
            } else {
                logDebug(notificationSender + " is not muted");
            }
        }

        // Check the contact image from the LargeIcon object again.
        Long timestamp = 0L;
        try {
            // Get bitmap image from LargeIcon object.
            Bitmap largeIcon = (Bitmap) extras.get(Notification.EXTRA_LARGE_ICON);
            if (largeIcon != null) {
                logDebug("Setting contact image as largeIcon from mExtras");
                dataPacket.setContactImage(largeIcon);
            } else {
                logDebug("largeIcon from mExtras is null");
            }
        } catch (Exception ex) {
            logDebug("Exception parsing EXTRA_LARGE_ICON from mExtras: " + ex.toString());
            try {
                Drawable drLargeIcon = (Drawable) extras.get(Notification.EXTRA_LARGE_ICON);
                dataPacket.setContactImage(DrawableUtils.toBitmap(drLargeIcon));
            } catch (Exception ex1) {
                logDebug("Exception casting EXTRA_LARGE_ICON via drawableToBitmap from mExtras: " + ex.toString());
            }
        }


        // Attempt to extract sender's photo from the Android Pie messages.
        // Now we can get connected sender icons after discovering the Person bundle.
        Parcelable[] messages = (Parcelable[]) extras.get(Notification.EXTRA_MESSAGES);
        if (null != messages) {
            for (Parcelable messageItem: messages) {
                Bundle messageBundle = (Bundle) messageItem;
                logDebug("Message bundle contains keys:");
                // Iterate over the message bundle contents.
                for (String bundleKey: messageBundle.keySet()) {
                    logDebug(bundleKey);
                    // Skip processing when there is no connected person icon.
                    if (bundleKey.equals("sender_person")) {
                        Person connectedPerson = (Person) messageBundle.get("sender_person");
                        if (null != connectedPerson) {
                            Icon connectedPersonIcon = connectedPerson.getIcon();
                            logDebug("Person name: " + connectedPerson.getName());
                            // Check if the connected person name matches the notification sender.
                            if (unmodifiedSender.contains(connectedPerson.getName())) {
                                if (null != connectedPersonIcon) {
                                    logDebug("ICON EXTRACTED!");
                                    // Convert Icon to Bitmap.
                                    Drawable drawable = connectedPersonIcon.loadDrawable(context);
                                    Bitmap bitmap;
                                    // Use the bitmap directly if the drawable is already a BitmapDrawable.
                                    if (drawable instanceof BitmapDrawable) {
                                        bitmap = ((BitmapDrawable) drawable).getBitmap();
                                    } else {
                                        // We need to convert the drawable in this case.
                                        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                                        Canvas canvas = new Canvas(bitmap);
                                        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                        drawable.draw(canvas);
                                    }
                                    // Set the extracted Icon to personIcon object.
                                    dataPacket.setPersonIcon(bitmap);
                                } else
                                    logDebug("person.getIcon() is NULL.");
                            } else {
                                logDebug(unmodifiedSender + " != " + connectedPerson.getName());
                            }
                        } else {
                            logDebug("sender_person is NULL.");
                        }
                    }
                }
            }
        } else { // Skip processing.
            logDebug("EXTRA_MESSAGES == NULL");
        }

        // Read the last audio note from the WhatsApp voice notes folder if storage permission is granted.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (packageName.equals("com.whatsapp") && dataPacket.getText().contains("🎤")) {
                ReplyApp.log(TAG, "🎤 Voice note detected: " + dataPacket.getText());
                ReplyApp.log(TAG, "Trying to read /storage/emulated/0/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Voice Notes");
                // This takes the newest entry in the voice-notes folder, then the newest file
                // inside it. A null entry means the folder could not be read, and no audio note is
                // set.
                String latestFolder = LatestFileFinder.getLatestFile("/storage/emulated/0/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Voice Notes");
                if (null == latestFolder) {
                    ReplyApp.log(TAG, "⚠️ WARNING: FAILED TO READ WHATSAPP MEDIA FOLDER!");
                } else {
                    ReplyApp.log(TAG, "Latest folder in WhatsApp Audio Notes folder: " + latestFolder);
                    String latestNote = LatestFileFinder.getLatestFile(latestFolder);
                    ReplyApp.log(TAG, "Latest Audio Note: " + latestNote);
                    dataPacket.setAudioNote(latestNote);
                }
            }
        }

        // Reading and replying to messages via the reply actions.
        Notification notification = sbn.getNotification();
        NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender(notification);
        boolean foundAction = false;
        // Android Wear notification actions.
        if (wearableExtender.getActions().size() > 0) {
            for (NotificationCompat.Action action : wearableExtender.getActions()) {
                String actionTitle = action.title.toString();
                ReplyApp.log(TAG, ".......wearableExtender action title: " + actionTitle);
                // The title is lowercased, so reply_word must be lowercase to match. The English
                // "reply" is checked as well in any locale. With | both sides are evaluated, which
                // gives the same result as || because neither has side effects.
                if ((actionTitle.toLowerCase().contains(context.getString(R.string.reply_word))) |
                        // Handling English actions regardless of locale.
                        actionTitle.toLowerCase().contains("reply")) {
                    ReplyApp.log(TAG, "Valid to reply: " + actionTitle);
                    foundAction = true;
                    for (androidx.core.app.RemoteInput remoteInput : action.getRemoteInputs()) {
                        // The current time in milliseconds is both the replyInputs key and the
                        // packet timestamp. With several remote inputs, the last id stored becomes
                        // the packet's timestamp.
                        Long actionId = (new Date().getTime());
                        ReplyApp.log(TAG, "Storing reply action: " + actionId.toString() + " " + packageName + " " + action.toString());
                        // Store the reply input request for the packageName.
                        ReplyApp.replyInputs.put(actionId, new ReplyInput(actionId,
                                dataPacket.getPackageName(),
                                dataPacket.getAppName(),
                                dataPacket.getSender(),
                                dataPacket.getText(),
                                action,
                                dataPacket.getContactImage(),
                                sbn.getNotification().contentIntent,
                                dataPacket.getPersonIcon(),
                                isGroupConversation,
                                dataPacket.getVoice()));
                        logDebug("ReplyApp.replyInputs.size " + ReplyApp.replyInputs.size());
                        // Update the data packet to include timestamp.
                        dataPacket.setTimestamp(actionId);
                        // Update timestamp variable for making it available from the block above.
                        timestamp = actionId;
                        // Store the action in the reply cache.
                        ReplyApp.log(TAG, "Storing reply action in ReplyCache for: " + packageName + " " + dataPacket.getSender());
                        // Caching the id under "package sender" lets a later notification from the
                        // same sender without a reply action reuse it below.
                        ReplyApp.replyCache.put(packageName + " " + dataPacket.getSender(), actionId);
                        logDebug("replyCache size " + ReplyApp.replyCache.getSortedKeys().size());
                    }
                } else {
                    logDebug("Unused action title: " + actionTitle);
                }
            }
            // Discard this notification.
            if (!foundAction) {
                ReplyApp.log(TAG, "........No reply option found. Discarding..");
                return;
            }
        }
        // Processing the notification's own actions.
        else {
            ReplyApp.log(TAG, "........wearableExtender has no actions.mReplyCache");
            if (null != sbn.getNotification().actions) {
                if (sbn.getNotification().actions.length > 0) {
                    ReplyApp.log(TAG, "Processing sbn.getNotification().actions..");
                    Notification.Action[] actions = sbn.getNotification().actions;
                    boolean foundReplyAction = false;
                    for (Notification.Action action : actions) {
                        String actionTitle = action.title.toString();
                        ReplyApp.log(TAG, ".......action title: " + actionTitle);
                        if (actionTitle.toLowerCase().contains(context.getString(R.string.reply_word)) |
                                // Handling English actions regardless of locale.
                                actionTitle.toLowerCase().contains("reply")) {
                            foundReplyAction = true;
                            ReplyApp.log(TAG, "Valid to reply: " + actionTitle);
                            RemoteInput[] remoteInputs;
                            if (null != action.getRemoteInputs()) {
                                remoteInputs = action.getRemoteInputs();
                                NotificationCompat.Action actionCompat = null;
                                for (RemoteInput ri : remoteInputs) {
                                    Long actionId = (System.currentTimeMillis());
                                    ReplyApp.log(TAG, "Storing reply action: " + actionId.toString() + " " + packageName + " " + action.toString());
                                    // The reply action found above; index 1 for Instagram.
                                    actionCompat = NotificationCompat.getAction(sbn.getNotification(), Arrays.asList(actions).indexOf(action));
                                    if (packageName.equals("com.instagram.android")) {
                                        try {
                                            actionCompat = NotificationCompat.getAction(sbn.getNotification(), 1);
                                        } catch (Exception ex2) {
                                            ReplyApp.log(TAG, "Failed to get action index 1 for Instagram, getting index 0 instead..");
                                            actionCompat = NotificationCompat.getAction(sbn.getNotification(), 0);
                                        }
                                    }
                                    // Store the reply input request for the packageName.
                                    ReplyApp.replyInputs.put(actionId, new ReplyInput(actionId,
                                                    packageName,
                                                    dataPacket.getAppName(),
                                                    dataPacket.getSender(),
                                                    dataPacket.getText(),
                                                    actionCompat,
                                                    dataPacket.getContactImage(),
                                                    sbn.getNotification().contentIntent,
                                                    dataPacket.getPersonIcon(),
                                                    isGroupConversation,
                                                    dataPacket.getVoice()
                                            )
                                    );
                                    logDebug("ReplyApp.replyInputs.size " + ReplyApp.replyInputs.size());
                                    // Update the data packet to include timestamp.
                                    dataPacket.setTimestamp(actionId);
                                    // Update timestamp variable for making it available from the block above.
                                    timestamp = actionId;
                                    // Store the action in the reply cache.
                                    ReplyApp.log(TAG, "Storing reply action in ReplyCache for: " + packageName + " " + dataPacket.getSender());
                                    ReplyApp.replyCache.put(packageName + " " + dataPacket.getSender(), actionId);
                                    ReplyApp.log(TAG, "replyCache size " + ReplyApp.replyCache.getSortedKeys().size());
                                    ReplyApp.log(TAG, "Making actionCompat.actionIntent persistent..");
                                    // The serialized action intent is only written to the log.
                                    ReplyApp.log(TAG, ParcelableSerializer.serialize(actionCompat.actionIntent));
                                }
                            } else {
                                ReplyApp.log(TAG, "action.getRemoteInputs() = NULL");
                                // Use actionCompat for Microsoft Outlook only.
                                if (dataPacket.getPackageName().equals("com.microsoft.office.outlook")) {
                                    Long actionId = (System.currentTimeMillis());
                                    ReplyApp.log(TAG, "Getting actionCompat for Microsoft Outlook");
                                    NotificationCompat.Action actionCompat = NotificationCompat.getAction(sbn.getNotification(), 2);
                                    ReplyApp.replyInputs.put(actionId, new ReplyInput(actionId,
                                                    packageName,
                                                    dataPacket.getAppName(),
                                                    dataPacket.getSender(),
                                                    dataPacket.getText(),
                                                    actionCompat,
                                                    dataPacket.getContactImage(),
                                                    sbn.getNotification().contentIntent,
                                                    dataPacket.getPersonIcon(),
                                                    isGroupConversation,
                                                    dataPacket.getVoice()
                                            )
                                    );
                                    // Update timestamp variable for making it available from the block above.
                                    // Also add the reply packet to the cache, i.e. pretend this is the reply action.
                                    timestamp = actionId;
                                }
                                logDebug("ReplyApp.replyInputs.size " + ReplyApp.replyInputs.size());
                                // For other packages, timestamp keeps whatever value it already
                                // had, which may be 0. A 0 is not cached, so the sender's cached
                                // reply stays for the zero-timestamp protection below.
                                dataPacket.setTimestamp(timestamp);
                                if (timestamp != 0) {
                                    ReplyApp.log(TAG, "Storing reply action in ReplyCache for: " + packageName + " " + dataPacket.getSender());
                                    ReplyApp.replyCache.put(packageName + " " + dataPacket.getSender(), timestamp);
                                    ReplyApp.log(TAG, "replyCache size " + ReplyApp.replyCache.getSortedKeys().size());
                                }
                            }
                        }
                    }
                    if (!foundReplyAction) ReplyApp.log(TAG, "........No reply option found.");
                } else {
                    ReplyApp.log(TAG, "........" + "wearableExtender has no actions." + "mReplyCache");
                }
            } else {
                ReplyApp.log(TAG, "........" + " sbn.getNotification().actions is null." + "");
            }
        }

        // Do not broadcast/display notification for WhatsApp's photo stack.
        if (packageName.equals("com.whatsapp") && dataPacket.getText().contains("\uD83D\uDCF7") ||
                (packageName.equals("com.viber.voip") && dataPacket.getText().matches(context.getString(R.string.viber_incoming_image))) ||
                (packageName.equals("ch.threema.app") && dataPacket.getText().matches(context.getString(R.string.threema_incoming_image))) ||
                (packageName.equals("org.telegram.messenger") && dataPacket.getText().matches(context.getString(R.string.telegram_incoming_image))) ||
                (packageName.equals("com.facebook.orca") && dataPacket.getText().matches(context.getString(R.string.fbmessenger_incoming_image)))
                ) {
            ReplyApp.log(TAG, "Incoming image detected!");
            // Check if we already have the photo flag in the text.
            if (!dataPacket.getText().contains("\uD83D\uDCF7")) {
                dataPacket.setText("\uD83D\uDCF7 " + dataPacket.getText());
            }
            // No need to store this in reply cache.
        } else {
            ReplyApp.log(TAG, "Firing from " + dataPacket.getAppName());
            // Adding protection from firing with timestamp == 0.
            if (timestamp == 0) {
                if (ReplyApp.replyCache.contains(packageName + " " + dataPacket.getSender())) {
                    long cachedTimestamp = ReplyApp.replyCache.getTimestamp(packageName + " " + dataPacket.getSender());
                    ReplyApp.log(TAG, "Zero timestamp. Found reply in cache " + packageName + " " + dataPacket.getSender() + ": " + Long.toString(cachedTimestamp));
                    ReplyApp.log(TAG, "Putting to dataPacket cached timestamp: " + Long.toString(cachedTimestamp));
                    dataPacket.setTimestamp(cachedTimestamp);
                } else {
                    ReplyApp.log(TAG, "Cache doesn't contain reply from: " + packageName + " " + dataPacket.getSender());
                    return;
                }

            }
            ReplyApp.replyNotifier.processInfoPacket(dataPacket);
        }

        // Store the details from the last processed notification.
        // Store for dedup in mDedupMap: package name and text
        lastPackageName = dataPacket.getPackageName();
        lastSender = dataPacket.getSender();
        lastText = dataPacket.getText();

        key = lastPackageName + " " + lastSender;
        // The dedup entry is written only when dispatch reaches this point, after all sender and
        // text rewriting. Every earlier return leaves the map unchanged. The map is static, so all
        // instances share it.
        dedupMap.put(key, lastText);
        logDebug("Stored text \"" + lastText + "\" to Dedup key: " + lastPackageName + " " + lastSender);

        // Store the total events counted.
        totalEvents++;
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("TotalEvents", totalEvents);
        // This is only an id registered during this call, or 0. A timestamp borrowed from the
        // reply cache above is not written here.
        editor.putLong("updated_timestamp", timestamp);
        editor.commit();

        // Store the counter for the app.
        int currentPackageListSize = preferences.getInt(lastPackageName + "_counter", 0) + 1;
        editor.putInt(lastPackageName + "_counter", currentPackageListSize);
        editor.commit();
    }

    // Cancel the displayed notification for a removed status bar notification.
    @TargetApi(19)
    public void removeNotification(StatusBarNotification sbn) {
        DataPacket infoPacket = new DataPacket();
        String packageName = sbn.getPackageName();
        infoPacket.setPackageName(packageName);
        // Only the package name and app name are set on the packet passed to cancelNotification.
        // The name is resolved the same way as in dispatch.
        String appName = ReplyApp.getSupportedApps().get(packageName).labelKey;
        int sourceId = context.getResources().getIdentifier(appName, "string", context.getPackageName());
        if (sourceId > 0)
            infoPacket.setAppName(context.getString(sourceId));
        else
            ReplyApp.log(TAG, "Can't find localized AppName while removing from " + packageName);


        ReplyApp.replyNotifier.cancelInfoPacket(infoPacket);
    }

}
