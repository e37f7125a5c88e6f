/*
 * Shows the user's knowledge-point scores from course.db on external storage, with one radio group
 * for subject and another for score level. Grade and username come from the "moon" preferences,
 * and grade hides subject buttons that do not apply. Both groups hand their changes to listener
 * classes that hold this activity. An empty first load shows a dialog offering to stay or return
 * to the main screen.
 */
package com.selleto.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selleto.adapter.ScoreListAdapter;
import com.selleto.util.CourseDatabase;
import com.selleto.util.ServerConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ZhiFenActivity extends Activity {
	int grade;
	String username;
	/**
	 * Full query result shown at start; filteredList is a second list and is not filled here.
	 */
	List knowledgePoints = new ArrayList();
	List filteredList = new ArrayList();
	private ListView listView;
	ScoreListAdapter adapter;
	private SharedPreferences preferences;
	private RadioGroup levelGroup;
	RadioButton allLevelRadio;
	RadioButton bestRadio;
	RadioButton betterRadio;
	RadioButton goodRadio;
	RadioButton badRadio;
	private RadioGroup groupRadio;
	private RadioButton allSubjectRadio;
	private RadioButton chineseRadio;
	private RadioButton mathRadio;
	private RadioButton englishRadio;
	private RadioButton physicsRadio;
	private RadioButton chemistryRadio;
	private RadioButton politicsRadio;
	private RadioButton historyRadio;
	private RadioButton geographyRadio;
	private RadioButton biologyRadio;

	CourseDatabase courseDb;
	/**
	 * Never assigned here, so the first query passes the int default 0.
	 */
	int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zsdfx);

		preferences = getSharedPreferences("moon", MODE_PRIVATE);
		// Unset preferences give -1 and an empty username, and both go straight into the query.
		grade = preferences.getInt("grade", -1);
		username = preferences.getString("username", "");
		listView = (ListView) findViewById(R.id.zsdlist);
		levelGroup = (RadioGroup) findViewById(R.id.zsd_radio_group);
		allLevelRadio = (RadioButton) findViewById(R.id.radio_all);
		bestRadio = (RadioButton) findViewById(R.id.radio_best);
		betterRadio = (RadioButton) findViewById(R.id.radio_better);
		goodRadio = (RadioButton) findViewById(R.id.radio_good);
		badRadio = (RadioButton) findViewById(R.id.radio_bad);

		groupRadio = (RadioGroup) findViewById(R.id.group);
		allSubjectRadio = (RadioButton) findViewById(R.id.all);
		chineseRadio = (RadioButton) findViewById(R.id.radio_yuwen);
		englishRadio = (RadioButton) findViewById(R.id.radio_yingyu);
		mathRadio = (RadioButton) findViewById(R.id.radio_shuxue);
		physicsRadio = (RadioButton) findViewById(R.id.radio_wuli);
		chemistryRadio = (RadioButton) findViewById(R.id.radio_huaue);
		politicsRadio = (RadioButton) findViewById(R.id.radio_zhengzhi);
		historyRadio = (RadioButton) findViewById(R.id.radio_lishi);
		geographyRadio = (RadioButton) findViewById(R.id.radio_dili);
		biologyRadio = (RadioButton) findViewById(R.id.radio_shengwu);

		// Grades 9 to 14 keep only the all, Chinese, math and English subject buttons.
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

		// Same course.db path as the teacher letter screen. It is built without getAbsolutePath,
		// so the string concatenation uses File's path form.
		File dbFile = new File(Environment.getExternalStorageDirectory() + "/" + ServerConfig.dataFolder + "/course.db");

		courseDb = new CourseDatabase(dbFile);
		Log.e("dbUtil", "" + courseDb);
		// The subject listener is attached before the first load; the level listener is attached
		// after the adapter exists.
		groupRadio.setOnCheckedChangeListener(new ZhiFenSubjectCheckedListener(this));
		knowledgePoints = courseDb.getKnowledgePoints(username, grade, type);
		// The dialog appears over the list, and the adapter is still built below with the empty
		// list.
		if (knowledgePoints.size() == 0) {

			AlertDialog.Builder builder = new AlertDialog.Builder(ZhiFenActivity.this);
			builder.setTitle("提示信息！");
			builder.setIcon(R.drawable.bgdialog);
			builder.setMessage("您还未测试过，暂无知识点分析内容。");
			builder.setPositiveButton("确定", new ZhiFenDismissListener(this));
			builder.setNegativeButton("返回主界面", new ZhiFenFinishListener(this));
			AlertDialog dialog = builder.create();
			dialog.show();
		}

		adapter = new ScoreListAdapter(this, knowledgePoints);
		listView.setAdapter(adapter);
		levelGroup.setOnCheckedChangeListener(new ScoreRangeCheckedListener(this));

	}

}
