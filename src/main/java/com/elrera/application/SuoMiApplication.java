/*
 * Initializes the xUtils library once at process start, with its debug mode turned off.
 */
package com.elrera.application;

import android.app.Application;

import org.xutils.x;

public class SuoMiApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        x.Ext.setDebug(false);
    }
}
