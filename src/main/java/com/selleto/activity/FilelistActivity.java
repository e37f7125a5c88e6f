/*
 * Lists the course files of one subject for the logged-in user's grade, filtered by a column
 * number chosen with six tab buttons. onCreate reads grade, username and a download flag from the
 * "moon" preferences, reads the subject from the launching intent, opens course.db on external
 * storage and fills an ExerciseListAdapter with the files of column 1. A popup of nine subject
 * buttons is toggled from the subject image, and some of its buttons are hidden by grade.
 * openCourseFile starts a reader with request code 10, and onActivityResult queries the database
 * again when that reader returns OK. When the download flag is set, refreshTask runs on its own
 * thread, and onDestroy clears the flag.
 */
package com.selleto.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selleto.adapter.ExerciseListAdapter;
import com.selleto.util.CourseDatabase;
import com.selleto.util.ServerConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//此ACTIVITY用来对ExerciseListAdapter进行填充

public class FilelistActivity extends Activity {

	/**
	 * Kept from getIntent in onCreate; only its "subject" extra is read.
	 */
	private Intent intent;

	CourseDatabase courseDb; // 课程数据库

	/**
	 * Taken from the intent's "subject" extra, or 0 when the extra is missing; values 1 to 9 pick
	 * the subject icon.
	 */
	int subject; // 学科

	/**
	 * Read from preferences, or -1 when no grade is stored; it decides which subject buttons and
	 * tabs stay visible and filters every file query.
	 */
	int grade;

	/**
	 * Column number used as a filter in every file query; onCreate sets it to 1 before the first
	 * query.
	 */
	int column;

	String username;

	private ListView fileListView; // 文件列表

	Button firstTabButton; // 训练分类按钮

	Button secondTabButton;

	Button thirdTabButton;

	Button fourthTabButton;

	Button fifthTabButton;

	Button sixthTabButton;

	String selectedFileName;

	SharedPreferences preferences; // 配置文件

	/**
	 * Copied from the "isdownload" preference in onCreate and set to false in onDestroy.
	 */
	boolean isDownloading; // 是否在下载阶段

	/**
	 * Replaced as a whole by each database query rather than edited in place, so the adapter must
	 * be given the new list after each query.
	 */
	List<com.selleto.model.FileListInfo> fileList = new ArrayList(); // 文件列表，用来保存数据库中的文件

	private ImageView arrowImage;
	ImageView subjectImage;
	private Button yuwenButton;
	private Button shuxueButton;
	private Button yingyuButton;
	private Button wuliButton;
	private Button huaxueButton;
	private Button zhengzhiButton;
	private Button lishiButton;
	private Button diliButton;
	private Button shengwuButton;
	PopupWindow popupWindow;
	ExerciseListAdapter fileAdapter; // 文件列表适配器
	private RelativeLayout screenLayout;

	// 打开课件文件，文件不存在时提示重新下载
	void openCourseFile(String fileName, int functionId) {
		// Course files sit in a "files" folder under the app's data folder on external storage, so
		// the name "a.csw" resolves to that folder plus "/files/a.csw".
		String filePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + ServerConfig.dataFolder + "/files/" + fileName;
		Log.e("filePath", filePath);
		// A missing file only shows a toast; nothing is launched.
		if (new File(filePath).exists()) {
			Intent readIntent = new Intent();
			// The suffix picks the reader: ".csw" opens HtmlActivity and ".mer" opens
			// ErqiHtmlActivity.
			if (fileName.endsWith(".csw")) {
				readIntent.setClass(this, HtmlActivity.class);
			} else if (fileName.endsWith(".mer")) {
				readIntent.setClass(this, ErqiHtmlActivity.class);
			}
			readIntent.putExtra("cswFileName", fileName);
			readIntent.putExtra("functionId", functionId);
			readIntent.putExtra("grade", grade);
			readIntent.putExtra("subject", subject);
			// Request code 10 is the only code that onActivityResult acts on.
			startActivityForResult(readIntent, 10);
		} else {
			Toast.makeText(this, "文件不存在或已被删,请重新下载!", Toast.LENGTH_SHORT).show();
		}
	}

	// 此方法用于重新设置数据，刷新界面
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the reader refreshes the list, using the current column, subject
		// and grade; the new list goes to the adapter before it is notified so the ListView
		// redraws from the new data.
		if (requestCode == 10 && resultCode == RESULT_OK) {
			fileList = CourseDatabase.getFilesByFilter(username, column, subject, grade);
			fileAdapter.setData(fileList);
			fileAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filelistinfopad);
		// The database sits in the same data folder that openCourseFile reads course files from.
		courseDb = new CourseDatabase(new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + ServerConfig.dataFolder + "/course.db"));
		// LoginActivity writes grade and other user data to this same "moon" preferences file.
		preferences = getSharedPreferences("moon", MODE_PRIVATE);
		grade = preferences.getInt("grade", -1);
		username = preferences.getString("username", "");
		isDownloading = preferences.getBoolean("isdownload", false);
		subjectImage = (ImageView) findViewById(R.id.subject);
		View pop_select = getLayoutInflater().inflate(R.layout.subjectselect, null);
		yuwenButton = (Button) pop_select.findViewById(R.id.yuwenBt);
		shuxueButton = (Button) pop_select.findViewById(R.id.shuxueBt);
		yingyuButton = (Button) pop_select.findViewById(R.id.yingyuBt);
		wuliButton = (Button) pop_select.findViewById(R.id.wuliBt);
		huaxueButton = (Button) pop_select.findViewById(R.id.huaxueBt);
		zhengzhiButton = (Button) pop_select.findViewById(R.id.zhengzhiBt);
		lishiButton = (Button) pop_select.findViewById(R.id.lishiBt);
		diliButton = (Button) pop_select.findViewById(R.id.diliBt);
		shengwuButton = (Button) pop_select.findViewById(R.id.shengwuBt);
		yuwenButton.setOnClickListener(new SubjectButtonClickListener(this));
		shuxueButton.setOnClickListener(new SubjectButtonClickListener(this));
		yingyuButton.setOnClickListener(new SubjectButtonClickListener(this));
		wuliButton.setOnClickListener(new SubjectButtonClickListener(this));
		huaxueButton.setOnClickListener(new SubjectButtonClickListener(this));
		zhengzhiButton.setOnClickListener(new SubjectButtonClickListener(this));
		lishiButton.setOnClickListener(new SubjectButtonClickListener(this));
		diliButton.setOnClickListener(new SubjectButtonClickListener(this));
		shengwuButton.setOnClickListener(new SubjectButtonClickListener(this));
		// Grades 9 to 14 leave only the yuwen, shuxue and yingyu buttons; grade 3 also hides dili
		// and shengwu, and grade 1 hides wuli and huaxue.
		if (grade >= 9 && grade <= 14) {
			wuliButton.setVisibility(View.GONE);
			huaxueButton.setVisibility(View.GONE);
			lishiButton.setVisibility(View.GONE);
			diliButton.setVisibility(View.GONE);
			zhengzhiButton.setVisibility(View.GONE);
			shengwuButton.setVisibility(View.GONE);
		}
		if (grade == 3) {
			diliButton.setVisibility(View.GONE);
			shengwuButton.setVisibility(View.GONE);
		}
		if (grade == 1) {
			wuliButton.setVisibility(View.GONE);
			huaxueButton.setVisibility(View.GONE);
		}
		// The popup wraps its content, and touches outside it are not delivered to it; the touch
		// listener on the screen layout is given the activity.
		popupWindow = new PopupWindow(pop_select);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		subjectImage.setOnClickListener(new FilelistPopupToggleListener(this));
		screenLayout = (RelativeLayout) findViewById(R.id.screenlayout);
		screenLayout.setOnTouchListener(new FilelistPopupDismissListener(this));
		// 下拉框箭头
		arrowImage = (ImageView) findViewById(R.id.b2bjt2);
		fileListView = (ListView) findViewById(R.id.FileInfoList);

		// 分类
		firstTabButton = (Button) findViewById(R.id.YDSL);
		// Each tab listener gets a fixed number from 1 to 6, and the initial column of 1 matches
		// the first tab.
		firstTabButton.setOnTouchListener(new SubjectTabTouchListener(this, 1));

		secondTabButton = (Button) findViewById(R.id.JCCK);
		secondTabButton.setOnTouchListener(new SubjectTabTouchListener(this, 2));

		thirdTabButton = (Button) findViewById(R.id.NLTS);
		thirdTabButton.setOnTouchListener(new SubjectTabTouchListener(this, 3));

		fourthTabButton = (Button) findViewById(R.id.DTPX);
		fourthTabButton.setOnTouchListener(new SubjectTabTouchListener(this, 4));

		fifthTabButton = (Button) findViewById(R.id.ZHXL);
		fifthTabButton.setOnTouchListener(new SubjectTabTouchListener(this, 5));

		sixthTabButton = (Button) findViewById(R.id.MSJT);
		sixthTabButton.setOnTouchListener(new SubjectTabTouchListener(this, 6));

		// 根据跳转来源判断是哪科
		intent = getIntent();

		// 获取课件的参数
		subject = intent.getIntExtra("subject", 0); // 科目

		// Grade 4 and above hide the sixth tab; a missing grade (-1) keeps it.
		if (grade >= 4){
			this.sixthTabButton.setVisibility(View.GONE);
		}
		// Subjects 1 to 9 each get an icon; any other value, such as the default 0, keeps the
		// image from the layout.
		switch (subject) {
		case 1:
			subjectImage.setImageResource(R.drawable.xk3);
			break;
		case 2:
			subjectImage.setImageResource(R.drawable.xk1);
			break;
		case 3:
			subjectImage.setImageResource(R.drawable.xk2);
			break;
		case 4:
			subjectImage.setImageResource(R.drawable.xk4);
			break;
		case 5:
			subjectImage.setImageResource(R.drawable.xk7);
			break;
		case 6:
			subjectImage.setImageResource(R.drawable.xk8);
			break;
		case 7:
			subjectImage.setImageResource(R.drawable.xk9);
			break;
		case 8:
			subjectImage.setImageResource(R.drawable.xk5);
			break;
		case 9:
			subjectImage.setImageResource(R.drawable.xk6);
			break;
		}
		// 初始时还是采取数据库中保存的信息。
		// 初始化课件列表

		column = 1;
		// Runs on the main thread during onCreate, before the list view has an adapter.
		fileList = courseDb.getFilesByFilter(username, column, subject, grade); // 获取文件列表

		// An empty result only shows a notice; the adapter is still set up with the empty list, so
		// a later refresh can fill it.
		if (fileList.size() == 0){
			new AlertDialog.Builder(this)
			.setTitle("提示信息！")
			.setMessage("此栏目暂无课件。")
			.setPositiveButton("确定", new DialogDismissListener(this)).create()
			.show();
		}
		fileAdapter = new ExerciseListAdapter(FilelistActivity.this,
				fileList); // 课件适配器
		fileListView.setAdapter(fileAdapter); // 填充课件适配器

		fileListView.setOnTouchListener(new FilelistTouchDismissListener(this));

		fileListView.setOnItemClickListener(new FileItemReadClickListener(this)); // 课件点击监听器
		Log.e("TAG", "********************** " + isDownloading);
		if (this.isDownloading) {

			// refreshTask is a field set when the activity is constructed, so it already exists
			// when onCreate reaches this line.
			Thread thread = new Thread(refreshTask); // 开启一个线程，进行下载进度更新
			thread.start();
		}
	}

	// 此HANLDER用来处理对UI界面的修改
	@SuppressLint("HandlerLeak")
	Handler handler = new FilelistRefreshHandler(this);
	
	//此RUNNABLE用来处理下载的数据文件
	Runnable refreshTask = new DownloadPollRunnable(this);

	@Override
	protected void onDestroy() {
		// The flag is cleared here, so any code that checks isDownloading reads false once the
		// activity is destroyed.
		isDownloading = false;
		super.onDestroy();
	}
}
