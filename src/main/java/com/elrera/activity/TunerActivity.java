/*
 * Tuner screen. A checkbox toggle starts and stops an AudioRecorder that feeds a TunerObserver,
 * and the readings come back through showPitch to the cent indicator and note text. A popup list
 * changes the temperament through TemperamentSelectListener. The recorder is released in onStop
 * and rebuilt in onRestart, so every use has to allow for it being null.
 */
package com.elrera.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elrera.R;
import com.elrera.audio.AudioRecorder;
import com.elrera.audio.TunerObserver;
import com.elrera.base.BaseActivity;
import com.elrera.dialog.ListPickerDialog;
import com.elrera.view.IndicatorView;
import com.tracking.agent.TrackingAgent;

public class TunerActivity extends BaseActivity implements View.OnClickListener{
	
	public CheckBox toggleButton;
	public IndicatorView centIndicator;
	public TextView noteText;
	TextView temperamentLabel;
	ListPickerDialog temperamentDialog;
	CheckBox tunerCheck;
	private TextView backLabel;
	/**
	 * Stays null when construction fails or after onStop, until onRestart rebuilds it.
	 */
	AudioRecorder audioRecorder = null;
	TunerObserver tunerObserver = null;
	/**
	 * Index of the current temperament, 0 to 2; TemperamentSelectListener compares against it to
	 * skip reselecting the same one.
	 */
	int temperamentIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuner);
		
		initViews();
		setListeners();
	}

	private void initViews() {
		toggleButton = (CheckBox)findViewById(R.id.toggle_button);
		centIndicator = (IndicatorView)findViewById(R.id.pitch_indicator);
		noteText = (TextView)findViewById(R.id.note);
		temperamentLabel = (TextView)findViewById(R.id.temperament_label);
		tunerCheck = (CheckBox)findViewById(R.id.tuner_check);
		backLabel = (TextView)findViewById(R.id.back_label);
		
		tunerObserver = new TunerObserver(this);
		
		// Construction can throw, for example without recording permission. The exception is only
		// printed and audioRecorder stays null.
		try {
			audioRecorder = new AudioRecorder();
			audioRecorder.addObserver(tunerObserver);
		} catch (Exception e) {
			System.out.println("未能获取录音权限");
		}
		
		centIndicator.setCent(0);
	}
	
	private void setListeners(){
		temperamentLabel.setOnClickListener(this);
		backLabel.setOnClickListener(this);
		toggleButton.setOnCheckedChangeListener(new TunerCheckListener(this));
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.temperament_label:
			// tunerCheck stays checked while the dialog is open; TunerCancelListener unchecks it.
			tunerCheck.setChecked(true);
			showTemperamentDialog(temperamentLabel);
			break;
		case R.id.back_label:
			onBackPressed();
		}
	}
	
	private void showTemperamentDialog(TextView anchor){
		if(temperamentDialog == null){
			temperamentDialog = new ListPickerDialog(this, R.style.list_popup_dialog);
			temperamentDialog.setListener(new TemperamentSelectListener(this));
			temperamentDialog.setCanceledOnTouchOutside(true);
			Window window = temperamentDialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			window.setGravity(Gravity.TOP | Gravity.LEFT);
			// Opens the list 60dp from the top, less the status bar, with its left edge 75dp left
			// of the screen centre.
			params.y = dp2px(this, 60f) - getStatusBarHeight(this);
			params.x = screenWidth/2 - dp2px(this, 75f);
			temperamentDialog.setOnCancelListener(new TunerCancelListener(this));
		}
		temperamentDialog.show();
	}
	
	public void showPitch(String note, float cents)
    {
        centIndicator.setCent(cents);
        showNote(note, cents);
    }
    
    public void showNote(String curNote, double cents){
    	// Within plus or minus 2 cents the note turns blue, otherwise grey; 1.5 is blue and -3 is
    	// grey.
    	if(Math.abs(cents)>2){
    		noteText.setTextColor(Color.rgb(187, 187, 187));
    	}else{
    		noteText.setTextColor(Color.rgb(70, 163, 231));
    	}
    	noteText.setText(curNote);
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	// Releasing here frees the recorder while the screen is hidden; onRestart builds a new
    	// one.
    	if(audioRecorder != null) audioRecorder.release();
    	audioRecorder = null;
    }

    @Override
    protected void onRestart() {
    	super.onRestart();
    	try {
    		audioRecorder = new AudioRecorder();
    		audioRecorder.addObserver(tunerObserver);
    		// A new recorder starts only if the toggle was left on, so tuning resumes where the
    		// user left it.
    		if(toggleButton.isChecked()) audioRecorder.start();
    	} catch (Exception e) {
    		System.out.println("未能获取录音权限");
    	}
    }
       
    @Override
    protected void onResume() {
    	super.onResume();
    	TrackingAgent.onResume(this);
    }

	@Override
	protected void onPause() {
		super.onPause();
		TrackingAgent.onPause(this);
	}
}
