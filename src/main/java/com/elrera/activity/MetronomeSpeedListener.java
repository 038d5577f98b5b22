/*
 * Turns swipes on the speed text into single-beat changes, re-reading the displayed value first
 * and updating both the text and the MetronomeView.
 */
package com.elrera.activity;

import com.elrera.view.FluctuationListener;

class MetronomeSpeedListener implements FluctuationListener{
	final MetronomeActivity activity;
	
	MetronomeSpeedListener(MetronomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onSwipeUp() {
		activity.speed = Integer.parseInt(activity.speedText.getText().toString());
		// A swipe up at 240 does nothing, and likewise a swipe down at 20, so swipes keep speed
		// within 20 to 240.
		if(activity.speed < 240){
			activity.speed++;
			activity.speedText.setText(activity.speed+"");
			activity.metronomeView.setMetronomeSpeed(activity.speed);
		}
	}

	@Override
	public void onSwipeDown() {
		activity.speed = Integer.parseInt(activity.speedText.getText().toString());
		if(activity.speed > 20){
			activity.speed--;
			activity.speedText.setText(activity.speed+"");
			activity.metronomeView.setMetronomeSpeed(activity.speed);
		}
	}
}
