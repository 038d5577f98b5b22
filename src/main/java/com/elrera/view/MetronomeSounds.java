/*
 * Loads two raw PCM clips into AudioPlayer instances at construction, one for the first beat and
 * one for the rest, and replays them on demand. Each resource is read once into a 21212-byte
 * buffer and passed to playPcm; an IOException is printed and construction carries on.
 */
package com.elrera.view;

import android.content.Context;

import com.elrera.R;
import com.elrera.audio.AudioPlayer;

import java.io.IOException;
import java.io.InputStream;

public class MetronomeSounds{
	private AudioPlayer strongClip;
	private AudioPlayer weakClip;
	private byte[] strongData;
	private byte[] weakData;
	public MetronomeSounds(Context context){
		strongData = new byte[21212];
		weakData = new byte[21212];
		strongClip = new AudioPlayer();
		weakClip = new AudioPlayer();
		try{
			InputStream strongStream = context.getResources().openRawResource(R.raw.beat1s);
			strongStream.read(strongData);
			strongStream.close();
			strongClip.playPcm(strongData);
		} catch(IOException e2){
			e2.printStackTrace();
		}
		try{
			InputStream weakStream = context.getResources().openRawResource(R.raw.beat2s);
			weakStream.read(weakData);
			weakStream.close();
			weakClip.playPcm(weakData);
		} catch(IOException e2){
			e2.printStackTrace();
		}
	}
	/**
	 * 0 picks the strong clip, any other id the weak one.
	 */
	public void playBeat(int id){
		if(id == 0){
			strongClip.replay();
		}else{
			weakClip.replay();
		}
	}
	
	public void release(){
		strongClip.release();
		weakClip.release();
	}
}
