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

/**
 * Edits the fifteen stored reply phrases. List positions 0..14 map to preference keys 1..15, and
 * savePhrase receives the dialog's results.
 */
public class PhraseEditorFragment extends Fragment implements EditPhraseDialog.EditPhraseListener {

    private DragSortListView listView;
    private PhraseAdapter adapter;
    private Fragment host;
    private Context context;
    private SharedPreferences preferences;
    private DragSortController dragController;

    /**
     * Fired when the user drops a dragged phrase in the DragSortListView list.
     * Stores the new phrase order in preferences and reloads the list.
     */
    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if(from == to) {    // Dropped in place, nothing to move
                return;
            }
            Log.d("Reply/Editor", "Moving phrase from pos "+from+" to pos "+to);
            SharedPreferences.Editor editor = preferences.edit();

            /*
             * Shift every phrase between the two positions by one slot.
             * Preference keys are numbered from 1, list positions from 0.
             */
            if(from > to) {   // (Phrase has been dragged UP from initial list position/index)
                Log.d("Reply/Editor", "Moving phrase up..");
                // Reads come from preferences, not from the pending editor, so each value read is
                // the one from before the drag and the loop order cannot overwrite a slot early. A
                // key never stored falls back to the phrase the list shows in that slot.
                // Example: from=4, to=1 writes key 5 from key 4, key 4 from key 3 and key 3 from
                // key 2.
                for(int i=from; i>to; i--) {
                    String k = "reply_phrase_vehicle_pref_" + Integer.toString(i+1);
                    String v = preferences.getString("reply_phrase_vehicle_pref_" + Integer.toString(i), adapter.getItem(i-1).toString());
                    editor.putString(k,v);
                }
            } else {            // (Phrase has been dragged DOWN from initial list position/index)
                Log.d("Reply/Editor", "Moving phrase down..");
                // Example: from=1, to=4 writes key 2 from key 3, key 3 from key 4 and key 4 from
                // key 5. Key 2 held the dragged phrase and is overwritten here.
                for(int i=from; i<to; i++) {
                    String k = "reply_phrase_vehicle_pref_" + Integer.toString(i+1);
                    String v = preferences.getString("reply_phrase_vehicle_pref_" + Integer.toString(i+2), adapter.getItem(i+1).toString());
                    editor.putString(k,v);
                }
            }
            // Finally move dragged item to target position:
            Phrase selectedPhrase = adapter.getItem(from); // ..store the item on the original index to be moved to the other index
            String k = "reply_phrase_vehicle_pref_" + Integer.toString(to+1);
            String v = selectedPhrase.toString();
            editor.putString(k,v);
            // apply() writes to disk later but updates the in-memory preferences at once, so the
            // reload below already sees the new order.
            editor.apply();
            Log.d("Reply/Editor", "Phrase has been moved from pos "+from+" to pos "+to);
            // Reload the list from preferences:
            refreshPhrases();
        }
    };

    /**
     * Refills the same adapter instance rather than creating a new one, so the list view keeps its
     * adapter.
     */
    private void refreshPhrases() {
        adapter.clear();
        adapter.addAll(buildPhraseList());
        adapter.notifyDataSetChanged();
    }

    /**
     * Only the key for this position changes. The position is the list index the dialog was opened
     * with.
     */
    @Override
    public void savePhrase(String newPhrase, int position) {   // Callback from dialog that editor has completed
        Log.d("Reply/Editor", "Reply phrases are not defined in Preferences. Init..");
        // Store the edited phrase under its preference key
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("reply_phrase_vehicle_pref_"+ Integer.toString(position+1), newPhrase);  // Position starts from 0 so increment by 1
        editor.apply();
        // Reload the list from preferences
        refreshPhrases();
    }

    /**
     * Return list of Phrase objects which hold the text phrases defined in preferences, and may have been edited
     * by the user.
     */
    ArrayList<Phrase> buildPhraseList() {
        // Always returns exactly 15 entries. A key that was never stored falls back to its string
        // resource, so an untouched install shows the defaults. The drag logic assumes list
        // positions match key numbers, so adding a phrase needs a new key, a new resource and a
        // new line here.
        ArrayList<Phrase> phrases = new ArrayList<>();

        phrases.add(new Phrase(preferences.getString("reply_phrase_vehicle_pref_1",context.getString(R.string.reply_phrase_1))));
        phrases.add(new Phrase(preferences.getString("reply_phrase_vehicle_pref_2",context.getString(R.string.reply_phrase_2))));
        phrases.add(new Phrase(preferences.getString("reply_phrase_vehicle_pref_3",context.getString(R.string.reply_phrase_3))));
        phrases.add(new Phrase(preferences.getString("reply_phrase_vehicle_pref_4",context.getString(R.string.reply_phrase_4))));
        phrases.add(new Phrase(preferences.getString("reply_phrase_vehicle_pref_5",context.getString(R.string.reply_phrase_5))));
        phrases.add(new Phrase(preferences.getString("reply_phrase_vehicle_pref_6",context.getString(R.string.reply_phrase_6))));
        phrases.add(new Phrase(preferences.getString("reply_phrase_vehicle_pref_7",context.getString(R.string.reply_phrase_7))));
        phrases.add(new Phrase(preferences.getString("reply_phrase_vehicle_pref_8",context.getString(R.string.reply_phrase_8))));
        phrases.add(new Phrase(preferences.getString("reply_phrase_vehicle_pref_9",context.getString(R.string.reply_phrase_9))));
        phrases.add(new Phrase(preferences.getString("reply_phrase_vehicle_pref_10",context.getString(R.string.reply_phrase_10))));
        phrases.add(new Phrase(preferences.getString("reply_phrase_vehicle_pref_11",context.getString(R.string.reply_phrase_11))));
        phrases.add(new Phrase(preferences.getString("reply_phrase_vehicle_pref_12",context.getString(R.string.reply_phrase_12))));
        phrases.add(new Phrase(preferences.getString("reply_phrase_vehicle_pref_13",context.getString(R.string.reply_phrase_13))));
        phrases.add(new Phrase(preferences.getString("reply_phrase_vehicle_pref_14",context.getString(R.string.reply_phrase_14))));
        phrases.add(new Phrase(preferences.getString("reply_phrase_vehicle_pref_15",context.getString(R.string.reply_phrase_15))));

        return phrases;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so the anonymous click listener can pass this fragment as the dialog's listener and
        // reach its fragment manager.
        host = this;
        View rootView = inflater.inflate(R.layout.reply_editor_layout, container, false);

        context = this.getContext();
        // context and preferences must be set before buildPhraseList below reads them.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        adapter = new PhraseAdapter(context, R.layout.list_item_replies_editor, R.id.text, buildPhraseList());
        listView = rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // Tapping a phrase opens the edit dialog
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Phrase phrase = adapter.getItem(position);
                // The dialog gets the list position so savePhrase writes back to the same key.
                EditPhraseDialog dialog = new EditPhraseDialog(phrase.toString(), position, (EditPhraseDialog.EditPhraseListener) host);
                dialog.show(host.getFragmentManager(), "editItemDialog");
            }});

        // Drag and drop phrases in the list
        listView.setDropListener(dropListener);
        dragController = new DragSortController(listView);
        dragController.setDragHandleId(R.id.drag_handle);
        // The same controller supplies the floating view and handles touches, so both
        // registrations point at it.
        listView.setFloatViewManager(dragController);
        listView.setOnTouchListener(dragController);
        listView.setDragEnabled(true);
        // ARGB value, and the FF alpha byte makes it fully opaque.
        dragController.setBackgroundColor(Color.GRAY);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
