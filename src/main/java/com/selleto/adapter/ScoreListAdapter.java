/*
 * Builds ListView rows for Progress items. Each row shows the label, grade and subject names from
 * LabelTables, the question count, and a whole-number percentage of score over point sum. Recycled
 * views reuse the ScoreHolder kept in their tag, so every field is set again on each call. A
 * pointSum of 0 still divides in floating point and throws nothing; the int cast turns NaN into 0
 * and infinity into Integer.MAX_VALUE. setData swaps the list reference without notifying
 * observers.
 */
package com.selleto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selleto.activity.R;
import com.selleto.model.Progress;
import com.selleto.util.LabelTables;

import java.util.List;

public final class ScoreListAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private List items = null;
    private LabelTables formatter = null;

    public ScoreListAdapter(Context context, List items) {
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
        ScoreHolder holder = null;
        if (convertView == null) {
            // Inflation and the five lookups happen only when no recycled view is offered.
            convertView = inflater.inflate(R.layout.fileinfoitem, null);

            holder = new ScoreHolder(this);

            holder.fileName = (TextView) convertView.findViewById(R.id.filename);
            holder.grade = (TextView) convertView.findViewById(R.id.grade);
            holder.subject = (TextView) convertView.findViewById(R.id.subject);
            holder.taskCount = (TextView) convertView.findViewById(R.id.tinum);
            holder.score = (TextView) convertView.findViewById(R.id.score);

            convertView.setTag(holder);

        } else {
            holder = (ScoreHolder) convertView.getTag();
        }
        // Each element must be a Progress, or this cast fails.
        Progress progress = (Progress) items.get(position);
        holder.fileName.setText(progress.getLabel());
        
        
        // Grade and subject are stored as codes, and LabelTables turns them into display text.
        holder.grade.setText(formatter.getGradeName(progress.getGrade()));
        holder.subject.setText(formatter.getSubjectName(progress.getSubject()));
        
        // Appending "" passes the question count as text rather than through the int overload of setText.
        holder.taskCount.setText(progress.getQuestionCount() + "");
        // The float literal keeps the division fractional until the cast truncates it, e.g. score
        // 2 and pointSum 3 give 66.67, shown as "66 分".
        holder.score.setText((int) (progress.getScore()*100.0F/progress.getPointSum()) + " 分");
        return convertView;
    }
}
