package com.dranodex.reply;

import android.app.Activity;
import android.os.Bundle;

/**
 * No-UI activity that deletes the history and refreshes the widget.
 */
public class DeleteHistoryActivity extends Activity {
    
    /**
     * Has no layout, and finishes as soon as the work is done. The widget refresh runs after the
     * delete, so the widget shows the emptied history.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ReplyApp.log("Reply/Widget","Deleting history..");
        super.onCreate(savedInstanceState);
        ReplyApp.replyCache.clear();
        ReplyApp.refreshWidget(getApplicationContext());
        this.finish();
    }

}
