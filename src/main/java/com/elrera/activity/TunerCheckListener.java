/*
 * Starts or stops recording as the tuner toggle changes and updates the toggle's label. Stopping
 * also resets the note text to its placeholder and resets the cent indicator.
 */
package com.elrera.activity;

import android.widget.CompoundButton;

class TunerCheckListener implements CompoundButton.OnCheckedChangeListener{
	final TunerActivity activity;
	
	TunerCheckListener(TunerActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			// start and resume are both called, and each is skipped when no recorder exists.
			if(activity.audioRecorder != null) activity.audioRecorder.start();
    		if(activity.audioRecorder != null) activity.audioRecorder.resume();
    		activity.toggleButton.setText("停 止");
		}else{
			activity.noteText.setText("- -");
    		if(activity.audioRecorder != null) activity.audioRecorder.stop();
    		activity.toggleButton.setText("开 始");
    		activity.centIndicator.reset();
		}
	}
}
