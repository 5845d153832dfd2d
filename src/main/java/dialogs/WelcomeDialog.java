package dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dranodex.reply.R;

/**
 * Greets the user on the first start and points to the notification access the app needs.
 */
public class WelcomeDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.welcome_title)
                .setMessage(R.string.dialog_welcome_text)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
