/*
 * Each update builds the same views for every widget id it is given: a list bound to
 * ChatWidgetService, an empty view and a delete button.
 */
package com.dranodex.reply.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.dranodex.reply.DeleteHistoryActivity;
import com.dranodex.reply.R;

/**
 * Home-screen widget: the recent conversations, filled by ChatWidgetService, and a button that
 * clears the history through DeleteHistoryActivity. ReplyApp.refreshWidget reloads the list.
 */
public class ChatWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
            // Rows come from the service's factory; here the list is only bound to it.
            views.setRemoteAdapter(R.id.widget_lv_id, new Intent(context, ChatWidgetService.class));
            // Shown instead of the list while the factory reports zero rows.
            views.setEmptyView(R.id.widget_lv_id, R.id.widget_empty_id);
            Intent deleteIntent = new Intent(context, DeleteHistoryActivity.class);
            views.setOnClickPendingIntent(R.id.widget_delete_id,
                    PendingIntent.getActivity(context, 0, deleteIntent, PendingIntent.FLAG_IMMUTABLE));
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
