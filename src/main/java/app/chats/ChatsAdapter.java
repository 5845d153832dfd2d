/*
 * Fills a RecyclerView of recent chats from keys of the form "<app> <title>". For each row,
 * onBindViewHolder maps the key to a timestamp through ReplyApp.replyCache, then maps that
 * timestamp to a ReplyInput in ReplyApp.replyInputs. It then sets the title, the message with an
 * optional coloured sender, the avatar, and an app logo chosen from the app's short name. The view
 * holder turns a tap on the row into a ResponseActivity launch. A tap on the avatar sends the
 * chat's PendingIntent instead, falling back to ResponseActivity when that intent is cancelled.
 */
package app.chats;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranodex.reply.R;
import com.dranodex.reply.ReplyApp;
import com.dranodex.reply.ResponseActivity;

import packet.ReplyInput;

import java.util.List;
import java.util.Map;

/**
 * Row count and row order come straight from the key list passed in, so the caller decides the
 * sorting.
 */
public class ChatsAdapter extends RecyclerView.Adapter<ChatsAdapter.ChatViewHolder> {

    /**
     * Static, so constructing a new adapter replaces the list that every existing holder's click
     * handlers read through keys.get(getAdapterPosition()).
     */
    private static List<String> keys;
    /**
     * Keyed by the first word of a chat key; the entry's shortName is what the logo switch below
     * matches on.
     */
    private final Map<String, ReplyApp.AppEntry> appInfo;

    public ChatsAdapter(List<String> keys_) {
        keys = keys_;
        appInfo = ReplyApp.getSupportedApps();
    }

    // Replace the contents of a view
    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        String name;
        String message;
        String app_name = "";

        String key = keys.get(position);

        // Rows resolve key to timestamp to ReplyInput. If no input is found the row is emptied, so
        // a recycled holder shows nothing of the chat it showed before.
        long timestamp = ReplyApp.replyCache.getTimestamp(keys.get(position));
        ReplyInput input = ReplyApp.replyInputs.get(timestamp);
        if (input == null) {
            holder.nameView.setText("");
            holder.messageView.setText("");
            holder.avatarView.setImageDrawable(null);
            holder.personIconView.setVisibility(View.GONE);
            holder.appLogoView.setImageDrawable(null);
            return;
        }
        message = input.getText();

        // Keys have the form "<app> <title>"
        try {
            String[] split;
            // The limit of 2 keeps spaces inside the title, e.g. "whatsapp Team chat: Ann" gives
            // app "whatsapp" and name "Team chat: Ann"; a key with no space leaves both the name
            // and the app name empty.
            split = key.split(" ", 2);
            if (split.length != 2) {
                name = "";
            } else {
                app_name = split[0];
                name = split[1];
                try {
                    // An app missing from the supported map gets an empty name, which falls to the
                    // default branch and clears the logo.
                    if (appInfo.containsKey(app_name)) {
                        app_name = appInfo.get(app_name).shortName;
                    } else {
                        app_name = "";
                    }
                } catch (Exception e) {
                    app_name = "";
                }
            }
        } catch (Exception e) {
            name = "";
        }
        // Both short names share the messages logo.
        if (app_name.equals("googlemessenger"))
            app_name = "messages";
        switch (app_name) {
            case "kakaotalk":
                holder.appLogoView.setImageResource(R.drawable.kakaotalk);
                break;
            case "wechat":
                holder.appLogoView.setImageResource(R.drawable.wechat);
                break;
            case "fbmessenger":
                holder.appLogoView.setImageResource(R.drawable.fbmessenger);
                break;
            case "vkontakte":
                holder.appLogoView.setImageResource(R.drawable.vkontakte);
                break;
            case "messages":
                holder.appLogoView.setImageResource(R.drawable.messages);
                break;
            case "instagram":
                holder.appLogoView.setImageResource(R.drawable.instagram);
                break;
            case "threema":
                holder.appLogoView.setImageResource(R.drawable.threema);
                break;
            case "gmail":
                holder.appLogoView.setImageResource(R.drawable.gmail);
                break;
            case "sms":
                holder.appLogoView.setImageResource(R.drawable.sms);
                break;
            case "hangouts":
                holder.appLogoView.setImageResource(R.drawable.hangouts);
                break;
            case "w4b":
                holder.appLogoView.setImageResource(R.drawable.w4b);
                break;
            case "odnoklassniki":
                holder.appLogoView.setImageResource(R.drawable.odnoklassniki);
                break;
            case "telegram":
                holder.appLogoView.setImageResource(R.drawable.telegram);
                break;
            case "whatsapp":
                holder.appLogoView.setImageResource(R.drawable.whatsapp);
                break;
            case "textra":
                holder.appLogoView.setImageResource(R.drawable.textra);
                break;
            case "viber":
                holder.appLogoView.setImageResource(R.drawable.viber);
                break;
            case "line":
                holder.appLogoView.setImageResource(R.drawable.line);
                break;
            // An unmatched name shows no logo, also in a recycled view.
            default:
                holder.appLogoView.setImageDrawable(null);
                break;
        }

        // The avatar prefers the contact picture and falls back to the input's icon when there is
        // no picture.
        Bitmap icon;
        if ((icon = input.getPicture()) == null) {
            icon = input.getIcon();
        }
        holder.avatarView.setImageBitmap(icon);

        Bitmap person;
        if ((person = input.getPicture()) != null) {
            // With a picture and showIcon set, the app icon appears as a small badge over the
            // picture; otherwise the badge is hidden so a recycled row does not keep an old one.
            if (input.showIcon) {
                holder.avatarView.setImageBitmap(person);
                holder.personIconView.setImageBitmap(input.getIcon());
                holder.personIconView.setVisibility(View.VISIBLE);
            } else {
                holder.personIconView.setVisibility(View.GONE);
            }

            // For telegram the picture is always shown without the badge, overriding showIcon.
            if (app_name.equals("telegram")) {
                holder.avatarView.setImageBitmap(person);
                holder.personIconView.setVisibility(View.GONE);
            }
        } else {
            holder.personIconView.setVisibility(View.GONE);
        }

        // A title of the form "<name>: <sender>" puts the coloured sender before the message
        SpannableString spannableContent = new SpannableString(message);
        try {
            // Example: name "Team chat: Ann" and message "hi" show "Team chat" as the title and
            // "Ann: hi" as the message, with the colour span covering indices 0 to 3, i.e. "Ann";
            // a name without ": " is kept whole and the message stays plain.
            String[] split = name.split(": ", 2);
            if (split.length == 2) {
                name = split[0];
                String long_name = split[1];
                try {
                    spannableContent = new SpannableString(long_name + ": " + message);
                    try {
                        ForegroundColorSpan col = new ForegroundColorSpan(Color.parseColor("#3F51B5"));
                        spannableContent.setSpan(col, 0, long_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception ignored) {}
                } catch (Exception ignored) {}
            }
        } catch (Exception ignored) {
        }

        holder.nameView.setText(name);
        holder.messageView.setText(spannableContent);
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_chats, parent, false);

        return new ChatViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }

    /**
     * Holds the row's views; the whole row and the avatar each have their own click action, and a
     * tap on the avatar is handled by the avatar's listener rather than the row's.
     */
    public static class ChatViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public TextView nameView;
        public TextView messageView;
        public ImageView avatarView;
        public ImageView personIconView;
        public ImageView appLogoView;
        /**
         * The row view's context, used to send the chat intent and start the fallback activity
         * from the avatar handler.
         */
        Context context;

        public ChatViewHolder(View v) {
            super(v);
            context = v.getContext();
            v.setOnClickListener(this);
            nameView =  (TextView) v.findViewById(R.id.name);
            avatarView = (ImageView) v.findViewById(R.id.imageView);
            personIconView = (ImageView) v.findViewById(R.id.personIcon);
            messageView = (TextView) v.findViewById(R.id.message);
            appLogoView = (ImageView) v.findViewById(R.id.app_logo_id);

            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("Reply/ChatsAdapter", "Clicked on IMAGE!");

                    long timestamp = ReplyApp.replyCache.getTimestamp(keys.get(getAdapterPosition()));
                    ReplyInput input = ReplyApp.replyInputs.get(timestamp);
                    // Without a stored input there is no chat to open, as without a chat intent.
                    if (input == null) {
                        return;
                    }

                    ReplyApp.log("Reply/ChatsAdapter", "Opening " + input.getName());

                    PendingIntent chatIntent;

                    // When the input has no chat intent, the avatar tap does nothing.
                    chatIntent = input.getChatIntent();

                    if (chatIntent != null) {
                        Log.d("Reply/ChatsAdapter", "chatIntent found. Send");
                        try {
                            // Request code 0 and an empty fill-in Intent, so the PendingIntent is
                            // sent as it was created.
                            chatIntent.send(context, 0, new Intent());
                        } catch (PendingIntent.CanceledException e) {
                            Log.d("Reply/ChatsAdapter", "chatIntent.send failed!");
                            // The fallback matches the row tap except that it does not set the
                            // "chats" extra.
                            Intent intent = new Intent(context, ResponseActivity.class);
                            intent.putExtra("timestamp", Long.toString(timestamp));
                            intent.putExtra("text", ReplyApp.replyInputs.get(timestamp).getText());
                            intent.putExtra("push", true);
                            // NEW_TASK with CLEAR_TASK starts the response screen in a fresh task,
                            // replacing whatever that task held.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(intent);
                        }

                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            // The timestamp travels as a decimal string in the "timestamp" extra, alongside push
            // and chats set to true.
            long timestamp = ReplyApp.replyCache.getTimestamp(keys.get(getAdapterPosition()));
            Intent intent = new Intent(v.getContext(), ResponseActivity.class);
            intent.putExtra("timestamp", Long.toString(timestamp));
            // A missing input leaves the text out; the response screen reports the reply data missing.
            ReplyInput input = ReplyApp.replyInputs.get(timestamp);
            if (input != null) {
                intent.putExtra("text", input.getText());
            }
            intent.putExtra("push", true);
            intent.putExtra("chats", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            v.getContext().startActivity(intent);
        }
    }

}
