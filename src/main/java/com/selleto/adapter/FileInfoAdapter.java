/*
 * Builds ListView rows for Record items, reusing recycled views through a FileInfoHolder kept in
 * each view's tag. For each position it fills the title and looks up grade and subject labels in
 * LabelTables. It reformats the save time from hyphen-separated to colon-separated time fields. It
 * also picks a column label from a fixed table of five column codes. setRecords replaces the list
 * reference without notifying observers.
 */
package com.selleto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selleto.activity.R;
import com.selleto.model.Record;
import com.selleto.util.LabelTables;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public final class FileInfoAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private List items = null;
    private LabelTables formatter = null;

    public FileInfoAdapter(Context context, List items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        formatter = new LabelTables();
    }

    public void setRecords(List items) {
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
        FileInfoHolder holder = null;
        // Only a fresh inflation looks up the five views. A reused view hands back its holder from
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fileinfoitem_ceji, null);

            holder = new FileInfoHolder(this);

            holder.fileName = (TextView) convertView.findViewById(R.id.filename);
            holder.grade = (TextView) convertView.findViewById(R.id.grade);
            holder.subject = (TextView) convertView.findViewById(R.id.subject);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.column = (TextView) convertView.findViewById(R.id.colume);

            convertView.setTag(holder);

        } else {
            holder = (FileInfoHolder) convertView.getTag();
        }
        
        // Each element must be a Record, or this cast fails.
        Record record = (Record) items.get(position);
        holder.fileName.setText(record.getTitle());
        
        holder.grade.setText(formatter.getGradeName(record.getGrade()));
        holder.subject.setText(formatter.getSubjectName(record.getSubject()));
        
        // Both formats are built anew for every row. The first reads the stored time as HH-mm-ss,
        // and the second writes the same instant back as HH:mm:ss. The date part keeps its hyphens
        // either way.
        SimpleDateFormat hyphenFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
		SimpleDateFormat colonFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String saveTime = record.getSaveTime();
		try {
			// A ParseException leaves saveTime holding the text that was read, so the catch below
			// needs no fallback value.
			saveTime=colonFormat.format(hyphenFormat.parse(saveTime));
		} catch (ParseException e) {
			// If parsing fails, the save time is shown unchanged.
			e.printStackTrace();
		}
		holder.date.setText(saveTime);
        
        String column = null;
        // Columns other than those listed leave column null. It is still passed to setText, so
        // a recycled row never keeps an older label.
        switch (record.getColumn()) {
            // Codes 2, 3, 5, 7 and 26 each map to one fixed label. A code such as 4 matches no
            // case and falls to default.
            case 2:
                column = "基础测控";
                break;
            case 5:
                column = "综合训练";
                break;
            case 26:
                column = "错题本";
                break;
            case 7:
                column = "对症下药";
                break;
            case 3:
                column = "能力提升";
                break;
            default:
                break;
        }
        holder.column.setText(column);
        
        return convertView;
    }

}
