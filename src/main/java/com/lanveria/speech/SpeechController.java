/*
 * Single shared entry point for voice playback and recording: each play or record call builds a
 * fresh AudioPlayer or SpeexRecorder and passes on the current listener and maximum recording
 * time. Changes to the listener or the time only reach players and recorders created afterwards.
 */
package com.lanveria.speech;

import com.lanveria.speech.log.Logger;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class SpeechController {
	private static SpeechController instance = new SpeechController();
	private int recordingMaxTime = 60;
	private SpeechListener listener;
	private AudioPlayer player;
	SpeexRecorder recorder;

	private SpeechController() {
	}

	public static SpeechController getInstance() {
		return instance;
	}

	public void play(FileInputStream speechFile, int size, Object userData) {
		Logger.log("CDH", "SpeechController play()");
		if (player != null && player.isPlaying()) {
			player.stop();
		}
		player = new AudioPlayer(speechFile, size);
		player.setListener(listener);
		player.setUserData(userData);
		player.start();
	}

	public void setDebug(boolean debug) {
		Logger.setDebug(debug);
	}

	public void setRecordingMaxTime(int second) {
		if (second > 0) {
			recordingMaxTime = second;
		}
	}

	public void setSpeechListener(SpeechListener listener) {
		this.listener = listener;
	}

	public synchronized void startRecord(FileOutputStream speechFile) {
		// A call made while a recording is running is ignored, so at most one recorder records
		// through this controller.
		if (recorder == null || !recorder.isRecording()) {
			Logger.log("CDH", "SpeechController startRecord()");
			recorder = new SpeexRecorder(speechFile);
			recorder.setMaxRecordingTime(recordingMaxTime);
			recorder.setListener(listener);
			recorder.start();
		}
	}

	public void stopPlay() {
		Logger.log("CDH", "SpeechController stopPlay()");
		if (player != null && player.isPlaying()) {
			player.stop();
		}
	}

	public synchronized void stopRecord() {
		Logger.log("CDH", "SpeechController stopRecord()");
		// Returns at once; the stop work runs on a new StopRecordThread that is handed this
		// controller.
		new StopRecordThread(this).start();
	}
}
