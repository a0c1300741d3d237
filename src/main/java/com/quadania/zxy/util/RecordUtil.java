/*
 * Samples the microphone as 8 kHz mono 16-bit PCM and reports a coarse loudness level. start()
 * schedules a timer task that loops on reads until pause() clears isRun, collecting one average
 * value per read. Every 10 values go as a batch to MyHandler, which turns them into a level from 1
 * to 4 and passes it to the OnSpeedHeightListener. The default listener does nothing. release()
 * frees the AudioRecord built with the object.
 */
package com.quadania.zxy.util;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RecordUtil {

	private static int SAMPLE_RATE_IN_HZ = 8000;
	private final int bufferSize = AudioRecord.getMinBufferSize(
			SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_MONO,
			AudioFormat.ENCODING_PCM_16BIT);
	private final AudioRecord audioRecord = new AudioRecord(
			MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ,
			AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
			bufferSize);
	private volatile boolean isRun = false;

	ArrayList<String> amplitudes;
	/**
	 * Created with the object, so handleMessage runs on the thread that constructed RecordUtil,
	 * and that thread needs a Looper.
	 */
	MyHandler mHandler = new MyHandler();

	private Timer time;
	private TimerTask task;


	public void pause() {
		isRun = false;
		task.cancel();
	}

	public void release() {
		audioRecord.release();
	}

	TimerTask taskInit() {
		return new TimerTask() {

			@Override
			public void run() {
				audioRecord.startRecording();
				byte[] buffer = new byte[bufferSize];
				// 计算每次读取的能量，每攒满10个交给MyHandler计算音量等级
				isRun = true;
				amplitudes = new ArrayList<String>();
				while (isRun) {
					int readCount = audioRecord.read(buffer, 0, bufferSize);
					int energy = 0;
					for (int i = 0; i < buffer.length; i++) {
						energy = energy + buffer[i] * buffer[i];
					}
					// Stores the integer part of energy divided by bytes read: energy 1000 over
					// 320 bytes gives 3.125, stored as 3.
					amplitudes.add(((float) energy / readCount + "").split("\\.")[0]);
					if (amplitudes.size() % 10 == 0 && amplitudes.size() != 0) {
						Message message = mHandler.obtainMessage();
						message.obj = amplitudes;
						message.sendToTarget();
						amplitudes = new ArrayList<String>();
					}
				}
				audioRecord.stop();
			}
		};
	}

	public void start() {
		if (time == null) {
			time = new Timer(true);
		}
		task = taskInit();
		// Repeats every 4500 ms. Timer runs its tasks on one thread, so a run that is still
		// looping delays the next.
		time.schedule(task, 0, 5000 / 10 * 9);
	}

	OnSpeedHeightListener onSpeedHeightListener = new OnSpeedHeightListener() {

		@Override
		public void onSpeak(int level) {
		}
	};

	public OnSpeedHeightListener getOnSpeedHeightListener() {
		return onSpeedHeightListener;
	}

	public void setOnSpeedHeightListener(
			OnSpeedHeightListener onSpeedHeightListener) {
		this.onSpeedHeightListener = onSpeedHeightListener;
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ArrayList<String> data = (ArrayList<String>) msg.obj;
			int value = 0;
			for (String s : data) {
				int i = Integer.parseInt(s);
				value = value + i;
			}
			// For example, ten values summing to 7550 give value 75 and level 75, which maps to 3.
			value = value / 100;
			int level = value % 100;
			if (level > 76) {
				level = 4;
			} else if (level >= 75 && level <= 76) {
				level = 3;
			} else if (level >= 73 && level <= 74) {
				level = 2;
			} else if (level <= 72) {
				level = 1;
			}
			onSpeedHeightListener.onSpeak(level);
			Log.d("spl", level + "");
		}

	}

	public interface OnSpeedHeightListener {
		public void onSpeak(int level);

	}
}
