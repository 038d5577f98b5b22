/*
 * Drives TunerActivity with a synthetic microphone. The Robolectric AudioRecord source writes a
 * sine at the frequency in tone and sleeps as long as those samples would last at 44100 Hz, so
 * readings arrive in real time off the main thread and reach the views only when the main looper
 * is idled. The tests cover note text, text colour and the cents needle, stopping and resuming,
 * leaving and returning, the gauge's measured size, and switching temperament through its picker
 * dialog.
 */
package com.elrera.activity;

import static com.elrera.AppTesting.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View.MeasureSpec;
import android.widget.ListView;

import com.elrera.R;
import com.elrera.view.IndicatorView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class TunerActivityTest {
    /** The microphone: a tone at about 65 dB, read at the device's pace; 0 Hz is silence. */
    private volatile double tone;
    /**
     * Sample index kept across reads, so the sine continues between buffers without a phase jump.
     */
    private long sample;
    private ActivityController<TunerActivity> controller;
    private TunerActivity tuner;

    @Before
    public void open() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, sample++) {
                    // With tone at 0 every sample is 0, which the tests use as silence.
                    data[offset + i] = (short) (2800 * Math.sin(2 * Math.PI * tone * sample / 44100));
                }
                try {
                    // Paces reads like a device: 4410 samples take 100 ms.
                    Thread.sleep(size * 1000L / 44100);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the reading thread can still see it was
                    // interrupted.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        controller = Robolectric.buildActivity(TunerActivity.class).setup();
        tuner = controller.get();
    }

    @After
    public void close() {
        // Unchecking stops listening, so one test's readings do not run into the next.
        tuner.toggleButton.setChecked(false);
    }

    private void showsNote(String note) throws InterruptedException {
        // Idles the main looper every 10 ms until the text matches, failing after 10 s.
        await(() -> tuner.noteText.getText().toString().equals(note));
    }

    private float needleAngle() {
        try {
            // Reads the gauge's private targetAngle by reflection; renaming that field makes this
            // helper throw AssertionError.
            Field target = IndicatorView.class.getDeclaredField("targetAngle");
            target.setAccessible(true);
            return target.getFloat(tuner.centIndicator);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void steadyToneShowsItsNoteAndCents() throws InterruptedException {
        tone = 440.0;
        tuner.toggleButton.setChecked(true);
        showsNote("A4");
        // An exact 440 Hz reading shows in rgb(70, 163, 231).
        assertEquals(Color.rgb(70, 163, 231), tuner.noteText.getCurrentTextColor());

        // Half a second of silence and a cleared text make the next showsNote wait for a reading
        // of the new tone, not one left over from 440 Hz.
        tone = 0;
        Thread.sleep(500);
        tuner.noteText.setText("");
        // Plus 20 cents: 440 × 2^(20/1200) ≈ 445.1 Hz, still nearest A4 but now shown in grey.
        tone = 440.0 * Math.pow(2, 20 / 1200.0);
        showsNote("A4");
        assertEquals(Color.rgb(187, 187, 187), tuner.noteText.getCurrentTextColor());
        // The needle sits at 90 degrees for zero cents and moves 1.8 degrees per cent, so 20 cents
        // expects 126 degrees within one cent's width.
        assertEquals(90 + 1.8 * 20, needleAngle(), 1.8); // 20 cents: the 440 Hz readings were dropped

        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // 493.88 Hz is nearest B4.
        tone = 493.88;
        Thread.sleep(1000);
        // Clearing before a single idle means the note must come from readings already queued
        // during the second of B4.
        tuner.noteText.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("B4", tuner.noteText.getText().toString()); // the jump starts a new average

        tuner.toggleButton.setChecked(false);
        Thread.sleep(300); // the tone still sounds; no reading may come back once stopped
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("- -", tuner.noteText.getText().toString());
        // 90 degrees is the zero-cent centre the needle returns to on stop.
        assertEquals(90, needleAngle(), 0);
        assertEquals("开 始", tuner.toggleButton.getText().toString());
    }

    @Test
    public void listeningGoesOnAfterLeavingAndReturning() throws InterruptedException {
        tone = 440.0;
        tuner.toggleButton.setChecked(true);
        showsNote("A4");
        // The full pause, stop, restart, resume cycle; the cleared text must then be refilled by
        // fresh readings, so listening survives with the button still checked.
        controller.pause().stop().restart().resume();
        tuner.noteText.setText("");
        showsNote("A4");
        tuner.toggleButton.setChecked(false);
        assertEquals("- -", tuner.noteText.getText().toString());
    }

    @Test
    public void gaugeTakesAnExactHeightOrAWrapContentWidth() {
        IndicatorView gauge = new IndicatorView(tuner);
        // With an exact height the gauge keeps 200 regardless of the width.
        gauge.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
        assertEquals(200, gauge.getMeasuredHeight());
        // With AT_MOST bounds the gauge reports 400 wide and 300 high, below the 900 cap.
        gauge.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(900, MeasureSpec.AT_MOST));
        assertEquals(400, gauge.getMeasuredWidth());
        assertEquals(300, gauge.getMeasuredHeight());
    }

    @Test
    public void choosingGuitarMatchesItsStringsAndStopsListening() throws InterruptedException {
        // 110 Hz is A2, one of the six guitar strings in PitchScale.
        tone = 110.0;
        tuner.toggleButton.setChecked(true);
        // Opening the picker checks its arrow toggle.
        tuner.findViewById(R.id.temperament_label).performClick();
        assertTrue(tuner.tunerCheck.isChecked());
        ListView list = tuner.temperamentDialog.findViewById(R.id.temperament_list);
        // Position 1 is the entry the assertions below expect to be 吉他.
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("吉他", tuner.temperamentLabel.getText().toString());
        // Choosing a temperament stops listening, closes the picker and unchecks the arrow.
        assertFalse(tuner.toggleButton.isChecked());
        assertFalse(tuner.temperamentDialog.isShowing());
        assertFalse(tuner.tunerCheck.isChecked());

        tuner.toggleButton.setChecked(true);
        // Listening is restarted by hand, and A2 must now come from the guitar series.
        showsNote("A2");
    }

    @Test
    public void cancellingThePickerUnchecksItsArrowAndBackLeaves() {
        tuner.findViewById(R.id.temperament_label).performClick();
        assertTrue(tuner.tunerCheck.isChecked());
        // Cancelling rather than choosing must uncheck the arrow and keep the default temperament.
        tuner.temperamentDialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tuner.tunerCheck.isChecked());
        assertEquals("十二平均律", tuner.temperamentLabel.getText().toString());

        tuner.findViewById(R.id.back_label).performClick();
        // The back label finishes the activity.
        assertTrue(tuner.isFinishing());
    }
}
