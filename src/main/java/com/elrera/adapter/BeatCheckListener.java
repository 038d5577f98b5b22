/*
 * Handles a radio button being checked in the beat grid. If it is a different row, it unchecks the
 * previous button, stores the new position and button, notifies the GridPickerDialog and redraws.
 */
package com.elrera.adapter;

import android.widget.CompoundButton;
import android.widget.RadioButton;

class BeatCheckListener implements CompoundButton.OnCheckedChangeListener{
	final int position;
	final BeatAdapter adapter;
	
	BeatCheckListener(BeatAdapter adapter,int position){
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecks and re-checks of the current row are ignored, which also keeps the setChecked
		// calls in getView from acting here.
		if(adapter.selectedPosition!=position){
			if(isChecked){
				adapter.selectedButton.setChecked(false);
				adapter.selectedPosition = position;
				adapter.selectedButton = (RadioButton)buttonView;
				adapter.pickerDialog.notifySelected(position);
				adapter.notifyDataSetChanged();
			}
		}
	}		
}
