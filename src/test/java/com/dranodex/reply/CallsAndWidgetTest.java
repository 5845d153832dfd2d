package com.dranodex.reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.dranodex.reply.contacts.NotifyBubbleActivity;
import com.dranodex.reply.contacts.PromptBubbleActivity;
import com.dranodex.reply.widget.ChatWidget;
import com.dranodex.reply.widget.ChatWidgetService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import packet.ReplyInput;

/**
 * A dialer's call notification through NotificationService, EventDispatcher and
 * IncomingCallHandler to the bubbles; the widget's list and DeleteHistoryActivity. The contact
 * list and the caller state are static, so every test uses its own numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsAndWidgetTest {

    private static final String DIALER = "com.google.android.dialer";

    private ReplyApp app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = (ReplyApp) RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putBoolean("prompt_call_labels_key", true).commit();
        // This test's preferences hold no contacts; the static list may hold an earlier test's.
        ReplyApp.contacts = new ArrayList<>();
    }

    @Test
    public void unlabelledCallerIsPromptedAndItsLabelShowsOnTheNextCallAfterARestart() {
        StatusBarNotification call = call("+15550100");
        NotificationService service = newService();
        service.onNotificationPosted(call);
        assertNull(shadowOf(app).getNextStartedActivity());
        service.onNotificationRemoved(call);

        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(PromptBubbleActivity.class.getName(), prompt.getComponent().getClassName());
        Activity bubble = Robolectric.buildActivity(PromptBubbleActivity.class, prompt).create().get();
        assertEquals("+15550100", text(bubble.findViewById(R.id.chip_title_id)));
        ((EditText) bubble.findViewById(R.id.bubble_label_edit_id)).setText("Plumber");
        bubble.findViewById(R.id.bubble_save_id).performClick();
        assertTrue(bubble.isFinishing());

        // A restart of the app's state: the list in memory is gone and is loaded from preferences.
        ReplyApp.contacts = new ArrayList<>();
        app.onCreate();
        service = newService();
        service.onNotificationPosted(call);
        Intent notify = shadowOf(app).getNextStartedActivity();
        assertEquals(NotifyBubbleActivity.class.getName(), notify.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(NotifyBubbleActivity.class, notify).create().get();
        assertEquals("+15550100", text(shown.findViewById(R.id.chip_title_id)));
        assertEquals("Plumber", text(shown.findViewById(R.id.bubble_label_id)));

        // A labelled caller is not asked again, though the dialer re-posts its ringing notification.
        service.onNotificationPosted(call);
        assertEquals(NotifyBubbleActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        service.onNotificationRemoved(call);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void widgetListsStoredChatsNewestFirstAndDeleteHistoryEmptiesIt() {
        ReplyApp.replyCache.clear(); // the history is static: drop an earlier test's chats
        store(1000L, "org.telegram.messenger Alice", "See you at 5");
        store(2000L, "com.whatsapp Bob", "Running late");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = widgets.createWidget(ChatWidget.class, R.layout.widget_layout);
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(ChatWidgetService.class)
                .onGetViewFactory(new Intent(app, ChatWidgetService.class));
        rows.onCreate();
        View first = rows.getViewAt(0).apply(app, null);
        assertEquals("Bob", text(first.findViewById(R.id.widget_item_name_id)));
        assertEquals("Running late", text(first.findViewById(R.id.widget_item_message_id)));
        assertEquals("Alice", text(rows.getViewAt(1).apply(app, null).findViewById(R.id.widget_item_name_id)));

        // The widget's delete button opens DeleteHistoryActivity, which clears and refreshes.
        widgets.getViewFor(widgetId).findViewById(R.id.widget_delete_id).performClick();
        Intent delete = shadowOf(app).getNextStartedActivity();
        assertEquals(DeleteHistoryActivity.class.getName(), delete.getComponent().getClassName());
        Activity deleting = Robolectric.buildActivity(DeleteHistoryActivity.class, delete).create().get();
        assertTrue(deleting.isFinishing());
        assertNull(ShadowToast.getLatestToast());
        rows.onDataSetChanged();
        assertEquals(0, rows.getCount());
    }

    @Test
    public void namedCallersAndCallsWithLabelsOffShowNoBubble() {
        NotificationService service = newService();
        StatusBarNotification named = call("Alice Smith");
        service.onNotificationPosted(named);
        service.onNotificationRemoved(named);
        assertNull(shadowOf(app).getNextStartedActivity());

        ReplyApp.addContact("+15550111", "Dentist");
        // A new label for a stored number outlasts a restart.
        ReplyApp.addContact("+15550111", "Orthodontist");
        ReplyApp.contacts = new ArrayList<>();
        app.onCreate();
        assertEquals("Orthodontist", ReplyApp.findContact("+15550111").getLabel());
        prefs.edit().putBoolean("prompt_call_labels_key", false).commit();
        StatusBarNotification labelled = call("+15550111");
        service.onNotificationPosted(labelled);
        service.onNotificationRemoved(labelled);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void bubblesCloseOnAFlingAndAfterTheirCountdown() throws Exception {
        Intent intent = new Intent().putExtra("title", "+15550122");
        ActivityController<NotifyBubbleActivity> flung =
                Robolectric.buildActivity(NotifyBubbleActivity.class, new Intent(intent)).setup();
        // A slow swipe is no fling; a quick one closes the bubble.
        swipe(flung.get(), 5000);
        assertFalse(flung.get().isFinishing());
        swipe(flung.get(), 20);
        assertTrue(flung.get().isFinishing());
        flung.pause();

        // The countdown ticks each second from the resume on a timer thread; the eleventh closes.
        ActivityController<PromptBubbleActivity> waiting =
                Robolectric.buildActivity(PromptBubbleActivity.class, intent).setup();
        long end = System.currentTimeMillis() + 15000;
        while (!waiting.get().isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(waiting.get().isFinishing());
        waiting.pause();
    }

    private NotificationService newService() {
        return Robolectric.buildService(NotificationService.class).create().get();
    }

    /** The dialer's ongoing incoming-call notification: the caller as title, "Incoming call" as text. */
    private StatusBarNotification call(String caller) {
        Notification notification = new Notification.Builder(app, "calls")
                .setSmallIcon(android.R.drawable.sym_call_incoming)
                .setContentTitle(caller)
                .setContentText(app.getString(R.string.incoming_call))
                .setOngoing(true)
                .build();
        return new StatusBarNotification(DIALER, DIALER, 1, null, 10050, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis());
    }

    /** A conversation as EventDispatcher stores it: the cache key and the reply input under its timestamp. */
    private static void store(long timestamp, String key, String text) {
        ReplyApp.replyCache.put(key, timestamp);
        ReplyApp.replyInputs.put(timestamp, new ReplyInput(timestamp, key.split(" ")[0], "", key.split(" ")[1],
                text, null, null, null, null, false, null));
    }

    /** A downward swipe of 60 px inside the bubble (a touch outside a dialog closes it), lasting the given ms. */
    private static void swipe(Activity activity, long duration) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + duration / 2, MotionEvent.ACTION_MOVE, 10, 40, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + duration, MotionEvent.ACTION_UP, 10, 70, 0));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
