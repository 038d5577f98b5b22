package com.elrera.view;

/**
 * SlideTextView calls these on touch down and up and needs the listener set.
 */
public interface PressListener {

    void onPress();
    void onRelease();


}
