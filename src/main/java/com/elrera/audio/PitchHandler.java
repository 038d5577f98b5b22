/*
 * For message code 1 only, marks the recorder changed and then notifies its observers, passing the
 * recorder's lastPitch boxed as a Double; any other code is ignored.
 */
package com.elrera.audio;

import android.os.Handler;
import android.os.Message;

// 在主线程把录音线程测得的音高交给观察者
class PitchHandler extends Handler {
  final AudioRecorder recorder;

  PitchHandler(AudioRecorder audioRecorder) {
    this.recorder = audioRecorder;
  }

  @Override
  public void handleMessage(Message msg) {
    if (msg.what == 1) {
      this.recorder.setChanged();
      this.recorder.notifyObservers(Double.valueOf(this.recorder.lastPitch));
    }
  }
}
