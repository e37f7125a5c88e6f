/*
 * Shows a list of strings, one TextView per row, reusing recycled rows through a StringHolder kept
 * in the view's tag. The adapter keeps the caller's ArrayList rather than a copy. So add appends
 * to that same list, and getCount sees the new item at once. add itself does not notify observers.
 */
package com.selleto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selleto.activity.R;

import java.util.ArrayList;

public final class StringListAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater inflater = null;
	private ArrayList items = null;

	public StringListAdapter(Context context, ArrayList items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public void add(String str) {
		items.add(str);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StringHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.login_list_content, null);

			holder = new StringHolder(this);
			holder.text = (TextView) convertView
					.findViewById(R.id.network_data);

			convertView.setTag(holder);

		} else {
			holder = (StringHolder) convertView.getTag();
		}

		// Elements are cast to CharSequence, so the String items that add appends display
		// directly.
		holder.text.setText((CharSequence) items.get(position));

		return convertView;
	}

}
