/*
 * Counts the recorder's periodic position callbacks, which SpeexRecorder sets to one per second of
 * audio, reports each count to the listener, and stops the recorder once the count reaches its
 * limit.
 */
package com.lanveria.speech;

import android.media.AudioRecord;

import com.lanveria.speech.log.Logger;

final class RecordPositionListener implements AudioRecord.OnRecordPositionUpdateListener {
	
	private SpeexRecorder recorder;
	private int notificationCount;

	RecordPositionListener(SpeexRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public final void onMarkerReached(AudioRecord record) {

	}

	@Override
	public final void onPeriodicNotification(AudioRecord record) {
		Logger.log("CDH", "Recorder onPeriodicNotification");

		++notificationCount;
		if(recorder.listener != null){
			recorder.listener.timeConsuming(1, notificationCount, null);
		}
		
		// maxRecordingTime is in seconds, so the count is compared as elapsed seconds.
		if(notificationCount >= recorder.maxRecordingTime){
			Logger.log("CDH", "Recorder: reach recording max time");
			recorder.stop();
		}
	}
}
