/*
 * Drives an activity's title bar, taking the title text and two buttons from views already in the
 * activity's layout. The left button starts as a back button that finishes the activity.
 */
package com.quadania.zxy.module;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quadania.zxy.R;

import org.talmerio.mycommons.android.annotation.ViewInject;
import org.talmerio.mycommons.android.annotation.helper.InjectHelper;
import org.talmerio.mycommons.android.util.McViewUtil;

public class TitleModule {
	@ViewInject(R.id.title_text)
	public TextView title_text;
	@ViewInject(R.id.title_btn_right)
	public Button btn_right;
	@ViewInject(R.id.title_btn_left)
	public Button btn_left;
	Activity activity;
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			activity.finish();
		}
	};

	public TitleModule(Activity activity, String title) {
		this.activity = activity;
		// Fills the @ViewInject fields from the activity. The lines below use them at once, so the
		// activity's content view must already hold these ids.
		InjectHelper.init(this, activity);
		setTitle(title);
		btn_left.setBackgroundResource(R.drawable.button_back);
		btn_left.setOnClickListener(click);
	}

	public void setTitle(String text) {
		title_text.setText(text);
	}

	public void setButtonRightText(String text) {
		McViewUtil.show(btn_right);
		btn_right.setText(text);
	}

	public void setButtonRightBackground(int res) {
		btn_right.setBackgroundResource(res);
	}

	public void setButtonLeftBackground(int res) {
		btn_left.setBackgroundResource(res);
	}

	public void setButtonLeftText(String text) {
		McViewUtil.show(btn_left);
		btn_left.setText(text);
	}

	public void setRightButtonOnClickListenter(View.OnClickListener onClick) {
		btn_right.setOnClickListener(onClick);
	}

	/**
	 * Replaces the default listener that finishes the activity.
	 */
	public void setLeftButtonOnClickListenter(View.OnClickListener onClick) {
		btn_left.setOnClickListener(onClick);
	}

}
