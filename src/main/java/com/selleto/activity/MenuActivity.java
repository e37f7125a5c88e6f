/*
 * Main menu and startup screen. onCreate requires mounted external storage, names the data folder
 * after the app's versionName, makes sure the files folder and course.db exist, opens the file
 * through CourseDatabase, creates the tables if they are missing and adds three later columns to
 * subExercise. On first run it clears isFirst and hands off to GuideActivity. Otherwise it wires
 * the subject and menu buttons and, while the static instance is null, starts LoginActivity as
 * request 10. onActivityResult answers login (10) with a web page, the download list (request 20)
 * or an expiry dialog, and answers the download list (20) by refreshing the reply-count badge.
 */
package com.selleto.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selleto.util.CourseDatabase;

import java.io.File;
import java.io.IOException;

public class MenuActivity extends Activity {
	/**
	 * A null value is what triggers the login screen in onCreate; it is set right after, so later
	 * menus in the same process skip login while it stays set.
	 */
	public static MenuActivity instance;

	String username, password;
	int validFlag;
	private Boolean isFirst;
	private CourseDatabase courseDb;

	private Button chineseButton, englishButton, mathButton, physicsButton,
			chemistryButton, politicalButton, historyButton, geographyButton,
			biologyButton, jqButton, zfButton, cjButton, nfButton, tmButton;
	private TextView lslxNumView;
	private Button mdButton, dlButton, setButton, aboutButton, errorButton,
			btButton;

	long lastTapTime = 0;
	int pressCount = 0;
	/**
	 * Assigned only in onCreate's storage-mounted path; onActivityResult reads it, which works
	 * because both requests are started after this assignment.
	 */
	SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	/**
	 * 根据年级修改Subject按钮的背景图片并禁用不可用的科目
	 * 
	 * @param grade
	 */
	private void updateSubjectButtons(int grade) {
		// Grades 9 to 14 disable six subjects, leaving Chinese, math and English. Grade 3 disables
		// geography and biology, and grade 1 disables physics and chemistry. Each disabled button
		// gets its _h drawable. Nothing here re-enables a button, so a later call can only disable
		// more. Grade -1, meaning none stored, changes nothing. The buttons must already be found,
		// or this throws.
		if (grade >= 9 && grade <= 14) {
			physicsButton.setBackgroundResource(R.drawable.wuli_h);
			chemistryButton.setBackgroundResource(R.drawable.huaxue_h);
			politicalButton.setBackgroundResource(R.drawable.zhengzhi_h);
			historyButton.setBackgroundResource(R.drawable.lishi_h);
			geographyButton.setBackgroundResource(R.drawable.dili_h);
			biologyButton.setBackgroundResource(R.drawable.shengwu_h);

			physicsButton.setEnabled(false);
			chemistryButton.setEnabled(false);
			politicalButton.setEnabled(false);
			historyButton.setEnabled(false);
			geographyButton.setEnabled(false);
			biologyButton.setEnabled(false);
		}
		if (grade == 3) {
			geographyButton.setBackgroundResource(R.drawable.dili_h);
			biologyButton.setBackgroundResource(R.drawable.shengwu_h);
			geographyButton.setEnabled(false);
			biologyButton.setEnabled(false);
		}
		if (grade == 1) {
			physicsButton.setBackgroundResource(R.drawable.wuli_h);
			chemistryButton.setBackgroundResource(R.drawable.huaxue_h);
			physicsButton.setEnabled(false);
			chemistryButton.setEnabled(false);
		}
	}

	/**
	 * Holds -1 when no grade has been saved in preferences.
	 */
	private int grade;

	/** 判断手机网络是否有效，返回true为有效，false为无效 */
	final boolean isNetworkAvailable() {
		// getActiveNetworkInfo returns null when there is no active network, so the null check
		// must come first.
		NetworkInfo netWorkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return netWorkInfo != null && netWorkInfo.isAvailable();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 10 is the login started from onCreate.
		if (requestCode == 10 && RESULT_OK == resultCode) {
			// Grade and username are read again because the login that just returned may have
			// changed them since onCreate.
			grade = prefs.getInt("grade", -1);
			username = prefs.getString("username", ""); // 刚登录的用户
			updateSubjectButtons(grade);// 更新科目按钮
			// Without a network, only the button update above takes effect.
			if (isNetworkAvailable()) {
				if (com.selleto.util.ServerConfig.sendFlag) {
					// The static flag is cleared before the page opens, so the page is shown once
					// until something sets the flag again.
					com.selleto.util.ServerConfig.sendFlag = false;
					Intent intent = new Intent(MenuActivity.this,
							ShowWebViewActivity.class);
					password = prefs.getString("password", "");
					username = prefs.getString("username", "");
					// The password plus a fixed suffix goes through md5Hex, and the hex digest and
					// the username are sent as query parameters of the page URL.
					String result = com.selleto.util.Md5Util.md5Hex(password
							+ "SALT_PLACEHOLDER");// 密码加盐后计算
					intent.putExtra(
							"url",
							"http://port.edu-portal.example/android_v5/userinfo/index.aspx?UserId="
									+ username + "&id=" + result);
					startActivity(intent);
				} else {
					validFlag = prefs.getInt("isvalid", -1);
					Log.e("TAG", "isValid:++++  DownLoad002++     " + validFlag);
					// An isvalid of 1 opens the download list as request 20; any other value,
					// including -1 when nothing is stored, shows the expiry dialog.
					if (validFlag == 1) {
						Intent intent = new Intent(this, DownLoadActivity.class);
						startActivityForResult(intent, 20);// 进入下载列表
					} else {
						AlertDialog.Builder dialog = new AlertDialog.Builder(
								MenuActivity.this);
						dialog.setTitle("提示信息！")
								.setIcon(R.drawable.bgdialog)
								.setMessage(
										"您的使用期限已到，请联系客服进行续费，联系电话：400-000-0000")
								.setPositiveButton("确定",
										new MenuDismissListener(
												MenuActivity.this))
								.create().show();
					}
				}
			}
		} else if (requestCode == 20 && RESULT_OK == resultCode) {
			// Request 20 returns from the download list. The badge is recomputed for the current
			// username and grade and hidden when the count is zero.
			int messNum = courseDb.countReplies(username, grade);// 建议数目
			if (messNum != 0) {
				lslxNumView.setVisibility(View.VISIBLE);
				lslxNumView.setText(messNum + "");
			} else {
				lslxNumView.setVisibility(View.GONE);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Without mounted external storage the activity finishes at once, with no fields set,
		// because every data file lives there.
		boolean sdStatus = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (!sdStatus) {
			Toast.makeText(MenuActivity.this, "请插入sdcard！",
					Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// get version number to set dataFolder
			try {
				// The versionName goes into the folder name, so each app version gets its own
				// folder and database; if the lookup fails, dataFolder keeps its previous value.
				com.selleto.util.ServerConfig.dataFolder = "ZXBv5_"
						+ this.getPackageManager().getPackageInfo(
								this.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			File filesFolder = new File(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/"
					+ com.selleto.util.ServerConfig.dataFolder + "/files");
			// mkdirs also creates the data folder itself, which course.db needs as its parent
			// before createNewFile can succeed.
			if (!filesFolder.exists()) {
				filesFolder.mkdirs();
			}
			// create course.db if not exists
			File courseFile = new File(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/"
					+ com.selleto.util.ServerConfig.dataFolder + "/" + "course.db");
			if (!courseFile.exists()) {
				try {
					// An empty file is created; an IOException is only printed, and CourseDatabase
					// is opened either way.
					courseFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// open course.db
			courseDb = new CourseDatabase(courseFile);

			String createTableSql;
			// 下載文件表FILE_INFO
			createTableSql = "CREATE TABLE  if not exists FILE_INFO("
					+ // UserName 用来区分文件所属
					"\"UserName\" text,"
					+ "\"FileId\" text," + "\"FileName\" text," + "\"Title\" text,"
					+ "\"PublishDate\" date," + "\"Subject\" integer,"
					+ "\"Grade\" integer,"
					+
					// version
					"\"Version\" integer,"
					+
					// ColumnIdx是文件所属栏目
					"\"ColumnIdx\" integer,"
					+
					// FileSize 此文件的存储空间
					"\"FileSize\" integer,"
					+
					// isRead 是否已读
					"\"isRead\" integer," + "primary key (\"UserName\",\"FileName\"))";
			System.out.println("content SQL = " + createTableSql);
			CourseDatabase.db.execSQL(createTableSql);

			// 建议本地表：学生与老师的交流
			createTableSql = "create table "
					+ " if not exists "
					+ "TEACHER_LX("
					+
					// 每条信息都有一个唯一的编号ID
					"\"ID\"integer not null "
					+ " primary key autoincrement ,"
					+
					// UserName 用来区分文件所属
					"\"UserName\" text,"
					+
					// topic 主题
					"\"topic\" text,"
					+
					// Content 内容
					"\"Content\"text,"
					+
					// Response 回复内容
					"\"Response\"text,"
					+
					// AnswerDate 回复日期
					"\"AnswerDate\"date,"
					+
					// Subject 提问科目
					"\"Subject\"int,"
					+
					// AskDate 提问日期
					"\"AskDate\"date,"
					+
					// Grade 提问所在年级
					"\"Grade\"int,"
					+
					// isReply 是否已回复
					"\"isReply\"int,"
					+ "\"ReplyImgName\" text," + "\"twPicName\" text" + ")";
			CourseDatabase.db.execSQL(createTableSql);

			// 习题书的主表
			createTableSql = "CREATE TABLE if not exists content("
					+
					// 标识属于哪个用户
					"\"UserName\" text,"
					+
					// 此次记录saveTime
					"\"saveTime\" text not null,"
					+
					// 习题书名fileName
					"\"fileName\" text not null,"
					+
					// 年级grade
					"\"grade\" integer,"
					+
					// 科目subject
					"\"subject\" integer,"
					+
					// 栏目category
					"\"category\" integer,"
					+
					// 专题
					"\"Colume\" integer,"
					+ "\"CourceID\" integer,"
					+
					// 习题书名称
					"\"Title\" text,"
					+
					// 习题count
					"\"Count\" integer,"
					+
					// 题目总分
					"\"totalScore\" float, "
					+
					// 用户得分
					"\"userScore\" float,"
					+ "\"zgScore\" float defaule(0),"
					+
					// 习题是否上传Flag
					"\"isUpload\" integer DEFAULT(0), "
					+
					// 习题Continue标志
					"\"isContinue\" integer DEFAULT(0),"
					+
					// 此次练习开始时间
					"\"testTime\" text ,"
					+
					// 此次练习消耗的时间
					"\"coastTime\" integer , "
					+
					// uuid
					"\"uuid\" text not null,"
					+ "primary key(\"saveTime\",\"fileName\") )";
			System.out.println("content SQL = " + createTableSql);
			CourseDatabase.db.execSQL(createTableSql);

			// 习题表
			createTableSql = "CREATE TABLE if not exists  \"exercise\" ("
					+
					// 用户名
					"\"UserName\" text,"
					+
					// 此次记录saveTime
					"\"saveTime\" text not null,"
					+
					// 与上面的content是一一对应的
					"\"fileName\" text NOT NULL ,"
					+
					// 在此文件中的顺序
					"\"eIndex\" integer NOT NULL,"
					+
					// 习题ID
					"\"id\" integer,"
					+
					// 习题gist
					"\"gist\" text,"
					+
					// 难度系数由字段 "level" integer,“difficulty” integer,“import” integer 决定
					"\"level\" integer,"
					+ "\"difficulty\" integer,"
					+ "\"import\" integer,"
					+
					// 此题分值
					"\"point\" float,"
					+
					// 题目类型
					"\"type\" integer,"
					+ "\"zkg\" integer,"
					+ "\"subjectId\" integer ,"
					+ "\"gradeId\" integer ,"
					+ "\"knowledgeId\" text,"
					+
					// 知识点名称
					"\"knowledgeTitle\" text ,"
					+
					// 用户回答
					"\"userAnswer\" text ,"
					+
					// 此题答案
					"\"testAnswer\" text ,"
					+
					// 此题得分 可能为0
					"\"score\" float,"
					+ "\"correctCount\" integer default(0),"
					+ "PRIMARY KEY (\"saveTime\",\"fileName\", \"eIndex\")" + ")";
			System.out.println("exercise SQL = " + createTableSql);
			CourseDatabase.db.execSQL(createTableSql);

			// 记录用户进去此习题时选择的系列
			createTableSql = "create table if not exists  record(\"UserName\" text,"
					+
					// 此次记录的saveTime
					"\"saveTime\" text not null ,"
					+
					// 系列名称
					"\"kjName\" text,"
					+
					// 系列ID
					"\"kjExeIndex\"text,"
					+ "\"subjectId\" integer,"
					+ "\"grade\" integer,"
					+ "\"Colume\" integer,"
					+ "primary key(\"saveTime\",\"kjExeIndex\")" + ")";
			CourseDatabase.db.execSQL(createTableSql);

			// 子题习题表
			createTableSql = "CREATE TABLE if not exists  \"subExercise\" ("
					+
					// 用户名
					"\"UserName\" text,"
					+
					// 此次记录saveTime
					"\"saveTime\" text not null,"
					+
					// 与上面的content是一一对应的
					"\"fileName\" text NOT NULL ,"
					+
					// 属于哪个大题
					" \"parentId\" text not null  default(-1),"
					+
					// 此字段是String
					" \"subExeIndex\" text NOT NULL ,"
					+
					// 此题类型
					" \"testType\" integer,"
					+
					// 此题难度级别
					" \"SubLevel\" text,"
					+ "\"SubDifficulty\" text ,"
					+ "\"SubImport\" text, "
					+ " \"subPoint\" text,"
					+
					// 此题得分
					" \"score\" float,"
					+
					// 用户回答
					"\"userAnswer\" text ,"
					+
					// 此题答案
					"\"testAnswer\" text ,"
					+ "\"grade\" integer," + "\"subject\" integer,"
					+
					// 知识点的title
					"\"subKnowledgeTitle\" text, "
					+ "PRIMARY KEY (\"saveTime\",\"fileName\",\"parentId\", \"subExeIndex\"))";
			System.out.println("exercise SQL = " + createTableSql);
			CourseDatabase.db.execSQL(createTableSql);

			// 数据库添加字段
			try {
				CourseDatabase.db.rawQuery("select grade from subExercise ", null).close();
			} catch (RuntimeException e) {
				CourseDatabase.db.execSQL("alter table subExercise add column grade integer");
				System.out.println("~~  subExercise中添加了   grade ");
			}
			try {
				CourseDatabase.db.rawQuery("select subject from subExercise ", null).close();
			} catch (RuntimeException e) {
				CourseDatabase.db.execSQL("alter table subExercise add column  subject  integer ");
				System.out.println("~~  subExercise中添加了   subject ");

			}
			try {
				CourseDatabase.db.rawQuery("select subKnowledgeTitle from subExercise ", null).close();
			} catch (RuntimeException e) {
				CourseDatabase.db.execSQL("alter table subExercise add column  subKnowledgeTitle  text ");
				System.out.println("~~  subExercise中添加了   subKnowledgeTitle ");

			}

			btButton = (Button) findViewById(R.id.bt);
			// Wired before the first-run check, so this listener is set even when the activity
			// hands off to the guide.
			btButton.setOnClickListener(new VersionTapListener(this));

			prefs = this.getSharedPreferences("moon", Context.MODE_PRIVATE);
			prefsEditor = prefs.edit();
			// isFirst defaults to true, so a fresh install opens GuideActivity once. The flag is
			// committed before the guide starts, so it doesn't repeat even if the guide is left
			// early.
			isFirst = prefs.getBoolean("isFirst", true);
			Log.e("TAG", " " + isFirst);

			username = prefs.getString("username", "");

			if (isFirst) {
				Intent intent = new Intent(this, GuideActivity.class);
				prefsEditor.putBoolean("isFirst", false);
				prefsEditor.commit();
				startActivity(intent);
				finish();
			} else {
				validFlag = prefs.getInt("isvalid", -1);
				Log.e("TAG", "isValid:++++  DownLoad001++     " + validFlag);

				// 语文
				chineseButton = (Button) findViewById(R.id.mButtonChinese);
				// Each subject button hands SubjectTouchListener its own code: English 1, Chinese
				// 2, math 3, history 4, politics 5, physics 6, chemistry 7, geography 8, biology
				// 9.
				chineseButton.setOnTouchListener(new SubjectTouchListener(this,
						2));
				// 数学
				mathButton = (Button) findViewById(R.id.mButtonMath);
				mathButton.setOnTouchListener(new SubjectTouchListener(this,
						3));
				// 英语
				englishButton = (Button) findViewById(R.id.mButtonEnglish);
				englishButton.setOnTouchListener(new SubjectTouchListener(this,
						1));
				// 物理
				physicsButton = (Button) findViewById(R.id.mButtonPhysics);
				physicsButton.setOnTouchListener(new SubjectTouchListener(this,
						6));
				// 化学
				chemistryButton = (Button) findViewById(R.id.mButtonChemistry);
				chemistryButton.setOnTouchListener(new SubjectTouchListener(
						this, 7));
				// 地理
				geographyButton = (Button) findViewById(R.id.mButtonGeography);
				geographyButton.setOnTouchListener(new SubjectTouchListener(
						this, 8));
				// 历史
				historyButton = (Button) findViewById(R.id.mButtonHistory);
				historyButton.setOnTouchListener(new SubjectTouchListener(this,
						4));
				// 生物
				biologyButton = (Button) findViewById(R.id.mButtonBiont);
				biologyButton.setOnTouchListener(new SubjectTouchListener(this,
						9));
				// 政治
				politicalButton = (Button) findViewById(R.id.mButtonPolitical);
				politicalButton.setOnTouchListener(new SubjectTouchListener(
						this, 5));

				// Read after the subject buttons are found, because updateSubjectButtons below
				// touches them.
				grade = prefs.getInt("grade", -1);
				// On the first menu of a process, login is requested and the button update waits
				// for the result with request 10; otherwise the stored grade is applied right
				// away.
				if (instance == null) {
					Intent intentLogin = new Intent(MenuActivity.this,
							LoginActivity.class);
					startActivityForResult(intentLogin, 10);// 登录
					instance = this;
				} else {
					updateSubjectButtons(grade);// 更新科目按钮
				}

				// 错题记录
				errorButton = (Button) findViewById(R.id.mButtonError);
				errorButton.setOnClickListener(new ErrorRecordClickListener(
						this));

				// 帐号设置
				setButton = (Button) findViewById(R.id.mButtonSet);
				setButton.setOnClickListener(new UserInfoClickListener(this));

				// 关于智学宝
				aboutButton = (Button) findViewById(R.id.mButtonAbout);
				aboutButton.setOnClickListener(new MenuDialogClickListener(
						this));

				// 习题库
				jqButton = (Button) findViewById(R.id.mButtonJq);
				jqButton.setOnClickListener(new JinQuClickListener(this));

				// 智分统计
				zfButton = (Button) findViewById(R.id.mButtonZF);
				zfButton.setOnClickListener(new ZhiFenClickListener(this));

				// 测验报告
				cjButton = (Button) findViewById(R.id.mButtonCj);
				cjButton.setOnClickListener(new CeJiClickListener(this));

				// 学习能力分析
				nfButton = (Button) findViewById(R.id.mButtonNf);
				nfButton.setOnClickListener(new NengFenClickListener(this));

				// 老师解答数目
				lslxNumView = (TextView) findViewById(R.id.lslxnum);
				// Badge count from countReplies for the stored username and grade, shown only when
				// it isn't zero.
				int messNum = courseDb.countReplies(username, grade);
				if (messNum != 0) {
					lslxNumView.setVisibility(View.VISIBLE);
					lslxNumView.setText(messNum + "");
				} else {
					lslxNumView.setVisibility(View.GONE);
				}

				// 老师解答
				tmButton = (Button) findViewById(R.id.mButtonTm);
				tmButton.setOnClickListener(new TeacherLXClickListener(this));

				// 发送邮件
				mdButton = (Button) findViewById(R.id.mButtonMd);
				mdButton.setOnClickListener(new SendMailClickListener(this));

				// 下载资料
				dlButton = (Button) findViewById(R.id.mButtonDl);
				dlButton.setOnClickListener(new DownloadClickListener(this));

			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation through a dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
			new AlertDialog.Builder(this)
					.setTitle("退出")
					.setIcon(R.drawable.bgdialog)
					.setMessage("确定要退出智学宝?")
					.setPositiveButton("确定", new ExitClickListener(this))
					.setNegativeButton("取消", new MenuCancelListener(this))
					.show();
		}

		// Returning true for every key consumes all key presses, not only Back.
		return true;
	}
}
