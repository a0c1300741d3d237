/*
 * Wraps a platform PopupWindow around a BasePopupDialogWidget and keeps the two linked. The
 * constructor only stores the anchor view, activity and background flag; setContentView must run
 * next, since it creates the window, optionally nests the widget in the popup_dialog layout and
 * gives the widget a back-reference to this dialog. show() then notifies the widget and places the
 * window, and every close path, whether dismiss() or the window closing itself, reaches the
 * widget's onDismiss through one listener.
 */
package com.quadania.zxy.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.quadania.zxy.AppContext;
import com.quadania.zxy.R;

import org.talmerio.mycommons.android.log.McLog;

public class PopupDialog {
	BasePopupDialogWidget widget;
	PopupWindow window;
	View target;
	Activity activity;
	boolean useBackground;

	public PopupDialog(View target, Activity context) {
		this(target, context, true);
	}

	public PopupDialog(View target, Activity context, boolean useBg) {
		this.target = target;
		this.activity = context;
		this.useBackground = useBg;
	}

	/**
	 * Defaults to half the screen width and two thirds of its height, so a 1080x1920 screen gives
	 * 540x1280.
	 */
	public void setContentView(BasePopupDialogWidget widget) {
		int[] size = AppContext.getInstance().getScreenSize();
		setContentView(widget, size[0] / 2, size[1]*2 / 3);
	}

	public void setContentView(BasePopupDialogWidget widget, int w, int h) {
		this.widget = widget;
		ViewGroup vg = widget;
		if (useBackground) {
			vg = (ViewGroup) View.inflate(activity, R.layout.popup_dialog, null);
			vg.addView(widget);
		}
		widget.setPopupDialog(this);

		// Passing true makes the window focusable.
		window = new PopupWindow(vg, w, h, true);
		// The back key and outside touches close the window directly, as dismiss() does; either
		// way the widget is told once, here.
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				widget.onDismiss();
			}
		});
		window.setAnimationStyle(android.R.style.Animation_Dialog);
	}

	public void dismiss() {
		McLog.m(this, "dismiss");
		if (window != null) {
			window.dismiss();
		}
	}

	/**
	 * Stays false until setContentView has created the window.
	 */
	public boolean isShow() {
		return window == null ? false : window.isShowing();
	}

	public void show() {
		show(Gravity.CENTER, 0, 0);
	}

	public void show(int gravity, int x, int y) {
		McLog.m(this, "show");

		// A finishing activity gets no popup, and its widget gets no onShow call.
		if (!activity.isFinishing()) {
			widget.onShow();
			window.showAtLocation(target, gravity, x, y);
		}
	}

	/**
	 * Unlike show(), this does not call the widget's onShow.
	 */
	public void showAsDropDown(View view) {
		window.showAsDropDown(view);
	}

	/**
	 * Switches the window background between an empty ColorDrawable and none.
	 */
	public void setDismissOnTouchOuter(boolean isDismiss) {
		if (isDismiss) {
			window.setBackgroundDrawable(new ColorDrawable());
		} else {
			window.setBackgroundDrawable(null);
		}
	}

	public PopupWindow getPopupWindow() {
		return window;
	}

	public static interface OnPopupDialogWidgetCallback {

	}

	public static interface IPopupDialogWidget {
		/**
		 * 当PopupDialog.show()时调用
		 */
		public void onShow();

		/**
		 * 当PopupDialog.dismiss()时调用
		 */
		public void onDismiss();
	}

	/**
	 * Gives popup content no-op defaults that subclasses override for init, onShow and onDismiss.
	 * popupDialog is set by PopupDialog.setContentView, so a widget can close its own popup.
	 */
	public static class BasePopupDialogWidget extends FrameLayout implements IPopupDialogWidget {
		protected PopupDialog popupDialog;
		protected Context context;

		public BasePopupDialogWidget(Context context) {
			super(context);
			this.context = context;
		}

		public void init() {
		}

		@Override
		public void onShow() {
		}

		@Override
		public void onDismiss() {
		}

		public void setOnPopupDialogWidgetCallback(OnPopupDialogWidgetCallback callback) {
		}

		public PopupDialog getPopupDialog() {
			return popupDialog;
		}

		public void setPopupDialog(PopupDialog popupDialog) {
			this.popupDialog = popupDialog;
		}
	}
}
