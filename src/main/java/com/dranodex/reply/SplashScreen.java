/*
 * Opens BottomNaviActivity and finishes at once, so this screen never stays in the back stack.
 */
package com.dranodex.reply;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SplashScreen extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, BottomNaviActivity.class));
        finish();
    }
}
