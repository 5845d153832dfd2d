/*
 * Builds an explicit play-from-search intent for one of two music apps, chosen by the default
 * locale's display language. The search text goes in the "query" extra, and a referrer URI is
 * attached.
 */
package app.reply.util;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

public class MusicSearchIntents {

    static public Intent createPlaybackIntent(String query) {

        Intent intent;
        ComponentName componentName;
        // for Spotify:
        String uri = "spotify:artist:https://open.spotify.com/artist/0jWrrop7Yam659x79LTiQ7?si=K2fVkpg0QKyTU5WPyfD2lg";
        // for Yandex Music:
        boolean isRu = java.util.Locale.getDefault().getDisplayLanguage().equalsIgnoreCase("русский");
        // getDisplayLanguage names the language in the default locale itself, so this only matches
        // when that locale's own name equals the string, ignoring case.
        if (isRu) {
            intent = new Intent("android.intent.action.MAIN");
            // setAction replaces the constructor's action, so both branches send the same action;
            // only the else branch carries a data URI.
            intent.setAction("android.media.action.MEDIA_PLAY_FROM_SEARCH");
            componentName = new ComponentName("ru.yandex.music", "ru.yandex.music.url.ui.UrlActivity");
        }
        else {
            intent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
            intent.setAction("android.media.action.MEDIA_PLAY_FROM_SEARCH");
            componentName = new ComponentName("com.spotify.music", "com.spotify.music.MainActivity");
        }

        intent.setComponent(componentName);
        intent.putExtra("query", query);
        intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.example.reply"));

        return intent;

    }

}
