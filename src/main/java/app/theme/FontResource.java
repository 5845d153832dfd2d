package app.theme;

import android.content.Context;

/**
 * A font named by a resource id, read from a typed array; the font itself is not loaded here.
 */
public class FontResource {
    private final Context context;
    private final int resourceId;

    public FontResource(Context context, int resourceId) {
        this.context = context;
        this.resourceId = resourceId;
    }
}
