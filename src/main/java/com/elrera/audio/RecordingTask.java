/*
 * Background loop owned by AudioRecorder that reads frames into its samples until stopRequested is
 * set. Frames between 55 and 75 dB go to pitch detection and are announced through the handler as
 * message 1; louder frames are skipped; quieter ones reset the detector's octave check and notify
 * observers with 0.
 */
package com.elrera.audio;

class RecordingTask implements Runnable {
  final AudioRecorder recorder;

  RecordingTask(AudioRecorder audioRecorder) {
    this.recorder = audioRecorder;
  }

  public void run() {
    while (true) {
      if (this.recorder.stopRequested) {
        return;
      }
      this.recorder.readCount = this.recorder.recorder.read(
          this.recorder.samples, 0, AudioRecorder.bufferSize);
      // A non-positive count is an empty or failed read; the loop retries without touching level
      // or pitch.
      if (this.recorder.readCount <= 0) {
        continue;
      }
      if ((this.recorder.getDecibelLevel() > 55.0D)
          && (this.recorder.getDecibelLevel() < 75.0D)) {
        this.recorder.lastPitch = this.recorder.detector
            .detectPitch(this.recorder.samples);
        this.recorder.handler.sendEmptyMessage(1);
        continue;
      }
      if (this.recorder.getDecibelLevel() >= 55.0D) {
        continue;
      }
      // With previousFrequency at 0, the next detected pitch always passes the octave-jump check.
      this.recorder.detector.previousFrequency = 0.0D;
      this.recorder.setChanged();
      this.recorder.notifyObservers(Double.valueOf(0.0D));
    }
  }
}
