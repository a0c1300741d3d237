/*
 * Holds one styled Dialog that shows the speek_dialog layout, built in the constructor and reused,
 * with an image that can be swapped.
 */
package com.quadania.zxy.module;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.quadania.zxy.R;

public class SpeekDialogModule {
	Context context;
	public Dialog dialog;
	View view;

	public SpeekDialogModule(Context context) {
		this.context = context;
		init();
	}

	void init() {
		dialog = new Dialog(context, R.style.speed_dialog);
		view = View.inflate(context, R.layout.speek_dialog, null);
		dialog.setContentView(view);
	}

	/**
	 * 设置图片显示
	 */
	public void setImageSrc(int res) {
		// Relies on the layout having an ImageView with id image_content.
		ImageView img = (ImageView) view.findViewById(R.id.image_content);
		img.setImageResource(res);
	}

	public void show() {
		// The isShowing checks make repeated show or dismiss calls do nothing.
		if (dialog != null && !dialog.isShowing())
			dialog.show();

	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
}
