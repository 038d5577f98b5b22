/*
 * Metronome view that draws one bitmap per beat, highlights the active one and plays a click
 * whenever it draws that highlight while running. MetronomeHandler advances activeIndex and calls
 * scheduleNextTick, which posts each tick at the absolute uptime startTime + tickInterval * n, so
 * a late tick does not push back later ones. start sets running and posts a restart,
 * setMetronomeSpeed re-bases the schedule, and stop removes queued ticks. Because sound comes from
 * onDraw, a beat is heard only when the view is redrawn.
 */
package com.elrera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.elrera.R;
import com.elrera.entity.MetronomePointEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class MetronomeView extends View
{
	private Paint paint;
	private int screenWidth;
	public int beatMode = 0;     // 0:普通模式  1:复合模式
	int beatCount = 1;       // 节拍数目
	public int bpm = 60;        // bpm
	private List<MetronomePointEntity> points = new ArrayList<MetronomePointEntity>();
	private AtomicBoolean running = new AtomicBoolean(false);
	private Context context;
	Bitmap firstBeatBitmap;
	Bitmap firstBeatActiveBitmap;
	Bitmap beatBitmap;
	Bitmap beatActiveBitmap;
	Bitmap accentBitmap;
	Bitmap accentActiveBitmap;
	/**
	 * Highlighted beat; -1 means before the first tick and is drawn as beat 0.
	 */
	int activeIndex = -1;
	
	/**
	 * Lets MetronomeHandler skip invalidate while detached; the tick loop itself keeps running.
	 */
	boolean attached;
	
	// message 0: restart from the first beat, message 1: advance to the next beat
	private Handler handler;
	
	private static final AtomicInteger counter = new AtomicInteger();
	private volatile int tickInterval;
	/**
	 * startTime is the uptime base of the current schedule and tickCount the ticks scheduled from
	 * it; tick n is due at startTime + tickInterval * n.
	 */
	private volatile long startTime;
	private volatile int tickCount;
	
	MetronomeSounds sounds;

	public MetronomeView(Context context, AttributeSet attributeSet, int defStyle)
    {
		super(context, attributeSet, defStyle);
		init( context);
	}
	
	public MetronomeView(Context context, AttributeSet attributeSet)
    {
		super(context, attributeSet);
		init(context);
	}
	
	public MetronomeView(Context context)
    {
		super(context);
		init(context);
	}
	
	private void init(Context context)
    {
		this.context = context;
		// The display width, not the view width, sets beat spacing in drawBeats.
		screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
		sounds = new MetronomeSounds(this.context);
		
		initPaint();
		initPoints();
		
		// MetronomeHandler uses the no-argument Handler constructor, so it is bound to the looper
		// of the thread that builds this view.
		handler = new MetronomeHandler(this);
	}
	
	private void initPaint()
    {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#46A3E7"));
	}
	
	private void initPoints()
    {
		// beatCount must be at least 1, since drawBeats divides by the list size. Old bitmaps are
		// recycled before the new set is decoded.
		points.clear();
		for(int i = 0; i < beatCount; i++){
			MetronomePointEntity entity = new MetronomePointEntity();
			points.add(entity);
		}
		recycleBitmaps();
		loadBitmaps();
	}
	
	// 加载位图
	private void loadBitmaps()
    {
		// Up to 3 beats use the larger round images, more beats the smaller ones; only mode 1 with
		// more than 3 beats loads the accent pair, which drawBeats uses for every third beat.
		if(beatMode == 0)
        {
			if(beatCount <= 3)
            {
				firstBeatBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.round);
				firstBeatActiveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.round_blue);
				beatBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mini_round);
				beatActiveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mini_round_blue);
			}
			else
            {
				firstBeatBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.small_round);
				firstBeatActiveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.small_round_blue);
				beatBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tiny_round);
				beatActiveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tiny_round_blue);
			}
		}
		else
        {
			if(beatCount <= 3)
            {
				firstBeatBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.round);
				firstBeatActiveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.round_blue);
				beatBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.special_mini_round);
				beatActiveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.special_mini_round_blue);
			}
			else
            {
				firstBeatBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.small_round);
				firstBeatActiveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.small_round_blue);
				accentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tiny_round);
				accentActiveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tiny_round_blue);
				beatBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tiny_round_white);
				beatActiveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tiny_round_white_blue);
			}
		}
	}
	
	// 回收位图
	private void recycleBitmaps()
    {
		if(firstBeatBitmap != null)
			firstBeatBitmap.recycle();
		if(firstBeatActiveBitmap != null)
			firstBeatActiveBitmap.recycle();
		if(beatBitmap != null)
			beatBitmap.recycle();
		if(beatActiveBitmap != null)
			beatActiveBitmap.recycle();
		if(accentBitmap != null)
			accentBitmap.recycle();
		if(accentActiveBitmap != null)
			accentActiveBitmap.recycle();
	}
	
	/**
	 * 设置节奏
	 * @param count 节拍数目
	 * @param mode 节拍模式
	 */
	public void setBeatPattern(int count, int mode){
		this.running.set(false);
		this.activeIndex = -1;
		
		this.beatCount = count;
		this.beatMode = mode;
		
		initPoints();
		invalidate();
		
	}
	
	public void setMetronomeSpeed(int speed){
		
		// Takes effect on the schedule only while running; otherwise the next start applies the
		// new bpm.
		this.bpm = speed;
		computeInterval();
		scheduleTick(false);
	}
	
	/**
	 * Mode 0 ticks once per beat, mode 1 three times: 60 bpm gives 1000 ms, or 20000 / 60 = 333.3,
	 * rounded to 333. A bpm of 0 divides to Infinity, which Math.round turns into
	 * Integer.MAX_VALUE.
	 */
	private void computeInterval(){
		if(beatMode == 0)
			tickInterval = Math.round(60 * 1000f / bpm);
		else
			tickInterval = Math.round(60 * 1000f / bpm / 3);
		
	}
	
	public void start(){
		running.set(true);
		// Recreate the beat sounds, releasing the ones they replace.
		if(sounds != null) sounds.release();
		sounds = new MetronomeSounds(context);
		computeInterval();
		scheduleTick(true);
	}
	
	public void stop(){
		running.set(false);
		// Each tick queues the next, so removing both message types is what ends the loop;
		// activeIndex -1 with invalidate shows beat 0 at rest.
		this.handler.removeMessages(0);
		this.handler.removeMessages(1);
		this.activeIndex = -1;
		invalidate();
		// sounds stays null until start builds a new set; drawBeats plays only while running,
		// which is now false.
		if(sounds != null){
			sounds.release();
			sounds = null;
			 Runtime.getRuntime().gc();
		}
	}
	
	/**
	 * true restarts: the base becomes now and message 0 is sent at once. false re-bases at
	 * startTime + tickInterval * (tickCount - 1) with the already updated interval and keeps the
	 * beat position; e.g. base 0, four ticks scheduled, new interval 500 gives base 1500 and the
	 * next tick at 2000.
	 */
	private void scheduleTick(boolean isSchedule){
		if(running.get()){
			long toWork;
			if(startTime > 0)
				toWork = startTime + tickInterval * (tickCount - 1);
			else
				toWork = 0;
			tickCount = 0;
			if(isSchedule){
				startTime = SystemClock.uptimeMillis();
				this.handler.removeMessages(0);
				this.handler.removeMessages(1);
				this.handler.sendEmptyMessage(0);
			}else{
				startTime = toWork;
				this.handler.removeMessages(1);
				scheduleNextTick();
			}
		}
	}
	
	/**
	 * Pre-increment: after a reset the first call schedules tick 1, one interval past startTime;
	 * startTime 10000 and 500 ms give 10500, 11000 and so on, on the uptimeMillis clock.
	 */
	final void scheduleNextTick(){
		long time = startTime + tickInterval * ++tickCount;
		this.handler.sendEmptyMessageAtTime(1, time);
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		drawBeats(canvas);
	}
	
	/**
	 * Draws the beats to the canvas
	 */
	private void drawBeats(Canvas canvas){
		float y;
		float pointWidth;
		// Integer division: 1080 px over 7 beats gives 154 px slots, with each beat centred in its
		// slot.
		pointWidth = (float)(screenWidth / points.size());
		
		y = getHeight() / 2;
		
		for(int i = 0; i < points.size(); i++){
			// The active beat, or beat 0 while activeIndex is -1, is drawn highlighted, and
			// drawing it while running is what plays the click.
			if(i == activeIndex || (activeIndex == -1 && i == 0)){
				if(running.get()){
					playSound();
				}
				if(beatMode == 0){
					if(i == 0)
						canvas.drawBitmap(firstBeatActiveBitmap, pointWidth / 2 + i * pointWidth - firstBeatActiveBitmap.getWidth() / 2, y - firstBeatActiveBitmap.getHeight() / 2, paint);
					else
						canvas.drawBitmap(beatActiveBitmap, pointWidth / 2 + i * pointWidth - beatActiveBitmap.getWidth() / 2, y - beatActiveBitmap.getHeight() / 2, paint);
				}
				else{
					int index = i;
					// Mode 1 splits 9 beats into 3 on the quarter-height line and 6 on the
					// three-quarter line, and 12 beats into two rows of 6; index is the position
					// within the row. Other counts stay in one row.
					if(beatCount == 9){
						if(i < 3){
							pointWidth = screenWidth / 3;
							y = getHeight() / 2 / 2;
						} else{
							pointWidth = screenWidth / 6;
							index = i - 3;
							y = getHeight() / 2 + getHeight() / 4;
						}
						
					} else if(beatCount ==12){
						pointWidth = screenWidth / 6;
						if(i < 6){
							y = getHeight() / 2 / 2;
						} else{						
							index = i - 6;
							y = getHeight() / 2 + getHeight() / 4;
						}
					}
					if(activeIndex == 0 || activeIndex == -1)
                    {
						canvas.drawBitmap(firstBeatActiveBitmap, index * pointWidth + pointWidth / 2 - firstBeatActiveBitmap.getWidth() / 2, y - firstBeatActiveBitmap.getHeight() / 2, paint);
					}
                    else
                    {
						// Beats 3, 6 and 9 take the accent image.
						if(i % 3 == 0){
							canvas.drawBitmap(accentActiveBitmap, index * pointWidth+ pointWidth / 2 - accentActiveBitmap.getWidth() / 2, y - accentActiveBitmap.getHeight() / 2, paint);
						}
                        else
                        {
							canvas.drawBitmap(beatActiveBitmap, index * pointWidth + pointWidth / 2 - beatActiveBitmap.getWidth() / 2, y - beatActiveBitmap.getHeight() / 2, paint);
						}
					}
				}
				
			}
            else
            {
				
				if(beatMode == 0)
                {
					if(i == 0)
						canvas.drawBitmap(firstBeatBitmap, i * pointWidth + pointWidth / 2 - firstBeatBitmap.getWidth() / 2, y - firstBeatBitmap.getHeight() / 2, paint);
					else
						canvas.drawBitmap(beatBitmap, i * pointWidth + pointWidth / 2 - beatBitmap.getWidth() / 2, y - beatBitmap.getHeight() / 2, paint);
					
				}
				else
                {
					int index = i;
					if(beatCount == 9)
                    {
						if(i < 3){
							pointWidth = screenWidth / 3;
							y = getHeight() / 2 / 2;
						} else{
							pointWidth = screenWidth / 6;
							index = i - 3;
							y = getHeight() / 2 + getHeight() / 4;
						}
						
					}
                    else if(beatCount == 12)
                    {
						pointWidth = screenWidth / 6;
						if(i < 6)
                        {
							y = getHeight() / 2 / 2;
						} 
                        else
                        {
							index = i - 6;
							y = getHeight() / 2 + getHeight() / 4;
						}
					}
					// Same layout as above: beat 0 gets the first-beat image, multiples of 3 the
					// accent, the rest the plain one.
					if(i == 0)
						canvas.drawBitmap(firstBeatBitmap, index * pointWidth + pointWidth / 2 - firstBeatBitmap.getWidth() / 2, y - firstBeatBitmap.getHeight() / 2, paint);
					else if(i % 3 == 0)
						canvas.drawBitmap(accentBitmap, index * pointWidth + pointWidth / 2 - accentBitmap.getWidth() / 2, y - accentBitmap.getHeight() / 2, paint);
					else
						canvas.drawBitmap(beatBitmap, index * pointWidth + pointWidth / 2 - beatBitmap.getWidth() / 2, y - beatBitmap.getHeight() / 2, paint);
					
				}
				
			}				
		}
	}
	
	private void playSound()
    {
		// Strong clip only on beat 0; -1, the resting highlight, plays the weak one.
		if(activeIndex == 0)
        {
			sounds.playBeat(0);
		}
		else
        {
			sounds.playBeat(1);
		}
	}
	
	@Override
	protected void onAttachedToWindow()
    {
		super.onAttachedToWindow();
		attached = true;
	}
	
	@Override
	protected void onDetachedFromWindow()
    {
		attached = false;
		super.onDetachedFromWindow();
	}
}
