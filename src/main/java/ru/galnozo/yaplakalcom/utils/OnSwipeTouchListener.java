/*
 * Subclasses override onSwipeTopOrBottom, which does nothing by default; horizontal flings and
 * short or slow ones are ignored.
 */
package ru.galnozo.yaplakalcom.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Feeds touches to a GestureDetector; a fling that is mostly vertical calls onSwipeTopOrBottom().
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets GestureDetector track the gesture through to
                // onFling.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The starting event can be null, in which case no swipe is reported.
                if (e1 == null || e2 == null)
                    return false;
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Distances are in pixels and speed in pixels per second: 30 px sideways and 150
                // px down at 400 px/s triggers, while 150 px sideways and 120 px down does not,
                // being mostly horizontal.
                if (Math.abs(diffY) > Math.abs(diffX) && Math.abs(diffY) > SWIPE_THRESHOLD
                        && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    onSwipeTopOrBottom();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeTopOrBottom() {
    }
}
