/*
 * Plays a recording written by SpeexEncoder: start() sets playing and launches a thread running
 * run(), which decodes one length-prefixed Speex packet at a time into 16-bit mono PCM and streams
 * it to an AudioTrack. stop() only clears the volatile flag, so the loop ends after the packet in
 * progress. The thread then releases the track, closes the stream and calls playOver(userData) on
 * the listener, and it does so after a read error too.
 */
package com.lanveria.speech;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.lanveria.speech.log.Logger;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

import org.xiph.speex.SpeexDecoder;

/**
 * 在单独的线程中解码 SpeexEncoder 写的文件并用 AudioTrack 播放，结束时回调 playOver(userData)。
 */
public class AudioPlayer implements Runnable {

	private final FileInputStream in;
	private final int sampleRate;
	private volatile boolean playing;
	private SpeechListener listener;
	private Object userData;

	/**
	 * sampleRate 为录音时的采样率
	 */
	public AudioPlayer(FileInputStream in, int sampleRate) {
		this.in = in;
		this.sampleRate = sampleRate;
	}

	public void setListener(SpeechListener listener) {
		this.listener = listener;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}

	public void start() {
		playing = true;
		new Thread(this).start();
	}

	public void stop() {
		playing = false;
	}

	public boolean isPlaying() {
		return playing;
	}

	@Override
	public void run() {
		SpeexDecoder decoder = new SpeexDecoder();
		// The mode comes from the same sampleRate rule the encoder uses, so a file has to be
		// played at the rate it was recorded with.
		decoder.init(SpeexEncoder.modeOf(sampleRate), sampleRate, 1, false);
		int bufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize,
				AudioTrack.MODE_STREAM);
		track.play();
		DataInputStream din = new DataInputStream(in);
		byte[] packet = new byte[255];
		// 一帧 20ms 的 16 位 PCM
		byte[] pcm = new byte[sampleRate / 25];
		try {
			int size;
			// read() gives the one-byte frame length, 0 to 255, which always fits packet; -1 is a
			// clean end. A file cut inside a frame makes readFully throw EOFException, which is
			// logged below.
			while (playing && (size = din.read()) != -1) {
				din.readFully(packet, 0, size);
				decoder.processData(packet, 0, size);
				track.write(pcm, 0, decoder.getProcessedData(pcm, 0));
			}
		} catch (IOException e) {
			Logger.warn("CDH", "AudioPlayer read failed: " + e);
		} finally {
			track.stop();
			track.release();
			try {
				din.close();
			} catch (IOException e) {
				Logger.warn("CDH", "AudioPlayer close failed: " + e);
			}
		}
		playing = false;
		if (listener != null) {
			listener.playOver(userData);
		}
	}
}
