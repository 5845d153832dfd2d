package com.dranodex.reply;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.google.android.gms.awareness.Awareness;
import com.google.android.gms.awareness.snapshot.DetectedActivityResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Map;

import app.call.CallRecord;

/**
 * Notification listener that receives posted and removed notifications
 * and passes those from enabled sources to the EventDispatcher.
 */
public class NotificationService extends NotificationListenerService {

    Context context;
    EventDispatcher dispatcher;
    SharedPreferences prefs;
    boolean debugMode = false;

    long pendingCount = 0;
    private long lastNotificationTime = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        dispatcher = new EventDispatcher(context);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        debugMode = getResources().getBoolean(R.bool.debug);
        ReplyApp.log("Reply/NotifService", debugMode ? "Created in DEBUG MODE" : "Created.");
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        long currentNotificationTime = System.currentTimeMillis();
        // The interval is measured from the last refresh, and lastNotificationTime is updated only
        // when the snapshot is refreshed. Notifications at 0 s, 50 s and 100 s refresh at 0 s and
        // 100 s. The first call after creation always refreshes, since the previous time starts
        // at 0.
        long interval = currentNotificationTime-lastNotificationTime;
        // Refresh the detected activity at most once a minute
        if (interval > 60000) {
            lastNotificationTime = currentNotificationTime;
            // The snapshot arrives asynchronously. The dispatch below for this notification may
            // still see the previous lastActivityResult.
            Awareness.getSnapshotClient(context)
                    .getDetectedActivity()
                    .addOnSuccessListener(new OnSuccessListener<DetectedActivityResponse>() {
                        @Override
                        public void onSuccess(DetectedActivityResponse response) {
                            // Save last activity data
                            ReplyApp.lastActivityResult = response.getActivityRecognitionResult();
                            ReplyApp.log("Reply/NotifService", "Awareness: activityRecognitionResult updated!");
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    ReplyApp.log("Reply/NotifService", "Awareness: failed to update activityRecognitionResult! " + e.toString());
                }
            });
        }


        String pkgName = sbn.getPackageName();

        // Ignore Reply notifications
        if (pkgName.equals("com.dranodex.reply"))
            return;

        String pref_key;

        // A known source is dispatched only when its own prefKey is set. An unset key counts as
        // disabled.
        Map<String, ReplyApp.AppEntry> supportedApps = ReplyApp.getSupportedApps();
        if (supportedApps.containsKey(pkgName)) { // known source
            pref_key = supportedApps.get(pkgName).shortName;
            if (prefs.getBoolean(pref_key, false)) {
                // Source is known and enabled by user
                ReplyApp.log("Reply/NotifService", "Dispatching SBN from " + pkgName);
                dispatcher.dispatch(sbn);
            } else {
                // Source is known and disabled by user
                ReplyApp.log("Reply/NotifService", pkgName + " is disabled by user");
            }
        } else { // unknown source
            // Add unknown source to the private source list
            if (!ReplyApp.privateSources.contains(pkgName)) {
                ReplyApp.privateSources.add(pkgName);
                ReplyApp.log("Reply/NotifService", pkgName + " added to privateSources.");
            }
            // An unknown source is enabled through a preference keyed by its package name.
            if (prefs.getBoolean(pkgName, false)) {
                // Source is unknown but enabled from the private source list
                dispatcher.dispatch(sbn);
                ReplyApp.log("Reply/NotifService", "Dispatched SBN from " + pkgName);
            } else if (ReplyApp.dialerPackages.isDialerPackage(pkgName)) {
                // The notification is incoming call
                dispatcher.dispatch(sbn);
                ReplyApp.log("Reply/NotifService", "Accepting calling number from " + pkgName);
            } else {
                // Source is unknown and not enabled
                return;
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

        // Call notifications are handled first, apart from the dismissal setting, and the method
        // returns here in every case.
        if (ReplyApp.dialerPackages.isDialerPackage(sbn.getPackageName())) {
            // Incoming call notification removed
            if (prefs.getBoolean("prompt_call_labels_key", false)) {
                ReplyApp.log("Reply/NotifService", "Processing removal for incoming call..");

                // Show prompt bubble for the calling number
                if (ReplyApp.incomingCallHandler.isUnknownCaller()) {
                    // But skip it for a known caller
                    ReplyApp.log("Reply/NotifService", "Skipping bubble for a known caller: " + ReplyApp.incomingCallHandler.getCallerNumber());
                } else {
                    // Check if caller number appears in the contact list
                    CallRecord match = ReplyApp.findContact(ReplyApp.incomingCallHandler.getCallerNumber());
                    // The bubble is shown only for an unknown caller who is not found in the
                    // contacts.
                    if (match == null) {
                        // Not a contact: show the prompt bubble
                        ReplyApp.showBubblePrompt(ReplyApp.incomingCallHandler.getCallerNumber(), 0);
                    } else { // The caller is a known contact. No need to show prompt bubble.
                        ReplyApp.log("Reply/NotifService", "Found contact: " + match.getTitle() + " " + match.getLabel());
                    }
                }
                // Clear the stored caller
                ReplyApp.incomingCallHandler.setCallerNumber("");
                // The stored caller is cleared whether or not a bubble was shown. This happens
                // only while prompt_call_labels_key is on.
                ReplyApp.incomingCallHandler.setCallerId("");

            } else {
                ReplyApp.log("Reply/NotifService", "prompt_call_labels_key is disabled");
            }
            return;
        }

        // Reply dismissal is enabled until the user sets it
        if (!prefs.contains("preference_dismiss_reply")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("preference_dismiss_reply", true);
            editor.apply();
        }

        String pkgName = "";
        String pref_key = "";
        String logMessage = "";
        StringBuilder builder = new StringBuilder();
        if (prefs.getBoolean("preference_dismiss_reply", false)) {
            pkgName = sbn.getPackageName();
            ReplyApp.log("Reply/NotifService", "********** Removing SBN from " + pkgName);
        } else {
            ReplyApp.log("Reply/NotifService", "Reply dismissal is disabled by user. Ignoring onNotificationRemoved event.");
            return;
        }

        Map<String, ReplyApp.AppEntry> supportedApps = ReplyApp.getSupportedApps();
        if (supportedApps.containsKey(pkgName)) {
            pref_key = supportedApps.get(pkgName).shortName;
            // The default here is true, so a known source whose key was never set counts as
            // enabled for removal, though not for posting.
            if (prefs.getBoolean(pref_key, true)) {
                dispatcher.removeNotification(sbn);
                return;
            }
            else
                builder.append(pkgName).append(" is disabled by user");
        } else if (prefs.getBoolean(pkgName, false)) {
            // Unlike known sources, a removal from a private source is also logged below.
            dispatcher.removeNotification(sbn);
            builder.append("Removed SBN from private source: ").append(pkgName);

        } else {
            builder.append("Source ").append(pkgName).append(" is not valid. Ignoring..");
        }

        logMessage = builder.toString();
        ReplyApp.log("Reply/NotifService", logMessage);
    }
}
