/*
 * Java-serializes a Parcelable and Base64-encodes the bytes into a string. On failure it returns a
 * fixed message instead of null.
 */
package app.reply.util;

import android.os.Parcelable;
import android.util.Base64;

import com.dranodex.reply.ReplyApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class ParcelableSerializer {
    public static String serialize(Parcelable value) {
        String objectAsString = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream os = new ObjectOutputStream(bos);
            // writeObject needs the value to be Serializable as well; if not, a
            // NotSerializableException, an IOException, is caught below.
            os.writeObject(value); // try to Serialize
            os.close();
            objectAsString = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);

        } catch (IOException e) {
            ReplyApp.log("Reply/Storage", "Failed to getObjectAsString: " + e.toString());
        }

        if (objectAsString == null) return "objectToString returns NULL";
        return objectAsString;
    }
}
