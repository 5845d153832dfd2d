/*
 * Loads the preference screen defined in the apps_preference_fragment XML resource when the
 * fragment builds its preferences.
 */
package app.reply.ui;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.dranodex.reply.R;

public class AppsPreferenceFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        // Define XML resource
        addPreferencesFromResource(R.xml.apps_preference_fragment);
    }

}
