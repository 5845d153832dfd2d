// Stand-in for the Awareness API's DetectedActivityResponse (play-services-awareness is not
// served): it holds the ActivityRecognitionResult (the real play-services-location class) that
// the SnapshotClient stand-in answers with.
package com.google.android.gms.awareness.snapshot;

import com.google.android.gms.location.ActivityRecognitionResult;

public class DetectedActivityResponse {

    private final ActivityRecognitionResult result;

    public DetectedActivityResponse(ActivityRecognitionResult result) {
        this.result = result;
    }

    public ActivityRecognitionResult getActivityRecognitionResult() {
        return result;
    }
}
