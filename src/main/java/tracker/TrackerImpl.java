/*
 * Implements the voice-note store client over HttpURLConnection. start must run first, because it
 * saves the Context that every later settings read and the download's files directory need. Each
 * transfer builds its address on the calling thread, then spawns a fresh thread that streams bytes
 * through the shared copy loop and only logs the outcome. A download plays the saved file only
 * after the server answered 200 and the copy finished without an IOException.
 */
package tracker;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.dranodex.reply.ReplyApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads voice notes to the store with PUT and fetches them back with GET. The store's address
 * is the "voice_store_url" setting, read on each call; a file's address is that plus its name.
 * The network work runs on its own thread, as the callers on the main thread do not wait.
 */
public class TrackerImpl implements TrackerHelper {
    private static final String TAG = "Reply/Tracker";

    /**
     * Null until start is called; uploadFile and downloadFile reach it through storeUrl, so they
     * depend on start having run.
     */
    private Context context;

    @Override
    public void start(Context context) {
        this.context = context;
        ReplyApp.log(TAG, "Started. Voice store: " + storeUrl());
    }

    /**
     * Read on each call, so a changed setting applies to the next transfer; the default is used
     * while the key is absent.
     */
    private String storeUrl() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("voice_store_url", "https://audio-uploads.example/public/");
    }

    @Override
    public void uploadFile(final Uri uri, final String name) {
        // Plain concatenation, so the base has to end with a slash, as the default does; the name
        // is appended as is.
        final String address = storeUrl() + name;
        new Thread() {
            @Override
            public void run() {
                ReplyApp.log(TAG, "Uploading " + uri + " to " + address);
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                    connection.setRequestMethod("PUT");
                    connection.setDoOutput(true);
                    // The URI's path is opened as a local file. Try-with-resources closes both
                    // streams before the response code is read.
                    try (InputStream in = new FileInputStream(uri.getPath());
                         OutputStream out = connection.getOutputStream()) {
                        copy(in, out);
                    }
                    // getResponseCode completes the exchange. Any status, an error one included,
                    // is only logged.
                    ReplyApp.log(TAG, "Upload of " + name + " answered " + connection.getResponseCode());
                    connection.disconnect();
                } catch (IOException e) {
                    ReplyApp.log(TAG, "Failed to upload " + name + ": " + e.toString());
                }
            }
        }.start();
    }

    @Override
    public void downloadFile(final String name, final String localName) {
        final String address = storeUrl() + name;
        // Placed in the app's private files directory; FileOutputStream overwrites an existing
        // file of that name.
        final File target = new File(context.getFilesDir(), localName);
        new Thread() {
            @Override
            public void run() {
                ReplyApp.log(TAG, "Downloading " + address + " to " + target);
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                    int code = connection.getResponseCode();
                    // Any status but 200, other 2xx codes included, is logged and ends the
                    // download before the file is opened, so nothing is played.
                    if (code != HttpURLConnection.HTTP_OK) {
                        ReplyApp.log(TAG, "Download of " + name + " answered " + code);
                        connection.disconnect();
                        return;
                    }
                    try (InputStream in = connection.getInputStream();
                         OutputStream out = new FileOutputStream(target)) {
                        copy(in, out);
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    ReplyApp.log(TAG, "Failed to download " + name + ": " + e.toString());
                    // Returning here means playback runs only after a complete copy.
                    return;
                }
                // The fetched voice note is played as soon as it is in place.
                ReplyApp.playAudio(target.getAbsolutePath());
            }
        }.start();
    }

    /**
     * Copies in chunks of up to 8192 bytes until read returns -1. Each write passes exactly the
     * count read returned, which can be smaller than the buffer. Neither stream is closed here;
     * the callers' try-with-resources does that.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
