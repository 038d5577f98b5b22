/*
 * TextView that turns touches into press, release and vertical swipe callbacks. Down records the
 * start point, turns the text blue and calls onPress; up or cancel restores grey and calls
 * onRelease. Both listeners are called without null checks, so both must be set before the view is
 * touched.
 */
package com.elrera.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class SlideTextView extends TextView {

    PointF downPoint = new PointF();
    PointF currentPoint = new PointF();
    private FluctuationListener fluctuationListener;
    private PressListener colorListener;
    private float previousX;
    private float previousY;

    public SlideTextView(Context context) {
        super(context);
    }

    public SlideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            previousX = currentPoint.x;
            previousY = currentPoint.y;
            currentPoint.x = event.getX();
            currentPoint.y = event.getY();

            // Drifting more than 50 px sideways from the start suppresses swipe checks for this
            // move.
            if (Math.abs(currentPoint.x - downPoint.x) > 50) { // Horizontal Sliding
            } else {
                // A swipe fires on every move that is over 20 px past the start and still heading
                // that way: down at y 100, moves to 125 then 130 each call onSwipeDown.
                if (currentPoint.y - downPoint.y > 20 && previousY < currentPoint.y) {
                    fluctuationListener.onSwipeDown();
                }
                if (downPoint.y - currentPoint.y > 20 && previousY > currentPoint.y) {
                    fluctuationListener.onSwipeUp();
                }
            }
            return true;

        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.setTextColor(Color.parseColor("#46A3E7"));
            downPoint.x = event.getX();
            downPoint.y = event.getY();
            colorListener.onPress();
            // Consuming the down event is what routes the rest of the gesture to this view.
            return true;

        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.setTextColor(Color.parseColor("#666666"));
            colorListener.onRelease();
            return true;
        }

        return false;

    }

    public void setOnFluctuationListener(FluctuationListener fluctuationListener) {
        this.fluctuationListener = fluctuationListener;
    }

    public void setOnChangeImageColor(PressListener colorListener){
        this.colorListener = colorListener;

    }
}
