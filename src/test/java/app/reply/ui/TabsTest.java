/*
 * Robolectric tests for the main screen's Chats, Apps and Replies tabs and for ReplyEditor. Each
 * test seeds ReplyApp's two static stores and the default shared preferences directly. replyInputs
 * maps a timestamp to its input, and replyCache maps a package-space-sender key to that timestamp.
 * Each test then builds an activity and drives it by clicks, dialog buttons and notifications
 * posted to the listener service. Main-looper work is delivered only when a helper idles the
 * looper, so views are read after idling.
 */
package app.reply.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dranodex.reply.BottomNaviActivity;
import com.dranodex.reply.MusicActivity;
import com.dranodex.reply.NotificationService;
import com.dranodex.reply.R;
import com.dranodex.reply.ReplyApp;
import com.dranodex.reply.ReplyEditor;
import com.dranodex.reply.ResponseActivity;
import com.google.android.material.tabs.TabLayout;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.chats.ChatsAdapter;
import app.chats.ChatsAdapter.ChatViewHolder;
import dialogs.EditPhraseDialog;
import packet.ReplyInput;
import storeserver.StoreServer;

/** The Chats, Apps and Replies tabs of the main screen, and ReplyEditor. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /**
     * Used both as the input's package and as the posting package, so cache keys read this name, a
     * space and the sender.
     */
    private static final String TELEGRAM = "org.telegram.messenger";

    private Application app;
    private SharedPreferences prefs;
    private StoreServer versions;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Both static stores survive between tests in one process, so they are emptied before each
        // test.
        ReplyApp.replyCache.clear();
        ReplyApp.replyInputs.clear();
        // The Tools tab checks for updates: a local server that holds no version answers it.
        versions = StoreServer.start(0);
        // commit writes synchronously, so the address is in place before any activity is built.
        prefs.edit().putString("version_url", versions.baseUrl() + "/reply/prod/version").commit();
    }

    @After
    public void tearDown() {
        // Stopped after every test, pass or fail, since setUp starts a new server each time.
        versions.stop();
    }

    @Test
    public void chatsTabListsConversationsNewestFirstReloadsOnNewMessagesAndClears() throws Exception {
        // Two distinct bitmaps, so assertSame can tell which one a view shows.
        Bitmap dad = bitmap(), person = bitmap();
        // The shared timestamp is what links this cache entry to its input.
        store(TELEGRAM + " Alice", 1000L, new ReplyInput(1000L, TELEGRAM, "Telegram", "Alice", "See you",
                null, null, null, person, false, null));
        store("com.whatsapp Family: Dad", 2000L, new ReplyInput(2000L, "com.whatsapp", "WhatsApp", "Family: Dad",
                "Dinner at 7", null, dad, null, person, true, null));
        // With history the main screen opens on Chats.
        BottomNaviActivity main = Robolectric.buildActivity(BottomNaviActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recycler_view_id);

        // Row 0 is Family at 2000, ahead of Alice at 1000.
        ChatViewHolder family = row(list, 0);
        // The sender "Family: Dad" is split at the colon: "Family" names the row, and "Dad" leads
        // the message as "Dad: Dinner at 7".
        assertEquals("Family", family.nameView.getText().toString());
        Spanned message = (Spanned) family.messageView.getText();
        assertEquals("Dad: Dinner at 7", message.toString());
        // Only the sender part is coloured: the span runs from 0 to 3, exactly "Dad".
        ForegroundColorSpan sender = message.getSpans(0, message.length(), ForegroundColorSpan.class)[0];
        assertEquals(0, message.getSpanStart(sender));
        assertEquals(3, message.getSpanEnd(sender));
        // Family's input has a picture, so the avatar shows it, and with showIcon true the icon
        // fills the visible person-icon view.
        assertSame(dad, bitmapOf(family.avatarView));
        assertSame(person, bitmapOf(family.personIconView));
        assertEquals(View.VISIBLE, family.personIconView.getVisibility());
        // The logo follows the package name and is checked through the drawable's resource id.
        assertEquals(R.drawable.whatsapp, shadowOf(family.appLogoView.getDrawable()).getCreatedFromResId());

        ChatViewHolder alice = row(list, 1);
        assertEquals("Alice", alice.nameView.getText().toString());
        assertEquals("See you", alice.messageView.getText().toString());
        // Alice's input has no picture, and the avatar shows her icon bitmap instead; showIcon
        // false hides the person-icon view.
        assertSame(person, bitmapOf(alice.avatarView));
        assertEquals(View.GONE, alice.personIconView.getVisibility());
        assertEquals(R.drawable.telegram, shadowOf(alice.appLogoView.getDrawable()).getCreatedFromResId());

        // A message through the listener and dispatcher writes "updated_timestamp": the list reloads.
        post(TELEGRAM, "Bob", "Hello");
        // Posting returns before the message is stored, so the test waits for the notifier's
        // threads before counting rows.
        awaitReplyThreads();
        // Two seeded rows plus Bob make three, with Bob on top as the newest.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Bob", row(list, 0).nameView.getText().toString());

        // The clear button empties the history and switches to the empty state: waiting text
        // shown, button hidden.
        main.findViewById(R.id.fab).performClick();
        assertTrue(ReplyApp.replyCache.getSortedKeys().isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.waiting_text_id).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void rowOpensTheReplyScreenAndTheAvatarTheChatOrElseTheReplyScreen() throws Exception {
        // The custom action lets the test recognise this chat intent among the started activities.
        PendingIntent chat = PendingIntent.getActivity(app, 1, new Intent("test.messenger.OPEN_CHAT"),
                PendingIntent.FLAG_IMMUTABLE);
        store(TELEGRAM + " Alice", 1000L, new ReplyInput(1000L, TELEGRAM, "Telegram", "Alice", "See you",
                null, bitmap(), chat, null, false, null));
        BottomNaviActivity main = Robolectric.buildActivity(BottomNaviActivity.class).setup().get();
        ChatViewHolder alice = row(main.findViewById(R.id.recycler_view_id), 0);
        // Drops activities started during setup, so the next read sees only what the click starts.
        shadowOf(app).clearNextStartedActivities();

        alice.itemView.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ResponseActivity.class.getName(), opened.getComponent().getClassName());
        // The timestamp travels as a string extra.
        assertEquals("1000", opened.getStringExtra("timestamp"));
        // Opened from chats, closing the reply screen returns to the main screen.
        ResponseActivity reply = Robolectric.buildActivity(ResponseActivity.class, opened).setup().get();
        shadowOf(app).clearNextStartedActivities();
        // The fab on the reply screen starts the main activity.
        reply.findViewById(R.id.fab).performClick();
        assertEquals(BottomNaviActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A live chat intent is sent as is; once it is cancelled, the avatar opens the reply
        // screen instead, carrying the message text.
        alice.avatarView.performClick();
        assertEquals("test.messenger.OPEN_CHAT", shadowOf(app).getNextStartedActivity().getAction());
        chat.cancel();
        alice.avatarView.performClick();
        Intent fallback = shadowOf(app).getNextStartedActivity();
        assertEquals(ResponseActivity.class.getName(), fallback.getComponent().getClassName());
        assertEquals("See you", fallback.getStringExtra("text"));

        // Without the row's reply data the avatar opens nothing and the row a reply screen that stays up.
        ReplyApp.replyInputs.remove(1000L);
        // The cache still lists the row, but its input is gone.
        alice.avatarView.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        alice.itemView.performClick();
        Intent missing = shadowOf(app).getNextStartedActivity();
        assertEquals("1000", missing.getStringExtra("timestamp"));
        // A reply screen whose timestamp has no input still builds and does not finish.
        assertFalse(Robolectric.buildActivity(ResponseActivity.class, missing).setup().get().isFinishing());
    }

    @Test
    public void emptyChatsShowTheWaitingImageAndTheMusicButtonOnlyWithItsSetting() throws Exception {
        // Set before the activity is built so the Chats tab reads it on first show.
        prefs.edit().putBoolean("pref_music", true).commit();
        BottomNaviActivity main = Robolectric.buildActivity(BottomNaviActivity.class).setup().get();
        // Tapping Chats with an empty history brings up the waiting state.
        main.findViewById(R.id.tab_chats).performClick();
        idle();
        ImageView waiting = main.findViewById(R.id.waiting_gif_id);
        // The waiting image arrives asynchronously. The loop polls up to 100 times, 50 ms apart,
        // about five seconds, idling the looper between tries.
        for (int i = 0; i < 100 && waiting.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertNotNull(waiting.getDrawable());
        assertEquals(View.VISIBLE, main.findViewById(R.id.waiting_text_id).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fab).getVisibility());

        // A chat arrives: the list takes the waiting image's place and the clear button is back.
        store(TELEGRAM + " Alice", 1000L, new ReplyInput(1000L, TELEGRAM, "Telegram", "Alice", "See you",
                null, bitmap(), null, null, false, null));
        // Writing this key is what makes the chats fragment reload; the stores were filled just
        // before, so the reload finds the chat.
        prefs.edit().putLong("updated_timestamp", 1000L).commit();
        assertEquals(View.GONE, waiting.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab).getVisibility());

        main.findViewById(R.id.music_fab_id).performClick();
        assertEquals(MusicActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The new setting shows only once the tab is shown again, hence the second tab click.
        prefs.edit().putBoolean("pref_music", false).commit();
        main.findViewById(R.id.tab_chats).performClick();
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.music_fab_id).getVisibility());

        // Once the tab is left, a change of the history no longer reaches its fragments.
        main.findViewById(R.id.tab_tools).performClick();
        idle();
        ReplyApp.replyCache.clear();
        // Nothing is asserted afterwards, so the test passes as long as this write raises nothing
        // once the tab is gone.
        prefs.edit().putLong("updated_timestamp", 2000L).commit();
    }

    @Test
    public void rowsOfAnUnknownPackageOrAKeyWithoutASpaceShowNoLogo() {
        // Three rows, newest first: Alice at 3000, Zed at 2000, Nobody at 1000.
        store(TELEGRAM + " Alice", 3000L, new ReplyInput(3000L, TELEGRAM, "Telegram", "Alice", "See you",
                null, bitmap(), null, null, false, null));
        store("com.example.chat Zed", 2000L, new ReplyInput(2000L, "com.example.chat", "", "Zed", "Hi from Zed",
                null, bitmap(), null, null, false, null));
        store("Nobody", 1000L, new ReplyInput(1000L, "", "", "Nobody", "Hi from nobody",
                null, bitmap(), null, null, false, null));
        BottomNaviActivity main = Robolectric.buildActivity(BottomNaviActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recycler_view_id);
        ChatsAdapter adapter = (ChatsAdapter) list.getAdapter();
        ChatViewHolder holder = row(list, 0);
        // Telegram is a known package, so row 0 gets a logo.
        assertNotNull(holder.appLogoView.getDrawable());

        // The RecyclerView rebinds a holder scrolled out of sight to another row, as here.
        adapter.onBindViewHolder(holder, 1);
        // Rebinding to an unknown package must clear the logo left from the Telegram row.
        assertEquals("Zed", holder.nameView.getText().toString());
        assertNull(holder.appLogoView.getDrawable());
        adapter.onBindViewHolder(holder, 2);
        // The name is empty although the input's sender is "Nobody": a key without a space yields
        // no name part. The message text still shows.
        assertEquals("", holder.nameView.getText().toString());
        assertEquals("Hi from nobody", holder.messageView.getText().toString());
        assertNull(holder.appLogoView.getDrawable());
    }

    @Test
    public void appsTabHasASwitchPerMessengerWhichTheNotificationListenerObeys() throws Exception {
        BottomNaviActivity main = Robolectric.buildActivity(BottomNaviActivity.class).setup().get();
        main.findViewById(R.id.tab_apps).performClick();
        idle();
        // The Apps tab's fragment sits in the main content container.
        AppsPreferenceFragment apps = (AppsPreferenceFragment)
                main.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        Set<String> keys = new HashSet<>();
        // A set counts each distinct shortName once, matching one switch per key.
        for (ReplyApp.AppEntry entry : ReplyApp.getSupportedApps().values()) keys.add(entry.shortName);
        assertEquals(keys.size(), apps.getPreferenceScreen().getPreferenceCount());
        for (String key : keys) assertTrue(key, apps.findPreference(key) instanceof SwitchPreferenceCompat);
        // The defaults written at first start switch the common messengers on, the others stay off.
        SwitchPreferenceCompat telegram = apps.findPreference("telegram");
        assertTrue(telegram.isChecked());
        assertFalse(((SwitchPreferenceCompat) apps.findPreference("skype")).isChecked());

        // Clicking toggles the switch and writes false under its key.
        telegram.performClick();
        assertFalse(prefs.getBoolean("telegram", true));
        // With telegram off, the listener drops the notification, so no cache entry appears.
        post(TELEGRAM, "Olga", "Hi");
        assertFalse(ReplyApp.replyCache.contains(TELEGRAM + " Olga"));
        telegram.performClick();
        // Switched back on, the same sender is stored once the background threads finish.
        post(TELEGRAM, "Olga", "Hi again");
        awaitReplyThreads();
        assertTrue(ReplyApp.replyCache.contains(TELEGRAM + " Olga"));
    }

    @Test
    public void repliesTabShowsTwoListsWhoseTappedPhraseIsEditedAndStored() {
        BottomNaviActivity main = Robolectric.buildActivity(BottomNaviActivity.class).setup().get();
        main.findViewById(R.id.tab_replies).performClick();
        idle();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Two pages: the default replies and the vehicle replies.
        assertEquals(2, tabs.getTabCount());
        assertEquals(app.getString(R.string.replies_title_default), tabs.getTabAt(0).getText().toString());
        assertEquals(app.getString(R.string.replies_title_vehicle), tabs.getTabAt(1).getText().toString());

        // Both pages are child fragments of the tab fragment; page finds them by type.
        Fragment replies = page(main, ReplyEditorFragment.class), vehicle = page(main, PhraseEditorFragment.class);
        ListView replyList = replies.getView().findViewById(R.id.listView);
        // Index 14, the fifteenth row, shows the default of the fifteenth phrase.
        assertEquals(app.getString(R.string.reply_phrase_15), texts(replyList).get(14));
        edit(replies.getParentFragmentManager(), replyList, 2, "Back in five");
        // Position 2 is the third row, stored under the key ending in 3, because keys count from
        // 1.
        assertEquals("Back in five", prefs.getString("reply_phrase_pref_3", null));
        assertEquals("Back in five", texts(replyList).get(2));

        ListView vehicleList = vehicle.getView().findViewById(R.id.listView);
        edit(vehicle.getParentFragmentManager(), vehicleList, 0, "Driving now");
        // The vehicle list has its own key prefix, also counting from 1.
        assertEquals("Driving now", prefs.getString("reply_phrase_vehicle_pref_1", null));
        assertEquals("Driving now", texts(vehicleList).get(0));
    }

    @Test
    public void replyEditorShowsTheStoredPhrasesWithDefaultsAndEditsATappedOne() {
        for (int i = 1; i <= 15; i++) {
            // Every key from 1 to 15 is stored except the fifth.
            if (i != 5) prefs.edit().putString("reply_phrase_pref_" + i, "Phrase " + i).commit();
        }
        ReplyEditor editor = Robolectric.buildActivity(ReplyEditor.class).setup().get();
        ListView list = editor.findViewById(R.id.listView);
        List<String> texts = texts(list);
        assertEquals(15, texts.size());
        assertEquals("Phrase 1", texts.get(0));
        // A key never stored shows its string default.
        assertEquals(app.getString(R.string.reply_phrase_5), texts.get(4));

        // Position 4 maps to key 5, the one with no stored value before this edit.
        edit(editor.getSupportFragmentManager(), list, 4, "Phrase five");
        assertEquals("Phrase five", prefs.getString("reply_phrase_pref_5", null));
        assertEquals("Phrase five", texts(list).get(4));
    }

    @Test
    public void droppingAPhraseShiftsThoseBetweenUpAndDownInEveryEditor() throws Exception {
        BottomNaviActivity main = Robolectric.buildActivity(BottomNaviActivity.class).setup().get();
        main.findViewById(R.id.tab_replies).performClick();
        idle();
        // The same drop rules are checked on both Replies pages and on ReplyEditor.
        assertDrops(page(main, ReplyEditorFragment.class).getView().findViewById(R.id.listView));
        assertDrops(page(main, PhraseEditorFragment.class).getView().findViewById(R.id.listView));
        assertDrops(Robolectric.buildActivity(ReplyEditor.class).setup().get().findViewById(R.id.listView));
    }

    @Test
    public void droppingBeforeAnyPhraseIsStoredShiftsTheDefaultPhrases() throws Exception {
        assertDrops(Robolectric.buildActivity(ReplyEditor.class).setup().get().findViewById(R.id.listView));
        for (Fragment editor : new Fragment[] {new ReplyEditorFragment(), new PhraseEditorFragment()}) {
            // Cleared before each editor, because the previous drops stored phrases and this case
            // needs defaults only.
            prefs.edit().clear().commit();
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // commitNow attaches the fragment synchronously, so its view exists on the next line.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, editor).commitNow();
            assertDrops(editor.getView().findViewById(R.id.listView));
        }
    }

    /** Drags the fifth phrase up to the second place, then back down; the lists reload what was stored. */
    private static void assertDrops(DragSortListView list) throws Exception {
        List<String> before = texts(list);
        List<String> up = new ArrayList<>(before);
        // Example: rows A B C D E become A E B C D when index 4 is removed and inserted at 1.
        up.add(1, up.remove(4));
        drop(list, 4, 1);
        assertEquals(up, texts(list));
        // Dragging index 1 back to 4 must restore the first order exactly, so the shift works in
        // both directions.
        drop(list, 1, 4);
        assertEquals(before, texts(list));
    }

    /** What DragSortListView does when a dragged row is let go. */
    private static void drop(DragSortListView list, int from, int to) throws Exception {
        // The listener field is private, so reflection reaches it by its exact name.
        Field listener = DragSortListView.class.getDeclaredField("mDropListener");
        listener.setAccessible(true);
        ((DragSortListView.DropListener) listener.get(list)).drop(from, to);
    }

    /** Taps the phrase, types the new text in the edit dialog and saves it. */
    private static void edit(FragmentManager manager, ListView list, int position, String text) {
        String old = texts(list).get(position);
        // A null view still fires the list's item-click listener for that position.
        list.performItemClick(null, position, position);
        idle();
        // The editors show the dialog under this tag; with any other tag the lookup returns null.
        EditPhraseDialog dialog = (EditPhraseDialog) manager.findFragmentByTag("editItemDialog");
        EditText field = dialog.getDialog().findViewById(R.id.edit_phrase_id);
        // The field has to open with the row's current text.
        assertEquals(old, field.getText().toString());
        field.setText(text);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the save and the list refresh before the caller checks.
        idle();
    }

    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        // Uses each item's toString, which for Phrase items is their text.
        for (int i = 0; i < list.getAdapter().getCount(); i++) texts.add(list.getAdapter().getItem(i).toString());
        return texts;
    }

    private static Fragment page(BottomNaviActivity main, Class<? extends Fragment> type) {
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        // The pages live in the tab fragment's child fragment manager; if none matches the type,
        // the test fails.
        for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) return page;
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static ChatViewHolder row(RecyclerView list, int position) {
        // Idles first so pending layout binds the holders; a position that is not laid out gives
        // null.
        idle();
        return (ChatViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static void store(String key, long timestamp, ReplyInput input) {
        // Both stores take the same timestamp, which is what links a chats row to its input.
        ReplyApp.replyInputs.put(timestamp, input);
        ReplyApp.replyCache.put(key, timestamp);
    }

    private static Bitmap bitmap() {
        // A new 5x5 bitmap on each call, so every one is a distinct object for assertSame.
        return Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
    }

    private static Bitmap bitmapOf(ImageView view) {
        // Assumes the view holds a BitmapDrawable; anything else fails the cast.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** A messenger's notification with a reply action, posted to the app's notification listener. */
    private void post(String pkg, String title, String text) {
        // FLAG_MUTABLE lets the system add the reply text to the intent; FLAG_UPDATE_CURRENT
        // reuses request code 0 across calls.
        PendingIntent reply = PendingIntent.getBroadcast(app, 0, new Intent("test.messenger.REPLY"),
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(app, "messages")
                .setSmallIcon(android.R.drawable.sym_action_chat)
                .setContentTitle(title)
                .setContentText(text)
                .addAction(new Notification.Action.Builder(null, "Reply", reply)
                        .addRemoteInput(new RemoteInput.Builder("key_text_reply").setLabel("Reply").build()).build())
                .build();
        // A new service instance for each post. The notification goes straight to
        // onNotificationPosted with the package as both package and op package, id 1, uid 10123
        // and the current time.
        Robolectric.buildService(NotificationService.class).create().get().onNotificationPosted(
                new StatusBarNotification(pkg, pkg, 1, null, 10123, 0, notification,
                        Process.myUserHandle(), null, System.currentTimeMillis()));
    }

    private static void idle() {
        // Runs every task queued on the main looper up to now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (real time) for ReplyNotifier's pause threads, delivering main-looper work meanwhile. */
    private static void awaitReplyThreads() throws InterruptedException {
        // A ten-second limit, so a stuck thread cannot hang the test.
        long end = System.currentTimeMillis() + 10000;
        boolean running;
        do {
            idle();
            Thread.sleep(50);
            running = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Threads are recognised by class name: nested or anonymous Thread subclasses of
                // ReplyNotifier carry the ReplyNotifier$ prefix.
                running |= thread.getClass().getName().startsWith("com.dranodex.reply.ReplyNotifier$");
            }
        } while (running && System.currentTimeMillis() < end);
        // One last idle delivers what the final threads posted to the main looper.
        idle();
    }
}
