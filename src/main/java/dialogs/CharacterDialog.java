/*
 * Shows a single-choice list of the two character labels with the current character ticked. It
 * reports the tapped label to the listener given at construction, then closes. The listener
 * receives the label text from the string resources, not the "GENTLE"/"NASTY" key.
 */
package dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dranodex.reply.R;

/**
 * Picks the chat bot's character. The current one ("GENTLE" or "NASTY") is marked, and the
 * listener receives the label of the one tapped.
 */
public class CharacterDialog extends DialogFragment {

    public interface CharacterListener {
        void onCharacterSelected(String selectedCharacter);
    }

    private final CharacterListener listener;
    private final String current;

    public CharacterDialog(CharacterListener listener, String current) {
        this.listener = listener;
        this.current = current;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] labels = {getString(R.string.character_gentle), getString(R.string.character_nasty)};
        // Any value other than exactly "NASTY" ticks the first (gentle) row, null included.
        // Calling equals on the literal keeps a null current from throwing.
        int checked = "NASTY".equals(current) ? 1 : 0;
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.character)
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row index, 0 or 1, in the same order as labels.
                        listener.onCharacterSelected(labels[which]);
                        // The dialog has no buttons, so closing it here is what ends the choice.
                        dismiss();
                    }
                })
                .create();
    }
}
