/*
 * Main metronome screen. It sizes the top and bottom panels from the screen height, and its plus
 * and minus buttons, speed-text swipes and time-signature picker all update one shared speed
 * field. It also starts and stops the MetronomeView. Speed changes reach the view directly on the
 * main thread, or as what=2 messages through MetronomeHandler when they come from
 * ClickRepeatThread. On creation it sends a signed version check, and the reply may create the
 * update dialog that the handler later drives.
 */
package com.elrera.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrera.R;
import com.elrera.audio.RequestSigner;
import com.elrera.audio.RequestSigner2;
import com.elrera.audio.UpdateDialog;
import com.elrera.base.BaseActivity;
import com.elrera.dialog.GridPickerDialog;
import com.elrera.view.MetronomeView;
import com.elrera.view.SlideTextView;
import com.tracking.agent.TrackingAgent;

import java.util.Map;
import java.util.TreeMap;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MetronomeActivity extends BaseActivity implements View.OnClickListener,View.OnLongClickListener{
	
	private RelativeLayout rootLayout;
	private RelativeLayout bottomLayout;
	private TextView tunerLabel;
	private Button plusButton;
	private Button minusButton;
	private ImageView playButton;
	private GridPickerDialog beatPicker;
	
	/**
	 * ClickRepeatThread and VersionCheckCallback post through this handler so that speed and
	 * download-progress changes run on the main thread.
	 */
	Handler handler = new MetronomeHandler(this);
	
	MetronomeView metronomeView;
	Button timeSignatureButton;
	/**
	 * Numerator and denominator of the time-signature button text. They are set in initViews and
	 * re-read from the button when the picker is cancelled.
	 */
	String[] timeSignatureParts = new String[2];
	SlideTextView speedText;
	/**
	 * Beats per minute. The methods that change it re-parse speedText first, so they always start
	 * from the displayed value.
	 */
	int speed = 60;
	ImageView beatImage;
	private boolean playing = false;
	Message pendingMessage;
	UpdateDialog updateManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_metronome);
		initViews();
		setListeners();
		checkVersion();
	}
	
	private void initViews() {
		rootLayout = (RelativeLayout)findViewById(R.id.metronome_root);		
		ViewGroup.LayoutParams param = rootLayout.getLayoutParams();
		param.width = screenWidth;
		// The top panel is half the screen minus the status bar and 46dp. For example, on a 1920px
		// screen with a 72px bar, where 46dp is 138px, it gets 960 - 72 - 138 = 750px.
		param.height = screenHeight/2 - getStatusBarHeight(this) - dp2px(this, 46f);
		rootLayout.setLayoutParams(param);
		
		bottomLayout = (RelativeLayout)findViewById(R.id.bottom_block);
		ViewGroup.LayoutParams param2 = bottomLayout.getLayoutParams();
		param2.height = screenHeight/2 - dp2px(this, 144f);
		bottomLayout.setLayoutParams(param2);
		
		metronomeView = (MetronomeView)findViewById(R.id.metronome_view);
		timeSignatureButton = (Button)findViewById(R.id.time_signature);
		plusButton = (Button)findViewById(R.id.plus);
		minusButton = (Button)findViewById(R.id.minus);
		speedText = (SlideTextView)findViewById(R.id.speed_text);
		playButton = (ImageView)findViewById(R.id.start_button);
		tunerLabel = (TextView)findViewById(R.id.tuner_label);
		beatImage = (ImageView)findViewById(R.id.beat_image);
		// Splitting "4/4" gives {"4","4"}. BeatImageListener and MetronomeCancelListener read
		// index 1, so the button text needs a slash.
		timeSignatureParts = timeSignatureButton.getText().toString().split("/");
	}
	
	private void setListeners(){
		bottomLayout.setOnClickListener(this);
		timeSignatureButton.setOnClickListener(this);
		plusButton.setOnClickListener(this);
		plusButton.setOnLongClickListener(this);
		minusButton.setOnClickListener(this);
		minusButton.setOnLongClickListener(this);
		tunerLabel.setOnClickListener(this);
		speedText.setOnFluctuationListener(new MetronomeSpeedListener(this));
		speedText.setOnChangeImageColor(new BeatImageListener(this));
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.time_signature:
				showBeatPicker();
				break;
			case R.id.plus:
				adjustSpeed(1);
				break;
			case R.id.minus:
				adjustSpeed(-1);
				break;
			case R.id.bottom_block:
				togglePlay();
				break;
			case R.id.tuner_label:
				// Stops playback before opening the tuner so the metronome is not left running
				// behind it.
				if(playing){
					togglePlay();
				}
				startActivity(new Intent(this, TunerActivity.class));
				break;
		}
	}
	
	@Override
	public boolean onLongClick(View v) {
		switch(v.getId()){
			case R.id.plus:
				// A long press hands off to ClickRepeatThread with a step of plus or minus 10.
				// Returning true consumes the event, so no single-step onClick follows.
				startRepeat(plusButton, 10);
				break;
			case R.id.minus:
				startRepeat(minusButton, -10);
				break;
		}
		return true;
	}

	/**
	 * playing mirrors the play/pause icon. Callers can force a stop by setting playing to true
	 * first, as setTimeSignature does.
	 */
	private void togglePlay() {
		if(!playing){
			metronomeView.start();
			playButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.pause));
			playing = true;
		}
		else{
			if(metronomeView != null) metronomeView.stop();
			playButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.start));
			playing = false;
		}
	}
	
	private void showBeatPicker(){
		if(beatPicker == null){
			int[] locations = new int[2];
			timeSignatureButton.getLocationOnScreen(locations);
			beatPicker = new GridPickerDialog(this,R.style.popup_dialog,timeSignatureButton);
			beatPicker.setCanceledOnTouchOutside(true);
			Window window = beatPicker.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			window.setGravity(Gravity.TOP | Gravity.LEFT);
			// Places the popup just below the time-signature button and 15dp from the left. The
			// offset is computed only when the dialog is first built.
			params.y = locations[1] - getStatusBarHeight(this) + timeSignatureButton.getBottom();
			params.x = dp2px(this, 15f);
			beatPicker.setOnCancelListener(new MetronomeCancelListener(this));
			beatPicker.setListener(new BeatSelectListener(this));
		}
		// The text is highlighted while the picker is open; MetronomeCancelListener sets it back
		// to grey.
		timeSignatureButton.setTextColor(Color.parseColor("#46a3e7"));
		beatPicker.show();
	}
	
	/**
	 * Option indexes follow the BeatAdapter icon order. The second setBeatPattern argument is 0
	 * for the /4 signatures and 1 for the /8 ones; for example, option 3 gives "6/8" and (6, 1).
	 * An index outside 0 to 7 leaves the signature unchanged but still stops playback.
	 */
	void setTimeSignature(int option){
		if(option == 0){
			timeSignatureButton.setText("1/4");
			metronomeView.setBeatPattern(1, 0);
		}else if(option == 1){
			timeSignatureButton.setText("3/8");
			metronomeView.setBeatPattern(3, 1);
		}else if(option == 2){
			timeSignatureButton.setText("2/4");
			metronomeView.setBeatPattern(2, 0);
		}else if(option == 3){
			timeSignatureButton.setText("6/8");
			metronomeView.setBeatPattern(6, 1);
		}else if(option ==4){
			timeSignatureButton.setText("3/4");
			metronomeView.setBeatPattern(3, 0);
		}else if(option == 5){
			timeSignatureButton.setText("9/8");
			metronomeView.setBeatPattern(9, 1);
		}else if(option == 6){
			timeSignatureButton.setText("4/4");
			metronomeView.setBeatPattern(4, 0);
		}else if(option == 7){
			timeSignatureButton.setText("12/8");
			metronomeView.setBeatPattern(12, 1);
		}
		// Setting playing to true makes togglePlay take its stop branch, so any signature choice
		// leaves the metronome stopped.
		playing = true;
		togglePlay();
	}
	
	/**
	 * Single step of more, which is plus or minus 1. A plus at 240 or a minus at 20 leaves speed
	 * unchanged, but the text and view are still rewritten with it.
	 */
	private void adjustSpeed(int more){
		speed = Integer.parseInt(speedText.getText().toString());
		if(more > 0){
			if(speed >= 20 && speed < 240){
				speed += more;
			}
		}else{
			if(speed > 20 && speed <= 240){
				speed += more;
			}
		}
		speedText.setText(speed+"");
		metronomeView.setMetronomeSpeed(speed);
	}
	
	private void startRepeat(Button button, int more) {
		ClickRepeatThread thread = new ClickRepeatThread(this,more,button);
		thread.start();
	}
	
	int updateSpeedAfterDelay(int clicks,int more){
		// The delay shrinks by 30ms per step down to a floor of 100ms. Step 1 waits 470ms, step 13
		// waits 110ms, and step 14 onward waits 100ms because 500 - 420 = 80 is below the floor.
		int interval = 500-clicks*30;
		try {
			if(interval >= 100)	Thread.sleep(interval);
			else{
				Thread.sleep(100);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Runs on ClickRepeatThread and returns the new value for the loop's bound check. The text
		// and view change later, when MetronomeHandler handles the what=2 message on the main
		// thread.
		speed = Integer.parseInt(speedText.getText().toString());
		speed += more;
		Message msg = this.handler.obtainMessage();
		msg.what = 2;
		msg.arg1 = speed;
		handler.sendMessage(msg);
		return speed;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back finishes this activity directly and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			finish();
			result = true; 
		}
		else {    
			result = super.onKeyDown(keyCode, event);
		} 
		return result;
	}

	// Sends a signed version check request with the device id to the server.
	public void checkVersion() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String uuid = telephonyManager.getDeviceId();
		
		// TreeMap keeps the keys sorted, so RequestSigner.signParams iterates them alphabetically.
		Map<String, String> params = new TreeMap<String,String>();
		params.put("cmd", "100");
		params.put("registration_id", "0000000000000000");
		params.put("uuid", uuid);
		params.put("is_ios", "2");
		params.put("use_type", "1");
		String str = RequestSigner.signParams(params);
		String sign = RequestSigner2.digest(str);
		// sign is added after signing, so it is not part of the string it was computed from. Only
		// the query string built below is sent.
		params.put("sign", sign);		
		// The server base can be overridden with the "server" shared preference.
		String server = PreferenceManager.getDefaultSharedPreferences(this).getString("server", "http://203.0.113.10:8888");
		String url = server + "/SmInteface2/servlet/GeneralServlet?cmd=100&uuid=" + uuid + "&sign=" + sign+"&registration_id=0000000000000000&is_ios=2&use_type=1";
		
		RequestParams requestParams = new RequestParams(url);
		// Asynchronous GET; VersionCheckCallback handles the reply.
		x.http().get(requestParams, new VersionCheckCallback(this));
	}
}
