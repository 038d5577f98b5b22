/*
 * Background thread behind a long press on plus or minus. It first snaps the displayed speed to a
 * multiple of ten in the press direction. It then keeps stepping by direction through
 * updateSpeedAfterDelay until the button is released or the 20 or 240 limit is reached.
 */
package com.elrera.activity;

import android.widget.Button;

class ClickRepeatThread extends Thread{
	final MetronomeActivity activity;
	final Button button;
	final int direction;
	
	ClickRepeatThread(MetronomeActivity activity, int direction, Button button){
		this.activity = activity;
		this.direction = direction;
		this.button = button;
	}
	
	@Override
	public void run() {
		int clickCount = 0;
		activity.speed = Integer.parseInt(activity.speedText.getText().toString());
		// Snaps a speed that is not a multiple of ten, so 67 becomes 60 for minus or 70 for plus.
		// The display update goes through the handler because this code runs off the main thread.
		if((activity.speed > 20 || activity.speed < 240) && activity.speed%10 != 0){
			activity.pendingMessage = activity.handler.obtainMessage();
			activity.speed -= activity.speed%10;
			if(direction > 0 ) activity.speed += 10;
			activity.pendingMessage.arg1 = activity.speed;
			activity.pendingMessage.what = 2;
			activity.handler.sendMessage(activity.pendingMessage);
		}
		// Minus stops once speed reaches 20 and plus once it reaches 240. Each step sleeps first,
		// and the waits shorten as clickCount grows.
		if(direction < 0){
			while(button.isPressed() && activity.speed <= 240 && activity.speed > 20){
				clickCount++;
				activity.speed = activity.updateSpeedAfterDelay(clickCount,direction);
			}
		}else{
			while(button.isPressed() && activity.speed < 240 && activity.speed >=20){
				clickCount++;
				activity.speed = activity.updateSpeedAfterDelay(clickCount,direction);
			}
		}
	}
}
