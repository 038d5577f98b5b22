package com.tracking.agent;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service's agent, which can't be had here: it only logs the
 * resume and pause events that the screens report.
 */
public class TrackingAgent {
    public static void onResume(Context context) {
        Log.i("TrackingAgent", "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i("TrackingAgent", "onPause " + context.getClass().getSimpleName());
    }
}
