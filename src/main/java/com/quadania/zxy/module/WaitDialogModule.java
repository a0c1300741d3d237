/*
 * Shows a dialog about an order taken by a driver, with the driver's name, phone and grab time
 * from a WaitIndentObj. The dialog and its view are built once in the constructor. setInitInfo
 * fills the text, and show() opens the dialog and plays a ring sound.
 */
package com.quadania.zxy.module;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.quadania.zxy.R;
import com.quadania.zxy.http.response.WaitIndentObj;

public class WaitDialogModule {
	Context context;
	Dialog dialog;
	View view;

	public WaitDialogModule(Context context) {
		this.context = context;
		init();
	}

	void init() {
		dialog = new Dialog(context, R.style.dialog);
		view = View.inflate(context, R.layout.wait_dialog, null);
		dialog.setContentView(view);
		// A touch outside the dialog closes it.
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * The listener covers the whole dialog view, and registering it also dismisses the dialog if
	 * it is showing.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener) {
		view.setOnClickListener(onClickListener);
		dismiss();
	}

	public void setInitInfo(WaitIndentObj wio) {
		TextView text_driver_name = (TextView) view.findViewById(R.id.text_driver_name);
		TextView text_driver_phone = (TextView) view.findViewById(R.id.text_driver_phone);
		TextView text_time = (TextView) view.findViewById(R.id.text_time);

		// Each value is shown after a Chinese label, and a null field appears as the text null.
		text_driver_name.setText("司机：" + wio.driver_name);
		text_driver_phone.setText("电话号码：" + wio.driver_phone);
		text_time.setText("抢单时间：" + wio.grab_time);

	}

	public void show() {
		if (dialog != null && !dialog.isShowing()) {
			// The ring plays only when the dialog was not already showing. Each such show creates
			// a new MediaPlayer, released when the ring ends; none plays if it can't be created.
			dialog.show();
			MediaPlayer mp = MediaPlayer.create(context, R.raw.ring);
			if (mp != null) {
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer player) {
						player.release();
					}
				});
				mp.start();
			}
		}

	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
}
