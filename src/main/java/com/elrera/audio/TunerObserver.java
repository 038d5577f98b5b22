/*
 * Turns frequency readings from the recorder into a note label and cent offset that TunerActivity
 * shows. A reading of 0 clears the running average; other readings pass to updateTuner, which
 * averages readings within 2 Hz of the previous one and looks up the nearest PitchScale item.
 * setScale swaps the scale without clearing the average.
 */
package com.elrera.audio;

import com.elrera.activity.TunerActivity;
import com.elrera.view.PitchScale;
import com.elrera.view.RhythmItem;

import java.util.Observable;
import java.util.Observer;

public class TunerObserver implements Observer {
    private static final Double MAX_JUMP = 2.0D;
    private int count;
    private double frequency;
    private double lastFrequency;
    private TunerActivity activity;
    private PitchScale scale = new PitchScale(0);
    private double sum;
    int stableCount;
    private float cents;

    public TunerObserver(TunerActivity tunerActivity) {
        this.activity = tunerActivity;
        this.lastFrequency = 0.0D;
        this.stableCount = 0;
        this.count = 0;
    }

    public void update(Observable observable, Object data) {
        this.frequency = ((Double) data).doubleValue();
        if (this.frequency == 0.0D) {
            this.count = 0;
            this.lastFrequency = 0.0D;
            this.sum = 0.0;
        } else {
            updateTuner();
        }
    }

    public void setScale(int scaleType) {
        this.scale = new PitchScale(scaleType);
    }

    private float centsBetween(double frequency, double reference) {
        // 1.00057779 is the ratio of one cent, 2^(1/1200), so 440 Hz against 415.3 Hz gives about
        // 100; a reading below the reference gives a negative value.
        return (float) (Math.log(frequency / reference) / Math.log(1.00057779D));
    }

    private void updateTuner() {
        if (this.frequency == 0.0D) {
            return;
        }
        System.out.println("frequency = " + this.frequency);
        // 与上次频率接近时累计求平均，否则只记录本次频率并重新求平均
        if (Math.abs(this.frequency - this.lastFrequency) < MAX_JUMP) {
            this.sum += this.frequency;
            this.count += 1;
            RhythmItem rhythmItem = this.scale
                    .findNearest(this.sum / this.count);
            this.cents = centsBetween(this.sum / this.count,
                    rhythmItem.minValue);
            this.activity.showPitch(rhythmItem.label, this.cents);
            this.lastFrequency = this.frequency;
            return;
        } else {
            this.lastFrequency = this.frequency;
            this.sum = 0.0;
            this.count = 0;
        }
    }
}
