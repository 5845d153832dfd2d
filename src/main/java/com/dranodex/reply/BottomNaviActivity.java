/*
 * Hosts a bottom bar whose tab selection swaps a newly built chats, apps, tools or replies
 * fragment into the content container. On creation it asks for storage read access with request
 * code 1. When overlays are not allowed, it also opens the overlay settings screen with request
 * code 2, and onActivityResult logs whether the grant happened. The title shows the installed
 * version name. A non-empty reply cache opens position 3 instead of the default tab, unless the
 * intent carries a "tools" extra.
 */
package com.dranodex.reply;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

import app.chats.ChatsFragment;
import app.reply.ui.AppsPreferenceFragment;
import app.reply.ui.PhraseTabsFragment;
import app.reply.ui.ToolsFragment;

/**
 * Main screen with a bottom bar that switches between the app fragments.
 */
public class BottomNaviActivity extends AppCompatActivity {

    BottomBar bottomBar;

    /**
     * Replace drops whatever fragment the container holds, so every tab switch builds a new
     * instance and earlier fragment state is not kept.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.contentContainer, fragment);
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 matches the overlay settings launch in onCreate; the result code is not used, and
        // the permission is checked again directly.
        if (requestCode == 2) {
            if (Settings.canDrawOverlays(this)) {
                ReplyApp.log("Reply/NaviActivity", "REQUEST_OVERLAY_PERMISSION GRANTED");
            } else {
                ReplyApp.log("Reply/NaviActivity", "REQUEST_OVERLAY_PERMISSION NOT GRANTED!");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottom_navi_layout);

        getSupportActionBar().show();

        // The request runs on every creation, including after rotation.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

        // Only when overlays are still denied is the user sent to the per-package settings screen,
        // so later launches skip it once it is granted.
        if (!Settings.canDrawOverlays(this)) {
            Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(myIntent, 2);
        }

        bottomBar = (BottomBar) findViewById(R.id.bottomBar);
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(int tabId) {
                // Tab ids not listed here leave the current fragment in place.
                switch (tabId) {
                    case R.id.tab_chats:
                        showFragment(new ChatsFragment());
                        break;
                    case R.id.tab_apps:
                        showFragment(new AppsPreferenceFragment());
                        break;
                    case R.id.tab_tools:
                        showFragment(new ToolsFragment());
                        break;
                    case R.id.tab_replies:
                        showFragment(new PhraseTabsFragment());
                        break;
                }
            }
        });

        // Update the title with version name
        try {
            setTitle("Rocket Reply " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Switch to the fourth tab when there is history, unless a "tools" extra was passed
        if (ReplyApp.replyCache.getSortedKeys().size() > 0 && !getIntent().hasExtra("tools")) {
            // Selecting a tab by position fires the listener above, which swaps in that tab's
            // fragment.
            bottomBar.selectTabAtPosition(3);
        }
    }

}
