/*
 * Builds the agreement dialog once, in the constructor, so the HTML and the button listeners can
 * be set before show(). The dialog cannot be cancelled, and its buttons do nothing until listeners
 * are given; a listener has to call dismiss() itself.
 */
package com.quadania.zxy.module;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.quadania.zxy.R;

/**
 * 用户协议对话框
 */
public class XieYiModule {
	Context context;
	Dialog dialog;
	View view;

	public XieYiModule(Context context) {
		this.context = context;
		init();
	}

	void init() {
		dialog = new Dialog(context, R.style.dialog);
		view = View.inflate(context, R.layout.xieyi_dialog, null);
		dialog.setContentView(view);
		dialog.setCancelable(false);
	}

	/**
	 * 显示协议内容
	 */
	public void setInitInfo(String content) {
		WebView web = (WebView) view.findViewById(R.id.web_xieyi);
		web.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
	}

	public void setTrueOnClickListener(View.OnClickListener onClickListener) {
		view.findViewById(R.id.btn_ok_xieyi).setOnClickListener(onClickListener);
	}

	public void setFalseOnClickListener(View.OnClickListener onClickListener) {
		view.findViewById(R.id.btn_no_xieyi).setOnClickListener(onClickListener);
	}

	/**
	 * show and dismiss check isShowing first, so repeated calls do nothing extra.
	 */
	public void show() {
		if (dialog != null && !dialog.isShowing())
			dialog.show();
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
}
