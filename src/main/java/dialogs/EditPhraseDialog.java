/*
 * Inflates an edit field pre-filled with the given phrase. When Save is tapped, it passes the
 * field's current text and the unchanged position back through the listener. The position is only
 * carried through, so the caller knows which row to replace. Cancel has a null listener and only
 * closes.
 */
package dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dranodex.reply.R;

/**
 * Edits one reply phrase. Saving hands the new text back with the list position the dialog was
 * opened for; cancelling changes nothing.
 */
public class EditPhraseDialog extends DialogFragment {

    public interface EditPhraseListener {
        void savePhrase(String phrase, int position);
    }

    private final String phrase;
    private final int position;
    private final EditPhraseListener listener;

    public EditPhraseDialog(String phrase, int position, EditPhraseListener listener) {
        this.phrase = phrase;
        this.position = position;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the builder attaches the view itself through
        // setView.
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_edit_phrase, null);
        final EditText phraseEdit = view.findViewById(R.id.edit_phrase_id);
        phraseEdit.setText(phrase);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.dialog_edit_phrase_title)
                .setView(view)
                .setPositiveButton(R.string.dialog_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is read at click time, so whatever was typed is sent, an empty
                        // string included; the dialog then closes on its own.
                        listener.savePhrase(phraseEdit.getText().toString(), position);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
