/*
 * Forwards every touch event the view receives to a GestureDetector, whose fling callback compares
 * where the stroke started and ended and calls one of two empty hooks for a subclass to override.
 */
package com.bridenor.beautifulpomeranianimages;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/*
Turns a horizontal fling on the view into onSwipeLeft() or onSwipeRight(); the activity overrides them.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouch return true for it, so the view keeps
                // receiving the moves and the up that a fling needs.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float diffX = e2.getX() - e1.getX();
                // Ties and mostly vertical strokes are rejected: 400 px across with 20 px down
                // counts, 200 across with 500 down does not.
                if (Math.abs(diffX) <= Math.abs(e2.getY() - e1.getY())) {
                    return false;
                }
                if (diffX > 0) {
                    onSwipeRight();
                } else {
                    onSwipeLeft();
                }
                return true;
            }
        });
    }

    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }
}
