/*
 * Lets the user edit and reorder fifteen reply phrases kept in the default shared preferences
 * under reply_phrase_pref_1 to reply_phrase_pref_15. String resources supply the text for keys
 * never saved. buildPhraseList reads those keys into the adapter. Tapping a row opens
 * EditPhraseDialog, which calls savePhrase on this activity; dragging a row calls dropListener.
 * Both paths commit synchronously and then call refreshList, so the rebuilt list reads the values
 * just written.
 */
package com.dranodex.reply;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import dialogs.EditPhraseDialog;
import model.Phrase;
import app.resources.PhraseAdapter;

import java.util.ArrayList;

public class ReplyEditor extends AppCompatActivity implements EditPhraseDialog.EditPhraseListener {
    private Context context;
    private PhraseAdapter phraseAdapter;
    private DragSortListView listView;
    private DragSortController floatManager;
    private SharedPreferences preferences;
    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // A drop onto its own slot changes nothing, so no keys are written and the list is not
            // rebuilt.
            if (from == to) {
                return;
            }
            Log.d("Replica/ReplyEditor",
                    "Moving phrase from pos " + from + " to pos " + to);

            Editor editor = preferences.edit();
            String keyPreviousNameBegin = "reply_phrase_pref_";
            String keyNewName;
            String keyOldName;
            // Preference keys are 1-based, so list index i lives under "reply_phrase_pref_" + (i +
            // 1). Reads go to the committed preferences, not the pending editor, so each copy sees
            // the old value and the loop direction does not matter. A key never saved falls back to
            // the phrase the list shows in that slot.
            if (from > to) {
                Log.d("Replica/ReplyEditor", "Moving phrase up..");

                // Example moving index 3 up to index 1: pos 3 writes index 2's text to key 4, and
                // pos 2 writes index 1's text to key 3. Key 2 then gets the moved phrase, giving
                // the order 0, 3, 1, 2, 4, with the rest unchanged.
                for (int pos = from; pos > to; pos--) {
                    keyNewName = keyPreviousNameBegin + Integer.toString(pos + 1);
                    keyOldName = keyPreviousNameBegin + Integer.toString(pos);
                    editor.putString(keyNewName, preferences.getString(keyOldName, phraseAdapter.getItem(pos - 1).toString()));
                }
            } else {
                Log.d("Replica/ReplyEditor", "Moving phrase down..");
                // Example moving index 1 down to index 3: pos 1 writes index 2's text to key 2,
                // and pos 2 writes index 3's text to key 3. Key 4 then gets the moved phrase,
                // giving the order 0, 2, 3, 1, 4.
                for (int pos = from; pos < to; pos++) {
                    keyNewName = keyPreviousNameBegin + Integer.toString(pos + 1);
                    keyOldName = keyPreviousNameBegin + Integer.toString(pos + 2);
                    editor.putString(keyNewName, preferences.getString(keyOldName, phraseAdapter.getItem(pos + 1).toString()));
                }
            }

            // The moved phrase is read from the adapter, which still holds the pre-drop order at
            // this point. commit finishes the write before refreshList reads it back.
            Phrase movedPhrase = phraseAdapter.getItem(from);
            keyNewName = keyPreviousNameBegin + Integer.toString(to + 1);
            editor.putString(keyNewName, movedPhrase.toString());
            editor.commit();

            Log.d("Replica/ReplyEditor",
                    "Phrase has been moved from pos " + from + " to pos " + to);

            refreshList();
        }
    };

    /**
     * Always returns exactly fifteen phrases in key order. context and preferences must already be
     * set, as onCreate does before the first call.
     */
    private ArrayList<Phrase> buildPhraseList() {
        ArrayList<Phrase> list = new ArrayList<Phrase>();
        list.add(new Phrase(preferences.getString("reply_phrase_pref_1", context.getString(R.string.reply_phrase_1))));
        list.add(new Phrase(preferences.getString("reply_phrase_pref_2", context.getString(R.string.reply_phrase_2))));
        list.add(new Phrase(preferences.getString("reply_phrase_pref_3", context.getString(R.string.reply_phrase_3))));
        list.add(new Phrase(preferences.getString("reply_phrase_pref_4", context.getString(R.string.reply_phrase_4))));
        list.add(new Phrase(preferences.getString("reply_phrase_pref_5", context.getString(R.string.reply_phrase_5))));
        list.add(new Phrase(preferences.getString("reply_phrase_pref_6", context.getString(R.string.reply_phrase_6))));
        list.add(new Phrase(preferences.getString("reply_phrase_pref_7", context.getString(R.string.reply_phrase_7))));
        list.add(new Phrase(preferences.getString("reply_phrase_pref_8", context.getString(R.string.reply_phrase_8))));
        list.add(new Phrase(preferences.getString("reply_phrase_pref_9", context.getString(R.string.reply_phrase_9))));
        list.add(new Phrase(preferences.getString("reply_phrase_pref_10", context.getString(R.string.reply_phrase_10))));
        list.add(new Phrase(preferences.getString("reply_phrase_pref_11", context.getString(R.string.reply_phrase_11))));
        list.add(new Phrase(preferences.getString("reply_phrase_pref_12", context.getString(R.string.reply_phrase_12))));
        list.add(new Phrase(preferences.getString("reply_phrase_pref_13", context.getString(R.string.reply_phrase_13))));
        list.add(new Phrase(preferences.getString("reply_phrase_pref_14", context.getString(R.string.reply_phrase_14))));
        list.add(new Phrase(preferences.getString("reply_phrase_pref_15", context.getString(R.string.reply_phrase_15))));
        return list;
    }

    /**
     * Rebuilds the adapter contents from preferences instead of moving items in place, so the list
     * shows exactly what is stored.
     */
    private void refreshList() {
        phraseAdapter.clear();
        ArrayList<Phrase> list = buildPhraseList();
        phraseAdapter.addAll(list);
        phraseAdapter.notifyDataSetChanged();
    }

    /**
     * Callback from EditPhraseDialog. Stores message under the 1-based key for the 0-based
     * position, so position 0 writes reply_phrase_pref_1, then commits and rebuilds the list.
     */
    @Override
    public void savePhrase(String message, int position) {
        String keyPreviousNameBegin = "reply_phrase_pref_";
        String keyNewName = keyPreviousNameBegin + Integer.toString(position + 1);
        Log.d("Replica/ReplyEditor",
                "Reply phrases are not defined in Preferences. Init..");

        final Editor editor = preferences.edit();
        editor.putString(keyNewName, message);
        editor.commit();

        refreshList();
    }

    @SuppressLint("WrongViewCast")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Generating View
        setContentView(R.layout.reply_editor_layout);

        // context and preferences are assigned before the adapter is built, because
        // buildPhraseList reads both.
        context = getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        setTitle(getString(R.string.reply_editor_title));

        phraseAdapter = new PhraseAdapter(this, R.layout.list_item_replies_editor, R.id.text, buildPhraseList());
        listView = (DragSortListView) findViewById(R.id.listView);
        listView.setAdapter(phraseAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The dialog gets the phrase's current text, its position and this activity as
                // listener, which is how savePhrase is reached after an edit.
                FragmentManager fm = getSupportFragmentManager();
                Phrase phrase = phraseAdapter.getItem(position);
                new EditPhraseDialog(phrase.toString(), position, ReplyEditor.this).show(fm, "editItemDialog");
            }

        });
        listView.setDropListener(dropListener);

        // Drag enabling:
        floatManager = new DragSortController(listView);
        // The same controller serves as float view manager and touch listener, and drags start
        // from the row's view with id drag_handle.
        floatManager.setDragHandleId(R.id.drag_handle);
        listView.setFloatViewManager(floatManager);
        listView.setOnTouchListener(floatManager);
        listView.setDragEnabled(true);
        floatManager.setBackgroundColor(Color.GRAY);
    }
}
