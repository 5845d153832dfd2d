/*
 * Builds a rating prompt and records in the default shared preferences that it was shown. The flag
 * is written when the dialog is created, before any button is tapped. Rate now opens the store
 * listing; Later does nothing beyond closing.
 */
package dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.dranodex.reply.R;

/**
 * Asks once for a store rating: showing it stores "asked_to_rate_already". Rating opens the
 * store app, or the store's web page when no app takes the market link.
 */
public class ReviewDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The flag is set even if the user dismisses without choosing; apply writes it
        // asynchronously.
        PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()
                .putBoolean("asked_to_rate_already", true).apply();
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.dialog_review_title)
                .setMessage(R.string.dialog_review_text)
                .setPositiveButton(R.string.dialog_rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The market scheme is handled only by an installed store app; without
                            // one, startActivity throws ActivityNotFoundException.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dranodex.reply")));
                        } catch (ActivityNotFoundException e) {
                            // Falls back to the web listing for the same package id, opened by
                            // whatever handles http links.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.dranodex.reply")));
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_later, null)
                .create();
    }
}
