/*
 * Drives MetronomeView's beat clock: each tick advances activeIndex, redraws the view if attached
 * and queues the next tick, clearing older ones so one stays pending. Message 0 first resets to
 * -1, so the fall-through lands on beat 0.
 */
package com.elrera.view;

import android.os.Handler;
import android.os.Message;

class MetronomeHandler extends Handler{
	
	final MetronomeView metronomeView;
	
	MetronomeHandler(MetronomeView view){
		this.metronomeView = view;
	}
	
	@Override
	public void handleMessage(Message msg){
		switch(msg.what){
			case 0:{
				metronomeView.activeIndex = -1;
				this.removeMessages(0);
			}
			// falls through so the first beat is drawn right away
			case 1:{
				if(metronomeView.activeIndex == metronomeView.beatCount - 1){
					metronomeView.activeIndex = 0;
				} else{
					metronomeView.activeIndex ++;
				}
				if(metronomeView.attached){
					metronomeView.invalidate();
				}
				this.removeMessages(1);
				metronomeView.scheduleNextTick();
				break;
			}
		}
		
	}
}
