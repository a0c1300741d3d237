package com.lanveria.speech;

/**
 * 录音和播放的回调
 */
public interface SpeechListener {

	/**
	 * 计时；type 1 为录音，secondCount 为已录的秒数
	 */
	void timeConsuming(int type, int secondCount, Object tag);

	/**
	 * 录音音量等级 0~7，只在等级变化时回调
	 */
	void recordingVolume(int volumeGrade);

	/**
	 * 录音文件已写完，frameCount 为写入的 Speex 帧数
	 */
	void recordOver(int frameCount);

	/**
	 * 播放结束，userData 为 play() 时传入的数据
	 */
	void playOver(Object userData);
}
