/*
 * Stores itself in a static field in onCreate, so getMcAppInstance returns null before that;
 * getScreenSize reads the display metrics on each call and returns width, then height, in pixels.
 */
package org.talmerio.mycommons.android;

import android.app.Application;
import android.util.DisplayMetrics;

/**
 * 所有应用的Application基类，保存当前实例。
 */
public class McApplication extends Application {

	private static McApplication mcAppInstance;

	public static McApplication getMcAppInstance() {
		return mcAppInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mcAppInstance = this;
	}

	/**
	 * 屏幕尺寸 {宽, 高}，单位像素
	 */
	public int[] getScreenSize() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
