/*
 * Shows the value of the launching intent's "title" extra and closes itself either after a
 * countdown or when the user flings. onResume starts a Timer whose background thread posts to a
 * Handler made on the thread running onResume, so tick and finish run on that thread once per
 * second. onPause cancels the timer. The countdown is not reset on resume, so time already used is
 * kept. Touch events go to a gesture detector whose listener only acts on a fling.
 */
package app.call;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GestureDetectorCompat;

import com.dranodex.reply.R;
import com.dranodex.reply.ReplyApp;

import java.util.Timer;
import java.util.TimerTask;

public class BubbleActivity extends AppCompatActivity {
    private Context context = null;
    private SharedPreferences preferences = null;

    private String title;
    private Timer timer;
    private TextView titleView;
    private GestureDetectorCompat gestureDetector;
    private boolean autoCloseDisabled = false;
    private int countdown = 10;

    /**
     * Called once per second from the timer. With the default of 10, the calls see 10, 9, ..., 1
     * and only decrement. The eleventh call, about ten seconds after the first, sees 0 and
     * finishes. The countdown still drops to -1 after finish, so any tick that runs before onPause
     * cancels the timer does not finish again.
     */
    private void tick() {
        if (countdown == 0) {
            ReplyApp.log("Reply/Bubble", "Auto closed activity by countdown.");
            finish();
        }
        countdown--;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ReplyApp.log("Reply/Bubble", "onCreate");
        context = getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        gestureDetector = new GestureDetectorCompat(this, new GestureListener());
        Bundle extras = getIntent().getExtras();

        // The launching intent must carry extras; a missing "title" key gives a null title.
        title = extras.getString("title");
        titleView = (TextView) findViewById(R.id.chip_title_id);

        titleView.setText(title);
        setTitle(title);
    }

    private class GestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {

            // Any fling, in any direction and at any speed, closes the activity.
            finish();
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            if (timer != null) {
                timer.cancel();
            }
            ReplyApp.log("Reply/Bubble", "onPause: Timer has been cancelled");
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The Handler binds to the looper of the thread running onResume, so posted ticks run
        // there rather than on the Timer's thread.
        final Handler handler = new Handler();
        try {
            // Cancelling first means a resume never leaves two timers ticking the same countdown.
            if(timer != null) {
                timer.cancel();
            }
        } catch (Exception e){
            // pass
        }

        if(!autoCloseDisabled) {
            timer = new Timer();
            // With delay 0 and period 1000 ms, the first tick runs right away and then one runs
            // each second.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tick();
                        }
                    });
                }
            }, 0, 1000);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event, but its result is ignored; the return value comes from
        // the superclass.
        this.gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * Sets the ticks left. A value n finishes on the (n+1)th tick, and because the next tick reads
     * it, a call while the timer runs changes the remaining time.
     */
    protected void setCountdown(int i) {
        countdown = i;
    }


}
