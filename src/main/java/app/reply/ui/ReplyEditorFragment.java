/*
 * Shows an editable, drag-sortable list of fifteen reply phrases kept in the default shared
 * preferences under keys reply_phrase_pref_1 to reply_phrase_pref_15, where zero-based list
 * position p maps to key p+1. Tapping a row opens an edit dialog that reports back through
 * savePhrase, and dragging a row makes the drop listener rewrite every key whose slot shifted.
 * Both paths write through apply() and then call refreshPhrases, which rebuilds the adapter from
 * loadPhrases, so the list shows what the preferences now hold. onCreateView must run first, since
 * it sets the context, preferences and adapter that the other methods use.
 */
package app.reply.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import app.resources.PhraseAdapter;
import com.dranodex.reply.R;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import dialogs.EditPhraseDialog;
import model.Phrase;

import java.util.ArrayList;

public class ReplyEditorFragment extends Fragment implements EditPhraseDialog.EditPhraseListener {

    private Context context;
    private PhraseAdapter adapter;
    private SharedPreferences preferences;
    private DragSortListView listView;

    private DragSortController dragController;
    /**
     * Holds this fragment so the anonymous click listener can hand it to the dialog as its
     * listener and reach its fragment manager.
     */
    private Fragment fragment;

    /**
     * Receives zero-based from and to positions once a drag ends; dropping a row back onto its own
     * slot stores nothing.
     */
    private DragSortListView.DropListener dropListener =
            new DragSortListView.DropListener() {

                @Override
                public void drop(int from, int to) {

                    if (from != to) {
                        Log.d("Reply/Editor", "Moving phrase from pos " + from + " to pos " + to);

                        // Load SharedPreference editor
                        SharedPreferences.Editor editor = ReplyEditorFragment.this.preferences.edit();

                        // Fix Preference index for items that have been dragged up
                        if (from > to) {
                            Log.d("Reply/Editor", "Moving phrase up..");
                            // Reads come from the stored values, not the pending editor, so every
                            // copy uses pre-drop text. Example: from 3 to 1 sets pref_4 from
                            // pref_3 and pref_3 from pref_2. A key never stored falls back to
                            // the phrase the list shows in that slot.
                            for (int i=from; i > to; i--) {
                                String lookupKey = "reply_phrase_pref_" + Integer.toString(i);
                                String moveKey = "reply_phrase_pref_" + Integer.toString(i+1);

                                String moveValue = preferences.getString(lookupKey, adapter.getItem(i-1).toString());
                                editor.putString(moveKey, moveValue);
                            }
                        }

                        // Fix Preference index for items that have been dragged down
                        else {
                            Log.d("Reply/Editor", "Moving phrase down..");

                            // Each row between from and to moves up one slot: from 1 to 3 sets
                            // pref_2 from pref_3 and pref_3 from pref_4, with the adapter's row
                            // i+1 as the fallback, which leaves pref_4 for the dragged phrase.
                            for (int i=from; i<to; i++) {
                                String moveKey = "reply_phrase_pref_" + Integer.toString(i+1);
                                String lookupKey = "reply_phrase_pref_" + Integer.toString(i+2);

                                String moveValue = preferences.getString(lookupKey, adapter.getItem(i+1).toString());
                                editor.putString(moveKey, moveValue);
                            }
                        }

                        // Get moved item
                        Phrase phrase = adapter.getItem(from);

                        // Move item
                        String moveKey = "reply_phrase_pref_" + Integer.toString(to+1);
                        // The dragged phrase is read from the adapter, which still holds the
                        // pre-drop order, and goes to the key of its target slot, pref_(to+1).
                        editor.putString(moveKey, phrase.toString());

                        // One apply() stores all staged keys together, and it updates the
                        // in-memory preferences at once, so the refresh below already reads the
                        // new order.
                        editor.apply();

                        Log.d("Reply/Editor", "Phrase has been moved from pos " + from + " to pos " + to);

                        // Tell adapter to refresh
                        refreshPhrases();
                    }

                }
            };

    /**
     * Replaces the adapter's whole content with a fresh read of all fifteen keys rather than
     * moving single items, so the list matches the stored order.
     */
    private void refreshPhrases() {
        adapter.clear();
        adapter.addAll(loadPhrases());
        adapter.notifyDataSetChanged();
    }

    /**
     * Called by EditPhraseDialog with the edited text and the zero-based row it came from, and
     * writes it to key position+1, so row 0 goes to reply_phrase_pref_1, then reloads the list.
     */
    @Override
    public void savePhrase(String phrase, int position) {

        Log.d("Reply/Editor", "Reply phrases are not defined in Preferences. Init..");

        // Load SharedPreference editor
        SharedPreferences.Editor editor = preferences.edit();

        // Store the phrase at its position
        editor.putString("reply_phrase_pref_" + Integer.toString(position + 1), phrase);

        editor.apply();

        refreshPhrases();
    }

    /**
     * Reads the fifteen fixed keys in slot order, and an unset key falls back to its matching
     * default string resource, so the list always has fifteen entries; it needs the context and
     * preferences set by onCreateView.
     */
    ArrayList<Phrase> loadPhrases() {

        ArrayList<Phrase> phrases = new ArrayList<>();

        phrases.add(new Phrase(preferences.getString("reply_phrase_pref_1", context.getString(R.string.reply_phrase_1))));
        phrases.add(new Phrase(preferences.getString("reply_phrase_pref_2", context.getString(R.string.reply_phrase_2))));
        phrases.add(new Phrase(preferences.getString("reply_phrase_pref_3", context.getString(R.string.reply_phrase_3))));
        phrases.add(new Phrase(preferences.getString("reply_phrase_pref_4", context.getString(R.string.reply_phrase_4))));
        phrases.add(new Phrase(preferences.getString("reply_phrase_pref_5", context.getString(R.string.reply_phrase_5))));
        phrases.add(new Phrase(preferences.getString("reply_phrase_pref_6", context.getString(R.string.reply_phrase_6))));
        phrases.add(new Phrase(preferences.getString("reply_phrase_pref_7", context.getString(R.string.reply_phrase_7))));
        phrases.add(new Phrase(preferences.getString("reply_phrase_pref_8", context.getString(R.string.reply_phrase_8))));
        phrases.add(new Phrase(preferences.getString("reply_phrase_pref_9", context.getString(R.string.reply_phrase_9))));
        phrases.add(new Phrase(preferences.getString("reply_phrase_pref_10", context.getString(R.string.reply_phrase_10))));
        phrases.add(new Phrase(preferences.getString("reply_phrase_pref_11", context.getString(R.string.reply_phrase_11))));
        phrases.add(new Phrase(preferences.getString("reply_phrase_pref_12", context.getString(R.string.reply_phrase_12))));
        phrases.add(new Phrase(preferences.getString("reply_phrase_pref_13", context.getString(R.string.reply_phrase_13))));
        phrases.add(new Phrase(preferences.getString("reply_phrase_pref_14", context.getString(R.string.reply_phrase_14))));
        phrases.add(new Phrase(preferences.getString("reply_phrase_pref_15", context.getString(R.string.reply_phrase_15))));

        return phrases;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept in a field because inside the anonymous click listener, this refers to the listener
        // rather than the fragment.
        this.fragment = ReplyEditorFragment.this;

        // Inflate the layout for this fragment and obtain a reference to its root view
        View view = inflater.inflate(R.layout.reply_editor_layout, container, false);

        // Get context
        this.context = getContext();

        // Load preferences
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);

        // Create adapter and load phrases into
        adapter = new PhraseAdapter(
                context,
                R.layout.list_item_replies_editor, R.id.text,
                loadPhrases());

        // Setup List View
        this.listView = view.findViewById(R.id.listView);
        // The adapter was filled by loadPhrases, which only works because the context and
        // preferences were assigned just before it.
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // Get phrase value
                Phrase phrase = adapter.getItem(position);
                // The dialog also gets the row position, so its result comes back to savePhrase
                // for that same slot.
                String phraseValue = phrase.toString();

                // Launch EDIT Phrase Dialog
                EditPhraseDialog dialog = new EditPhraseDialog(
                        phraseValue, position,
                        (EditPhraseDialog.EditPhraseListener) fragment);
                dialog.show(fragment.getFragmentManager(), "editItemDialog");
            }
        });

        // Setup Drag 'n' Drop
        this.listView.setDropListener(this.dropListener);
        // One controller serves as both the float view manager and the touch listener, and with
        // the handle id set, drags start from a row's drag_handle view.
        this.dragController = new DragSortController(this.listView);
        this.dragController.setDragHandleId(R.id.drag_handle);
        this.listView.setFloatViewManager(this.dragController);
        this.listView.setOnTouchListener(this.dragController);
        this.listView.setDragEnabled(true);
        // Sets the background of the floating copy shown while a row is dragged.
        this.dragController.setBackgroundColor(Color.GRAY);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Adds nothing beyond the base behaviour; all view setup happens in onCreateView.
        super.onViewCreated(view, savedInstanceState);

    }

}
