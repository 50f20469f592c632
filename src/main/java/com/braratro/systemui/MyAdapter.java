/*
 * A list adapter that always reports zero rows, so a list bound to it shows nothing. getView hands
 * back the recycled view unchanged, and the constructor ignores its context.
 */
package com.braratro.systemui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Empty list: nothing calls MyDialog.setListData.
 */
class MyAdapter extends BaseAdapter {
	MyAdapter(Context context) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
