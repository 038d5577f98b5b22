/*
 * Value holder linking an index, a min/max/step range and a label to the PitchScale that owns it,
 * fixed at construction.
 */
package com.elrera.view;

public class RhythmItem {
	final PitchScale owner;
	public int index;
	public double minValue;
	public double maxValue;
	public double stepValue;
	public String label;
	
	public RhythmItem(
			PitchScale owner, 
			int index, 
			double minValue, 
			double maxValue, 
			double stepValue, 
			String label){
		this.owner = owner;
		this.index = index;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.stepValue = stepValue;
		this.label = label;
	}
}
