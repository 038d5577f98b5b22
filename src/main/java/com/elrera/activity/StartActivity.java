/*
 * Splash screen that moves on to the metronome two seconds after each resume; StartHandler makes
 * the switch.
 */
package com.elrera.activity;

import android.os.Bundle;
import android.os.Handler;

import com.elrera.R;
import com.elrera.base.BaseActivity;

public class StartActivity extends BaseActivity {

	private Handler delayHandler;
	
	public StartActivity(){
		delayHandler = new StartHandler(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onPause removes the pending message, so leaving and coming back restarts the full
		// two-second wait.
		delayHandler.sendEmptyMessageDelayed(0, 2000);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		delayHandler.removeMessages(0);
	}
}
