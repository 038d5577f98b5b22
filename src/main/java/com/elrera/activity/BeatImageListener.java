/*
 * Swaps the beat image while the speed text is held: press shows a highlighted image and release
 * restores the normal one. Which pair of images it uses depends on whether the time signature's
 * denominator is "4".
 */
package com.elrera.activity;

import com.elrera.R;
import com.elrera.view.PressListener;

class BeatImageListener implements PressListener{
	final MetronomeActivity activity;
	
	BeatImageListener(MetronomeActivity activity){
		this.activity = activity;
	}

	@Override
	public void onPress() {
		// timeSignatureParts[1] is the denominator from splitting the button text on "/"; for
		// example, "6/8" gives "8", which selects the second image pair.
		if(activity.timeSignatureParts[1].equals("4")){
			activity.beatImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.beat_image1));
		}else{
			activity.beatImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.beat_image1_1));
		}
	}

	@Override
	public void onRelease() {
		if(activity.timeSignatureParts[1].equals("4")){
			activity.beatImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.beat_image));
		}else{
			activity.beatImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.beat_image2));
		}
	}
}
