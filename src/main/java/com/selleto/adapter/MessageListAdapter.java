/*
 * Builds ListView rows for Lesson items, reusing recycled views through a MessageHolder kept in
 * each view's tag. Each row shows the lesson id as its title and a text label for the lesson
 * status. The date field shows the part of the section name before the first space. The subject
 * label comes from the sort number. The status also decides the text color of all four fields.
 * setData replaces the list reference without notifying observers.
 */
package com.selleto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selleto.activity.R;
import com.selleto.model.Lesson;
import com.selleto.util.LabelTables;

import java.util.List;

public final class MessageListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List items;
	private LabelTables formatter;

	public MessageListAdapter(Context context, List items)
	{
		this.inflater = LayoutInflater.from(context);
		this.items = items;

		formatter = new LabelTables();
	}

	public void setData(List items) {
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
		MessageHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lslxitem, null);

			holder = new MessageHolder(this);

			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.subject = (TextView) convertView.findViewById(R.id.subject);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.isReply = (TextView) convertView.findViewById(R.id.isreply);
			
			convertView.setTag(holder);

		} else {
			holder = (MessageHolder) convertView.getTag();
		}
		// Each element must be a Lesson, or this cast fails.
		Lesson ls = (Lesson) items.get(position);
		holder.title.setText(ls.getLessonId());
		// Statuses 0, 1 and 2 each set a fixed label. Any other value sets none, so a recycled row
		// keeps the label of its previous record.
		int isReply = ls.getLessonStatus();
		if (isReply == 0) {
			holder.isReply.setText("未回复");
		} else if (isReply == 1) {
			holder.isReply.setText("已回复");
		} else if (isReply == 2) {
			holder.isReply.setText("已阅读");
		}
		// For example, a section name "x y" shows "x", and text without a space appears whole.
		holder.date.setText(ls.getSectionName().split(" ")[0]);
		int subject = ls.getSortNo();
		// Sort number 0 gets a fixed label instead of a LabelTables lookup. Every other value goes
		// through getSubjectName.
		if (subject == 0) {
			holder.subject.setText("其他");
		} 
		else{
			holder.subject.setText(formatter.getSubjectName(subject));
		}
		
		// Status 1 uses the parsed hex color and every other status uses black. Setting a color in
		// both branches means a recycled row never keeps an older color.
		if(isReply == 1){
			holder.date.setTextColor(Color.parseColor("#065493"));
			holder.subject.setTextColor(Color.parseColor("#065493"));
			holder.title.setTextColor(Color.parseColor("#065493"));
			holder.isReply.setTextColor(Color.parseColor("#065493"));
			
		}else{
			holder.date.setTextColor(Color.BLACK);
			holder.subject.setTextColor(Color.BLACK);
			holder.title.setTextColor(Color.BLACK);
			holder.isReply.setTextColor(Color.BLACK);
		}

		return convertView;
	}

	
}
