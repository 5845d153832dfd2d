/*
 * Robolectric tests drive BottomNaviActivity through its lifecycle, take the ToolsFragment from
 * its content container, and check that fragment's preferences, dialogs, started intents,
 * permission requests and notifications. setUp starts a local StoreServer, points the
 * "version_url" preference at it and resets the static ReplyApp update fields. tearDown destroys
 * every activity built, stops the server and restores the manufacturer and default locale that
 * tests patch. Tests that simulate a later launch call restart, and version tests PUT a body to
 * the server and then poll with await until the fragment's result shows up.
 */
package app.reply.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.dranodex.reply.BottomNaviActivity;
import com.dranodex.reply.R;
import com.dranodex.reply.ReplyApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import storeserver.StoreServer;

/**
 * The Tools tab as the main screen shows it (BottomNaviActivity, tab position 0), its start-up
 * prompts and its update check against the local version server.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsFragmentTest {

    /**
     * The https store page that the update notification's intent must carry as data; it is
     * compared as a parsed Uri.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.dranodex.reply";

    /**
     * Holds every controller built by start, so tearDown can destroy them all; restart removes the
     * first entry, the oldest still alive.
     */
    private final List<ActivityController<BottomNaviActivity>> controllers = new ArrayList<>();
    /**
     * Captured when the test instance is built, before any test overrides Build.MANUFACTURER by
     * reflection, so tearDown can write it back.
     */
    private final String manufacturer = Build.MANUFACTURER;
    /**
     * Captured for the same reason, because the Russian test changes the JVM default locale.
     */
    private final Locale locale = Locale.getDefault();
    private Application app;
    private SharedPreferences prefs;
    private StoreServer server;
    private BottomNaviActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        server = StoreServer.start(0);
        // commit rather than apply, so the URL is stored before any fragment reads it; the path is
        // appended to the server's own base URL, so no address is fixed here.
        prefs.edit().putString("version_url", server.baseUrl() + "/reply/prod/version").commit();
        // These ReplyApp fields are static and survive from one test to the next, so each test
        // starts from no known server code and no pending update.
        ReplyApp.serverVersionCode = 0;
        ReplyApp.updateAvailable = false;
        ReplyApp.huaweiManagerInstalled = false;
    }

    @After
    public void tearDown() {
        // Every controller still listed is paused, stopped and destroyed; ones that restart
        // already destroyed were removed from the list, so none is destroyed twice.
        for (ActivityController<BottomNaviActivity> controller : controllers) {
            controller.pause().stop().destroy();
        }
        server.stop();
        // Puts back the value captured at construction, undoing the reflection write in the
        // power-prompt test.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
        Locale.setDefault(locale);
    }

    private ToolsFragment start() {
        ActivityController<BottomNaviActivity> controller = Robolectric.buildActivity(BottomNaviActivity.class);
        controllers.add(controller);
        // setup() runs create, start and resume in order; the activity is kept so dialog and
        // started can query it.
        activity = controller.setup().get();
        // Runs main-looper work posted during resume, such as fragment transactions and dialogs,
        // before the test looks for them.
        shadowOf(Looper.getMainLooper()).idle();
        return (ToolsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    /** Starts the tab again, as a later launch of the app does. */
    private ToolsFragment restart() {
        // Only one activity is alive at a time, so index 0 is the current one; removing it stops
        // tearDown from touching a destroyed controller.
        controllers.remove(0).pause().stop().destroy();
        return start();
    }

    private DialogFragment dialog(String tag) {
        // Returns null when no dialog with that tag is shown, which is what the assertNull checks
        // rely on.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void pickItem(String tag, int position) {
        ((AlertDialog) dialog(tag).getDialog()).getListView().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Targets of the activities started since the last call: component class, or action and data. */
    private List<String> started() {
        List<String> targets = new ArrayList<>();
        // Each call drains the queue of started intents, so calling started() before an action
        // throws away earlier launches and leaves only what that action starts.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Explicit intents give their class name; implicit ones give "action data", and a
            // missing data Uri prints as "null", as the settings assertion expects.
            targets.add(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getData());
        }
        return targets;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 250 tries 20 ms apart, about five seconds, idling the main looper each time so
        // callbacks posted by background work are delivered; the final assert fails the test on
        // timeout.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void putVersion(String body) throws Exception {
        // Writes to the same URL the app reads, so the next start fetches this body; a 201
        // response shows the server accepted it.
        HttpURLConnection put = (HttpURLConnection) new URL(prefs.getString("version_url", null)).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        assertEquals(201, put.getResponseCode());
    }

    private static Intent chosen(Intent chooser) {
        // The action is asserted first, so a launch that is not a chooser fails here instead of
        // yielding a null inner intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void accessStatusIsRedAndBoldWhileOffIsPolledUntilOnAndLinksToTheListenerSettings() throws Exception {
        ToolsFragment tools = start();
        androidx.preference.Preference access = tools.findPreference("accessibility");
        // The summary starts as plain or absent text and only becomes Spanned once the status
        // check has run, so the test waits for it.
        await(() -> access.getSummary() instanceof Spanned);
        Spanned off = (Spanned) access.getSummary();
        assertEquals(app.getString(R.string.accessibility_off), off.toString());
        ForegroundColorSpan red = off.getSpans(0, off.length(), ForegroundColorSpan.class)[0];
        assertEquals(app.getColor(R.color.red_color), red.getForegroundColor());
        // The red span ends at the text length, so it covers the whole status; the bold StyleSpan
        // is checked on the next line.
        assertEquals(off.length(), off.getSpanEnd(red));
        assertEquals(Typeface.BOLD, off.getSpans(0, off.length(), StyleSpan.class)[0].getStyle());

        // Listing the app's notification service in this secure setting is what makes the status
        // on; the fragment must notice it by itself, so the test waits until the summary is no
        // longer Spanned.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                "com.dranodex.reply/com.dranodex.reply.NotificationService");
        await(() -> !(access.getSummary() instanceof Spanned));
        assertEquals("Reply 1.0 " + app.getString(R.string.accessibility_on), access.getSummary().toString());
        assertTrue(ReplyApp.autoReplyEnabled);

        // Discards launches made during start so only the click's settings intent remains to
        // compare.
        started();
        access.performClick();
        assertEquals(Collections.singletonList("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS null"), started());
    }

    /** Robolectric's engine has no silent utterance, which TtsSpeaker queues before each text. */
    @Implements(TextToSpeech.class)
    public static class SilenceTts extends ShadowTextToSpeech {
        @Implementation
        protected int playSilentUtterance(long durationInMs, int queueMode, String utteranceId) {
            // Returning SUCCESS lets the text queued after the silence be spoken.
            return TextToSpeech.SUCCESS;
        }
    }

    @Test
    @Config(shadows = SilenceTts.class)
    public void ttsTestSpeaksTheTestMessage() {
        // The instance is taken and its init listener fired with SUCCESS before start(), so the
        // engine already reports ready when the tab is shown.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        prefs.edit().putBoolean("pref_speaker", true).commit();
        // With the speaker preference on, a built-in speaker is set as the only output device.
        shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setOutputDevices(Collections.singletonList(
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build()));
        androidx.preference.Preference test = start().findPreference("pref_test_tts");

        test.performClick();
        test.performClick();
        // Only the last spoken text is checked, and it only has to contain the test message.
        assertTrue(shadowOf(tts).getLastSpokenText().contains(app.getString(R.string.tts_test_message)));
    }

    @Test
    public void chatBotInRussianOpensCharacterDialogWhoseChoiceIsStoredAndTitled() {
        // Qualifiers switch Android resources to Russian, while setDefault switches the JVM
        // locale; tearDown restores only the JVM one.
        RuntimeEnvironment.setQualifiers("ru");
        Locale.setDefault(new Locale("ru"));
        // Stored off so that the click, instead of simply switching it off, opens the character
        // dialog.
        prefs.edit().putBoolean("pref_chat_bot_key", false).commit();
        ToolsFragment tools = start();
        SwitchPreferenceCompat chatBot = tools.findPreference("pref_chat_bot_key");
        assertTrue(chatBot.isEnabled());
        String title = app.getString(R.string.character) + ": ";
        // With no character stored, the title shows the gentle one.
        assertEquals(title + app.getString(R.string.character_gentle), chatBot.getTitle().toString());

        chatBot.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 1 is stored as "NASTY"; picking it also switches the bot on and updates the title.
        pickItem("selectCharacterDialog", 1);
        assertEquals("NASTY", prefs.getString("character", null));
        assertEquals(title + app.getString(R.string.character_nasty), chatBot.getTitle().toString());
        assertTrue(prefs.getBoolean("pref_chat_bot_key", false));
    }

    @Test
    public void autoCloseDialogStoresTheSecondsShownInTheSummary() {
        ToolsFragment tools = start();
        SwitchPreferenceCompat autoClose = tools.findPreference("pref_autoclose");
        String prefix = app.getString(R.string.autoclose_in) + " ";
        String sec = " " + app.getString(R.string.sec);
        // Nothing stored: 20 seconds.
        assertEquals(prefix + 20 + sec, autoClose.getSummaryOff().toString());

        autoClose.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 1 is picked but its seconds are not fixed here: the summary is only required to
        // match whatever value was stored.
        pickItem("autoCloseDialog", 1);
        assertTrue(prefs.contains("autoclose_seconds"));
        assertTrue(autoClose.isChecked());
        assertEquals(prefix + prefs.getInt("autoclose_seconds", 0) + sec, autoClose.getSummaryOn().toString());
    }

    @Test
    public void onlyWhileMovingRequestsActivityRecognitionWhenMissing() {
        SwitchPreferenceCompat moving = start().findPreference("pref_only_while_moving");
        // With the permission granted, the last recorded request has code 1; only after the
        // permission is denied does a click record a request with code 11 for activity
        // recognition.
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        moving.performClick();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Switches the preference off again, so the next click turns it on and runs the permission
        // check.
        moving.performClick();

        shadowOf(app).denyPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        moving.performClick();
        assertEquals(11, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACTIVITY_RECOGNITION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void rateOpensTheMarketOrTheWebPageWhenNoAppTakesTheMarketLink() {
        ToolsFragment tools = start();
        started();
        // Robolectric records any started intent by default, so the market link is taken as it is.
        tools.findPreference("rate").performClick();
        assertEquals(Collections.singletonList("android.intent.action.VIEW market://details?id=com.dranodex.reply"), started());

        String web = "http://play.google.com/store/apps/details?id=com.dranodex.reply";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // checkActivities(true) makes starting an intent that no activity resolves throw; only the
        // registered http page resolves, so the fragment falls back to it.
        shadowOf(app).checkActivities(true);
        tools.findPreference("rate").performClick();
        assertEquals(Collections.singletonList("android.intent.action.VIEW " + web), started());
    }

    @Test
    public void shareWhatsNewContactAndDebugDataOpenTheirChoosersAndDialog() {
        ToolsFragment tools = start();
        started();
        tools.findPreference("share").performClick();
        // Each chooser is read straight from the queue, because the click starts only that one
        // intent.
        Intent share = chosen(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.share_app_text), share.getStringExtra(Intent.EXTRA_TEXT));

        tools.findPreference("preference_whats_new").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(dialog(app.getString(R.string.change_log_title)));

        tools.findPreference("developers").performClick();
        Intent mail = chosen(shadowOf(app).getNextStartedActivity());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"support@app-support.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        tools.findPreference("send_debug_data").performClick();
        // Read after the click; the debug text must end with this log, a blank line and the log's
        // length.
        String log = ReplyApp.recentLogText;
        String body = chosen(shadowOf(app).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.endsWith("\n" + log + "\n\n" + log.length()));
        // No events were stored, so the count printed is 0.
        assertTrue(body.contains("TotalEvents 0\n"));
    }

    @Test
    public void firstStartSwitchesDefaultAppsOnWelcomesAndWritesMissingPhrases() {
        // whatsapp is stored off and reply phrase 1 is set, showing that the first start forces
        // defaults on but keeps phrases already written.
        prefs.edit().putBoolean("whatsapp", false).putString("reply_phrase_pref_1", "Mine").commit();
        start();
        assertTrue(prefs.getBoolean("whatsapp", false));
        assertNotNull(dialog(app.getString(R.string.welcome_title)));
        assertNull(dialog(app.getString(R.string.change_log_title)));
        // The first start records the running version name, so later starts are no longer first
        // starts.
        assertEquals("1.0", prefs.getString("lastVersion", null));
        // Present phrases stay; the missing ones, reply 11-15 and all vehicle phrases, are written.
        assertEquals("Mine", prefs.getString("reply_phrase_pref_1", null));
        assertEquals(app.getString(R.string.reply_phrase_15), prefs.getString("reply_phrase_pref_15", null));
        assertEquals(app.getString(R.string.reply_phrase_vehicle_1), prefs.getString("reply_phrase_vehicle_pref_1", null));
        assertEquals(app.getString(R.string.reply_phrase_vehicle_15), prefs.getString("reply_phrase_vehicle_pref_15", null));
        // No power prompts on the first start.
        assertFalse(started().toString().contains("IGNORE_BATTERY"));
    }

    @Test
    public void updateFromAnotherVersionShowsChangeLogThenPowerPromptsComeOnceEach() {
        // A stored older version takes the update path: change log instead of welcome.
        prefs.edit().putString("lastVersion", "0.9").commit();
        ReplyApp.huaweiManagerInstalled = true;
        // Both vendor prompts are made eligible, so the test can show they come on separate
        // starts.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        String battery = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS + " package:com.dranodex.reply";

        start();
        assertNotNull(dialog(app.getString(R.string.change_log_title)));
        assertNull(dialog(app.getString(R.string.welcome_title)));
        List<String> first = started();
        assertTrue(first.contains("com.huawei.systemmanager.optimize.process.ProtectActivity"));
        assertFalse(first.contains(battery));

        // The second start shows the other vendor's autostart screen and does not repeat the first
        // prompt.
        restart();
        assertNull(dialog(app.getString(R.string.change_log_title)));
        List<String> second = started();
        assertTrue(second.contains("com.miui.permcenter.autostart.AutoStartManagementActivity"));
        assertFalse(second.contains("com.huawei.systemmanager.optimize.process.ProtectActivity"));

        restart();
        // The battery-exemption request only comes on the third start.
        assertTrue(started().contains(battery));

        // Once the app is exempt, neither the battery request nor the autostart screen is started
        // again.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations("com.dranodex.reply", true);
        restart();
        List<String> exempt = started();
        assertFalse(exempt.contains(battery));
        assertFalse(exempt.contains("com.miui.permcenter.autostart.AutoStartManagementActivity"));
    }

    @Test
    public void newerServerVersionPostsTheUpdateNotificationThatOpensTheStorePage() throws Exception {
        // A body of 2 counts as newer; the last test shows that 1 counts as up to date.
        putVersion("2");
        start();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted after the background check finishes, so the test waits for
        // its id to appear.
        await(() -> shadowOf(manager).getNotification(222) != null);
        Intent open = shadowOf(shadowOf(manager).getNotification(222).contentIntent).getSavedIntent();
        assertEquals(Uri.parse(STORE_PAGE), open.getData());
        assertTrue(ReplyApp.updateAvailable);
        // Android 8 and later drop a notification whose channel the app never created.
        assertNotNull(manager.getNotificationChannel(shadowOf(manager).getNotification(222).getChannelId()));
    }

    @Test
    public void chatBotOutsideRussianIsStoredOffAndDisabled() {
        // Stored on, yet outside Russian the fragment writes it back as off and disables the
        // switch.
        prefs.edit().putBoolean("pref_chat_bot_key", true).commit();
        SwitchPreferenceCompat chatBot = start().findPreference("pref_chat_bot_key");
        assertFalse(chatBot.isEnabled());
        assertFalse(prefs.getBoolean("pref_chat_bot_key", true));
    }

    @Test
    public void reviewDialogComesAfterMoreThan1000EventsUntilAskedToRate() {
        // Exactly 1000 events does not prompt; the dialog needs more than 1000.
        prefs.edit().putInt("TotalEvents", 1000).commit();
        start();
        assertNull(dialog("askForReviewDialog"));

        prefs.edit().putInt("TotalEvents", 1001).commit();
        restart();
        assertNotNull(dialog("askForReviewDialog"));
        // Showing the dialog sets this flag, which keeps the third start from asking again.
        assertTrue(prefs.getBoolean("asked_to_rate_already", false));

        restart();
        assertNull(dialog("askForReviewDialog"));
    }

    @Test
    public void sameFailedOrUnparsableVersionPostsNothingAndOnlyAFailureAsksAgain() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        start();   // nothing stored yet: the server answers 404
        await(() -> ReplyApp.recentLogText.contains("Failed to get version"));

        // "1.0" is not a whole-number code, so parsing fails and serverVersionCode stays 0.
        putVersion("1.0");
        restart();
        await(() -> ReplyApp.recentLogText.contains("Failed to parse version code"));
        assertEquals(0, ReplyApp.serverVersionCode);

        putVersion("1");
        restart();
        await(() -> ReplyApp.recentLogText.contains("Your Reply is up to date"));
        // An equal code posts no notification.
        assertNull(shadowOf(manager).getNotification(222));

        // A fetched code is not asked for again.
        putVersion("2");
        restart();
        // Splitting with limit -1 yields one more piece than matches: 4 pieces means three checks
        // in four starts, so the start after the code 1 was fetched did not check.
        assertEquals(4, ReplyApp.recentLogText.split("Checking for new version code", -1).length);
        assertNull(shadowOf(manager).getNotification(222));
    }
}
