/*
 * Wraps an Android Dialog styled with R.style.dialog, whose content is inflated from
 * R.layout.map_dialog at construction; callers set its text_content text, then show or dismiss it.
 */
package com.quadania.zxy.module;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quadania.zxy.R;

public class DialogModule {

	Dialog dialog;
	View view;
	Context context;

	public DialogModule(Context context) {
		this.context = context;
		init();
	}

	void init() {
		dialog = new Dialog(context, R.style.dialog);
		view = View.inflate(context, R.layout.map_dialog, null);
		dialog.setContentView(view);
	}

	public void setText(String content) {
		TextView txt = (TextView) view.findViewById(R.id.text_content);
		txt.setText(content);
	}

	public void show() {
		// The isShowing checks make a repeated show or dismiss call do nothing.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
