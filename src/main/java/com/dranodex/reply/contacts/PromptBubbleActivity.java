package com.dranodex.reply.contacts;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dranodex.reply.R;
import com.dranodex.reply.ReplyApp;

import app.call.BubbleActivity;

/**
 * Shown after a call from a number that has no label: asks for one and stores it with
 * ReplyApp.addContact, so the next call from that number shows NotifyBubbleActivity.
 */
public class PromptBubbleActivity extends BubbleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set first: BubbleActivity.onCreate looks up the title view in this layout.
        setContentView(R.layout.bubble_prompt);
        super.onCreate(savedInstanceState);

        final String number = getIntent().getStringExtra("title");
        final EditText labelEdit = findViewById(R.id.bubble_label_edit_id);
        findViewById(R.id.bubble_save_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String label = labelEdit.getText().toString();
                ReplyApp.log("Reply/Bubble", "Saving label for " + number + ": " + label);
                ReplyApp.addContact(number, label);
                finish();
            }
        });
    }
}
