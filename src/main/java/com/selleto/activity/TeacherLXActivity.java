/*
 * Lists teacher letters for the signed-in user, read from course.db on external storage and
 * filtered by grade and subject. Grade and username come from the "moon" preferences, and grade
 * also hides subject buttons that do not apply. A subject radio group, item clicks and long clicks
 * go to separate listener classes that hold this activity. The list reloads when a child started
 * with request code 10 returns OK, and an empty first load shows a dialog offering to stay or
 * return to the main screen.
 */
package com.selleto.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selleto.adapter.MessageListAdapter;
import com.selleto.util.CourseDatabase;
import com.selleto.util.ServerConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TeacherLXActivity extends Activity {

	/**
	 * Shared with the listeners. On reload it is replaced, not changed in place, and passed to the
	 * adapter via setData.
	 */
	List teacherMessages = new ArrayList();
	String username;
	private ListView fileList;
	MessageListAdapter adapter;
	private SharedPreferences preferences;
	private RadioGroup levelGroup;
	private RadioButton allRadio;
	private RadioButton chineseRadio;
	private RadioButton mathRadio;
	private RadioButton englishRadio;
	private RadioButton physicsRadio;
	private RadioButton chemistryRadio;
	private RadioButton politicsRadio;
	private RadioButton historyRadio;
	private RadioButton geographyRadio;
	private RadioButton biologyRadio;
	private RadioButton otherRadio;
	CourseDatabase courseDb;
	/**
	 * Subject filter passed to getQuestions; it starts at 10, and each reload reads its current
	 * value.
	 */
	int subjectId = 10;
	/**
	 * -1 when the preference is unset.
	 */
	int grade;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only for request code 10 with RESULT_OK.
		if(requestCode == 10 && resultCode == RESULT_OK) {
			teacherMessages = courseDb.getQuestions(username,this.subjectId,grade);
			adapter.setData(teacherMessages);
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacherlx);
		
		// Sets RESULT_OK up front, so the caller gets OK however this activity closes unless the
		// result is changed later.
		setResult(RESULT_OK);

		preferences = getSharedPreferences("moon", MODE_PRIVATE);
		// Missing preferences give grade -1 and an empty username, and both go straight into the
		// query.
		grade = preferences.getInt("grade", -1);
		username = preferences.getString("username", "");

		File dbFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ServerConfig.dataFolder + "/course.db");
		courseDb = new CourseDatabase(dbFile);

		levelGroup = (RadioGroup) findViewById(R.id.group);
		allRadio = (RadioButton) findViewById(R.id.radio_all);
		chineseRadio = (RadioButton) findViewById(R.id.radio_yuwen);
		englishRadio = (RadioButton) findViewById(R.id.radio_yingyu);
		mathRadio = (RadioButton) findViewById(R.id.radio_shuxue);
		physicsRadio = (RadioButton) findViewById(R.id.radio_wuli);
		chemistryRadio = (RadioButton) findViewById(R.id.radio_huaue);
		politicsRadio = (RadioButton) findViewById(R.id.radio_zhengzhi);
		historyRadio = (RadioButton) findViewById(R.id.radio_lishi);
		geographyRadio = (RadioButton) findViewById(R.id.radio_dili);
		biologyRadio = (RadioButton) findViewById(R.id.radio_shengwu);
		otherRadio = (RadioButton) findViewById(R.id.radio_qita);

		// Grades 9 to 14 keep only the all, Chinese, math, English and other buttons.
		if (grade >= 9 && grade <= 14) {
			physicsRadio.setVisibility(View.GONE);
			chemistryRadio.setVisibility(View.GONE);
			politicsRadio.setVisibility(View.GONE);
			historyRadio.setVisibility(View.GONE);
			geographyRadio.setVisibility(View.GONE);
			biologyRadio.setVisibility(View.GONE);
		}

		// Grade 3 hides geography and biology; grade 1 hides physics and chemistry.
		if (grade == 3) {
			geographyRadio.setVisibility(View.GONE);
			biologyRadio.setVisibility(View.GONE);
		}

		if (grade == 1) {
			physicsRadio.setVisibility(View.GONE);
			chemistryRadio.setVisibility(View.GONE);
		}

		levelGroup.setOnCheckedChangeListener(new TeacherLxSubjectCheckedListener(this));

		fileList = (ListView) findViewById(R.id.FileInfoList);
		teacherMessages = courseDb.getQuestions(username,subjectId,grade);
		// The dialog appears over the list, and the adapter is still set up below with the empty
		// list.
		if (teacherMessages.size() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(TeacherLXActivity.this);
			builder.setTitle("提示信息！");
			builder.setIcon(R.drawable.bgdialog);
			builder.setMessage("暂无老师来信。");
			builder.setPositiveButton("确定", new TeacherLxDismissListener(this));
			builder.setNegativeButton("返回主界面", new TeacherLxFinishListener(this));
			AlertDialog dialog = builder.create();
			dialog.show();
		}

		adapter = new MessageListAdapter(this, teacherMessages);
		fileList.setAdapter(adapter);
		fileList.setOnItemClickListener(new TeacherLxItemClickListener(this));
		fileList.setOnItemLongClickListener(new TeacherLxItemLongClickListener(this));

	}

}
