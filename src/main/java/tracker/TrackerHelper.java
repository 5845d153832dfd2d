package tracker;

import android.content.Context;
import android.net.Uri;

/**
 * Moves voice notes between the device and the voice-note store.
 */
public interface TrackerHelper {

    void start(Context context);

    /**
     * Sends the recorded file to the store under the given name, off the calling thread.
     */
    void uploadFile(Uri uri, String name);

    /**
     * Fetches the stored file of that name into the app's files under localName, off the calling
     * thread.
     */
    void downloadFile(String name, String localName);
}
