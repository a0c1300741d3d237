/*
 * Names each recording by a random UUID's 32 hex digits plus ".spx".
 */
package com.lanveria.speech.util;

import java.util.UUID;

public class FileUtil {

	/**
	 * 每次录音一个新的文件名
	 */
	public static String getRandomFileName() {
		return UUID.randomUUID().toString().replace("-", "") + ".spx";
	}
}
