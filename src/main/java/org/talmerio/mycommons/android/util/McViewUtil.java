/*
 * Sets visibility: hiden uses GONE, which frees the layout space, invisible keeps it, and
 * showORHiden picks VISIBLE or GONE.
 */
package org.talmerio.mycommons.android.util;

import android.view.View;

public class McViewUtil {

	public static void show(View view) {
		view.setVisibility(View.VISIBLE);
	}

	public static void hiden(View view) {
		view.setVisibility(View.GONE);
	}

	public static void invisible(View view) {
		view.setVisibility(View.INVISIBLE);
	}

	public static void showORHiden(View view, boolean isShow) {
		if (isShow) {
			show(view);
		} else {
			hiden(view);
		}
	}
}
