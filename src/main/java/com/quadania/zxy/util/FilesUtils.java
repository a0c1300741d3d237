/*
 * Reads and writes text files in the app's private storage, one string per line. Writes open the
 * file with MODE_PRIVATE, which replaces any earlier contents, and getFileContent returns the
 * lines in order, so a list written as [a, b] reads back as [a, b].
 */
package com.quadania.zxy.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class FilesUtils {

	/** 写入内容到文件 */
	public static void setListFileContent(String fileName, List<String> content,
			Context context) {
		PrintWriter pw;
		try {
			// Uses the platform default charset, as does the reader below.
			pw = new PrintWriter(new OutputStreamWriter(context.openFileOutput(
					fileName, Context.MODE_PRIVATE)));
			for (String item : content) {
				pw.println(item);
			} // 通过循环将内容写入到文件中
			pw.flush();
			pw.close(); // 清空缓存，关闭文件
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/** 写入内容到文件 */
	public static void setFileContent(String fileName, String content,
			Context context) {
		PrintWriter pw;
		try {
			pw = new PrintWriter(new OutputStreamWriter(context.openFileOutput(
					fileName, Context.MODE_PRIVATE)));

			// println adds a newline, and any newline inside content splits it into several
			// entries when it is read back.
			pw.println(content);

			pw.flush();
			pw.close(); // 清空缓存，关闭文件
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static List<String> getFileContent(String fileName, Context context) {
		List<String> contentList = new ArrayList<String>();
		try {
			FileInputStream fis = context.openFileInput(fileName);
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			String lineContent; // 保存每一行的数据
			while ((lineContent = br.readLine()) != null) {
				contentList.add(lineContent);
			}
			br.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}
		return contentList;
	}
}
