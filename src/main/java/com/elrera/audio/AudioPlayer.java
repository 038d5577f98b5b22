/*
 * Plays one 16-bit mono PCM clip at 44100 Hz through a static-mode AudioTrack. playPcm must come
 * first: it builds the track and loads the data but does not start playback. replay then restarts
 * the clip from its beginning each time, and release frees the track.
 */
package com.elrera.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class AudioPlayer {
  private AudioTrack track;
  private int sampleRate = 44100;
  private int bufferSize = 21212;

  // 静态模式
  public void playPcm(byte[] pcmData) {
    track = new AudioTrack(AudioManager.STREAM_SYSTEM, sampleRate,
        AudioFormat.CHANNEL_OUT_MONO,
        AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STATIC);
    track.write(pcmData, 0, pcmData.length);

    track.flush();
    track.setStereoVolume(1.0F, 1.0F);
  }

  public void replay() {
    track.stop();
    // Rewinds to the start of the loaded data; without it, play after stop would not repeat the
    // clip from the beginning.
    track.reloadStaticData();
    track.play();
  }

  public void release() {
    track.stop();
    track.release();
  }
}
