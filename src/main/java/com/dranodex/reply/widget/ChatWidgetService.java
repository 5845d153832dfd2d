/*
 * Gives each widget list a factory over ReplyApp's reply cache. Keys are loaded on creation and on
 * each data change, and each row is built on demand from a key plus the ReplyInput stored under
 * that key's timestamp. The factory keeps only the key list and looks up message text per row.
 */
package com.dranodex.reply.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.dranodex.reply.R;
import com.dranodex.reply.ReplyApp;

import java.util.ArrayList;
import java.util.List;

import packet.ReplyInput;

/**
 * Fills ChatWidget's list: one row per ReplyCache key, newest first, with the sender and the last
 * message stored for it.
 */
public class ChatWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new ChatRowsFactory(getApplicationContext());
    }

    static class ChatRowsFactory implements RemoteViewsFactory {
        private final Context context;
        /**
         * Starts empty so getCount works before onCreate; each reload replaces it.
         */
        private List<String> keys = new ArrayList<>();

        ChatRowsFactory(Context context) {
            this.context = context;
        }

        @Override
        public void onCreate() {
            onDataSetChanged();
        }

        /**
         * Also called after each notifyAppWidgetViewDataChanged, so the list follows the history.
         */
        @Override
        public void onDataSetChanged() {
            keys = ReplyApp.replyCache.getSortedKeys();
        }

        @Override
        public void onDestroy() {
            keys.clear();
        }

        @Override
        public int getCount() {
            return keys.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // Keys have the form "<package> <sender>".
            String key = keys.get(position);
            // A key with no stored input still gets a row, with an empty message.
            ReplyInput input = ReplyApp.replyInputs.get(ReplyApp.replyCache.getTimestamp(key));
            RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_item);
            // The part after the first space, e.g. pkg Ann Lee gives Ann Lee; a key with no space
            // shows whole, since indexOf gives -1.
            row.setTextViewText(R.id.widget_item_name_id, key.substring(key.indexOf(' ') + 1));
            row.setTextViewText(R.id.widget_item_message_id, input != null ? input.getText() : "");
            return row;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Null lets the widget host use its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions and move when the order changes, so hasStableIds below reports
            // false.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }
}
