/*
 * Builds one named series of note frequencies and labels from a type code, and finds the series
 * entry nearest to a given frequency. Type 0 yields 108 equal-tempered notes, C0 through B8. Any
 * other type indexes the open-string table with type minus 1, so 1 gives six strings, 2 gives
 * four, and any other value throws ArrayIndexOutOfBoundsException.
 */
package com.elrera.view;

/**
 * 音阶: 0 十二平均律, 1 吉他, 2 尤克里里
 */
public class PitchScale {
	private static final String[] NOTE_NAMES = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};
	private static final String[][] OPEN_STRINGS = {
		{"E2", "A2", "D3", "G3", "B3", "E4"},
		{"G4", "C4", "E4", "A4"}
	};
	private NamedSeries series;
	
	public PitchScale(int type){
		if(type == 0){
			double[] values = new double[NOTE_NAMES.length * 9];
			String[] labels = new String[values.length];
			for(int i = 0; i < values.length; i++){
				values[i] = frequencyOf(i);
				// i / 12 is the octave: i = 57 gives "A" + 4, that is A4.
				labels[i] = NOTE_NAMES[i % 12] + (i / 12);
			}
			series = new NamedSeries("十二平均律", values, labels);
		}else{
			String[] labels = OPEN_STRINGS[type - 1];
			double[] values = new double[labels.length];
			for(int i = 0; i < labels.length; i++){
				values[i] = frequencyOf(semitoneOf(labels[i]));
			}
			series = new NamedSeries(type == 1 ? "吉他" : "尤克里里", values, labels);
		}
	}
	
	// 以A4 = 440Hz计算, 0为C0
	private static double frequencyOf(int semitone){
		// Semitone 57 returns exactly 440 Hz, 69 returns 880 Hz, and each step multiplies by
		// 2^(1/12).
		return 440.0D * Math.pow(2.0D, (semitone - 57) / 12.0D);
	}
	
	private static int semitoneOf(String label){
		// Assumes a one-digit octave in the last character, so "C#4" splits into "C#" and 4,
		// giving 4 * 12 + 1 = 49.
		String name = label.substring(0, label.length() - 1);
		int octave = label.charAt(label.length() - 1) - '0';
		for(int i = 0; i < NOTE_NAMES.length; i++){
			if(NOTE_NAMES[i].equals(name)) return octave * 12 + i;
		}
		throw new IllegalArgumentException(label);
	}
	
	/**
	 * 距离给定频率最近(按音分)的音
	 */
	public RhythmItem findNearest(double frequency){
		int nearest = 0;
		for(int i = 1; i < series.values.length; i++){
			// Comparing absolute log ratios measures distance in pitch rather than Hz, and ties
			// keep the earlier index; a frequency of 0 or below never wins a comparison, so it
			// returns index 0.
			if(Math.abs(Math.log(frequency / series.values[i])) < Math.abs(Math.log(frequency / series.values[nearest]))){
				nearest = i;
			}
		}
		double value = series.values[nearest];
		// maxValue为高一个半音的频率
		double semitoneUp = value * Math.pow(2.0D, 1 / 12.0D);
		// For A4 the value a semitone up is about 466.16 Hz, and the gap passed after it is about
		// 26.16 Hz.
		return new RhythmItem(this, nearest, value, semitoneUp, semitoneUp - value, series.labels[nearest]);
	}
}
