/*
 * Records mono 16-bit microphone audio and feeds it to a SpeexEncoder that writes to the given
 * stream. The constructor picks a sample rate that works. start() sets the recording flag and
 * launches a thread running run(), which reads 160-sample chunks, reports a volume grade when it
 * changes, and encodes each chunk. This goes on until stop() clears the flag, called either by a
 * caller or by RecordPositionListener once the time limit is reached. The lock guards the flag and
 * lets run() wait until it is set.
 */
package com.lanveria.speech;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.lanveria.speech.log.Logger;

import java.io.FileOutputStream;

public final class SpeexRecorder implements Runnable {

    private final Object lock = new Object();

    /**
     * volatile so that the read loop, which checks it without the lock, sees stop() calls made
     * from other threads.
     */
    private volatile boolean recording;

    private AudioRecord audioRecord; 
    private SpeexEncoder encoder;
    /**
     * Limit in seconds, compared by RecordPositionListener against its per-second notification
     * count.
     */
    int maxRecordingTime;
    SpeechListener listener;
    

    public SpeexRecorder(FileOutputStream outputStream) {
        if (outputStream == null) {
            throw new NullPointerException("FileOutputStream is null in SpeexEncoder");
        }
 
        audioRecord = createAudioRecord();
        if(audioRecord == null){
        	throw new IllegalStateException("AudioRecord cann't be initialized.");
        }
        Logger.log("CDH", "SpeexRecorder sampleRate:" + audioRecord.getSampleRate());
        encoder = new SpeexEncoder(outputStream,audioRecord.getSampleRate());
    }

    private void setRecording(boolean isRecording) {
        synchronized (lock) {
            recording = isRecording;
            if (recording) {
                // Wakes run() if it is already waiting for the flag.
                lock.notify(); 
            }
        }
    }

    private static AudioRecord createAudioRecord() {
    	// Rates are tried in order and the first that initializes wins, so the lowest supported
    	// rate is used.
    	int[] sampleRates = new int[]{8000, 11025, 16000, 22050, 44100};
    	for(int rate : sampleRates){
	    	int bufferSize = AudioRecord.getMinBufferSize(rate,
	                AudioFormat.CHANNEL_IN_MONO,
	                AudioFormat.ENCODING_PCM_16BIT);

	    	Logger.log("CDH", "AudioRecord minBufferSize:" + bufferSize);
	        // getMinBufferSize returns an error code instead of a size.
	        if (bufferSize != AudioRecord.ERROR && bufferSize != AudioRecord.ERROR_BAD_VALUE) {
	        	// Uses eight times the minimum buffer; for example, a minimum of 640 bytes gives
	        	// 5120.
	        	bufferSize <<= 3;
	            AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
	            		rate,
	            		AudioFormat.CHANNEL_IN_MONO,
	                    AudioFormat.ENCODING_PCM_16BIT,
	                    bufferSize);
	            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
	            	return audioRecord;
	            } else {
	                Logger.warn("CDH", "AudioRecord is not initialized properly. sampleRates:"+sampleRates);
	                // stop() throws on an uninitialized AudioRecord, so only release it
	                audioRecord.release();
	            }
	        } else {
	            Logger.warn("CDH", "the recording parameters are not supported by the hardware, or the implementation was unable to query the hardware for its output properties.[" 
	            			+bufferSize + 
	            			"] sampleRates:" + sampleRates);
	        }
    	}
    	// No rate worked; the constructor turns this null into an IllegalStateException.
    	return null;
    }

    public final void start() {
        // The flag is set before the thread starts, so run() normally passes its wait loop at
        // once.
        setRecording(true);
        (new Thread(this)).start(); 
    }
    
    final void setMaxRecordingTime(int maxRecordingTime) {
    	if(maxRecordingTime > 0){
    		this.maxRecordingTime = maxRecordingTime;
    	} else {
    		this.maxRecordingTime = Integer.MAX_VALUE;
    	}
	}
    
    final void setListener(SpeechListener listener) {
    	this.listener = listener;
    	encoder.setListener(listener);
	}

    public final void stop() {
        setRecording(false);
    }

    public final boolean isRecording() {
        synchronized (lock) {
            return recording;
        }
    }	

    public final void run() {
        Logger.log("CDH", "录音开始....");

        synchronized (lock) {
            while (!recording) {
                try {
                    // Waits for setRecording(true); an interrupt ends the thread with an
                    // exception.
                    lock.wait();
                } catch (InterruptedException e) {
                    throw new IllegalStateException("SpeexRecorder wait() interrupted!", e);
                }
            }
        }
        
        int bufferRead = 0;
        // 160 samples per read, which is 20 ms at 8000 Hz.
        int buffSize = 160;
        short[] tempBuffer = new short[buffSize];
        encoder.start();
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        
        int sampleRate = audioRecord.getSampleRate();
        // The period is in frames, so with one channel a period of sampleRate frames gives one
        // notification per second of recorded audio.
        audioRecord.setPositionNotificationPeriod(sampleRate);
        audioRecord.setRecordPositionUpdateListener(new RecordPositionListener(this));
        audioRecord.startRecording();
        
        if(listener != null){
        	// Reports a count of 0 before any periodic notification arrives.
        	listener.timeConsuming(1, 0, null);
        }
        
        int count = 0;
        int lastVolumeGrade = 0;
        // A read error ends the loop; it is thrown once the recorder and encoder are released.
        IllegalStateException error = null;
        while (recording) {
            bufferRead = audioRecord.read(tempBuffer, 0, buffSize);
            if (bufferRead == AudioRecord.ERROR_INVALID_OPERATION) {
                error = new IllegalStateException("read() returned AudioRecord.ERROR_INVALID_OPERATION");
            } else if (bufferRead == AudioRecord.ERROR_BAD_VALUE) {
                error = new IllegalStateException("read() returned AudioRecord.ERROR_BAD_VALUE");
            } else if (bufferRead == AudioRecord.ERROR_INVALID_OPERATION) {
                error = new IllegalStateException("read() returned AudioRecord.ERROR_INVALID_OPERATION");
            }
            if (error != null) {
                break;
            }
            // the first few reads are skipped before the volume is measured
            if (bufferRead > 0 && count > 5) {
            	double sumVolume = 0.0;
                for (int i = 0; i < bufferRead; i++) {
                    sumVolume += Math.abs(tempBuffer[i]);
                }
                double avgVolume = sumVolume / bufferRead;
                // Ten times log10 of the mean absolute sample: a mean of 1000 gives 30, which is
                // grade 3. A mean of 0 gives negative infinity, which casts to Integer.MIN_VALUE
                // and grade 0.
                int volume = (int) (Math.log10(avgVolume) * 10);
                int volumeGrade = 0;
                if(volume < 27){
                	volumeGrade = 0;
                } else if(volume <= 28){
                	volumeGrade = 1;
                } else if(volume <= 29){
                	volumeGrade = 2;
                } else if(volume <= 30){
                	volumeGrade = 3;
                } else if(volume <= 33){
                	volumeGrade = 4;
                } else if(volume <= 37){
                	volumeGrade = 5;
                } else if(volume <= 40){
                	volumeGrade = 6;
                } else{
                	volumeGrade = 7;
                }
            	// Only changes in grade reach the listener; lastVolumeGrade starts at 0, so
            	// silence at the start is never reported.
            	if(volumeGrade != lastVolumeGrade){
            		lastVolumeGrade = volumeGrade;
            		if(listener != null){
                		listener.recordingVolume(lastVolumeGrade);
                	}
            	}
            } else {
            	count ++;
            }
            encoder.encode(tempBuffer, bufferRead);
        }

        // Reached when stop() clears the flag or a read fails; the AudioRecord is released here,
        // so each SpeexRecorder records only once.
        audioRecord.stop();
        audioRecord.release();
        Logger.log("CDH", "录音结束....");

        encoder.stop();
        if (error != null) {
            // The error surfaces on the recording thread only after cleanup, not to the caller of
            // start().
            throw error;
        }
    }
}
