/*
 * Passes the position picked in the grid dialog to MetronomeActivity.setTimeSignature, which maps
 * indexes 0 to 7 to signatures.
 */
package com.elrera.activity;

import com.elrera.dialog.SelectionListener;

class BeatSelectListener implements SelectionListener{
	final MetronomeActivity activity;
	
	BeatSelectListener(MetronomeActivity activity){
		this.activity = activity;
	}

	@Override
	public void onSelected(int position) {
		activity.setTimeSignature(position);
	}
}
