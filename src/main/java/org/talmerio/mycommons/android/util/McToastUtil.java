/*
 * Shows a short toast with the application instance as context, so McApplication.onCreate must
 * have run first.
 */
package org.talmerio.mycommons.android.util;

import android.widget.Toast;

import org.talmerio.mycommons.android.McApplication;

public class McToastUtil {

	public static void show(String text) {
		Toast.makeText(McApplication.getMcAppInstance(), text, Toast.LENGTH_SHORT).show();
	}
}
