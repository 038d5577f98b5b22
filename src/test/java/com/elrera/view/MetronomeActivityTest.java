/*
 * Hosts MetronomeActivity under Robolectric with native graphics, with the app's server setting
 * pointed at local port 9, where no test server runs. Helpers click a view and idle the main
 * looper, read which drawable resource a view shows, draw the metronome view into a bitmap to
 * sample the pixel at a beat's cell, tap a cell in the time-signature grid, and reach the
 * AudioTrack inside MetronomeSounds by reflection. Beat timing tests advance the looper's
 * simulated clock, while the held-button test waits in real time.
 */
package com.elrera.view;

import static com.elrera.AppTesting.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrera.AppTesting;
import com.elrera.R;
import com.elrera.activity.MetronomeActivity;
import com.elrera.activity.TunerActivity;
import com.elrera.audio.AudioPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MetronomeActivityTest {
    private MetronomeActivity activity;
    private MetronomeView metronome;
    private TextView speed;

    @Before
    public void launch() {
        AppTesting.useServer("http://127.0.0.1:9");
        activity = Robolectric.buildActivity(MetronomeActivity.class).setup().get();
        metronome = activity.findViewById(R.id.metronome_view);
        speed = activity.findViewById(R.id.speed_text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int resourceOf(android.graphics.drawable.Drawable drawable) {
        // Gives the resource id the drawable was inflated from, so assertions compare against
        // R.drawable ids.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private int colourAtBeat(int beat) {
        Bitmap bitmap = Bitmap.createBitmap(metronome.getWidth(), metronome.getHeight(), Bitmap.Config.ARGB_8888);
        metronome.draw(new Canvas(bitmap));
        // Cells are the screen width split by beatCount, and each sample is taken at a cell's
        // centre; a width of 480 with 2 beats gives cells of 240, so beat 1 is sampled at x = 360.
        int width = activity.getResources().getDisplayMetrics().widthPixels / metronome.beatCount;
        return bitmap.getPixel(width / 2 + beat * width, metronome.getHeight() / 2);
    }

    private void choosePattern(Dialog picker, int position) {
        GridView grid = picker.findViewById(R.id.beat_grid);
        // Requires the grid to have laid out its child views, which the shown dialog has done.
        grid.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AudioTrack strongTrack(MetronomeSounds sounds) throws ReflectiveOperationException {
        // Reaches two private fields, strongClip and track, so renaming either makes this helper
        // throw.
        Field clip = MetronomeSounds.class.getDeclaredField("strongClip");
        clip.setAccessible(true);
        Field track = AudioPlayer.class.getDeclaredField("track");
        track.setAccessible(true);
        return (AudioTrack) track.get(clip.get(sounds));
    }

    @Test
    public void bottomBlockPlaysAndStopsTheBeat() {
        click(R.id.time_signature);
        choosePattern(ShadowDialog.getLatestDialog(), 2); // 2/4
        View play = activity.findViewById(R.id.start_button);

        // Starting makes beat 0 active at once, drawn blue while the other beat is grey.
        click(R.id.bottom_block);
        assertEquals(R.drawable.pause, resourceOf(play.getBackground()));
        assertEquals(0, metronome.activeIndex);
        assertEquals(Color.parseColor("#46A3E7"), colourAtBeat(0));
        assertEquals(Color.parseColor("#888888"), colourAtBeat(1));

        // At the starting tempo of 60 bpm a beat lasts 1000 ms of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, metronome.activeIndex);
        assertEquals(Color.parseColor("#46A3E7"), colourAtBeat(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // With two beats, the beat after the last one wraps back to 0.
        assertEquals(0, metronome.activeIndex);

        click(R.id.plus);
        click(R.id.plus); // 62 bpm: the next beat is due 968 ms later
        // 60000 / 62 ≈ 967.7 ms, so the new tempo applies to the next beat while playing, with no
        // restart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(968));
        assertEquals(1, metronome.activeIndex);

        click(R.id.bottom_block);
        assertEquals(R.drawable.start, resourceOf(play.getBackground()));
        // Stopping sets no active beat, and three more seconds show no tick left pending.
        assertEquals(-1, metronome.activeIndex);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(-1, metronome.activeIndex);
    }

    @Test
    public void plusAndMinusKeepTheTempoWithin20And240() {
        // The buttons read the current value from the text, so setting it directly puts the tempo
        // at its limit.
        speed.setText("240");
        click(R.id.plus);
        assertEquals("240", speed.getText().toString());
        click(R.id.minus);
        assertEquals("239", speed.getText().toString());
        speed.setText("20");
        click(R.id.minus);
        assertEquals("20", speed.getText().toString());
        click(R.id.plus);
        assertEquals("21", speed.getText().toString());
        // The metronome view's tempo follows the text.
        assertEquals(21, metronome.bpm);
    }

    @Test
    public void holdingPlusRepeatsInStepsOfTen() throws InterruptedException {
        Button plus = activity.findViewById(R.id.plus);
        // Starting off the tens at 63, holding must still reach exactly 80, so each repeat lands
        // on a multiple of ten instead of adding ten (63, 73, 83).
        speed.setText("63");
        plus.setPressed(true);
        plus.performLongClick();
        await(() -> speed.getText().toString().equals("80"));
        plus.setPressed(false);
        // A repeat already queued may add one more step after release, which is why 80 or 90 is
        // accepted below.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        int tempo = Integer.parseInt(speed.getText().toString());
        assertTrue(tempo == 80 || tempo == 90);
        assertEquals(tempo, metronome.bpm);
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x is fixed at 10; only y changes between events.
        speed.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    @Test
    public void swipingTheTempoChangesItAndPressingSwapsTheBeatImage() {
        ImageView beatImage = activity.findViewById(R.id.beat_image);
        // Pressing swaps in beat_image1.
        touch(MotionEvent.ACTION_DOWN, 100);
        assertEquals(R.drawable.beat_image1, resourceOf(beatImage.getDrawable()));
        touch(MotionEvent.ACTION_MOVE, 70);
        touch(MotionEvent.ACTION_MOVE, 60);
        touch(MotionEvent.ACTION_UP, 60);
        assertEquals(R.drawable.beat_image, resourceOf(beatImage.getDrawable()));
        // From 60, this upward drag of 40 px ends at 61, and lifting restores beat_image.
        assertEquals("61", speed.getText().toString());

        touch(MotionEvent.ACTION_DOWN, 100);
        touch(MotionEvent.ACTION_MOVE, 130);
        touch(MotionEvent.ACTION_MOVE, 140);
        touch(MotionEvent.ACTION_UP, 140);
        // The downward drag of 40 px ends at 59, two below 61, and the view's tempo follows.
        assertEquals("59", speed.getText().toString());
        assertEquals(59, metronome.bpm);

        touch(MotionEvent.ACTION_DOWN, 100);
        touch(MotionEvent.ACTION_CANCEL, 100); // a parent took the gesture
        assertEquals(R.drawable.beat_image, resourceOf(beatImage.getDrawable()));
        // A cancelled gesture restores the image and the #666666 text colour just as lifting does.
        assertEquals(Color.parseColor("#666666"), speed.getCurrentTextColor());
    }

    @Test
    public void choosingATimeSignatureSetsPatternAndStops() {
        Button timeSignature = activity.findViewById(R.id.time_signature);
        click(R.id.bottom_block);
        click(R.id.time_signature);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // While the picker is open the time-signature label turns blue.
        assertEquals(Color.parseColor("#46a3e7"), timeSignature.getCurrentTextColor());

        // Grid position 3 gives 6/8, with six beats and beatMode 1.
        choosePattern(picker, 3);
        assertEquals("6/8", timeSignature.getText().toString());
        assertEquals(6, metronome.beatCount);
        assertEquals(1, metronome.beatMode);
        Adapter beats = ((GridView) picker.findViewById(R.id.beat_grid)).getAdapter();
        beats.getView(3, beats.getView(1, null, null), null); // a row recycled onto the chosen beat
        // Binding a recycled view onto the chosen cell must not change the selection.
        assertEquals("6/8", timeSignature.getText().toString());
        // Choosing a pattern stopped the beat started before the picker opened.
        assertEquals(R.drawable.start, resourceOf(activity.findViewById(R.id.start_button).getBackground()));

        picker.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.isShowing());
        assertEquals(Color.parseColor("#666666"), timeSignature.getCurrentTextColor());
        // After the picker closes the label returns to grey and the beat image is beat_image2.
        assertEquals(R.drawable.beat_image2, resourceOf(((ImageView) activity.findViewById(R.id.beat_image)).getDrawable()));
    }

    @Test
    public void tunerLabelStopsTheBeatAndOpensTheTuner() throws ReflectiveOperationException {
        // Keeps the sounds built at launch so the check below can see what start did to them.
        MetronomeSounds built = metronome.sounds;
        click(R.id.bottom_block);
        assertEquals(AudioTrack.STATE_UNINITIALIZED, strongTrack(built).getState()); // start released the sounds it replaced
        click(R.id.tuner_label);
        // Opening the tuner stops the beat before starting TunerActivity.
        assertEquals(-1, metronome.activeIndex);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TunerActivity.class.getName(), next.getComponent().getClassName());

        // The back key finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
