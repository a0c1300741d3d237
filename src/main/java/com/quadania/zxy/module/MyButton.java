/*
 * Button subclass that adds nothing beyond the single-Context constructor.
 */
package com.quadania.zxy.module;

import android.content.Context;
import android.widget.Button;

public class MyButton extends Button {

	public MyButton(Context context) {
		super(context);
	}

}
