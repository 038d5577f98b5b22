/*
 * Unchecks tunerCheck whenever the temperament dialog is cancelled, whether by a touch outside or
 * by the cancel after a selection.
 */
package com.elrera.activity;

import android.content.DialogInterface;

class TunerCancelListener implements DialogInterface.OnCancelListener{
	final TunerActivity activity;
	
	TunerCancelListener(TunerActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.tunerCheck.setChecked(false);
	}	
}
