/*
 * Leaves the count, the views and click handling to subclasses; getItem is null for every
 * position, and each item's id is its position.
 */
package com.quadania.zxy.activity.base;

import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * 列表适配器基类，同时作为列表的点击监听。
 */
public abstract class BaseLvAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
