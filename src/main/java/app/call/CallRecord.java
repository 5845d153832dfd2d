/*
 * Holds a title and a label with created and modified times in epoch milliseconds, with the Gson
 * field names fixed by the annotations. The constructor and setTimestamps set both times to one
 * value, while setModified and setLabel change only one field.
 */
package app.call;

import com.google.gson.annotations.SerializedName;

public class CallRecord {

    @SerializedName("title")
    String title;

    @SerializedName("label")
    String label;

    @SerializedName("created")
    long created;

    @SerializedName("modified")
    long modified;

    public CallRecord(String title, String label) {
        this.title = title;
        this.label = label;
        this.modified = this.created = System.currentTimeMillis();
    }

    public String getLabel() {
        return label;
    }
    public String getTitle() {
        return title;
    }
    public void setTimestamps(long now) {
        this.modified = this.created = now;
    }
    public void setLabel(String newLabel) {
        this.label = newLabel;
    }
    public void setModified(long now) { this.modified = now; }
}
