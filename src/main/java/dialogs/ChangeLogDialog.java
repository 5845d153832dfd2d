/*
 * Builds a plain alert that shows the change log text under its title; nothing is stored or
 * returned to the caller.
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dranodex.reply.R;

/**
 * Shows what changed in this version.
 */
public class ChangeLogDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The OK button gets a null listener, so tapping it only dismisses the dialog.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.change_log_title)
                .setMessage(R.string.dialog_change_log_text)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
