package com.dranodex.reply.contacts;

import android.os.Bundle;
import android.widget.TextView;

import com.dranodex.reply.R;
import com.dranodex.reply.ReplyApp;

import app.call.BubbleActivity;
import app.call.CallRecord;

/**
 * Shown during a call from a labelled number: the number as the title and its stored label below.
 */
public class NotifyBubbleActivity extends BubbleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set first: BubbleActivity.onCreate looks up the title view in this layout.
        setContentView(R.layout.bubble_notify);
        super.onCreate(savedInstanceState);

        CallRecord contact = ReplyApp.findContact(getIntent().getStringExtra("title"));
        if (contact != null) {
            ((TextView) findViewById(R.id.bubble_label_id)).setText(contact.getLabel());
        }
    }
}
