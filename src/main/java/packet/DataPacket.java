/*
 * Holds the fields taken from one notification as plain mutable properties. Several getters are
 * aliases over one field: getPackage mirrors getPackageName, and getScreenName and getTitle both
 * return the sender. App icon, id and tag have setters only, so nothing here reads them back.
 */
package packet;

import android.graphics.Bitmap;

/**
 * One parsed notification as EventDispatcher fills it and the channels read it. Sender and text
 * start empty; the timestamp of the stored reply action stays null until one is set.
 */
public class DataPacket {

    private String packageName;
    private String appName;
    private String appIcon;
    /**
     * Sender and text start as empty strings, so readers can concatenate or compare them without a
     * null check when nothing was set.
     */
    private String sender = "";
    private String text = "";
    /**
     * A boxed Long, so null can mean no reply action was stored; it is read back through
     * getTimestampToReply.
     */
    private Long timestamp;
    // Images are left out of the JSON that ReplyNotifier logs.
    private transient Bitmap contactImage;
    private transient Bitmap personIcon;
    /**
     * Read back through getVoice rather than a getter named after the field.
     */
    private String audioNote;
    private int id;
    private String tag;
    /**
     * Starts empty, like sender and text.
     */
    private String debugInfo = "";

    public String getPackageName() {
        return packageName;
    }

    /**
     * Same value as getPackageName.
     */
    public String getPackage() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getSender() {
        return sender;
    }

    /**
     * Same value as getSender; getTitle below returns it too.
     */
    public String getScreenName() {
        return sender;
    }

    public String getTitle() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Null until setTimestamp has been called.
     */
    public Long getTimestampToReply() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Bitmap getContactImage() {
        return contactImage;
    }

    public void setContactImage(Bitmap contactImage) {
        this.contactImage = contactImage;
    }

    public Bitmap getPersonIcon() {
        return personIcon;
    }

    public void setPersonIcon(Bitmap personIcon) {
        this.personIcon = personIcon;
    }

    public String getVoice() {
        return audioNote;
    }

    public void setAudioNote(String audioNote) {
        this.audioNote = audioNote;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDebugInfo() {
        return debugInfo;
    }

    public void setDebugInfo(String debugInfo) {
        this.debugInfo = debugInfo;
    }
}
