package app.resources;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import model.Phrase;

/**
 * Shows each phrase's text in the row layout's text view.
 */
public class PhraseAdapter extends ArrayAdapter<Phrase> {

    public PhraseAdapter(Context context, int layout, int textViewId, List<Phrase> phrases) {
        super(context, layout, textViewId, phrases);
    }
}
