/*
 * Holds the app's process-wide state in static fields and sets it up in onCreate. onCreate loads
 * the default shared preferences first, because log, saveContacts and loadContacts all read or
 * write them. Contacts live in an in-memory list of CallRecord objects: addContact and findContact
 * search it by exact title, and saveContacts writes it back as JSON under CONTACTS_PREF. log keeps
 * a rolling text log in the same preferences under recentLog and also sends each line to Logcat.
 * Other static helpers play an audio file, start a bubble activity, refresh the chat widget and
 * build the table of supported packages.
 */
package com.dranodex.reply;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dranodex.reply.contacts.NotifyBubbleActivity;
import com.dranodex.reply.contacts.PromptBubbleActivity;
import com.dranodex.reply.widget.ChatWidget;

import app.call.CallChannel;
import app.call.CallRecord;
import app.call.DialerPackages;
import app.call.IncomingCallHandler;
import packet.ReplyInput;
import tracker.TrackerHelper;
import tracker.TrackerImpl;
import app.tts.TtsSpeaker;
import app.reply.util.ReplyCache;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReplyApp extends Application {

    public static Map<String, String> monologs = new HashMap<String, String>();
    public static boolean huaweiManagerInstalled = false;
    /**
     * In-memory contact list. loadContacts replaces the whole object with the list parsed from
     * CONTACTS_PREF, and addContact appends to it before saving.
     */
    public static ArrayList<CallRecord> contacts = new ArrayList<CallRecord>();
    public static DialerPackages dialerPackages = new DialerPackages();
    public static CallChannel callChannel;
    public static IncomingCallHandler incomingCallHandler = new IncomingCallHandler();
    public static ReplyCache replyCache = new ReplyCache();
    public static TtsSpeaker ttsSpeaker;
    public static ReplyNotifier replyNotifier;
    public static MediaPlayer mediaPlayer;
    /**
     * Whole rolling log as one string. Every log call rebuilds it from the stored copy and trims
     * it once it passes 25000 characters.
     */
    public static String recentLogText;
    public static boolean autoReplyEnabled;
    static String currentMonolog = "";
    static boolean responseActivityInUse = false;
    public static int serverVersionCode;
    public static boolean updateAvailable;
    static int activityConfidence;
    static String emptyText = "";
    static ArrayList<String> privateSources = new ArrayList<String>();
    static ArrayList<String> filterSenders = new ArrayList<String>();
    static String activityTitle = "UNKNOWN";
    public static Map<Long, ReplyInput> replyInputs = new HashMap<Long, ReplyInput>();
    static TrackerHelper trackerHelper;
    static ActivityRecognitionResult lastActivityResult;
    private static Context appContext;
    /**
     * Default shared preferences, assigned in onCreate. log, saveContacts, loadContacts and
     * storeDefaultPrefs all dereference it, so they can work only after onCreate has set it.
     */
    private static SharedPreferences preferences;
    Application application;
    private PackageManager packageManager;

    public static void addContact(String title, String newLabel) {
        log("Reply/App", "Adding contact: " + title);
        // Matches on the exact, case-sensitive title, and title must not be null. The first match
        // gets the new label and a fresh modified time, is saved, and the method returns there.
        if (ReplyApp.contacts.size() > 0) {
            for (CallRecord r : contacts) {
                if (title.equals(r.getTitle())) {
                    r.setLabel(newLabel);
                    r.setModified(System.currentTimeMillis());
                    ReplyApp.saveContacts();
                    return;
                }
            }
        }

        // No record had that title, so a new one is created, stamped with the current time and
        // appended before the whole list is saved.
        CallRecord newNumber = new CallRecord(title, newLabel);
        newNumber.setTimestamps(System.currentTimeMillis());
        ReplyApp.contacts.add(newNumber);
        ReplyApp.saveContacts();
    }

    /**
     * Returns the first record whose title equals the argument exactly, case-sensitive. Returns
     * null when none matches or the list is empty. The argument must not be null because equals is
     * called on it.
     */
    public static CallRecord findContact(String title) {
        if (ReplyApp.contacts.size() > 0) {
            for (CallRecord r : contacts) {
                if (title.equals(r.getTitle())) {
                    return r;
                }
            }
        }
        return null;
    }

    /**
     * Builds a fresh map on each call, so callers may change the result without affecting later
     * calls. Keys are package names. Each AppEntry pairs a label key with a short name, and the
     * short names are the same keys storeDefaultPrefs writes as booleans, for example "telegram".
     * Several packages share one entry: five map to "email", five to "sms" and four to "kate", so
     * they are treated as one app.
     */
    public static synchronized Map<String, AppEntry> getSupportedApps() {

        Map<String, AppEntry> picker = new HashMap<>();
        picker.put("com.whatsapp", new AppEntry("appname_whatsapp", "whatsapp"));
        picker.put("com.whatsapp.w4b", new AppEntry("appname_w4b", "w4b"));
        picker.put("com.viber.voip", new AppEntry("appname_viber", "viber"));
        picker.put("kik.android", new AppEntry("appname_kik", "kik"));
        picker.put("com.yahoo.mobile.client.android.mail", new AppEntry("appname_yahoo", "yahoo"));
        picker.put("com.facebook.orca", new AppEntry("appname_fbmessenger", "fbmessenger"));
        picker.put("com.facebook.katana", new AppEntry("appname_facebook", "facebook"));
        picker.put("com.skype.raider", new AppEntry("appname_skype", "skype"));
        picker.put("com.google.android.talk", new AppEntry("appname_hangouts", "hangouts"));
        picker.put("com.linkedin.android", new AppEntry("appname_linkedin", "linkedin"));
        picker.put("com.google.android.apps.plus", new AppEntry("appname_googleplus", "googleplus"));
        picker.put("org.telegram.messenger", new AppEntry("appname_telegram", "telegram"));
        picker.put("com.vkontakte.android", new AppEntry("appname_vkontakte", "vkontakte"));
        picker.put("com.tencent.mm", new AppEntry("appname_wechat", "wechat"));
        picker.put("jp.naver.line.android", new AppEntry("appname_line", "line"));
        picker.put("com.perm.kate", new AppEntry("appname_kate", "kate"));
        picker.put("com.perm.kate_new_2", new AppEntry("appname_kate", "kate"));
        picker.put("com.perm.kate_new_3", new AppEntry("appname_kate", "kate"));
        picker.put("com.perm.kate.pro", new AppEntry("appname_kate", "kate"));
        picker.put("com.twitter.android", new AppEntry("appname_twitter", "twitter"));
        picker.put("com.bbm", new AppEntry("appname_bbm", "bbm"));
        picker.put("com.snapchat.android", new AppEntry("appname_snapchat", "snapchat"));
        picker.put("com.google.android.gm", new AppEntry("appname_gmail", "gmail"));
        picker.put("com.google.android.apps.inbox", new AppEntry("appname_googleinbox", "googleinbox"));
        picker.put("com.supercell.clashofclans", new AppEntry("appname_clashofclans", "clashofclans"));
        picker.put("com.supercell.boombeach", new AppEntry("appname_boombeach", "boombeach"));
        picker.put("com.kakao.talk", new AppEntry("appname_kakaotalk", "kakaotalk"));
        picker.put("ru.yandex.mail", new AppEntry("appname_yandexmail", "yandexmail"));
        picker.put("com.google.android.apps.messaging", new AppEntry("appname_googlemessenger", "googlemessenger"));
        picker.put("ch.threema.app", new AppEntry("appname_threema", "threema"));
        picker.put("com.tourbar", new AppEntry("appname_tourbar", "tourbar"));
        picker.put("com.Slack", new AppEntry("appname_slack", "slack"));
        picker.put("ru.mail.mailapp", new AppEntry("appname_mailru", "mailru"));
        picker.put("com.instagram.android", new AppEntry("appname_instagram", "instagram"));
        picker.put("com.pushbullet.android", new AppEntry("appname_pushbullet", "pushbullet"));
        picker.put("ru.ok.android", new AppEntry("appname_odnoklassniki", "odnoklassniki"));
        picker.put("com.google.android.googlequicksearchbox", new AppEntry("appname_googlenow", "googlenow"));
        picker.put("com.path", new AppEntry("appname_path", "path"));
        picker.put("com.android.email", new AppEntry("appname_email", "email"));
        picker.put("com.google.android.email", new AppEntry("appname_email", "email"));
        picker.put("com.lge.email", new AppEntry("appname_email", "email"));
        picker.put("com.htc.android.mail", new AppEntry("appname_email", "email"));
        picker.put("com.samsung.android.email.ui", new AppEntry("appname_email", "email"));
        picker.put("com.android.systemui", new AppEntry("appname_systemui", "systemui"));
        picker.put("com.facebook.lite", new AppEntry("appname_facebooklite", "facebooklite"));
        picker.put("com.microsoft.office.outlook", new AppEntry("appname_outlook", "outlook"));
        picker.put("com.google.android.calendar", new AppEntry("appname_googlecalendar", "googlecalendar"));
        picker.put("com.android.calendar", new AppEntry("appname_androidcalendar", "androidcalendar"));
        picker.put("pl.gadugadu", new AppEntry("appname_gadu", "gadu"));
        picker.put("com.redrobot.tanks", new AppEntry("appname_friendlyfire", "friendlyfire"));
        picker.put("com.sonyericsson.conversations", new AppEntry("appname_sms", "sms"));
        picker.put("com.android.mms", new AppEntry("appname_sms", "sms"));
        picker.put("com.htc.sense.mms", new AppEntry("appname_sms", "sms"));
        picker.put("com.asus.message", new AppEntry("appname_sms", "sms"));
        picker.put("com.lenovo.ideafriend", new AppEntry("appname_sms", "sms"));
        picker.put("com.cloudmagic.mail", new AppEntry("appname_cloudmagic", "cloudmagic"));
        picker.put("com.icq.mobile.client", new AppEntry("appname_icq", "icq"));
        picker.put("com.google.android.apps.fitness", new AppEntry("appname_googlefit", "googlefit"));
        picker.put("de.marvinach.rssreader", new AppEntry("appname_rssreader", "rssreader"));
        picker.put("com.google.android.keep", new AppEntry("appname_googlekeep", "googlekeep"));
        picker.put("com.google.android.apps.photos", new AppEntry("appname_googlephotos", "googlephotos"));
        picker.put("com.bsb.hike", new AppEntry("appname_hike", "hike"));
        picker.put("com.trello", new AppEntry("appname_trello", "trello"));
        picker.put("com.textra", new AppEntry("appname_textra", "textra"));
        picker.put("com.evernote", new AppEntry("appname_evernote", "evernote"));
        picker.put("com.p1.chompsms", new AppEntry("appname_chompsms", "chompsms"));
        picker.put("com.jb.gosms", new AppEntry("appname_gosms", "gosms"));
        picker.put("org.kman.AquaMail", new AppEntry("appname_aquamail", "aquamail"));
        picker.put("com.google.android.youtube", new AppEntry("appname_youtube", "youtube"));
        picker.put("com.fsck.k9", new AppEntry("appname_k9", "k9"));
        picker.put("com.trtf.blue", new AppEntry("appname_typemail", "typemail"));
        picker.put("com.android.chrome", new AppEntry("appname_chrome", "chrome"));
        picker.put("com.foursquare.robin", new AppEntry("appname_swarm", "swarm"));
        picker.put("com.creativetrends.folio.app", new AppEntry("appname_folio", "folio"));
        picker.put("com.dranodex.checklist", new AppEntry("appname_checklist", "checklist"));
        picker.put("com.dranodex.workout", new AppEntry("appname_workout", "workout"));
        picker.put("com.mobilefootie.wc2010", new AppEntry("appname_fotmob", "fotmob"));
        picker.put("com.livescore", new AppEntry("appname_livescore", "livescore"));
        picker.put("com.eurosport", new AppEntry("appname_eurosport", "eurosport"));
        picker.put("de.motain.iliga", new AppEntry("appname_onefootball", "onefootball"));
        picker.put("com.my.mail", new AppEntry("appname_mymail", "mymail"));
        picker.put("com.ebay.mobile", new AppEntry("appname_ebay", "ebay"));
        picker.put("com.valvesoftware.android.steam.community", new AppEntry("appname_steam", "steam"));
        picker.put("com.scee.psxandroid", new AppEntry("appname_playstation", "playstation"));
        picker.put("org.thoughtcrime.securesms", new AppEntry("appname_signal", "signal"));
        picker.put("com.android.server.telecom", new AppEntry("appname_telecom", "telecom"));
        picker.put("com.supercell.clashroyale", new AppEntry("appname_clash_royale", "clash_royale"));
        picker.put("com.fjsoft.myphoneexplorer.client", new AppEntry("appname_myphoneexplorer", "myphoneexplorer"));
        picker.put("com.bzzzapp", new AppEntry("appname_bzzzapp", "bzzzapp"));
        picker.put("com.luitech.remindit", new AppEntry("appname_remindit", "remindit"));
        picker.put("com.quoord.tapatalkpro.activity", new AppEntry("appname_tapatalk", "tapatalk"));
        picker.put("com.disa", new AppEntry("appname_disa", "disa"));
        picker.put("com.tozelabs.tvshowtime", new AppEntry("appname_tvshowtime", "tvshowtime"));
        picker.put("com.dranodex.informer", new AppEntry("appname_informer", "informer"));

        return picker;
    }

    static String getUriString(Context context, int resourceId) {
        if (context == null) {
            throw new IllegalArgumentException(
                    "Failed to getUriString: context == null");
        }

        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(context.getPackageName())
                .appendPath(Integer.toString(resourceId)).toString();
    }

    /**
     * Replaces the contact list with the JSON stored under CONTACTS_PREF. When the key is missing
     * or parsing throws, the list keeps its current value, which is empty at process start, and
     * the reason is logged.
     */
    private void loadContacts() {
        String problem;
        if (ReplyApp.preferences.contains("CONTACTS_PREF")) {
            try {
                Gson gson = new Gson();
                String jsonString = ReplyApp.preferences.getString("CONTACTS_PREF", "");
                ReplyApp.log("Reply/App", "Getting contacts from Preferences:\n" + jsonString);
                ReplyApp.contacts = gson.fromJson(jsonString,
                        new TypeToken<List<CallRecord>>() {
                        }.getType());
                return;
            } catch (Exception e) {
                problem = "Failed to get contacts from Json: " + e.toString();
            }
        } else {
            problem = "mPreferences doesn't contain CONTACTS_PREF.";
        }

        ReplyApp.log("Reply/App", problem);
    }

    /**
     * Appends "HH:mm:ss tag text" to the log kept under recentLog and writes the untimed text to
     * Logcat at debug level. The stored value is read back first, and the in-memory copy is used
     * only when the key is absent, so the preferences copy decides what the log holds.
     */
    public static void log(String debugTag, String debugText) {
        String timestamp;
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        timestamp = timeFormat.format(Calendar.getInstance().getTime());
        String unabridgedText = timestamp + " " + debugTag + " " + debugText;
        ReplyApp.recentLogText =
                ReplyApp.preferences.getString("recentLog", ReplyApp.recentLogText) + "\n"
                        + unabridgedText;
        final int MAX_CHARACTERS = 25000;
        // Trims at most once per call. A log of 25010 characters drops its first 5000 and keeps
        // 20010, but a single very long entry can leave it above the cap until the next call.
        if (ReplyApp.recentLogText.length() > MAX_CHARACTERS) {
            final int EXCESS_CHARS = 5000;
            ReplyApp.recentLogText = ReplyApp.recentLogText.substring(EXCESS_CHARS);
        }
        Editor editor = ReplyApp.preferences.edit();
        editor.putString("recentLog", ReplyApp.recentLogText);
        // apply writes to disk in the background, but the next call still reads the new text
        // because SharedPreferences updates its in-memory values at once.
        editor.apply();
        Log.d(debugTag, debugText);
    }

    /**
     * Creates a new player on every call, after releasing the earlier one, and stores it in
     * mediaPlayer before anything can fail. A player that fails to play is released.
     */
    public static void playAudio(String path) {
        if (ReplyApp.mediaPlayer != null) {
            ReplyApp.mediaPlayer.release();
        }
        ReplyApp.mediaPlayer = new MediaPlayer();
        ReplyApp.log("Reply/App", "Playing audio path: " + path);
        try {
            // If setDataSource fails, the player stays unconfigured, so prepare below throws
            // IllegalStateException. The second catch then releases the player and clears the
            // field.
            ReplyApp.mediaPlayer.setDataSource(path);
        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            ReplyApp.log("Reply/App", e.toString());
            e.printStackTrace();
        }
        try {
            ReplyApp.mediaPlayer.prepare();
            ReplyApp.mediaPlayer.setLooping(false);
            ReplyApp.mediaPlayer.start();
        } catch (IllegalStateException | IOException e) {
            ReplyApp.log("Reply/App", e.toString());
            e.printStackTrace();
            ReplyApp.mediaPlayer.release();
            ReplyApp.mediaPlayer = null;
        }
    }

    /**
     * Starts PromptBubbleActivity when picker is zero or negative and NotifyBubbleActivity when it
     * is positive, passing notice as the "title" extra.
     */
    public static void showBubblePrompt(String notice, int picker) {
        ReplyApp.log("Reply/App", "Showing bubble prompt: " + notice);
        Class activityClass = PromptBubbleActivity.class;
        Intent intent = new Intent(ReplyApp.appContext, activityClass);
        if (picker > 0) {
            activityClass = NotifyBubbleActivity.class;
            intent = new Intent(ReplyApp.appContext, activityClass);
        }
        intent.putExtra("title", notice);
        // NEW_TASK is required because the start comes from the application context rather than an
        // activity. CLEAR_TASK drops whatever that task already held, so the bubble opens on its
        // own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ReplyApp.appContext.startActivity(intent);
    }

    /**
     * Writes the whole contact list as a JSON array under CONTACTS_PREF. An empty list is never
     * written: the stored value stays as it was and the attempt is only logged, so a later
     * loadContacts returns the last non-empty list.
     */
    static void saveContacts() {
        if (ReplyApp.contacts.size() > 0) {
            Gson jsonWriter = new Gson();
            String json = jsonWriter.toJson(ReplyApp.contacts);
            Editor editor = ReplyApp.preferences.edit();
            editor.putString("CONTACTS_PREF", json);
            editor.apply();
        } else {
            ReplyApp.log("Reply/App", "Failed to store empty contact list!");
        }
    }

    /**
     * Tells every placed ChatWidget instance that the data behind its R.id.widget_lv_id collection
     * changed, so the widget reloads that list. Any exception ends in a long toast instead of
     * propagating to the caller.
     */
    public static void refreshWidget(Context context) {
        try {
            AppWidgetManager updater = AppWidgetManager.getInstance(context);
            ComponentName appWidgetName = new ComponentName(context, ChatWidget.class);
            updater.notifyAppWidgetViewDataChanged(
                    updater.getAppWidgetIds(appWidgetName), R.id.widget_lv_id);
        } catch (Exception e) {
            Toast.makeText(context, "Failed to update widget!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Seeds sixteen short-name keys to true, once. The "googlemessenger" key acts as the marker:
     * if it exists with any value, the block is skipped, so later choices stored under these keys
     * are not overwritten. All sixteen keys go in one apply.
     */
    void storeDefaultPrefs() {
        if (!ReplyApp.preferences.contains("googlemessenger")) {
            Editor editor = ReplyApp.preferences.edit();
            editor.putBoolean("telegram", true);
            editor.putBoolean("whatsapp", true);
            editor.putBoolean("w4b", true);
            editor.putBoolean("fbmessenger", true);
            editor.putBoolean("viber", true);
            editor.putBoolean("kakaotalk", true);
            editor.putBoolean("line", true);
            editor.putBoolean("wechat", true);
            editor.putBoolean("vkontakte", true);
            editor.putBoolean("odnoklassniki", true);
            editor.putBoolean("hangouts", true);
            editor.putBoolean("textra", true);
            editor.putBoolean("threema", true);
            editor.putBoolean("sms", true);
            editor.putBoolean("googlemessenger", true);
            editor.putBoolean("icq", true);
            editor.apply();
        }
    }

    /**
     * Order matters here: preferences and recentLogText must be set before the first log call,
     * because log reads both.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        application = this;
        appContext = getApplicationContext();
        ReplyApp.preferences = PreferenceManager.getDefaultSharedPreferences(ReplyApp.appContext);
        ReplyApp.recentLogText = ReplyApp.preferences.getString("recentLog", "Welcome to recentLog!");
        ReplyApp.log("Reply/App", "---");
        ReplyApp.log("Reply/App", "onCreate");
        ReplyApp.ttsSpeaker = new TtsSpeaker(ReplyApp.appContext);
        // The speaker's prompt goes through ReplyNotifier's static methods, which need an instance
        // before the notification listener makes its own.
        ReplyApp.replyNotifier = new ReplyNotifier(ReplyApp.appContext);

        // Scans installed packages and sets huaweiManagerInstalled when one has that exact package
        // name. A failing query is only logged and leaves the flag at its earlier value.
        try {
            packageManager = ReplyApp.appContext.getPackageManager();
            List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo packageInfo : packages) {
                if (packageInfo.packageName.equals("com.huawei.systemmanager")) {
                    ReplyApp.huaweiManagerInstalled = true;
                }
            }
        } catch (Exception e) {
            ReplyApp.log("Reply/App", "Failed to getInstalledApplications");
        }

        // Defaults and contacts are loaded before the tracker is created and started, so both are
        // in place when tracking begins.
        storeDefaultPrefs();
        loadContacts();

        ReplyApp.trackerHelper = new TrackerImpl();
        ReplyApp.trackerHelper.start(ReplyApp.appContext);
    }

    /**
     * Entry for one supported package: labelKey holds a key such as appname_telegram, and
     * shortName holds a name such as telegram, which matches the boolean preference keys written
     * by storeDefaultPrefs.
     */
    public static class AppEntry {
        public String labelKey;
        public String shortName;

        public AppEntry(String labelKey, String shortName) {
            super();
            this.labelKey = labelKey;
            this.shortName = shortName;
        }
    }
}
