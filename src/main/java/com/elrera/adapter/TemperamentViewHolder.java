/*
 * Holds the label of one temperament row and is stored as that row's view tag.
 */
package com.elrera.adapter;

import android.widget.TextView;

class TemperamentViewHolder{
	final TemperamentAdapter adapter;
	
	TemperamentViewHolder(TemperamentAdapter adapter){
		this.adapter = adapter;
	}
	
	TextView label;
}
