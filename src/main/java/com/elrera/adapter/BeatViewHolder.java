/*
 * Holds the radio button of one beat-grid row and is stored as that row's view tag.
 */
package com.elrera.adapter;

import android.widget.RadioButton;

class BeatViewHolder{
	final BeatAdapter adapter;
	
	BeatViewHolder(BeatAdapter adapter){
		this.adapter = adapter;
	}
	
	RadioButton radioButton;
}
