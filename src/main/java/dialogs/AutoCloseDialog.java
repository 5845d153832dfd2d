/*
 * Writes its outcome straight to the default shared preferences, then calls back the listener
 * given to the constructor. Tapping an item, pressing cancel, or dismissing by back or an outside
 * touch each ends in store, so the listener sees the stored state on every path.
 */
package dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.dranodex.reply.R;

/**
 * Picks how many seconds the reply screen stays open. A choice is stored in "autoclose_seconds"
 * with auto-close on; cancelling stores auto-close off. Either way the listener then updates the
 * switch and its summary from what was stored.
 */
public class AutoCloseDialog extends DialogFragment {

    public interface AutoCloseListener {
        void updateAutoCloseSummary();
    }

    /**
     * Item index picks the seconds, e.g. the third item stores 15; the labels are built from this
     * array, so both stay aligned.
     */
    private static final int[] SECONDS = {5, 10, 15, 20, 30, 60};

    private final AutoCloseListener listener;

    public AutoCloseDialog(AutoCloseListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] labels = new String[SECONDS.length];
        for (int i = 0; i < SECONDS.length; i++) {
            labels[i] = SECONDS[i] + " " + getString(R.string.sec);
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.dialog_autoclose_title)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        store(SECONDS[which], true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cancel button and onCancel both turn auto-close off.
                        store(0, false);
                    }
                })
                .create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        store(0, false);
    }

    private void store(int seconds, boolean autoClose) {
        // apply writes to disk later, but the in-memory preferences already hold the new values
        // when the listener reads them.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(requireContext()).edit();
        if (autoClose) {
            // Seconds are written only with auto-close on, so turning it off keeps the last chosen
            // duration.
            editor.putInt("autoclose_seconds", seconds);
        }
        editor.putBoolean("pref_autoclose", autoClose);
        editor.apply();
        listener.updateAutoCloseSummary();
    }
}
