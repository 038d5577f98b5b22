/*
 * Handles any message by opening MetronomeActivity and finishing the splash, so Back does not
 * return to it.
 */
package com.elrera.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class StartHandler extends Handler{
	final StartActivity activity;
	
	StartHandler(StartActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Intent intent = new Intent(activity, MetronomeActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
