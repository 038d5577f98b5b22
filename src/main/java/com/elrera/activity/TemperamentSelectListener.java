/*
 * Applies a choice from the temperament list by setting the label text. Only when the index
 * changes does it pass the index to the TunerObserver and uncheck the toggle, which stops
 * recording through TunerCheckListener. The dialog is cancelled in every case.
 */
package com.elrera.activity;

import com.elrera.dialog.ListSelectionListener;

class TemperamentSelectListener implements ListSelectionListener{
	final TunerActivity activity;
	
	TemperamentSelectListener(TunerActivity activity){
		this.activity = activity;
	}

	@Override
	public void onSelected(int position) {
		if(position == 0){
			activity.temperamentLabel.setText("十二平均律");
		}else if(position == 1){
			activity.temperamentLabel.setText("吉他");
		}else{
			activity.temperamentLabel.setText("尤克里里");
		}
		if(position != activity.temperamentIndex){
			activity.temperamentIndex = position;
			activity.tunerObserver.setScale(activity.temperamentIndex);
			if(activity.toggleButton.isChecked()){//如果处于工作状态则执行变化
				activity.toggleButton.setChecked(false);
			}
		}
		activity.temperamentDialog.cancel();
	}
}
