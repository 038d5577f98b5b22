/*
 * Captures microphone audio at 44100 Hz, 16-bit mono, on a background thread, and acts as the
 * Observable for tuner readings. The constructor opens the recorder and sizes the sample buffer
 * and the PitchDetector to the same frame length. start or resume then begins recording and
 * launches a RecordingTask, which fills samples and readCount. stop joins that thread before
 * halting the recorder; release also frees the recorder and clears the reference, after which no
 * other method can be used.
 */
package com.elrera.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import java.util.Observable;

public class AudioRecorder extends Observable {
  static int bufferSize;
  PitchDetector detector;
  Handler handler = new PitchHandler(this);
  double lastPitch;
  boolean stopRequested;
  Thread recordThread;
  AudioRecord recorder;
  short[] samples;
  int readCount;
  private int frameSize = 8000;

  public AudioRecorder() throws Exception {
    this.readCount = 0;
    // bufferSize is static, so this sets the read length for every RecordingTask; 8000 samples at
    // 44100 Hz cover about 0.18 s per frame.
    this.bufferSize = frameSize;
    this.recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, this.frameSize);
    if (this.recorder.getState() != AudioRecord.STATE_INITIALIZED) {
      throw new Exception("不能初始化麦克风");
    }

    samples = new short[this.bufferSize];
    this.detector = new PitchDetector(this.bufferSize);
  }

  // 重写以便同包的录音线程调用
  @Override
  protected synchronized void setChanged() {
    super.setChanged();
  }

  public void start() {
    this.recorder.startRecording();
    startThread();
  }

  private void startThread() {
    this.stopRequested = false;
    this.recordThread = new Thread(new RecordingTask(this));
    this.recordThread.setDaemon(false);
    this.recordThread.start();
  }

  private void stopThread() {
    // The join waits until the task sees this flag and leaves its loop, so no read is in progress
    // when stop then halts the recorder.
    this.stopRequested = true;
    try {
      this.recordThread.join();
    } catch (Exception e) {
    }
  }

  /**
   * Unlike start, it checks both the recorder and the thread first, so repeated calls do not
   * launch a second task while one is alive.
   */
  public void resume() {
    if (this.recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
      this.recorder.startRecording();
    }
    if (this.recordThread == null) {
      startThread();
    } else if (!this.recordThread.isAlive()) {
      startThread();
    }
  }

  public void stop() {
    stopThread();
    // the thread's last reading may still be queued; drop it so no observer sees it after stop
    this.handler.removeMessages(1);
    this.recorder.stop();
  }

  public void release() {
    stop();
    this.recorder.release();
    this.recorder = null;
  }

  /**
   * RecordingTask calls this only after checking that readCount is above zero, so the division
   * there has a non-zero count.
   */
  private double averageAmplitude() {
    double d = 0.0D;
    for (int i = 0; i < this.readCount; i++)
      d += Math.abs(this.samples[i]);
    return d / this.readCount;
  }

  /**
   * 90.3087 equals 20·log10(32767), so the result reduces to 20·log10(mean amplitude); a mean of
   * 1000 gives 60, inside the 55–75 band RecordingTask uses for pitch detection.
   */
  public double getDecibelLevel() {
    return 90.30870056152344D + 20.0D
        * Math.log10(averageAmplitude() / 32767.0D);
  }
}
