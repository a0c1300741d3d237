/*
 * Buffers incoming PCM samples into one encoder frame, encodes each full frame and appends it to
 * the file as a length byte followed by the packet, counting the frames written. Call start()
 * before a recording to reset the buffer and the count; stop() closes the file and reports the
 * count to the listener.
 */
package com.lanveria.speech;

import com.lanveria.speech.log.Logger;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把 16 位 PCM 编码成 Speex 帧写入文件。文件由连续的帧组成，每帧前一个字节为帧的字节数。
 * 8000Hz 为窄带，16000Hz 为宽带，更高为超宽带；播放时用同一采样率解码。
 */
public class SpeexEncoder {

	/** 编码质量 0~10 */
	static final int QUALITY = 8;

	private final FileOutputStream out;
	private final org.xiph.speex.SpeexEncoder encoder = new org.xiph.speex.SpeexEncoder();
	private final short[] frame;
	private final byte[] packet = new byte[255];
	private int filled;
	private int frameCount;
	private SpeechListener listener;

	public SpeexEncoder(FileOutputStream out, int sampleRate) {
		this.out = out;
		encoder.init(modeOf(sampleRate), QUALITY, sampleRate, 1);
		frame = new short[encoder.getFrameSize()];
	}

	/** 采样率对应的 Speex 模式：0 窄带，1 宽带，2 超宽带 */
	static int modeOf(int sampleRate) {
		// For example, 8000 gives 0, 22050 gives 1 and 44100 gives 2.
		if (sampleRate < 16000) {
			return 0;
		}
		return sampleRate < 32000 ? 1 : 2;
	}

	public void setListener(SpeechListener listener) {
		this.listener = listener;
	}

	public void start() {
		filled = 0;
		frameCount = 0;
	}

	/**
	 * 每攒满一帧就编码写入，不足一帧的留到下次
	 */
	public void encode(short[] data, int count) {
		for (int i = 0; i < count; i++) {
			frame[filled++] = data[i];
			// Samples left over when data runs out stay in frame for the next call; stop() writes
			// no partial frame.
			if (filled == frame.length) {
				writeFrame();
				filled = 0;
			}
		}
	}

	private void writeFrame() {
		encoder.processData(frame, 0, frame.length);
		int size = encoder.getProcessedData(packet, 0);
		try {
			out.write(size);
			out.write(packet, 0, size);
			// Counted only after both writes succeed, so a failed write is logged and left out of
			// recordOver's count.
			frameCount++;
		} catch (IOException e) {
			Logger.warn("CDH", "SpeexEncoder write failed: " + e);
		}
	}

	/**
	 * 关闭文件，之后通知录音结束
	 */
	public void stop() {
		try {
			out.close();
		} catch (IOException e) {
			Logger.warn("CDH", "SpeexEncoder close failed: " + e);
		}
		Logger.log("CDH", "SpeexEncoder frames:" + frameCount);
		if (listener != null) {
			listener.recordOver(frameCount);
		}
	}
}
