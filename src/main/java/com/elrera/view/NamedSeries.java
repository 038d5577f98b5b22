/*
 * Groups a name with parallel arrays of values and labels, keeping the references passed in.
 */
package com.elrera.view;

class NamedSeries {
	public String name;
	public double[] values;
	public String[] labels;
	
	public NamedSeries(
			String name, 
			double[] values, 
			String[] labels
			){
		this.name = name;
		this.values = values;
		this.labels = labels;
	}
}
