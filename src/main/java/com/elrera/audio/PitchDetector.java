/*
 * Estimates the fundamental frequency of one frame of samples recorded at 44100 Hz. detectPitch
 * copies the frame into a working buffer, and autocorrelate replaces it in place with the windowed
 * autocorrelation. Distances between the peaks of that curve give lag intervals whose cleaned-up
 * mean becomes the period. The result is checked against previousFrequency, which persists between
 * calls and can be reset by callers, to drop octave jumps; 0 means no pitch.
 */
package com.elrera.audio;

import edu.emory.mathcs.jtransforms.fft.DoubleFFT_1D;

public class PitchDetector {

  private double[] buffer;
  private double[] intervals;
  private DoubleFFT_1D fft;
  private int windowSize;
  private int lastFftSize;
  private double frequency;
  private int peakCount;
  public double previousFrequency;

  public PitchDetector(int windowSize) {
    this.lastFftSize = -1;
    this.previousFrequency = Double.NEGATIVE_INFINITY;
    // 4·windowSize doubles hold the interleaved complex FFT of length 2·windowSize; the zeroed
    // slots past the window let the peak search read one element beyond it.
    this.buffer = new double[4 * windowSize + 100];
    this.intervals = new double[windowSize];
    this.windowSize = windowSize;
    fft = new DoubleFFT_1D(windowSize);
  }

  /**
   * samples must hold at least windowSize values; only the first windowSize are used.
   */
  public double detectPitch(short[] samples) {
    for (int i = this.windowSize - 1; i >= 0; i--)
      this.buffer[i] = samples[i];
    autocorrelate();
    double curMax = 0.0D;
    for (int i = 1; i < this.windowSize; i++)
      curMax = Math.max(this.buffer[i], curMax);
    this.peakCount = 0;

    // 在自相关结果中寻找峰值，记录相邻峰之间的间隔
    boolean searching = true;
    int lastPeak = -1;
    for (int j = 0; j < this.windowSize; j++) {
      // A sign change between neighbours re-arms the search, so at most one peak is taken per
      // positive lobe.
      if (this.buffer[j] * this.buffer[(j + 1)] <= 0.0D)
        searching = true;
      // A peak must be a local maximum above 70% of curMax; curMax then becomes the accepted peak,
      // so each later peak is judged against the previous one.
      if (searching && this.buffer[j] > 0.7D * curMax
          && this.buffer[j] > this.buffer[(j + 1)]) {
        if (lastPeak != -1) {
          // Only distances between successive peaks are stored, so n peaks yield n−1 intervals.
          intervals[(this.peakCount++)] = (j - lastPeak);
        }
        searching = false;
        curMax = this.buffer[j];
        lastPeak = j;
      }
    }

    double result;
    // Fewer than two intervals, that is fewer than three peaks, counts as no pitch.
    if (this.peakCount < 2) {
      result = 0.0D;
    } else {
      removeOutliers();
      // The mean interval is the period in samples: 100 samples gives 44100/100 = 441 Hz.
      this.frequency = (44100.0D / meanInterval());
      if (!(this.frequency < 15.88D) && !(this.frequency > 8133.7D)) {
        // 忽略相对上次结果的倍频跳变
        if (this.frequency > this.previousFrequency) {
          // Ratios between 1.8 and 2.2 upward, or 1.8 and 2.3 downward, count as octave jumps: the
          // call returns 0 and previousFrequency keeps its earlier value. While previousFrequency
          // is negative infinity or reset to 0, the ratio never falls in range, so the first
          // reading is accepted.
          if ((this.frequency / this.previousFrequency > 1.8D)
              && (this.frequency / this.previousFrequency < 2.2D)) {
            this.frequency = 0.0D;
          } else {
            this.previousFrequency = this.frequency;
          }
        } else if ((this.previousFrequency / this.frequency > 1.8D)
            && (this.previousFrequency / this.frequency < 2.3D)) {
          this.frequency = 0.0D;
        } else {
          this.previousFrequency = this.frequency;
        }
        System.out.println("frequency = " + this.frequency);
        result = this.frequency;
      } else {
        result = 0.0D;
      }
    }
    return result;
  }

  private double square(double value) {
    return value * value;
  }

  private double hannWindow(int index, int length) {
    // 6.283… is 2π; the weight is 0 at both ends of the window and 1 in the middle.
    return 0.5D * (1.0D - Math
        .cos(6.283185307179586D * index / (length - 1)));
  }

  private void autocorrelate() {
    // The transform is rebuilt only when its size differs from 2·windowSize, which is the case on
    // the first call.
    if (this.windowSize * 2 != this.lastFftSize) {
      this.fft = new DoubleFFT_1D(this.windowSize * 2);
      this.lastFftSize = (2 * this.windowSize);
    }
    // Spreads each real sample into a complex pair with zero imaginary part; running from the top
    // index down means every buffer[i] is read before the writes to 2i and 2i+1 can overwrite it.
    for (int i = this.windowSize - 1; i >= 0; i--) {
      this.buffer[i * 2] = (this.buffer[i] * hannWindow(i, this.windowSize));
      this.buffer[(i * 2 + 1)] = 0.0D;
    }
    for (int i = 2 * this.windowSize; i < this.buffer.length; i++) {
      this.buffer[i] = 0.0D;
    }
    // Without scaling the result is only larger overall, which the relative peak tests in
    // detectPitch ignore.
    this.fft.complexInverse(this.buffer, false);
    for (int i = 0; i < this.windowSize; i++) {
      // The squared magnitude is the power spectrum; transforming it again (Wiener–Khinchin)
      // yields the autocorrelation.
      this.buffer[i * 2] = (square(this.buffer[i * 2]) + square(this.buffer[(i * 2 + 1)]));
      this.buffer[(i * 2 + 1)] = 0.0D;
    }
    for (int i = 2 * this.windowSize; i < this.buffer.length; i++) {
      this.buffer[i] = 0.0D;
    }

    // Zeroing bin 0 removes the DC power, so a constant offset in the signal does not lift every
    // lag.
    this.buffer[0] = 0.0D;
    this.fft.complexForward(this.buffer);
    // Keeps the real part of each lag in the first windowSize slots; ascending order works because
    // buffer[2i] is read before slot 2i is written.
    for (int i = 0; i < this.windowSize; i++) {
      this.buffer[i] = this.buffer[(i * 2)];
    }
    for (int i = this.windowSize; i < this.buffer.length; i++) {
      this.buffer[i] = 0.0D;
    }
  }

  /**
   * detectPitch calls this only after finding at least two intervals, so peakCount is above zero.
   */
  double meanInterval() {
    int i = 0;
    double sum = 0.0D;
    for (i = 0; i < this.peakCount; i++)
      sum += this.intervals[i];
    return sum / this.peakCount;
  }

  double intervalStdDev() {
    int i = 0;
    double sum = 0.0D;
    double mean = meanInterval();
    for (i = 0; i < this.peakCount; i++) {
      sum += Math.pow(this.intervals[i] - mean, 2.0D);
    }
    // Sample standard deviation, dividing by peakCount − 1.
    return Math.sqrt(sum / (this.peakCount - 1));
  }

  void removeOutliers() {
    // With 10 intervals repeatCount is 2, allowing at most three removals; the loop stops earlier
    // once the spread is 2 samples or less, and never leaves fewer than two intervals.
    int repeatCount = (int) (0.2D * this.peakCount);
    if (this.peakCount > 2) {
      while (true) {
        double mean = meanInterval();
        int worst = -1;
        // 找出偏离均值最远的间隔
        for (int m = 0; m < this.peakCount; m++) {
          if ((worst == -1)
              || (Math.abs(this.intervals[m] - mean) > Math.abs(this.intervals[worst] - mean))) {
            worst = m;
          }
        }
        // Removes the worst interval by moving the last one into its slot; the order of intervals
        // does not affect mean or deviation.
        this.intervals[worst] = this.intervals[(this.peakCount - 1)];
        this.peakCount -= 1;
        if (!(intervalStdDev() > 2.0D)) {
          return;
        }
        if ((repeatCount <= 0) || (this.peakCount <= 2)) {
          break;
        }
        repeatCount--;
      }
    }
  }

}
