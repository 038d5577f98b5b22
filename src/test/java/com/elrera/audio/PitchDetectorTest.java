/*
 * Feeds PitchDetector one 8000-sample buffer per call, a sine of amplitude 2800 built at 44100 Hz,
 * and checks the frequency it returns. One detector serves all calls within a test, so their order
 * matters: a reading an octave from the previous one comes back 0.
 */
package com.elrera.audio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PitchDetectorTest {
    private final PitchDetector detector = new PitchDetector(8000);

    private double detect(double frequency) {
        short[] samples = new short[8000];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) (2800 * Math.sin(2 * Math.PI * frequency * i / 44100));
        }
        return detector.detectPitch(samples);
    }

    @Test
    public void findsThePitchOfAPureTone() {
        assertEquals(440.0, detect(440.0), 0.25);
        assertEquals(110.0, detect(110.0), 0.1);
    }

    @Test
    public void dropsAReadingAnOctaveFromTheLastOne() {
        assertEquals(220.0, detect(220.0), 0.2);
        assertEquals(0.0, detect(440.0), 0);
        assertEquals(0.0, detect(110.0), 0);
        // 330 Hz is not an octave from 220 Hz, so it is accepted.
        assertEquals(330.0, detect(330.0), 0.2);
    }

    @Test
    public void silenceHasNoPitch() {
        assertEquals(0.0, detect(0), 0);
    }
}
