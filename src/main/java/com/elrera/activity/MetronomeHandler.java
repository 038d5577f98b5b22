/*
 * Main-thread dispatcher for MetronomeActivity messages. what=0 carries download progress in obj
 * and 1 marks the download as finished; both are ignored until updateManager exists. what=2
 * carries a new speed in arg1 for the text and the view.
 */
package com.elrera.activity;

import android.os.Handler;
import android.os.Message;

class MetronomeHandler extends Handler{
	final MetronomeActivity activity;
	
	MetronomeHandler(MetronomeActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what){
		case 0:
            // obj has to be an Integer here; any other type throws ClassCastException on unboxing.
            int total = (Integer) msg.obj;
            if (null != activity.updateManager)
            {
                activity.updateManager.setProgress(total);
            }
            break;
        case 1:
            if (null != activity.updateManager)
            {
                activity.updateManager.onDownloadFinished();
            }
            break;
		case 2:
			activity.speedText.setText(msg.arg1+"");
			activity.metronomeView.setMetronomeSpeed(msg.arg1);
			break;
		}
	}
}
