/*
 * Stops the controller's recorder on a new thread; the field is read when the thread runs, and
 * null there skips the call.
 */
package com.lanveria.speech;

/**
 * 在单独的线程中停止正在进行的录音
 */
final class StopRecordThread extends Thread {

	private final SpeechController controller;

	StopRecordThread(SpeechController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		SpeexRecorder recorder = controller.recorder;
		if (recorder != null) {
			recorder.stop();
		}
	}
}
