/*
 * Lists the current user's saved error records for their grade, optionally filtered by the subject
 * picked in a radio group. onCreate constructs CourseDatabase and then takes the static
 * CourseDatabase.db handle. It also reads grade and user name from the "moon" preferences and
 * hides subject buttons that do not apply to the grade. loadRecords fills the records list behind
 * ReviewListAdapter. Item clicks and filter changes go to separate listener objects that receive
 * this activity.
 */
package com.selleto.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selleto.adapter.ReviewListAdapter;
import com.selleto.model.ErrorRecord;
import com.selleto.util.CourseDatabase;
import com.selleto.util.DateUtil;
import com.selleto.util.LabelTables;
import com.selleto.util.ServerConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ErrorRecordActivity extends Activity {

	ListView recordList = null;
	LayoutInflater inflater = null;
	ReviewListAdapter recordAdapter = null;
	List records = new ArrayList();
	SQLiteDatabase database = null;
	int grade;
	/**
	 * Starts at 0, which loadRecords treats as all subjects.
	 */
	int currentSubject;
	
	private LabelTables courseHelper;
	
	private RadioGroup subjectGroup;
	
	private RadioButton allRadio,chineseRadio,englishRadio,mathRadio,
	                    physicsRadio,chemistryRadio,politicsRadio,historyRadio,
	                    geographyRadio,biologyRadio;
	
	CourseDatabase dbHelper;
	
	SharedPreferences prefs;
	
	String userName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.errorbook);
		
		dbHelper=new CourseDatabase(new File(Environment
				.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/" + ServerConfig.dataFolder+"/course.db"));
		
		recordList = (ListView) findViewById(R.id.FileInfoList);
		inflater = LayoutInflater.from(this);
		database = CourseDatabase.db;
		courseHelper=new LabelTables();
		
		prefs=getSharedPreferences("moon", MODE_PRIVATE);
		grade=prefs.getInt("grade", -1);
		userName=prefs.getString("username", "");
		
		subjectGroup=(RadioGroup) findViewById(R.id.group);
		allRadio=(RadioButton) findViewById(R.id.radio_all);
		chineseRadio=(RadioButton) findViewById(R.id.radio_yuwen);
		englishRadio=(RadioButton) findViewById(R.id.radio_yingyu);
		mathRadio=(RadioButton) findViewById(R.id.radio_shuxue);
		physicsRadio=(RadioButton) findViewById(R.id.radio_wuli);
		chemistryRadio=(RadioButton) findViewById(R.id.radio_huaue);
		politicsRadio=(RadioButton) findViewById(R.id.radio_zhengzhi);
		historyRadio=(RadioButton) findViewById(R.id.radio_lishi);
		geographyRadio=(RadioButton) findViewById(R.id.radio_dili);
		biologyRadio=(RadioButton) findViewById(R.id.radio_shengwu);
		
		// Grades 9 to 14 keep only Chinese, English and maths besides "all". Grade 3 hides
		// geography and biology, and grade 1 hides physics and chemistry. The default grade of -1
		// hides nothing.
		if (grade>=9&&grade<=14) {
			physicsRadio.setVisibility(View.GONE);
			chemistryRadio.setVisibility(View.GONE);
			politicsRadio.setVisibility(View.GONE);
			historyRadio.setVisibility(View.GONE);
			geographyRadio.setVisibility(View.GONE);
			biologyRadio.setVisibility(View.GONE);
		}
		if(grade==3)
		{
			geographyRadio.setVisibility(View.GONE);
			biologyRadio.setVisibility(View.GONE);
		}
		if(grade==1)
		{
			physicsRadio.setVisibility(View.GONE);
			chemistryRadio.setVisibility(View.GONE);
		}
		
		// records is cleared before it is given to the adapter, because loadRecords only appends.
		records.clear();
		recordAdapter = new ReviewListAdapter(this, records);
		
		loadRecords(currentSubject);

		recordList.setAdapter(recordAdapter);
		recordList.setOnItemClickListener(new ErrorRecordItemClickListener(this));
		subjectGroup.setOnCheckedChangeListener(new ErrorRecordFilterListener(this));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result for request code 10 with RESULT_OK reloads. Clearing first prevents
		// duplicate rows, since loadRecords appends.
		if (requestCode==10&&resultCode==RESULT_OK) {
			records.clear();
			loadRecords(currentSubject);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Appends rows to records without clearing, so callers must clear first. The week's Monday is
	 * found by moving back dayOfWeek-2 days, with Sunday as 1. Example: Wednesday is 4, so it
	 * moves back 2 days; on Sunday, 1, it moves forward 1 day to the following Monday.
	 */
	public final void loadRecords(int subjectId) {
		
		Calendar cd = Calendar.getInstance();
		int dayOfWeek =cd.get(Calendar.DAY_OF_WEEK);
		Date date = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - (dayOfWeek -2));
		date = calendar.getTime();
			
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String monday = format.format(date);
		System.out.println("本周星期一是："+monday);
		
		DateUtil.getOneWeekDate();
		
		Cursor c;
		// A subjectId of 0 drops the subject filter. Both queries restrict by grade and UserName
		// and return the newest saveTime first.
		if (subjectId!=0) {
			c = database
			.rawQuery(
					"select * from record where subjectId = ? "
							+ " and grade=? "+" and UserName = ? order by saveTime desc",
					new String[] { String.valueOf(subjectId),String.valueOf(grade),userName });
		}else {
			c = database
			.rawQuery(
					"select * from record where " +" grade=? "+" and UserName = ? "+"order by saveTime desc",
					new String[] { String.valueOf(grade),userName });
		}
		

		while (c != null && c.moveToNext()) {
			ErrorRecord record = new ErrorRecord();
			int subject = c.getInt(c.getColumnIndex("subjectId"));
			
			record.subjectId = subject;
			record.saveTime = c.getString(c.getColumnIndex("saveTime"));
			record.fileName = c.getString(c.getColumnIndex("kjName"));
			
			String title = null;
			String rawQuery = "select Title from FILE_INFO where FileName=?";
			// kjName is matched against FILE_INFO.FileName to find the title; title stays null
			// when no row matches.
			Cursor cursor = database.rawQuery(rawQuery, new String[] { String.valueOf(record.fileName) });
			if (cursor.moveToNext()) {
				title = cursor.getString(cursor.getColumnIndex("Title"));
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;}
				
			record.title = title;
			
			record.errorExe = c.getString(c.getColumnIndex("kjExeIndex"));
			// The integer stored in the Colume column is turned into a label by LabelTables.
			record.column = courseHelper.getColumnName(c.getInt(c.getColumnIndex("Colume")));
			record.subject = courseHelper.getSubjectName(subject);

			
			// The grade label comes from the activity's grade, which matches every row because the
			// query filters on it.
			record.grade = courseHelper.getGradeName(grade);

			
			
			records.add(record);
		}
		if (c != null && !c.isClosed()) {
			c.close();
			c = null;
		}
		// The adapter is notified once, after all rows have been added.
		recordAdapter.notifyDataSetChanged();
	}
}
