/*
 * Records and plays voice files through the shared SpeechController and stores them under a cache
 * folder on external storage. startRecord picks a random name, remembers it in the Speech
 * preferences and streams the recording into that file. play reads a file back by name or, when
 * given none, reads the last recorded one. An activity is needed for the preferences.
 */
package com.quadania.zxy.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.lanveria.speech.SpeechController;
import com.lanveria.speech.SpeechListener;
import com.lanveria.speech.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class SpeechUtil {
	public static final String FILE_URL = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator
			+ "qianqiu" + File.separator + "cache";
	private SpeechController mSpeechController;
	Activity activity;

	public SpeechUtil(Activity activity) {
		this.activity = activity;
		init();
	}

	public void init() {
		mSpeechController = SpeechController.getInstance();
		mSpeechController.setDebug(true);
		mSpeechController.setRecordingMaxTime(10);// 最长10s
	}

	public void setSpeedListener(SpeechListener speech) {
		mSpeechController.setSpeechListener(speech);
	}

	/**
	 * 检查文件夹
	 */
	void checkDir() {
		File parent = new File(FILE_URL);
		if (!parent.exists()){
			parent.mkdirs();
		}
			
	}

	/**
	 * 开始录制
	 */
	public String startRecord() {
		String fileName = FileUtil.getRandomFileName();
		Log.d("CDH", "语音文件名:" + fileName);
		// The name is saved before the file is opened, so it stays saved even when opening fails.
		SharedPreferences spf = activity.getSharedPreferences("Speech", Context.MODE_PRIVATE);
		// The latest recording's name is saved, for play() with an empty name.
		spf.edit().putString("file_name", fileName).commit();
		Log.d("zxy________________________", FILE_URL + fileName);
		FileOutputStream fileOutputStream;
		try {
			// Creates the cache folder first. If the file still can't be opened, the recording
			// never starts and an IllegalStateException is thrown.
			checkDir();
			File file = new File(FILE_URL, fileName);
			fileOutputStream = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new IllegalStateException("output file not found", e);
		}
		mSpeechController.startRecord(fileOutputStream);
		// Returns the full path, while play expects only the bare name.
		return FILE_URL + "/" + fileName;

	}

	/**
	 * 停止录制
	 */
	public void stopRecord() {
		mSpeechController.stopRecord();
	}

	/**
	 * 播放声音
	 */
	public void play(String fileName) {
		String tempFileName = null;
		if (!TextUtils.isEmpty(fileName)) {
			tempFileName=fileName;
		} else {
			String fn = activity.getSharedPreferences("Speech", Context.MODE_PRIVATE).getString(
					"file_name", null);
			if (!TextUtils.isEmpty(fn)) {
				tempFileName=fn;
			}
		}
		
		// With no name given and none saved, nothing is played.
		if(!TextUtils.isEmpty(tempFileName)){
			FileInputStream fileInputStream;
			try {
				File file = new File(FILE_URL, tempFileName);
				fileInputStream = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// A missing file throws IllegalStateException rather than being skipped.
				throw new IllegalStateException("input file not found", e);
			}
			mSpeechController.play(fileInputStream, 8000, tempFileName);
		}
	}

	/**
	 * 停止播放
	 */
	public void stopPlay() {
		mSpeechController.stopPlay();
	}
}
