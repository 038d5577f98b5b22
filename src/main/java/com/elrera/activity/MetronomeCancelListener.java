/*
 * Runs when the time-signature picker is cancelled. It re-splits the button text into
 * timeSignatureParts, shows the unpressed beat image for /4 or other signatures, and sets the
 * button text back to grey.
 */
package com.elrera.activity;

import android.content.DialogInterface;
import android.graphics.Color;

import com.elrera.R;

class MetronomeCancelListener implements DialogInterface.OnCancelListener{
	final MetronomeActivity activity;
	
	MetronomeCancelListener(MetronomeActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Re-reading the button here keeps timeSignatureParts in step after setTimeSignature has
		// changed the text.
		activity.timeSignatureParts = activity.timeSignatureButton.getText().toString().split("/");
		if(activity.timeSignatureParts[1].equals("4")){
			activity.beatImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.beat_image));
		}else{
			activity.beatImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.beat_image2));
		}
		activity.timeSignatureButton.setTextColor(Color.parseColor("#666666"));
	}
}
