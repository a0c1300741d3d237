/*
 * Lists a fixed set of addresses in a ListView as popup content, and tapping any row closes the
 * popup that holds it. init() must run before the widget is shown, since it inflates the layout
 * and wires the adapter. The popupDialog reference must also be set by PopupDialog.setContentView
 * before a tap, or onItemClick has no popup to dismiss.
 */
package com.quadania.zxy.module.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadania.zxy.R;
import com.quadania.zxy.activity.base.BaseLvAdapter;
import com.quadania.zxy.module.PopupDialog;

import org.talmerio.mycommons.android.annotation.ViewInject;
import org.talmerio.mycommons.android.annotation.helper.InjectHelper;

@SuppressLint("ViewConstructor")
public class SearchAddressWidget extends PopupDialog.BasePopupDialogWidget {
	@ViewInject(R.id.listView1)
	ListView listView;
	BaseLvAdapter adapter;
	String[] addresses = { "上海东方明珠台", "无锡万达国际中心" };

	public SearchAddressWidget(Context context) {
		super(context);
	}



	@Override
	public void init() {
		// The layout is attached to this view before InjectHelper binds listView, so the order
		// matters.
		View.inflate(context, R.layout.view_search_dialog, this);
		InjectHelper.init(this, this);
		adapter = new AddressAdapter();
		initAdapter();
	}

	void initAdapter() {
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
	}

	/**
	 * Serves both as the list's adapter and as its item click listener.
	 */
	class AddressAdapter extends BaseLvAdapter {
		@Override
		public int getCount() {
			return addresses.length;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SearchViewHolder vh;
			// Recycled rows reuse the holder stored in their tag, so each row layout is inflated
			// and bound only once.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_sq_search2, null);
				vh = new SearchViewHolder();
				InjectHelper.init(vh, convertView);
				convertView.setTag(vh);
			} else {
				vh = (SearchViewHolder) convertView.getTag();
			}
			vh.text.setText(addresses[position]);

			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			popupDialog.dismiss();

		}
	}

	class SearchViewHolder {
		@ViewInject(R.id.text1)
		TextView text;
	}
}
