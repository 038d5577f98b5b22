/*
 * Callbacks SlideTextView fires as a vertical drag continues upward or downward.
 */
package com.elrera.view;

public interface FluctuationListener {

    void onSwipeUp();

    void onSwipeDown();

}
