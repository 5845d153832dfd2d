/*
 * Robolectric tests that start the app from its launcher intent, follow SplashScreen to
 * BottomNaviActivity, and check which fragment sits in the content container as the bottom-bar
 * tabs are clicked. Before each test a local StoreServer is started and its address is written
 * into the "version_url" preference; after each test it is stopped. launch() and shown() idle the
 * main looper so that pending fragment work is finished before anything is read. Both tests
 * rewrite the static ReplyApp.replyCache first, since whether chat history exists decides the
 * opening tab.
 */
package com.dranodex.reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.chats.ChatsFragment;
import app.reply.ui.AppsPreferenceFragment;
import app.reply.ui.PhraseTabsFragment;
import app.reply.ui.ToolsFragment;
import packet.ReplyInput;
import storeserver.StoreServer;

/**
 * Starts the app from its launcher intent, as Android does, and prints what the main screen shows
 * (the README's start command runs this class alone).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StoreServer versions;

    /** The Tools tab's update check asks this machine's stand-in server, not the remote one. */
    @Before
    public void pointTheUpdateCheckAtTheLocalServer() {
        versions = StoreServer.start(0);
        // commit() writes synchronously, so the URL is already stored when the activity is built
        // later in the test.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("version_url", versions.baseUrl() + "/reply/prod/version").commit();
    }

    @After
    public void stopServer() {
        versions.stop();
    }

    /**
     * Robolectric records the activity the splash screen starts but does not launch it, so the
     * test builds BottomNaviActivity itself from that recorded intent.
     */
    private BottomNaviActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dranodex.reply");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(BottomNaviActivity.class.getName(), next.getComponent().getClassName());
        BottomNaviActivity main = Robolectric.buildActivity(BottomNaviActivity.class, next).setup().get();
        // Runs the work posted during setup, such as the fragment transaction for the first tab,
        // before the caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Idling first makes the transaction from a preceding tab click take effect before the
     * container is queried.
     */
    private Fragment shown(BottomNaviActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    /** The texts a tab shows: preference titles, chat rows or phrases. */
    private static List<String> items(View view, List<String> into) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                into.add(String.valueOf(list.getAdapter().getItem(i)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                items(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    private static void print(BottomNaviActivity main, Fragment tab) {
        System.out.println("Title: " + main.getTitle());
        System.out.println("Tabs: " + items(main.findViewById(R.id.bottomBar), new ArrayList<>()));
        System.out.println("Shown tab: " + tab.getClass().getSimpleName());
        // Preference tabs are listed from their preference tree rather than from their views.
        if (tab instanceof PreferenceFragmentCompat) {
            print(((PreferenceFragmentCompat) tab).getPreferenceScreen(), "  ");
        } else {
            for (String item : items(tab.getView(), new ArrayList<>())) {
                System.out.println("  " + item);
            }
        }
    }

    /**
     * Each nested group is printed two spaces deeper, so a category at "  " lists its entries at "
     * ".
     */
    private static void print(PreferenceGroup group, String indent) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            System.out.println(indent + group.getPreference(i).getTitle());
            if (group.getPreference(i) instanceof PreferenceGroup) {
                print((PreferenceGroup) group.getPreference(i), indent + "  ");
            }
        }
    }

    @Test
    public void launcherOpensTheMainScreenOnToolsAndEachTabShowsItsFragment() {
        // An empty cache means no chat history, which is the case where the screen is expected to
        // open on Tools.
        ReplyApp.replyCache.clear();
        BottomNaviActivity main = launch();
        // endsWith lets the title carry any prefix before the app name and version.
        assertTrue(main.getTitle().toString().endsWith("Reply 1.0"));
        Fragment tools = shown(main);
        print(main, tools);
        assertTrue(tools instanceof ToolsFragment);

        View bar = main.findViewById(R.id.bottomBar);
        bar.findViewById(R.id.tab_apps).performClick();
        Fragment apps = shown(main);
        assertTrue(apps instanceof AppsPreferenceFragment);
        assertTrue(((PreferenceFragmentCompat) apps).findPreference("whatsapp") != null);

        bar.findViewById(R.id.tab_replies).performClick();
        Fragment replies = shown(main);
        assertTrue(replies instanceof PhraseTabsFragment);
        ListView phrases = replies.getView().findViewById(R.id.listView);
        // The Replies tab's list is expected to hold exactly 15 phrases.
        assertEquals(15, phrases.getAdapter().getCount());

        bar.findViewById(R.id.tab_chats).performClick();
        assertTrue(shown(main) instanceof ChatsFragment);
    }

    @Test
    public void withChatHistoryItOpensOnChatsUnlessAskedForTools() {
        ReplyApp.replyCache.clear();
        long timestamp = System.currentTimeMillis();
        // The cache maps a "package sender" key to a timestamp, and replyInputs holds the message
        // under that same timestamp, which ties the two together.
        ReplyApp.replyCache.put("com.whatsapp Sam", timestamp);
        ReplyApp.replyInputs.put(timestamp, new ReplyInput(timestamp, "com.whatsapp", "WhatsApp", "Sam",
                "See you at six", null, null, null, null, false, ""));

        BottomNaviActivity main = launch();
        Fragment chats = shown(main);
        assertTrue(chats instanceof ChatsFragment);
        RecyclerView rows = chats.getView().findViewById(R.id.recycler_view_id);
        // One cached conversation gives exactly one chat row.
        assertEquals(1, rows.getAdapter().getItemCount());

        // The "tools" extra is expected to override the chat history and open the Tools tab.
        Intent tools = new Intent(main, BottomNaviActivity.class).putExtra("tools", true);
        BottomNaviActivity fromSpeech = Robolectric.buildActivity(BottomNaviActivity.class, tools).setup().get();
        assertTrue(shown(fromSpeech) instanceof ToolsFragment);
    }
}
