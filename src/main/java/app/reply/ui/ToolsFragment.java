/*
 * Builds a settings screen from an XML preference resource and connects each entry to a stored
 * value, a dialog or a system screen. All wiring happens in onStart, because that is where
 * context, prefs, versionCode and versionName are first filled; every other method reads them.
 * After the entries are wired, onStart fills in missing reply phrases and then runs the review
 * check, the startup prompts and the update check, in that order, all against the same default
 * SharedPreferences. onResume starts a timer that refreshes the notification-listener summary
 * every three seconds until the listener is found on, and onPause stops it. Dialogs report back
 * through the two listener interfaces, and state shared with the rest of the app lives in static
 * ReplyApp fields such as serverVersionCode, updateAvailable and autoReplyEnabled.
 */
package app.reply.ui;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.dranodex.reply.R;
import com.dranodex.reply.ReplyApp;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import dialogs.AutoCloseDialog;
import dialogs.ChangeLogDialog;
import dialogs.CharacterDialog;
import dialogs.ReviewDialog;
import dialogs.WelcomeDialog;

/**
 * Implements AutoCloseListener and CharacterListener so that the dialogs it opens can call back
 * into it. The callbacks are updateAutoCloseSummary and onCharacterSelected, and each dialog
 * receives this fragment cast to the matching interface.
 */
public class ToolsFragment extends PreferenceFragmentCompat implements AutoCloseDialog.AutoCloseListener, CharacterDialog.CharacterListener {
    /**
     * Its title shows the stored character. onStart disables it unless the display language
     * matches the single accepted value.
     */
    private SwitchPreferenceCompat chatBotPref;
    private SwitchPreferenceCompat onlyWhileMovingPref;
    private SwitchPreferenceCompat autoClosePref;

    private Preference accessibilityPref;
    private Preference developersPref;
    private Preference ttsTestPref;
    /**
     * Set from getContext on each onStart. Every method except onCreatePreferences uses it, so
     * those methods must run after onStart.
     */
    private Context context;
    /**
     * Holds this fragment so that the anonymous listener classes, where this means the listener,
     * can reach its FragmentManager and pass it to dialogs as their callback.
     */
    private Fragment fragment;
    /**
     * Created in onResume and null until the first onResume. Every cancel call is wrapped in a try
     * block for that reason.
     */
    private Timer mTimer;

    /**
     * Stays 0 if the package lookup in onStart fails. checkForUpdate then treats it as older than
     * any positive server code.
     */
    private int versionCode;
    /**
     * Compared with the stored lastVersion to decide whether to show the changelog. It is written
     * back as lastVersion after each startup check.
     */
    private String versionName;
    private SharedPreferences prefs;

    /**
     * Created once in onStart and reused by each checkForUpdate call.
     */
    private RequestQueue requestQueue;

    /**
     * Sets each of twelve fixed app keys to true and writes them asynchronously through apply. It
     * is called only from the first-start branch of checkStartupPrompts, so later starts never
     * overwrite per-app choices the user has changed.
     */
    private void initDefaultApps() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("whatsapp", true);
        editor.putBoolean("w4b", true);
        editor.putBoolean("fbmessenger", true);
        editor.putBoolean("viber", true);
        editor.putBoolean("hangouts", true);
        editor.putBoolean("telegram", true);
        editor.putBoolean("textra", true);
        editor.putBoolean("threema", true);
        editor.putBoolean("sms", true);
        editor.putBoolean("kakaotalk", true);
        editor.putBoolean("line", true);
        editor.putBoolean("wechat", true);
        editor.apply();
        ReplyApp.log("Reply/Settings", "Added default apps to SharedPreferences");
    }

    /**
     * Opens ReviewDialog only when asked_to_rate_already is false or absent and TotalEvents is
     * strictly above 1000. With 1000 events nothing is shown, and with 1001 the dialog appears.
     * This method only reads the flag and never writes it.
     */
    private void maybeAskForReview() {
        if (!prefs.getBoolean("asked_to_rate_already", false)) {
            int totalEvents = prefs.getInt("TotalEvents", 0);
            if (totalEvents > 1000) {
                //
                // Ask for review after reaching the limit
                //
                FragmentManager fm = fragment.getFragmentManager();
                ReviewDialog askForReviewDialog = new ReviewDialog();
                askForReviewDialog.show(fm, "askForReviewDialog");
            }
        }
    }


    /**
     * Asks a server for a single integer over Volley and compares it with versionCode. The request
     * is asynchronous, so both listeners run after onStart has returned, and Volley delivers them
     * on the main thread.
     */
    private void checkForUpdate() {
        ReplyApp.log("Reply/Settings", "Current Reply version code: " + Integer.toString(versionCode));
        // ReplyApp.serverVersionCode is the fetched server version code, and 0 means "not fetched
        // yet". A successful parse makes it non-zero, so later onStart calls skip the
        // request. A failed request or parse leaves it at 0, so the next start tries again. If the
        // server answers "0", every start fetches again.
        if (ReplyApp.serverVersionCode == 0) {
            ReplyApp.log("Reply/Settings", "Checking for new version code..");
            // A version_url value stored in prefs takes the place of the built-in default address,
            // so the source can be changed without rebuilding.
            final String versionUrl = prefs.getString("version_url", "http://updates.example/reply/prod/version");
            StringRequest stringRequest = new StringRequest(Request.Method.GET, versionUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // Integer.parseInt rejects any extra characters, including a
                                // trailing newline. The NumberFormatException is caught below and
                                // only logged, and serverVersionCode keeps its old value.
                                ReplyApp.serverVersionCode = Integer.parseInt(response);
                                ReplyApp.log("Reply/Settings", versionUrl + " " + response);
                                // Only a strictly higher server code counts as an update. For
                                // example, server 57 against versionCode 55 sets updateAvailable and
                                // posts the notification, while 55 against 55 does not. If the
                                // package lookup in onStart failed, versionCode is still 0, so any
                                // positive server code counts as newer.
                                if (ReplyApp.serverVersionCode > versionCode) {
                                    ReplyApp.updateAvailable = true;
                                    ReplyApp.log("Reply/Settings", "New version of Reply is available. Please update!");
                                    showUpdateNotification(context.getString(R.string.update_Reply), "https://play.google.com/store/apps/details?id=com.dranodex.reply");
                                } else {
                                    ReplyApp.log("Reply/Settings", "Your Reply is up to date");
                                }
                            } catch (Exception ex) {
                                ReplyApp.log("Reply/Settings", "Failed to parse version code from site! " + ex.toString());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure leaves serverVersionCode at 0, so the next onStart sends
                    // the request again.
                    ReplyApp.log("Reply/Settings", "Failed to get version from " + versionUrl + " " + error.getMessage());
                }
            });
            // Add the request to the RequestQueue.
            requestQueue.add(stringRequest);
        }
    }


    /**
     * Runs on the main thread each time the polling timer fires. When the listener is on, the
     * summary shows the version and the timer is cancelled, so polling stops until the next
     * onResume creates a new timer. When the listener is off, the summary shows the off text in
     * red bold, and polling continues.
     */
    private void updateAccessibilityStatus() {
        boolean enabled = isNotificationListenerEnabled(context, "com.dranodex.reply/.NotificationService");
        if (enabled) {
            accessibilityPref.setSummary("Reply " + versionName + " " + getString(R.string.accessibility_on));
            try {
                // Stops any further ticks. A tick that was already posted to the Handler still
                // runs, and that only repeats the same summary update.
                mTimer.cancel();
            } catch (Exception e) {
                Log.e("Reply/Settings", "Can't cancel the timer!");
            }
        } else {
            Log.d("Reply/Settings", "Service is off!");
            accessibilityPref.setSummary(getString(R.string.accessibility_off));
            // The summary is set from the resource first, then wrapped so that red and bold spans
            // can cover the whole text, from 0 to its length. setSummary ignores a text equal to
            // the current one, spans or not, so the summary is cleared before the spanned text.
            SpannableString summary = new SpannableString(accessibilityPref.getSummary());
            summary.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_color)),
                    0, summary.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            summary.setSpan(new StyleSpan(Typeface.BOLD),
                    0, summary.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            accessibilityPref.setSummary(null);
            accessibilityPref.setSummary(summary);
        }
    }


    /**
     * Reads the secure setting that lists the enabled notification listeners and checks whether
     * that text contains this app's own package name. A missing setting returns null and counts as
     * disabled. The result is also stored in ReplyApp.autoReplyEnabled, so each poll refreshes
     * that static flag as a side effect.
     */
    public static boolean isNotificationListenerEnabled(@NonNull Context context, @NonNull final String pkgName) {
        boolean enabled;
        String notificationEnabledListeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        String packageName = context.getPackageName();

        if (notificationEnabledListeners != null && notificationEnabledListeners.contains(packageName)) {
            enabled = true;
            Log.d("Reply/Settings", "Notification listener is enabled");
        } else {
            enabled = false;
            Log.d("Reply/Settings", "Notification listener is not enabled");
        }
        ReplyApp.autoReplyEnabled = enabled;
        return enabled;
    }


    /**
     * Check Reply "startup" prompts
     * 1. Huawei + Power management
     * 2. Xiaomi + Power management
     * 3. Any Android + Power management
     */
    private void checkStartupPrompts() {
        // Whether lastVersion exists separates the first start from later ones. It is written at
        // the end of every call, so only the very first call takes the welcome branch.
        if (prefs.contains("lastVersion")) {
            String lastVersion = prefs.getString("lastVersion", "");
            // Any difference counts as a change, whether it is an upgrade or a downgrade. For
            // example, stored 3.1 against current 3.2 shows the changelog once, and the next start
            // finds them equal.
            if (!versionName.equals(lastVersion)) {
                // Showing changelog after update
                FragmentManager fm = fragment.getFragmentManager();
                ChangeLogDialog changeLogDialog = new ChangeLogDialog();
                changeLogDialog.show(fm, getString(R.string.change_log_title));
            }

            // The three power prompts form a single else-if chain, so at most one runs per start.
            // Once already_asked_huawei_power is true, later starts fall through to the
            // manufacturer check and then to the battery-optimization branch.
            if (ReplyApp.huaweiManagerInstalled && !prefs.getBoolean("already_asked_huawei_power", false)) {
                Intent intent = new Intent();
                // Tries one system screen first and, on any exception, a second one. The flag is
                // saved whether a launch worked or both failed, so this prompt is attempted only
                // once.
                try {
                    intent.setComponent(new ComponentName("com.huawei.systemmanager",
                            "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                    startActivity(intent);
                } catch (Exception ex) {
                    ReplyApp.log("Reply/Settings", "Failed to call com.huawei.systemmanager.optimize.process.ProtectActivity");
                    ReplyApp.log("Reply/Settings", "Trying to use StartupNormalAppListActivity");
                    try {
                        ComponentName cn = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
                        Intent intent2 = new Intent().setComponent(cn);
                        startActivity(intent2);
                    } catch (Exception ex2) {
                        ReplyApp.log("Reply/Settings", "Failed to call StartupNormalAppListActivity");
                    }
                }
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("already_asked_huawei_power", true);
                edit.apply();
            } else if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER) &&
                    !prefs.getBoolean("already_asked_xiaomi_power", false)) {
                ReplyApp.log("Reply/Settings", "Xiaomi detected. Trying to call AutoStartManagementActivity..");
                Intent intent = new Intent();
                try {
                    intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                    startActivity(intent);
                } catch (Exception ex) {
                    ReplyApp.log("Reply/Settings", "Failed to call com.miui.permcenter.autostart.AutoStartManagementActivity");
                }
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("already_asked_xiaomi_power", true);
                edit.apply();
            } else {
                // Unlike the two vendor prompts, this branch keeps no flag. It asks again on every
                // start until the system reports that the app ignores battery optimizations.
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                boolean isIgnoringBatteryOptimizations = pm.isIgnoringBatteryOptimizations("com.dranodex.reply");
                if (!isIgnoringBatteryOptimizations) {
                    Intent powerManIntent = new Intent();
                    powerManIntent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    powerManIntent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    powerManIntent.setData(Uri.parse("package:com.dranodex.reply"));
                    context.startActivity(powerManIntent);
                }
            }
        } else {
            // First start
            initDefaultApps();
            FragmentManager fm = fragment.getFragmentManager();
            WelcomeDialog welcomeDialog = new WelcomeDialog();
            welcomeDialog.show(fm, getString(R.string.welcome_title));
        }
        // Written on every call, so the changelog appears once for each change of versionName.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("lastVersion", versionName);
        editor.apply();
    }


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // onCreatePreferences runs during fragment creation, before onStart, so the findPreference
        // calls in onStart can find the entries from this resource.
        addPreferencesFromResource(R.xml.tools_preference_fragment);
    }


    /**
     * @param mainText - text to show in notification
     * @param updateUrlText - URL opened when the notification is tapped
     */
    public void showUpdateNotification(String mainText, String updateUrlText) {
        // Called on every update notification. Creating a channel whose id already exists does not
        // add a second channel.
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.createNotificationChannel(new NotificationChannel("rocket_reply_update_channel_id",
                "Rocket Reply updates", NotificationManager.IMPORTANCE_DEFAULT));
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "rocket_reply_update_channel_id");
        mBuilder.setSmallIcon(R.drawable.reply_notification_icon);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.rocket_icon));
        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle("Update Reply");
        mBuilder.setContentText(mainText);
        mBuilder.setStyle(new NotificationCompat.BigTextStyle());

        // Create URL intent for update purposes
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrlText));
        // Tapping the notification opens updateUrlText through ACTION_VIEW. FLAG_IMMUTABLE keeps
        // other apps from changing the wrapped intent, and setAutoCancel removes the notification
        // after the tap.
        mBuilder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));

        // The id is fixed at 222, so a later update notification replaces the earlier one instead
        // of stacking.
        mNotifyMgr.notify(222, mBuilder.build());
    }


    @Override
    public void onCharacterSelected(String selectedCharacter) {
        String newSettings = "GENTLE";
        if (selectedCharacter.equals(getString(R.string.character_nasty))) {
            newSettings = "NASTY";
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("character", newSettings);
        editor.apply();
        chatBotPref.setTitle(getString(R.string.character) + ": " + selectedCharacter);
    }


    @Override
    public void updateAutoCloseSummary() {
        autoClosePref.setSummaryOff(getString(R.string.autoclose_in) + " "
                + prefs.getInt("autoclose_seconds", 20) + " " + getString(R.string.sec));
        autoClosePref.setSummaryOn(getString(R.string.autoclose_in) + " "
                + prefs.getInt("autoclose_seconds", 20) + " " + getString(R.string.sec));
        boolean isAutoClosePrefChecked = prefs.getBoolean("pref_autoclose", false);
        if (isAutoClosePrefChecked) {
            autoClosePref.setChecked(true);
        } else {
            autoClosePref.setChecked(false);
        }
    }


    //=============================================================================================
    //
    // onPause, onResume, onStart
    //
    //=============================================================================================
    @Override
    public void onPause() {
        // Stopping the timer here prevents summary updates while the fragment is not in the
        // foreground. The empty catch ignores a failed cancel.
        super.onPause();
        Log.d("Reply/Settings", "ToolsFragment onPause()");
        try {
            mTimer.cancel();
        } catch (Exception ex) {
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d("Reply/Settings", "ToolsFragment onResume()");
        // A Handler created with no arguments binds to the looper of the current thread, which is
        // the main thread in onResume. Timer tasks run on the timer's own thread, so each tick
        // posts the update back to the main thread, where preference views may be changed.
        final Handler handler = new Handler();
        try {
            // Any earlier timer is cancelled before the field is replaced, so at most one polling
            // timer is live. On the first onResume the field is null and the catch absorbs the
            // exception.
            mTimer.cancel();
        } catch (Exception ex) {
        }
        mTimer = new Timer();
        TimerTask statusPollTask = new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        updateAccessibilityStatus();
                    }
                });
            }
        };
        // The first run happens immediately with a delay of 0, then one every 3000 ms, until
        // updateAccessibilityStatus or onPause cancels the timer.
        mTimer.schedule(statusPollTask, 0, 3000);
    }


    @Override
    public void onStart() {
        // The order matters here. Context, the request queue, the two version fields and prefs are
        // filled before anything reads them. After that, the preference entries are found and
        // their listeners attached, and the review, startup and update checks run last.
        Log.d("Reply/Settings", "ToolsFragment onStart()");
        super.onStart();
        context = getContext();
        fragment = this;

        // One queue for the fragment's life: each queue starts its own dispatcher threads.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        try {
            // On any exception versionCode keeps its earlier value, which is 0 on the first start.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (Exception ex) {
            Log.e("Reply/Settings", "Failed to get versionCode. Error: " + ex.toString());
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Phrase seeding uses two marker keys. If phrase 1 is missing, all fifteen phrases are
        // written. If phrase 1 exists but phrase 11 is missing, only phrases 11 to 15 are written,
        // so any edited phrases 1 to 10 are kept. Keys 2 to 10 and 12 to 15 are never checked one
        // by one.
        if (!prefs.contains("reply_phrase_pref_1")) {
            ReplyApp.log("Reply/Settings", "Reply phrases are not defined in Preferences. Init..");
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString("reply_phrase_pref_1", context.getString(R.string.reply_phrase_1));
            editor.putString("reply_phrase_pref_2", context.getString(R.string.reply_phrase_2));
            editor.putString("reply_phrase_pref_3", context.getString(R.string.reply_phrase_3));
            editor.putString("reply_phrase_pref_4", context.getString(R.string.reply_phrase_4));
            editor.putString("reply_phrase_pref_5", context.getString(R.string.reply_phrase_5));
            editor.putString("reply_phrase_pref_6", context.getString(R.string.reply_phrase_6));
            editor.putString("reply_phrase_pref_7", context.getString(R.string.reply_phrase_7));
            editor.putString("reply_phrase_pref_8", context.getString(R.string.reply_phrase_8));
            editor.putString("reply_phrase_pref_9", context.getString(R.string.reply_phrase_9));
            editor.putString("reply_phrase_pref_10", context.getString(R.string.reply_phrase_10));
            editor.putString("reply_phrase_pref_11", context.getString(R.string.reply_phrase_11));
            editor.putString("reply_phrase_pref_12", context.getString(R.string.reply_phrase_12));
            editor.putString("reply_phrase_pref_13", context.getString(R.string.reply_phrase_13));
            editor.putString("reply_phrase_pref_14", context.getString(R.string.reply_phrase_14));
            editor.putString("reply_phrase_pref_15", context.getString(R.string.reply_phrase_15));
            editor.apply();
        }else{
            if (!prefs.contains("reply_phrase_pref_11")) {
                ReplyApp.log("Reply/Settings", "Reply phrases 11-15 are not defined in Preferences. Init..");
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                editor.putString("reply_phrase_pref_11", context.getString(R.string.reply_phrase_11));
                editor.putString("reply_phrase_pref_12", context.getString(R.string.reply_phrase_12));
                editor.putString("reply_phrase_pref_13", context.getString(R.string.reply_phrase_13));
                editor.putString("reply_phrase_pref_14", context.getString(R.string.reply_phrase_14));
                editor.putString("reply_phrase_pref_15", context.getString(R.string.reply_phrase_15));
                editor.apply();
            }
        }
        // The vehicle phrases use the same two-marker scheme, with vehicle phrase 1 and vehicle
        // phrase 11 as the markers.
        if(!prefs.contains("reply_phrase_vehicle_pref_1")){
            Log.d("Reply/Settings", "Reply phrases are not defined in Preferences. Init..");
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString("reply_phrase_vehicle_pref_1", context.getString(R.string.reply_phrase_vehicle_1));
            editor.putString("reply_phrase_vehicle_pref_2", context.getString(R.string.reply_phrase_vehicle_2));
            editor.putString("reply_phrase_vehicle_pref_3", context.getString(R.string.reply_phrase_vehicle_3));
            editor.putString("reply_phrase_vehicle_pref_4", context.getString(R.string.reply_phrase_vehicle_4));
            editor.putString("reply_phrase_vehicle_pref_5", context.getString(R.string.reply_phrase_vehicle_5));
            editor.putString("reply_phrase_vehicle_pref_6", context.getString(R.string.reply_phrase_vehicle_6));
            editor.putString("reply_phrase_vehicle_pref_7", context.getString(R.string.reply_phrase_vehicle_7));
            editor.putString("reply_phrase_vehicle_pref_8", context.getString(R.string.reply_phrase_vehicle_8));
            editor.putString("reply_phrase_vehicle_pref_9", context.getString(R.string.reply_phrase_vehicle_9));
            editor.putString("reply_phrase_vehicle_pref_10", context.getString(R.string.reply_phrase_vehicle_10));
            editor.putString("reply_phrase_vehicle_pref_11", context.getString(R.string.reply_phrase_vehicle_11));
            editor.putString("reply_phrase_vehicle_pref_12", context.getString(R.string.reply_phrase_vehicle_12));
            editor.putString("reply_phrase_vehicle_pref_13", context.getString(R.string.reply_phrase_vehicle_13));
            editor.putString("reply_phrase_vehicle_pref_14", context.getString(R.string.reply_phrase_vehicle_14));
            editor.putString("reply_phrase_vehicle_pref_15", context.getString(R.string.reply_phrase_vehicle_15));
            editor.apply();
        }else{
            if(!prefs.contains("reply_phrase_vehicle_pref_11")) {
                ReplyApp.log("Reply/Settings", "Reply vehicle phrases 11-15 are not defined in Preferences. Init..");
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                editor.putString("reply_phrase_vehicle_pref_11", context.getString(R.string.reply_phrase_vehicle_11));
                editor.putString("reply_phrase_vehicle_pref_12", context.getString(R.string.reply_phrase_vehicle_12));
                editor.putString("reply_phrase_vehicle_pref_13", context.getString(R.string.reply_phrase_vehicle_13));
                editor.putString("reply_phrase_vehicle_pref_14", context.getString(R.string.reply_phrase_vehicle_14));
                editor.putString("reply_phrase_vehicle_pref_15", context.getString(R.string.reply_phrase_vehicle_15));
                editor.apply();
            }
        }

        // Check Settings
        accessibilityPref = findPreference("accessibility");
        // Opens the system screen for notification listeners. When the user comes back, onResume
        // restarts polling, and the summary changes once the listener is on.
        accessibilityPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 0);
                return true;
            }
        });
        ttsTestPref = findPreference("pref_test_tts");
        ttsTestPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                String testSenderName = context.getString(R.string.tts_test_sender);
                String testChatMessage = context.getString(R.string.tts_test_message) + " \uD83D\uDC4D";
                // Speaks a localized test sender and message through the shared
                // ReplyApp.ttsSpeaker, so the user can check speech output without a real
                // notification.
                ReplyApp.ttsSpeaker.speak(testSenderName, testChatMessage);
                return true;
            }
        });
        //---------------------CHAT_BOT------------------------------------------------------------
        chatBotPref = (SwitchPreferenceCompat) findPreference("pref_chat_bot_key");
        // Compares the language's display name, as written in the default locale, with one fixed
        // string. Any other language disables the switch and forces pref_chat_bot_key to false on
        // every start, so an enabled value cannot survive a change of language.
        if (!Locale.getDefault().getDisplayLanguage().equals("русский")) {
            // Chat bot is available for Russian only
            chatBotPref.setEnabled(false);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("pref_chat_bot_key", false);
            editor.apply();
            ReplyApp.log("Reply/Settings", "Disabled pref_chat_bot_key for language: " + Locale.getDefault().getDisplayLanguage());
        } else {
            String character = prefs.getString("character", "GENTLE");
            String currentCharacter = getString(R.string.character_gentle);
            if (character.equals("NASTY")) {
                currentCharacter = getString(R.string.character_nasty);
            }
            chatBotPref.setTitle(getString(R.string.character) + ": " + currentCharacter);
            chatBotPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // A click listener on a switch runs after the switch has toggled and saved its
                    // new value, so isChecked being true means the user has just turned it on.
                    // Only then does the character dialog open, preloaded with the stored
                    // character.
                    if (chatBotPref.isChecked()) {
                        String character = prefs.getString("character", "GENTLE");
                        FragmentManager fm = fragment.getFragmentManager();
                        CharacterDialog selectCharacterDialog = new CharacterDialog((CharacterDialog.CharacterListener) fragment, character);
                        selectCharacterDialog.show(fm, "selectCharacterDialog");
                    }
                    return true;
                }
            });
        }
        //-----------------Autoclose pref------------------------------------------------------------------------
        autoClosePref = (SwitchPreferenceCompat) findPreference("pref_autoclose");
        autoClosePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // This reads the stored value after the toggle has been saved, so the dialog opens
                // only when auto-close has just been switched on. It then reports back through
                // updateAutoCloseSummary.
                boolean isPrefChecked = prefs.getBoolean("pref_autoclose", false);
                if (isPrefChecked) {
                    FragmentManager fm = fragment.getFragmentManager();
                    AutoCloseDialog autoCloseDialog = new AutoCloseDialog((AutoCloseDialog.AutoCloseListener) fragment);
                    autoCloseDialog.show(fm, "autoCloseDialog");
                }
                return true;
            }
        });
        updateAutoCloseSummary();

        //-----------------Activity recognition pref-------------------------------------------------------------
        onlyWhileMovingPref = (SwitchPreferenceCompat) findPreference("pref_only_while_moving");
        onlyWhileMovingPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                boolean isPrefChecked = prefs.getBoolean("pref_only_while_moving", false);
                // Permission is requested only when the switch has just been turned on and the
                // permission is not yet granted. Request code 11 identifies the result when it
                // comes back to the activity.
                if (isPrefChecked) {
                    if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACTIVITY_RECOGNITION) !=
                            PackageManager.PERMISSION_GRANTED) {
                        // Permission is not granted
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.ACTIVITY_RECOGNITION},
                                11);
                    }
                }
                return false;
            }
        });
        //
        // Rate this in Google Play
        //
        Preference rate = findPreference("rate");
        rate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Uri uri = Uri.parse("market://details?id=" + "com.dranodex.reply");
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // Tries the store app's market URI first. If no activity can handle that URI, it
                // opens the same listing as a web page instead.
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "com.dranodex.reply")));
                }
                return true;
            }
        });

        Preference share = findPreference("share");
        share.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_app_subject));
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text));
                // The chooser lets the user pick any app that accepts plain-text sends. The
                // subject and body both come from string resources.
                startActivity(Intent.createChooser(sendIntent, getString(R.string.share_app_label)));
                return true;
            }
        });

        //
        // Show changelog
        //
        Preference whats_new = (Preference) findPreference("preference_whats_new");
        whats_new.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                FragmentManager fm = fragment.getFragmentManager();
                ChangeLogDialog changeLogDialog = new ChangeLogDialog();
                changeLogDialog.show(fm, getString(R.string.change_log_title));
                return true;
            }
        });

        //
        // Contact developers
        //
        developersPref = findPreference("developers");
        developersPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@app-support.example"});
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Rocket Reply " + versionName + ", Android " + Build.VERSION.RELEASE);
                i.setType("text/plain");
                // The second setType replaces the first, so the chooser filters on message/rfc822.
                // The subject carries versionName and the Android release.
                i.setType("message/rfc822");
                startActivity(Intent.createChooser(i, getString(R.string.contact_developers)));
                return true;
            }
        });

        //
        // Send debug data. For bug fixing or feedback
        //
        Preference send_debug_data = findPreference("send_debug_data");
        send_debug_data.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@app-support.example"});
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Rocket Reply " + versionName + ", Android " + Build.VERSION.RELEASE);
                // The body holds the display language, the configuration locale, the manufacturer
                // and the TotalEvents count, one per line. Appended to it are the recent log text
                // and, after a blank line, that text's character count.
                String emailBody = Locale.getDefault().getDisplayLanguage() +
                        " " + getResources().getConfiguration().locale + "\n" +
                        "MANUFACTURER " + Build.MANUFACTURER + "\n" +
                        "TotalEvents " + Integer.toString(prefs.getInt("TotalEvents", 0)) + "\n";
                i.putExtra(android.content.Intent.EXTRA_TEXT, emailBody + ReplyApp.recentLogText + "\n\n" + ReplyApp.recentLogText.length());
                i.setType("text/plain");
                i.setType("message/rfc822");
                startActivity(Intent.createChooser(i, getString(R.string.contact_developers)));
                return true;
            }
        });

        // The three checks run in this fixed order on every start and each one decides on its own
        // whether to show anything. The review dialog, the changelog or welcome dialog, and a
        // power prompt can therefore all appear on the same start.
        maybeAskForReview();

        checkStartupPrompts();

        // Runs on every start but sends a request only while ReplyApp.serverVersionCode is still
        // 0.
        checkForUpdate();

    }
}
