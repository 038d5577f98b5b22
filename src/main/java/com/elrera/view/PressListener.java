package com.elrera.view;

/**
 * SlideTextView calls these on touch down and on up or cancel, and needs the listener set.
 */
public interface PressListener {

    void onPress();
    void onRelease();


}
