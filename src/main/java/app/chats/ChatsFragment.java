/*
 * Shows the chat list kept in ReplyApp.replyCache and a placeholder image when it is empty.
 * onResume rebuilds the adapter from the cache's sorted keys. It is also called directly after the
 * clear button empties the cache and whenever the "updated_timestamp" preference changes. The
 * preference listener is registered in onCreateView and removed in onDestroyView. A second button
 * opens MusicActivity and is shown only when "pref_music" is on.
 */
package app.chats;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dranodex.reply.MusicActivity;
import com.dranodex.reply.R;
import com.dranodex.reply.ReplyApp;

import com.bumptech.glide.Glide;

/**
 * Listens to the default shared preferences so that changes to the cache can refresh the list
 * while the view exists.
 */
public class ChatsFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private ImageView emptyImage;
    private SharedPreferences prefs;
    private FloatingActionButton clearFab;
    private FloatingActionButton musicFab;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ReplyApp.log("Reply/ChatsFragment", "onCreateView");
        final View view = inflater.inflate(R.layout.chats_layout, container, false);
        context = getContext();

        // Registered here and unregistered in onDestroyView, so the listener lives exactly as long
        // as the view.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.registerOnSharedPreferenceChangeListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_id);
        // Tells RecyclerView that changes to the items do not change its own size.
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        emptyImage = (ImageView) view.findViewById(R.id.waiting_gif_id);
        emptyText = (TextView) view.findViewById(R.id.waiting_text_id);

        clearFab = (FloatingActionButton) view.findViewById(R.id.fab);
        if (clearFab != null) {
            clearFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReplyApp.log("Reply/ChatsFragment", "Erasing chat history by clicking FAB");
                    // onResume then rebuilds with the now-empty key list, which shows the
                    // placeholder image and hides this button; the empty branch does not touch
                    // emptyText, so it is made visible explicitly afterwards.
                    ReplyApp.replyCache.clear();
                    onResume();
                    emptyText.setVisibility(View.VISIBLE);
                }
            });
        }

        musicFab = (FloatingActionButton) view.findViewById(R.id.music_fab_id);
        if (musicFab != null) {
            musicFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReplyApp.log("Reply/ChatsFragment", "Calling voice recognizer for music");
                    Intent intent = new Intent(context, MusicActivity.class);
                    startActivity(intent);
                }
            });
        }

        // The setting defaults to false; it is read only when the view is created, so a later
        // change shows up only after the view is recreated.
        if (!prefs.getBoolean("pref_music", false))
            musicFab.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new adapter each time, so rows follow the current replyCache keys.
        adapter = new ChatsAdapter(ReplyApp.replyCache.getSortedKeys());
        recyclerView.setAdapter(adapter);

        // A non-empty list hides both placeholder views and brings back the clear button.
        if (adapter.getItemCount() > 0) {
            emptyText.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
            clearFab.setVisibility(View.VISIBLE);
        } else {
            // Glide tied to this fragment loads the placeholder drawable into emptyImage, so the
            // load follows the fragment's lifecycle.
            Glide
                    .with(this)
                    .load(R.drawable.railway)
                    .into(emptyImage);
            emptyImage.setVisibility(View.VISIBLE);

            // There is nothing to erase, so the clear button is hidden until rows come back.
            clearFab.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Only this key triggers a rebuild; every other preference change is ignored.
        if (key.equals("updated_timestamp")) {
            ReplyApp.log("Reply/ChatsFragment", "onSharedPreferenceChanged updated_timestamp");
            onResume();
        }
    }
}
