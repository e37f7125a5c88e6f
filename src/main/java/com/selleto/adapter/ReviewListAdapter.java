/*
 * Builds ListView rows for ErrorRecord items, reading their public fields directly. Subject,
 * column, title and grade are shown as given. The save time is reparsed from hyphen-separated to
 * colon-separated time fields. Recycled views reuse the ReviewHolder stored in their tag. The list
 * reference is set only in the constructor, as the adapter has no setter.
 */
package com.selleto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selleto.activity.R;
import com.selleto.model.ErrorRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public final class ReviewListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List items;

	public ReviewListAdapter(Context context, List items)
	{
		this.inflater = LayoutInflater.from(context);
		this.items = items;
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
		ReviewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_item, null);

			holder = new ReviewHolder(this);

			holder.subject = (TextView) convertView.findViewById(R.id.subject);
			holder.column = (TextView) convertView.findViewById(R.id.colume);
			holder.title = (TextView) convertView.findViewById(R.id.showTitle);
			holder.grade = (TextView) convertView.findViewById(R.id.grade);
			holder.updateTime = (TextView) convertView.findViewById(R.id.updateTime);

			convertView.setTag(holder);

		} else {
			holder = (ReviewHolder) convertView.getTag();
		}

		// Appending "" hands setText a String whatever the subject field's type. A null subject
		// therefore shows as the text "null".
		holder.subject.setText(((ErrorRecord) items.get(position)).subject + "");
		holder.column.setText(((ErrorRecord) items.get(position)).column);
		holder.title.setText(((ErrorRecord) items.get(position)).title);
		holder.grade.setText(((ErrorRecord) items.get(position)).grade);
		// Both formats are built per row. The first reads times stored as HH-mm-ss, and the second
		// writes the same instant as HH:mm:ss.
		SimpleDateFormat hyphenFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
		SimpleDateFormat colonFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String saveTime = ((ErrorRecord) items.get(position)).saveTime;
		
		try{
			saveTime = colonFormat.format(hyphenFormat.parse(saveTime));
		}catch (ParseException e) {
			e.printStackTrace();
		}
		holder.updateTime.setText(saveTime);

		return convertView;
	}

}
