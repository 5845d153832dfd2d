/*
 * Bundles a snapshot of one message with the reply action that can answer it. Every field but
 * showIcon is final and set once in the constructor. Several getters return one field under two
 * names: getName and getTitle give the sender, getPicture and getLargeIcon the picture, and
 * getIcon and getAppIcon the icon.
 */
package packet;

import android.app.PendingIntent;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

/**
 * The reply action of one notification, stored under its timestamp in ReplyApp.replyInputs,
 * with what the chats list and the reply screen show of that message.
 */
public class ReplyInput {

    private final Long timestamp;
    private final String packageName;
    private final String appName;
    private final String sender;
    private final String text;
    private final NotificationCompat.Action action;
    private final Bitmap picture;
    private final PendingIntent chatIntent;
    private final Bitmap icon;
    /**
     * The only public, mutable field. In TabsTest, a row whose input has it true shows the person
     * icon, and one with false hides that view.
     */
    public boolean showIcon;
    private final String audio;

    /**
     * Arguments are stored as given, without checks; TabsTest passes null for action, picture,
     * chat intent, icon and audio.
     */
    public ReplyInput(Long timestamp, String packageName, String appName, String sender, String text,
                      NotificationCompat.Action action, Bitmap picture, PendingIntent chatIntent,
                      Bitmap icon, boolean showIcon, String audio) {
        this.timestamp = timestamp;
        this.packageName = packageName;
        this.appName = appName;
        this.sender = sender;
        this.text = text;
        this.action = action;
        this.picture = picture;
        this.chatIntent = chatIntent;
        this.icon = icon;
        this.showIcon = showIcon;
        this.audio = audio;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getName() {
        return sender;
    }

    public String getTitle() {
        return sender;
    }

    public String getText() {
        return text;
    }

    public NotificationCompat.Action getAction() {
        return action;
    }

    public Bitmap getPicture() {
        return picture;
    }

    public Bitmap getLargeIcon() {
        return picture;
    }

    public PendingIntent getChatIntent() {
        return chatIntent;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public Bitmap getAppIcon() {
        return icon;
    }

    public String getAudio() {
        return audio;
    }
}
