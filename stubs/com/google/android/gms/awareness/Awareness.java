// Stand-in for Google Play services' Awareness API (com.google.android.gms:play-services-awareness),
// which no Maven registry serves. It only hands out the snapshot client; see SnapshotClient.
package com.google.android.gms.awareness;

import android.content.Context;

public final class Awareness {

    private Awareness() {
    }

    public static SnapshotClient getSnapshotClient(Context context) {
        return new SnapshotClient();
    }
}
