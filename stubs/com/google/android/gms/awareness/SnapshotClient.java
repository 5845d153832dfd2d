// Stand-in for the Awareness snapshot client of Google Play services (play-services-awareness is
// not served). A device stand-in: there is no activity sensor, so getDetectedActivity() answers
// with the activity recognition result last given to setDetectedActivity() by a test or a run,
// and fails when none was given (or null was).
package com.google.android.gms.awareness;

import com.google.android.gms.awareness.snapshot.DetectedActivityResponse;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SnapshotClient {

    private static volatile ActivityRecognitionResult detectedActivity;

    /**
     * Sets what the "device" has detected; null makes later requests fail.
     */
    public static void setDetectedActivity(ActivityRecognitionResult result) {
        detectedActivity = result;
    }

    public Task<DetectedActivityResponse> getDetectedActivity() {
        ActivityRecognitionResult result = detectedActivity;
        if (result == null) {
            return Tasks.forException(new IllegalStateException("No detected activity available"));
        }
        return Tasks.forResult(new DetectedActivityResponse(result));
    }
}
