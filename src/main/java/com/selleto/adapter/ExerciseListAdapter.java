/*
 * Feeds a ListView with rows built from FileListInfo records. getView inflates a row layout only
 * when no recycled view is offered. It caches the row's five TextViews in an ExerciseHolder stored
 * as the view's tag, and on every call refills them from the record at that position. LabelTables
 * supplies the column and grade labels, and getVersionName supplies the version label. The adapter
 * keeps the caller's list reference, and setData swaps it without sending any change notification
 * itself.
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
import com.selleto.model.FileListInfo;
import com.selleto.util.LabelTables;
import com.selleto.util.ServerConfig;

import java.util.List;

public final class ExerciseListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Raw list. Each element is cast to FileListInfo in getView, so an element of any other type
	 * fails there with a ClassCastException.
	 */
	private List items;
	private LabelTables formatter;

	public ExerciseListAdapter(Context context, List items)
	{
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		formatter = new LabelTables();
	}

	/**
	 * Only replaces the reference and does not call notifyDataSetChanged.
	 */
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
		// The position doubles as the id, so an id names a slot rather than a record and changes
		// meaning after setData.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExerciseHolder holder = null;
		// Inflating with a null parent ignores the parent's layout params. A recycled view already
		// carries its holder in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fileinfoitemforpad, null);

			holder = new ExerciseHolder(this);

			holder.type = (TextView) convertView.findViewById(R.id.leibie);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.publisher = (TextView) convertView.findViewById(R.id.fabu);
			holder.grade = (TextView) convertView.findViewById(R.id.gread);
			holder.version = (TextView) convertView.findViewById(R.id.banben);

			// The tag lets later calls that receive this view skip the findViewById lookups.
			convertView.setTag(holder);

		} else {
			holder = (ExerciseHolder) convertView.getTag();
		}
		FileListInfo fli = (FileListInfo) items.get(position);
		// Every field is rewritten on each call because a recycled view still shows the previous
		// record's values.
		holder.type.setText(formatter.getColumnName(fli.getColumnIdx()));

		holder.title.setText(fli.getTitle());
		// Shows only the text before the first space of the publish date. A date without spaces
		// appears whole.
		holder.publisher.setText(fli.getPublishDate().split(" ")[0]);
		holder.grade.setText(formatter.getGradeName(fli.getGrade()));
		holder.version.setText(getVersionName(fli.getVersion(), fli.getGrade()));

		// Only read states 0 and 1 set colors. Any other value leaves whatever colors the recycled
		// view or the layout already had.
		if (fli.getIsRead() == 0){
			holder.type.setTextColor(Color.parseColor("#065493"));
			holder.title.setTextColor(Color.parseColor("#065493"));
			holder.publisher.setTextColor(Color.parseColor("#065493"));
			holder.grade.setTextColor(Color.parseColor("#065493"));
			holder.version.setTextColor(Color.parseColor("#065493"));
		}
		else if (fli.getIsRead() == 1){
			holder.type.setTextColor(Color.BLACK);
			holder.title.setTextColor(Color.BLACK);
			holder.publisher.setTextColor(Color.BLACK);
			holder.grade.setTextColor(Color.BLACK);
			holder.version.setTextColor(Color.BLACK);
		}

		return convertView;
	}

	// maps a textbook version code to its label; unknown codes give an empty label
	private String getVersionName(int version, int grade){
		// A new ServerConfig is built on each call, and only its label fields are read from it.
		ServerConfig sc = new ServerConfig();
		// For example, version 44 returns NEWRENJIAO_BAN and version 2 matches no case and gives
		// "". Version 0 gives NOT_RECEIVE rather than the empty default.
		switch (version) {
			case 3 :
				return sc.RENJIAO_BAN;
			case 4 :
				return sc.JIJIAO_BAN;
			case 5 :
				return sc.LUJIAO_BAN;
			case 6 :
				return sc.RENMIN_BAN;
			case 7 :
				return sc.JINGSHI_BAN;
			case 12 :
				return sc.HUASHI_BAN;
			case 13 :
				return sc.SHAJIAO_BAN;
			case 14 :
				return sc.YUWEN_BAN;
			case 16 :
				return sc.WAIJIAO_BAN;
			case 17 :
				return sc.KEJI_BAN;
			case 19 :
				return sc.XIANJIAO_BAN;
			case 21 :
				return sc.JIJIAO_BAN_2;
			case 22 :
				return sc.SHANJIAO_BAN_2;
			case 23 :
				return sc.YUEJIAO_BAN;
			case 25 :
				return sc.RENMIN_BAN_2;
			case 26 :
				return sc.SUJIAO_BAN;
			case 27 :
				return sc.JINSHI_BAN;
			case 28 :
				return sc.YUELU_BAN;
			case 29 :
				return sc.RENJIAO_BAN_2;
			case 31 :
				return sc.JINANJIAO_BAN;
			case 32 :
				return sc.LU8JIAO_BAN;
			case 33 :
				return sc.YILIN_BAN;
			case 34 :
				return sc.KSUKJX_BAN;
			case 40 :
				return sc.LU8KJX_BAN;
			case 43 :
				return sc.RENJIAO_BAN_3;
			case 44 :
				return sc.NEWRENJIAO_BAN;
			case 45 :
				return sc.ZJJIAO_BAN;
			case 46 :
				return sc.ZJCJ_BAN;
			case 48 :
				return sc.QINGDAO_BAN;
			case 49 :
				return sc.BEIJJIAO_BAN;
			case 0 :
				return sc.NOT_RECEIVE ;
			default :
				return "";
		} 
	}
}
