/*
 * Draws a bar chart of the user's most recent exercise scores for one subject, with radio buttons
 * to switch subjects. onCreate reads grade and username from the "moon" preferences, opens
 * course.db, sizes the chart from the screen, hides radio buttons by grade and registers the
 * checked-change listener. It then calls selectSubjectWithData, which queries subjects 1 to 9
 * through loadScores and checks the radio button of the first subject that has scores. loadScores
 * rewrites the shared scores and dates arrays each time it runs, oldest entry first.
 */
package com.selleto.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selleto.util.CourseDatabase;
import com.selleto.util.ServerConfig;
import com.selleto.view.ScoreChartView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class JinQuActivity extends Activity {

	private int chartWidth;

	private int chartHeight;

	ScoreChartView chartView = null; // 柱状图

	private RadioButton shuxueRadio;

	private RadioButton huaxueRadio;

	private RadioButton yingyuRadio;

	private RadioButton yuwenRadio;

	private CourseDatabase courseDb;

	/**
	 * Holds at most 10 scores, oldest first, from the most recent loadScores call; dates holds the
	 * matching labels at the same indexes.
	 */
	float[] scores;

	private SharedPreferences preferences;

	int grade;

	int selectedSubject;

	private RadioGroup radioGroup; // 分组按钮

	private RadioButton shengwuRadio;

	String[] dates;

	private RadioButton wuliRadio;

	private RadioButton lishiRadio;

	private RadioButton diliRadio;

	private RadioButton zhengzhiRadio;

	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jpg_view);
		preferences = getSharedPreferences("moon", MODE_PRIVATE);

		grade = preferences.getInt("grade", -1);
		username = preferences.getString("username", "");
		TextView scoreShowText = (TextView) findViewById(R.id.score_show_txt);

		courseDb = new CourseDatabase(new File(Environment.getExternalStorageDirectory()
				+ "/" + ServerConfig.dataFolder + "/course.db"));
		DisplayMetrics dm = new DisplayMetrics(); // 获取分辨率
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The chart takes the screen width minus 140, and then minus another 50 when created; a
		// 1280-pixel-wide screen gives a 1090-pixel chart.
		chartWidth = dm.widthPixels - 140;
		chartHeight = dm.heightPixels;

		radioGroup = (RadioGroup) findViewById(R.id.group);
		yuwenRadio = (RadioButton) findViewById(R.id.radio_yuwen);
		yingyuRadio = (RadioButton) findViewById(R.id.radio_yingyu);
		shuxueRadio = (RadioButton) findViewById(R.id.radio_shuxue);
		wuliRadio = (RadioButton) findViewById(R.id.radio_wuli);
		huaxueRadio = (RadioButton) findViewById(R.id.radio_huaue);

		zhengzhiRadio = (RadioButton) findViewById(R.id.radio_zhengzhi);
		lishiRadio = (RadioButton) findViewById(R.id.radio_lishi);
		diliRadio = (RadioButton) findViewById(R.id.radio_dili);
		shengwuRadio = (RadioButton) findViewById(R.id.radio_shengwu);
		// The same grade rules as the subject popup in FilelistActivity hide subjects here.
		if (grade >= 9 && grade <= 14) {
			wuliRadio.setVisibility(View.GONE);
			huaxueRadio.setVisibility(View.GONE);
			zhengzhiRadio.setVisibility(View.GONE);
			lishiRadio.setVisibility(View.GONE);
			diliRadio.setVisibility(View.GONE);
			shengwuRadio.setVisibility(View.GONE);
		}
		if (grade == 3) {
			diliRadio.setVisibility(View.GONE);
			shengwuRadio.setVisibility(View.GONE);
		}
		if (grade == 1) {
			wuliRadio.setVisibility(View.GONE);
			huaxueRadio.setVisibility(View.GONE);
		}
		// The listener is registered before selectSubjectWithData runs, so the radio button
		// checked there reaches it as a normal checked change.
		radioGroup.setOnCheckedChangeListener(new SubjectCheckedListener(this, scoreShowText));
		LinearLayout chartLayout = (LinearLayout) findViewById(R.id.bmpZhuZhuang);
		chartView = new ScoreChartView(this, chartWidth - 50, chartHeight);
		selectSubjectWithData();
		chartLayout.addView(chartView, new ViewGroup.LayoutParams(chartWidth - 50,
				chartHeight));

	}

	/**
	 * 选择有数据的学科并显示。
	 */
	private void selectSubjectWithData() {
		// Subject numbers run from 1 to 9 and map to radio buttons in their own order: 1 is
		// yingyu, 2 is yuwen, 3 is shuxue.
		int subjectId = 1;
		while (subjectId < 10) {
			scores = loadScores(subjectId, grade);
			// Subjects with no scores are skipped; each probe still overwrites scores and dates.
			if (scores.length == 0) {
				subjectId++;
				continue;
			}
			switch (subjectId) {
			case 1:
				yingyuRadio.setChecked(true);
				break;
			case 2:
				yuwenRadio.setChecked(true);
				break;
			case 3:
				shuxueRadio.setChecked(true);
				break;
			case 4:
				lishiRadio.setChecked(true);
				break;
			case 5:
				zhengzhiRadio.setChecked(true);
				break;
			case 6:
				wuliRadio.setChecked(true);
				break;
			case 7:
				huaxueRadio.setChecked(true);
				break;
			case 8:
				diliRadio.setChecked(true);
				break;
			case 9:
				shengwuRadio.setChecked(true);
				break;
			default:
				break;
			}

			// Returning here leaves scores and dates holding the data of the subject that was just
			// checked.
			return;
		}
		// Reached only when no subject has scores; yuwen is checked while scores and dates hold
		// subject 9's empty result.
		yuwenRadio.setChecked(true);

	}

	/**
	 * 加载最近的练习分数（最多10条）及其日期。
	 */
	final float[] loadScores(int type, int grade) {

		ArrayList<Integer> exerciseScores = new ArrayList<Integer>();
		ArrayList<String> dateStrings = new ArrayList<String>();

		// Subject and grade are ints joined into the SQL text, while the username is bound as a
		// parameter; only rows with Colume 2 are read, newest first.
		String query = "select userScore,saveTime from content where "
				+ "Colume =2 "
				+ " and subject = "
				+ type
				+ " and grade = "
				+ grade
				+ " and UserName = ? order by saveTime desc";
		// 先按照学科搜索
		courseDb.ensureOpen();
		// ensureOpen is called first, so the shared static database handle is open before the
		// query.
		Cursor c = CourseDatabase.db.rawQuery(query, new String[] { username });
		while (c.moveToNext()) {
			int score = c.getInt(c.getColumnIndex("userScore"));
			String date = c.getString(c.getColumnIndex("saveTime"));
			exerciseScores.add(score);
			dateStrings.add(date);
			// Rows arrive newest first, so stopping at 10 keeps the ten most recent.
			if (exerciseScores.size() >= 10) {
				break;
			}
		}
		c.close();

		int len = exerciseScores.size();
		float[] result = new float[len];
		dates = new String[len];
		// The list is reversed into oldest-first order: rows [90, 80, 70] become [70, 80, 90].
		for (int j = exerciseScores.size() - 1; j >= 0; j--) {
			result[exerciseScores.size() - 1 - j] = exerciseScores.get(j);
		}
		SimpleDateFormat labelFormat = new SimpleDateFormat("MM/dd");
		// saveTime is expected in this pattern and is relabelled as month/day for the chart.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
		for (int j = dateStrings.size() - 1; j >= 0; j--) {
			String dateTime = dateStrings.get(j);
			Date parseDate = null;
			try {
				parseDate = sdf.parse(dateTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// A save time that does not parse is shown as it is.
			String date = parseDate == null ? dateTime : labelFormat.format(parseDate);
			dates[dateStrings.size() - 1 - j] = date;
		}

		return result;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
