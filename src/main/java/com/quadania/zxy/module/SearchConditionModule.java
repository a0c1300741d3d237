/*
 * Opens an address search popup anchored just below a given view, and closes any popup it opened
 * before.
 */
package com.quadania.zxy.module;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.quadania.zxy.module.widget.SearchAddressWidget;

public class SearchConditionModule {
	Activity activity;
	PopupDialog popupDialog;

	public SearchConditionModule(Activity act) {
		this.activity = act;
	}

	public void unInit() {
	}

	public void show(View v) {

		if (popupDialog != null) {
			popupDialog.dismiss();
			popupDialog = null;
		}
		PopupDialog.BasePopupDialogWidget widget = new SearchAddressWidget(activity);
		if (widget != null) {

			widget.init();

			Rect r = new Rect();
			v.getGlobalVisibleRect(r);

			// Passing false skips the popup_dialog wrapper, so the widget is the window's root.
			popupDialog = new PopupDialog(v, activity, false);

			Rect rd = new Rect();
			v.getWindowVisibleDisplayFrame(rd);
			// Uses full width and two thirds of the visible display height, so a 1800-pixel frame
			// gives 1200.
			popupDialog.setContentView(widget, ViewGroup.LayoutParams.MATCH_PARENT, rd.height() * 2 / 3);
			popupDialog.setDismissOnTouchOuter(true);
			// y = r.bottom puts the popup just below v on screen.
			popupDialog.show(Gravity.TOP, 0, r.bottom);
		}
	}
}
