/*
 * Shows an exercise sheet from the external data folder in a WebView, lets the page's scripts call
 * into Java through named bridge objects, and writes the submitted answers into the local course
 * database. onCreate reads the intent extras. In review mode, or when ctFlag is present, it
 * collects the sub-items to redo; in preview mode it preloads stored answers and scores into maps
 * that the bridges read back. It then hands the file stream to a load task. When the page posts
 * its result JSON through setJsResult, saveResult inserts a content row, streams the JSON through
 * parseAnswers into exercise and subExercise rows while collecting wrong items, then writes a
 * record row, updates the content scores and starts an upload thread if a network is up.
 * userScore, wrongIndexes, wrongIds and saveTime are shared across these steps, so parsing must
 * follow the content insert and come before saveWrongRecord and updateContentScore.
 */
package com.selleto.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import com.selleto.exercisehtml.ErqiHtmlBuilder;
import com.selleto.model.Content;
import com.selleto.model.ErrorRecord;
import com.selleto.model.Exercise;
import com.selleto.model.SubExercise;
import com.selleto.upload.ResultUploader;
import com.selleto.util.CourseDatabase;
import com.selleto.util.DateUtil;
import com.selleto.util.FileUtil;
import com.selleto.util.ServerConfig;
import com.selleto.util.StoragePaths;
import com.selleto.util.IdGenerator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

public class ErqiHtmlActivity extends Activity {

	WebView webView;
	private int grade;
	private int subject;

	TextView timeView;
	/**
	 * Set to DateUtil.now() in every onResume and saved as testTime on the content row, so it
	 * holds the time of the latest resume, not of creation.
	 */
	String testTime;
	/**
	 * In review or ctFlag mode, onCreate appends "," and then each collected parent id with a
	 * trailing comma. For example, "3" with ids {5, 7} becomes "3,5,7," or "3,7,5,", following
	 * HashSet iteration order.
	 */
	String errorExe;
	/**
	 * Save time of the earlier attempt, taken from the intent and used only to query stored rows;
	 * saveTime is the separate stamp of the new save.
	 */
	String cswSaveTime = "";
	/**
	 * Compared with ServerConfig.reviewFlag and ServerConfig.previewFlag to pick the mode; the
	 * default 0 picks neither unless one of those constants is 0.
	 */
	int flag;
	int functionId;
	private String ctFlag;

	/**
	 * Running total: each userScore value parsed from choice, judge and fill-blank items is added
	 * here. Text items add nothing. updateContentScore and getTotalUserScore read it.
	 */
	float userScore = 0;
	/**
	 * Registered in onCreate and unregistered in onDestroy; these two calls must stay paired, or
	 * unregistering throws.
	 */
	private final BroadcastReceiver closeDialogReceiver = new CloseDialogReceiver(
			this);

	/**
	 * Only when true do onDestroy hide the WebView and onDetachedFromWindow destroy it.
	 */
	boolean hasWebView = false;

	/**
	 * Must be set before any result is saved, because saveResult, saveExercise, saveWrongRecord
	 * and updateContentScore all read its fields and exerciseList.
	 */
	Content exam;

	TextView progressView; // 用来显示练习进度的

	String fileName, saveTime;// 试卷名 试卷保存时间

	TextView hintPos;

	LinearLayout contentLayout;

	MediaPlayer mediaPlayer = null;

	int stopSoundMessage = 0;

	int ignoredMessage = 1;

	Timer timer;

	FrameLayout hintFrame;

	String timeText = "";
	/**
	 * coastTime is written to the content row by saveResult and starts at 0 here.
	 */
	boolean finished = false;

	int coastTime = 0;

	/**
	 * Sub-item indexes such as "4_2" gathered by loadWrongSubExercises. The same list object is
	 * handed to ErqiHtmlBuilder.allowedIds, so a later clear() on it is seen there too.
	 */
	List exeIndexes = new ArrayList();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.html);
		// The caller receives RESULT_OK however the screen is left, unless a later setResult
		// changes it.
		setResult(RESULT_OK);
		IntentFilter filter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(closeDialogReceiver, filter);

		System.out.println("-----onCreate -------");
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Opens course.db in the data folder on external storage; every query below goes through
		// the static CourseDatabase.db.
		CourseDatabase courseDB = new CourseDatabase(new File(Environment
				.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ ServerConfig.dataFolder + "/" + "course.db"));
		// Probe for the zgScore column. When the column is missing, the select throws and the
		// catch adds it with default 0, so the preview query that reads zgScore works on older
		// databases.
		try {
			CourseDatabase.db.rawQuery("select zgScore from content ", null).close();
		} catch (RuntimeException e) {
			CourseDatabase.db
					.execSQL("alter table content add column zgScore  text default(0)");
			System.out.println("~~  添加了一列   zgScore ");
		}

		timeView = (TextView) findViewById(R.id.timeTv);
		frameLayout = (FrameLayout) findViewById(R.id.framLayout);

		webView = (WebView) findViewById(R.id.webView);

		// Scripts must run because the page drives saving, scoring and hints through the bridges
		// registered below.
		webView.getSettings().setJavaScriptEnabled(true);
		// --设置插件可用
		webView.getSettings().setPluginsEnabled(true);
		// 设置插件开启
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// ---清除缓存
		webView.clearCache(true);
		// --关闭应用缓存
		webView.getSettings().setAppCacheEnabled(false);
		// ---设置可以被缩放
		webView.getSettings().setSupportZoom(true);
		// ---显示缩放按钮
		webView.getSettings().setBuiltInZoomControls(true);

		// ---使用宽视口
		webView.getSettings().setUseWideViewPort(true);

		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NORMAL);

		// ---进度
		progressView = (TextView) findViewById(R.id.progressTv);
		contentLayout = (LinearLayout) findViewById(R.id.llayout);

		// On a fresh instance the player is still null here; playSound also creates one lazily, so
		// both paths end with a usable player.
		if (mediaPlayer == null)
			mediaPlayer = new MediaPlayer();

		hintFrame = (FrameLayout) findViewById(R.id.hint_frame);
		hintPos = (TextView) hintFrame.findViewById(R.id.hintPos);
		hintFrame.setOnTouchListener(new HideViewOnTouchListener(this));

		// Each bridge is visible to page scripts under the given name, and the page's JavaScript
		// calls these exact names, so renaming one breaks the page side without any Java error.
		webView.addJavascriptInterface(new ImageJavascriptInterface(this), "demo");
		webView.addJavascriptInterface(new SoundJavascriptInterface(this), "androi");
		webView.addJavascriptInterface(new FlashJavascriptInterface(this), "android");
		webView.addJavascriptInterface(new ClickHintJavascriptInterface(this),
				"hint");

		webView.addJavascriptInterface(
				new GetUserDataJavascriptInterface(this), "dataObj");

		webView.addJavascriptInterface(new GetUserScoreJavascriptInterface(this), "scoreObj");

		webView.addJavascriptInterface(
				new GetDBTotalUserScoreJavascriptInterface(this),
				"dbTotalScoreObj");

		webView.addJavascriptInterface(
				new GetTotalUserScoreJavascriptInterface(this),
				"totalScoreObj");

		webView.addJavascriptInterface(new SetJsResultJavascriptInterface(this), "obj");
		webView.addJavascriptInterface(new HasDzxyJavascriptInterface(this), "dzxyObj");
		webView.addJavascriptInterface(
				new OpenDzxyKjJavascriptInterface(this), "startObj");

		webView.addJavascriptInterface(
				new GetTextAreaDataJavascriptInterface(this), "txDataObj");

		webView.addJavascriptInterface(
				new SaveZGInputScoreJavascriptInterface(this), "zgInputObj");

		webView.addJavascriptInterface(
				new GetZGSubExeDataJavascriptInterface(this), "zgSubExeObj");

		// ~~~~~~~读取当前账号
		SharedPreferences pref = getSharedPreferences("moon",
				Context.MODE_PRIVATE);
		// The current account from the "moon" preferences, "" if absent. It becomes UserName on
		// every saved row and filters loadSubExerciseMap.
		userName = pref.getString("username", "");
		Intent intent = this.getIntent();
		fileName = intent.getStringExtra("cswFileName");
		cswSaveTime = intent.getStringExtra("saveTime");
		errorExe = intent.getStringExtra("errorExe");
		System.out.println("errorExeArr :" + errorExe + ":cswSaveTime :"
				+ cswSaveTime);

		flag = intent.getIntExtra("flag", 0);
		functionId = intent.getIntExtra("functionId", 0);
		grade = intent.getIntExtra("grade", 0);
		subject = intent.getIntExtra("subject", 0);
		ctFlag = intent.getStringExtra("ctFlag");
		
		// Review mode or any ctFlag: collect the sub-items to show again and pass their indexes to
		// ErqiHtmlBuilder.allowedIds.
		if (flag == ServerConfig.reviewFlag || ctFlag != null) {
			loadWrongSubExercises(fileName, cswSaveTime);			
			errorExe = errorExe + ",";
			for (Object ob : wrongIds) {
				errorExe = errorExe + ob + ",";
			}

			for (int i = 0; i < exeIndexes.size(); i++) {
				String exeIndex = (String) exeIndexes.get(i);
				System.out.println(exeIndex);
			}
			// Cleared so the parent ids collected here do not reach saveWrongRecord, which merges
			// wrongIds into the new record after the new answers are parsed.
			wrongIds.clear();
			ErqiHtmlBuilder.allowedIds = exeIndexes;
		}

		// Preview mode: scores[0] and scores[1] receive the stored userScore and zgScore, which
		// getDBTotalUserScore returns; the two maps then supply per-item answers and scores to the
		// bridges.
		if (flag == ServerConfig.previewFlag) {
			Cursor cursor = CourseDatabase.db
					.rawQuery(
							"select userScore,zgScore from content where fileName = ? and saveTime = ? ",
							new String[] { fileName, cswSaveTime });
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					scores[0] = cursor.getFloat(0);
					scores[1] = cursor.getFloat(1);
				}
				cursor.close();
			}

			loadExerciseMap(fileName, cswSaveTime);
			loadSubExerciseMap(fileName, cswSaveTime);

		}
		// An empty file name skips loading, and the page stays blank.
		if (!fileName.equals("")) {
			String filesFolder = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/"
					+ ServerConfig.dataFolder
					+ "/files/";
			String filePath = filesFolder + fileName;
			File file = new File(filePath);

			// The canonical-path check rejects a name like "../course.db" that resolves outside
			// the files folder; such a name gets the toast, not a load.
			if (file.exists() && isInsideFolder(new File(filesFolder), file)) {
				InputStream in = FileUtil.openFileStream(filePath);
				ErqiHtmlLoadTask loadTask = new ErqiHtmlLoadTask(this, in,
						this, fileName);
				loadTask.execute("");
			} else {
				Toast.makeText(this, "文件不存在或已被删,请重新下载!",
						Toast.LENGTH_SHORT).show();
			}
		}
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebChromeClient(new CustomWebChromeClient(this));
		webView.setWebViewClient(new HideLoadingWebViewClient(this));
	}

	/**
	 * Runs on the main thread; clickHint posts its text here with what = 2, because bridge calls
	 * arrive on another thread.
	 */
	public final Handler handler = new ExamTimerHandler(this);

	ProgressDialog progressDialog = null;

	/**
	 * reset() lets a player in any state take a new source. prepare() is synchronous, so this call
	 * blocks until the audio is ready. Any failure is only printed, and no sound plays.
	 */
	public final void playSound(String url) {
		System.out.println(url);
		if (mediaPlayer == null)
			mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Canonical paths resolve ".." and symbolic links first. The appended separator stops
	 * "/x/files2/a" from passing for the folder "/x/files". An IOException counts as outside.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String folderPath = folder.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(folderPath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	// 删除临时目录下的所有文件
	static void deleteTempFiles() {
		File[] files = new File(FileUtil.resolveDataFile("")).listFiles();
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
		}
	}

	// 保存本次练习结果，并解析答题数据写入数据库
	static void saveResult(ErqiHtmlActivity activity, InputStream in)
			throws IOException {
		// One timestamp shared by the content, exercise, subExercise and record rows and by later
		// updates keyed on saveTime.
		activity.saveTime = DateUtil.now();
		// A redo under reviewFlag replaces the earlier wrong-item record for this sheet. The old rows
		// are deleted before the new ones are written.
		if (activity.flag == ServerConfig.reviewFlag) {
			String kjName = activity.fileName;
			int deleted = CourseDatabase.db.delete("record", "kjName =?",
					new String[] { kjName });
			System.out.println("从record表中删除了" + deleted + "条记录");
		}
		// Inserted before parsing so updateContentScore and saveZGInputScore can later locate it
		// by saveTime and fileName.
		ContentValues cv = new ContentValues();
		cv.put("UserName", activity.userName);
		cv.put("saveTime", activity.saveTime);
		cv.put("fileName", activity.fileName);
		cv.put("grade", activity.exam.grade);
		cv.put("subject", activity.exam.subject);
		cv.put("category", activity.exam.category);
		cv.put("Colume", activity.exam.column);
		cv.put("CourceID", activity.exam.courseId);
		cv.put("Title", activity.exam.title);
		cv.put("Count", activity.exam.count);
		cv.put("testTime", activity.testTime);
		cv.put("coastTime", activity.coastTime);
		cv.put("uuid", IdGenerator.generateUuid());
		CourseDatabase.db.insert("content", null, cv);

		JsonReader reader = new JsonReader(new InputStreamReader(in, "utf-8"));
		// Lenient mode lets the page's JSON through with minor syntax deviations such as single
		// quotes or unquoted strings.
		reader.setLenient(true);
		// Fills wrongIndexes, wrongIds and userScore, which the next calls read.
		activity.parseAnswers(reader);
		activity.saveWrongRecord();
		// Under reviewFlag, the record rows for this sheet are removed again when the redo produced no
		// wrong items.
		if (activity.flag == ServerConfig.reviewFlag
				&& activity.wrongIndexes.size() == 0) {
			int deleted = CourseDatabase.db.delete("record", "kjName = ? ",
					new String[] { activity.fileName });
			System.out.println("删除 record表中的记录数为： " + deleted);
		}
		activity.updateContentScore();

		// 有网络时同步用户数据
		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			ResultUploader sync = new ResultUploader(activity.userName);
			new Thread(new ShowResultRunnable(activity, sync)).start();
		}
	}

	// 将assets中的文件复制到存储卡
	void copyFileFromAssetsToFolder(String name) {
		try {
			InputStream in = getAssets().open(name);
			File file = new File(FileUtil.resolveDataFile(name));
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			while (true) {
				int read = in.read(buffer);
				if (read == -1) {
					in.close();
					out.close();
					return;
				}
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets progressDialog, which onLoadFinished dismisses, so this must run before that call.
	 */
	static void showProgressDialog(ErqiHtmlActivity activity) {
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setTitle("请稍等...");
		activity.progressDialog.setMessage("正在解析课件...");
		activity.progressDialog.show();
	}

	/**
	 * Shows the content area and dismisses the dialog only if it is still showing.
	 */
	static void onLoadFinished(ErqiHtmlActivity activity) {
		activity.contentLayout.setVisibility(View.VISIBLE);
		if (activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}

	// 每秒执行一次的计时任务
	static void startTimer(ErqiHtmlActivity activity) {
		activity.timer = new Timer();
		activity.timer.schedule(new ExamTimerTask(activity), 0L, 1000L);
	}

	/**
	 * Keyed by sub-item index string such as "4_2"; filled only in preview by loadSubExerciseMap.
	 */
	Map subExercises = new HashMap();

	final int defaultType = 2;

	FrameLayout frameLayout;

	String userName;

	int tickMessage = 10;

	/**
	 * Integer positions of wrong top-level items, filled by the parsers and extended by
	 * saveWrongRecord.
	 */
	List wrongIndexes = new ArrayList();

	/**
	 * Parent ids of exercises that contain at least one wrong sub-item. As a set, it holds each
	 * parent once however many of its sub-items are wrong.
	 */
	Set wrongIds = new HashSet();
	/**
	 * Keyed by Integer eIndex; filled only in preview by loadExerciseMap.
	 */
	Map cachedExercises = new HashMap();

	/**
	 * testType 6 rows, which parseZgText writes for text items, are left out. A row is taken when
	 * ctFlag is present or the stored answers differ. For example, userAnswer "A" with testAnswer
	 * "B" adds subExeIndex "4_2" and parent 4.
	 */
	private void loadWrongSubExercises(String fileName, String saveTime) {

		wrongIds.clear();

		exeIndexes.clear();
		Cursor cursor = CourseDatabase.db
				.rawQuery(
						"select subExeIndex,parentId,userAnswer,testAnswer from subExercise where fileName = ? and saveTime = ? and testType <> 6  ",
						new String[] { fileName, saveTime });
		while (cursor != null && cursor.moveToNext()) {
			String userAnswer = cursor.getString(cursor
					.getColumnIndex("userAnswer"));
			String testAnswer = cursor.getString(cursor
					.getColumnIndex("testAnswer"));
			
			if(ctFlag != null || !userAnswer.equals(testAnswer)){
				String index = cursor
				.getString(cursor.getColumnIndex("subExeIndex"));
				String parentId = cursor.getString(cursor
				.getColumnIndex("parentId"));
				exeIndexes.add(index);
				wrongIds.add(Integer.parseInt(parentId));
			}
		}
		if (cursor != null)
			cursor.close();

	}

	/**
	 * eIndex is a 1-based position in exerciseList, so "3" reads the third exercise.
	 */
	private void saveExercise(String eIndex, String userData, String corrData,
			String userScore) {

		Exercise exe = (Exercise) exam.exerciseList.get(Integer
				.parseInt(eIndex) - 1);
		ContentValues cv = new ContentValues();
		cv.put("UserName", userName);
		cv.put("saveTime", saveTime);
		cv.put("fileName", fileName);
		cv.put("eIndex", eIndex);

		Log.e("eIndex", "eIndexe" + eIndex);
		Log.e("id", "id" + exe.id);
		cv.put("id", exe.id);
		
		String gist = exe.gist;	

		cv.put("gist", exe.gist);
		cv.put("level", exe.level);
		cv.put("difficulty", exe.difficulty);
		cv.put("import", exe.importance);
		cv.put("point", exe.point);
		cv.put("type", exe.type);
		cv.put("zkg", exe.zkg);
		cv.put("subjectId", exam.subject);
		cv.put("gradeId", exam.grade);

		StringBuilder knowledgeBuilder = new StringBuilder();
		StringBuilder xkeyBuilder = new StringBuilder();
		// Gist tokens split on runs of spaces. "id-title" tokens feed both builders; a token
		// without "-" continues the previous title. For "12-Plane figures 7-Angles": "12-Plane"
		// gives "12," and "Plane,"; "figures" drops that comma and gives "Plane figures,";
		// "7-Angles", as the last token, gives knowledgeId "12,7" and knowledgeTitle "Plane
		// figures,Angles".
		String[] subGist = gist.split("( ){1,100}");
		for (int i = 0; i < subGist.length; i++) {
			String string = subGist[i];

			if (string.indexOf("-") != -1) {
				String knowledge = string.substring(0, string.indexOf("-"));
				String xKey = string.substring(string.indexOf("-") + 1);

				if (i == subGist.length - 1) {
					knowledgeBuilder.append(knowledge);
					xkeyBuilder.append(xKey);
				} else {
					knowledgeBuilder.append(knowledge).append(",");
					xkeyBuilder.append(xKey).append(",");
				}
			} else {
				if (xkeyBuilder.toString().endsWith(",")) {
					xkeyBuilder.deleteCharAt(xkeyBuilder.length() - 1);
				}
				if (i == subGist.length - 1) {
					xkeyBuilder.append(" " + string);
				} else {
					xkeyBuilder.append(" " + string).append(",");
				}

			}

		}

		String knowledgeId = knowledgeBuilder.toString();
		String knowledgeTitle = xkeyBuilder.toString();

		cv.put("userAnswer", userData);
		cv.put("testAnswer", corrData);
		cv.put("score", userScore);
		cv.put("knowledgeId", knowledgeId);
		cv.put("knowledgeTitle", knowledgeTitle);

		// correctCount is set to 1 only when the score exactly equals the item's point; otherwise
		// the column is left out of the insert.
		if (Float.parseFloat(userScore) == exe.point) {
			cv.put("correctCount", 1);
		}
		CourseDatabase.db.insert("exercise", null, cv);
	}

	/**
	 * The callers pass testType 1 for choice, 2 for fill-blank, 3 for judge and 6 for text items.
	 * grade and subject come from the intent, not from exam.
	 */
	private void saveSubExercise(String pEIndex, String subEIndex,
			String userData, String corrData, String subPoint,
			String userScore, int subTestType, String subLevel,
			String subDifficulty, String subImport, String knowledgeTitle) {

		ContentValues cv = new ContentValues();
		cv.put("UserName", userName);
		cv.put("saveTime", saveTime);
		cv.put("fileName", fileName);
		cv.put("parentId", pEIndex);
		cv.put("subExeIndex", subEIndex);
		cv.put("testType", subTestType);
		cv.put("score", userScore);
		cv.put("subPoint", subPoint);
		cv.put("SubLevel", subLevel);
		cv.put("SubDifficulty", subDifficulty);
		cv.put("SubImport", subImport);
		cv.put("userAnswer", userData);
		cv.put("testAnswer", corrData);
		cv.put("grade", grade);
		cv.put("subject", subject);
		// ~~~~存知识点标题。
		cv.put("subKnowledgeTitle", knowledgeTitle);

		CourseDatabase.db.insert("subExercise", null, cv);
	}

	/**
	 * Merges wrongIds into wrongIndexes, sorts, and joins with commas. For example, [5, 2] plus
	 * {2} gives [5, 2, 2], sorted to [2, 2, 5], stored as "2,2,5". No record row is written when
	 * both are empty.
	 */
	final void saveWrongRecord() {
		System.out.println("---开始保存 error ");
		System.out.println(wrongIds.size());
		for (Object ob : wrongIds) {
			wrongIndexes.add(ob);
		}

		System.out.println(wrongIndexes.size());

		if (wrongIndexes.size() > 0) {
			Collections.sort(wrongIndexes);
			StringBuilder wrongIndexesBuilder = new StringBuilder();
			for (int i = 0; i < wrongIndexes.size(); i++) {

				if (i == wrongIndexes.size() - 1)
					wrongIndexesBuilder.append(wrongIndexes.get(i));
				else
					wrongIndexesBuilder.append(wrongIndexes.get(i)).append(",");
			}
			// This local hides the errorExe field, so the field keeps its intent-derived value.
			String errorExe = wrongIndexesBuilder.toString();

			ContentValues cv = new ContentValues();
			cv.put("UserName", userName);
			cv.put("saveTime", saveTime);
			cv.put("kjName", fileName);
			cv.put("kjExeIndex", errorExe);
			cv.put("subjectId", exam.subject);
			cv.put("grade", exam.grade);
			cv.put("Colume", exam.column);
			CourseDatabase.db.insert("record", null, cv);

		}

	}

	int loadProgress = 0;

	/**
	 * Each object is saved when its "point" key is read, so ceId, ceUserChoise, ceCorrChoise and
	 * userScore must come before point. Any other key leaves its value unread, and the next
	 * nextName() throws.
	 */
	private void parseNormalChoice(JsonReader reader) throws IOException {
		System.out.println("begin readNormalChoiseData ...");
		reader.beginArray();
		while (reader.hasNext()) {

			reader.beginObject();
			String userScoreStr = null;
			String userData = null;
			String corrData = null;
			String exeIndex = null;
			while (reader.hasNext()) {

				String tag = reader.nextName();

				if (tag.equals("ceId")) {

					exeIndex = reader.nextString();
					Log.e("exeId", "exeId" + exeIndex);

				} else if (tag.equals("ceUserChoise")) {

					userData = reader.nextString();

				} else if (tag.equals("ceCorrChoise")) {

					corrData = reader.nextString();

				} else if (tag.equals("userScore")) {

					userScoreStr = reader.nextString();
					userScore += Float.parseFloat(userScoreStr);

				} else if (tag.equals("point")) {

					String point = reader.nextString();

					// An id with "_" names a sub-item. The part before "_" is matched against
					// Exercise.id, not the position, and then the full id against subExeIndex, so
					// "4_2" saves sub-item "4_2" of the exercise whose id is 4. When nothing
					// matches, nothing is saved, though the item is still scored below.
					if (exeIndex.contains("_")) {
						for (Iterator it = exam.exerciseList.iterator(); it
								.hasNext();) {
							Exercise exe = (Exercise) it.next();
							if (exe.id == Integer.parseInt(exeIndex.split("_")[0])) {
								for (Iterator it2 = exe.subExerciseList.iterator(); it2
										.hasNext();) {

									SubExercise subExe = (SubExercise) it2
											.next();
									if (subExe.subExeIndex.equals(exeIndex)) {

										String subExeLevel = subExe.level;
										String subExeDifficulty = subExe.difficulty;
										String subExeImport = subExe.importance;

										String xKnowledgeTitle = subExe.knowledgeTitle;
										saveSubExercise(
												exeIndex.split("_")[0], exeIndex,
												userData, corrData, point,
												userScoreStr,
												1,
												subExeLevel, subExeDifficulty,
												subExeImport, xKnowledgeTitle);

										break;
									}
								}
								break;
							}
						}

					} else {
						// A plain id is a 1-based position into exerciseList.
						saveExercise(exeIndex, userData, corrData,
								userScoreStr);
						Exercise exe = (Exercise) exam.exerciseList
								.get(Integer.parseInt(exeIndex) - 1);
						float point_1 = exe.point;
						System.out.println("exeIndex:" + exeIndex
								+ " :userScore :" + userScoreStr + " :point:"
								+ point_1 + " userAns:" + userData
								+ " corrAns:" + corrData);
						// Compares against the exercise's own point. The check below compares
						// against the JSON point and skips an index already added, so a plain
						// choice item is listed once even if both checks fail.
						if (Float.parseFloat(userScoreStr) != point_1)
							wrongIndexes.add(Integer.parseInt(exeIndex));
					}
					if (Float.parseFloat(userScoreStr) != Float
							.parseFloat(point)) {
						if (exeIndex.contains("_"))
							wrongIds.add(Integer.parseInt(exeIndex.split("_")[0]));
						else if (!wrongIndexes.contains(Integer.parseInt(exeIndex)))
							wrongIndexes.add(Integer.parseInt(exeIndex));
					}
				}
			}
			reader.endObject();
		}
		reader.endArray();
		System.out.println("end  readNormalChoiseData ...");
	}

	/**
	 * Nothing loads when saveTime is null. The stored score is cut to an int, so 2.5 is cached as
	 * 2.
	 */
	private void loadExerciseMap(String fileName, String saveTime) {

		if (saveTime != null) {
			Cursor cursor = CourseDatabase.db
					.rawQuery(
							"select * from exercise where saveTime = ? and fileName = ? order by eIndex",
							new String[] { saveTime, fileName });
			if (cursor != null) {
				while (cursor.moveToNext()) {

					int eIndex = cursor.getInt(cursor.getColumnIndex("eIndex"));
					String userAnswer = cursor.getString(cursor
							.getColumnIndex("userAnswer"));
					String testAnswer = cursor.getString(cursor
							.getColumnIndex("testAnswer"));
					int type = cursor.getInt(cursor.getColumnIndex("type"));
					float score = cursor.getFloat(cursor
							.getColumnIndex("score"));
					int zkg = cursor.getInt(cursor.getColumnIndex("zkg"));
					Exercise subExe = new Exercise();
					subExe.index = eIndex;
					subExe.userAnswer = userAnswer;
					subExe.testAnswer = testAnswer;
					subExe.type = type;
					subExe.zkg = zkg;
					subExe.score = (int) score;
					this.cachedExercises.put(eIndex, subExe);
				}
				cursor.close();
			}
		}
	}

	/**
	 * Same key-order rule as the choice parser: jgId, the answer arrays and userScore must come
	 * before point. Answers are joined by readJoinedArray, so ["T","F"] is stored as "T,F,".
	 */
	private void parseJudge(JsonReader reader) throws IOException {
		System.out.println("beging read readJgChoiseData");

		reader.beginArray();

		while (reader.hasNext()) {

			reader.beginObject();
			String userScoreStr = null;
			String userData = null;
			String corrData = null;
			String exeIndex = null;

			while (reader.hasNext()) {

				String tag = reader.nextName();

				if (tag.equals("jgId")) {

					exeIndex = reader.nextString();

				} else if (tag.equals("userJgans")) {
					userData = readJoinedArray(reader);

				} else if (tag.equals("corrJgans")) {
					corrData = readJoinedArray(reader);

				} else if (tag.equals("userScore")) {
					userScoreStr = reader.nextString();
					userScore += Float.parseFloat(userScoreStr);

				} else if (tag.equals("point")) {
					String point = reader.nextString();

					if (exeIndex.contains("_")) {
						for (Iterator it = exam.exerciseList.iterator(); it
								.hasNext();) {
							Exercise exe = (Exercise) it.next();
							if (exe.id == Integer.parseInt(exeIndex.split("_")[0])) {
								for (Iterator it2 = exe.subExerciseList.iterator(); it2
										.hasNext();) {

									SubExercise subExe = (SubExercise) it2
											.next();
									if (subExe.subExeIndex.equals(exeIndex)) {

										String subExeLevel = subExe.level;
										String subExeDifficulty = subExe.difficulty;
										String subExeImport = subExe.importance;

										String xKnowledgeTitle = subExe.knowledgeTitle;
										saveSubExercise(
												exeIndex.split("_")[0], exeIndex,
												userData, corrData, point,
												userScoreStr,
												3,
												subExeLevel, subExeDifficulty,
												subExeImport, xKnowledgeTitle);

										break;
									}
								}
								break;
							}
						}

					} else {
						saveExercise(exeIndex, userData, corrData,
								userScoreStr);
					}

					if (Float.parseFloat(userScoreStr) != Float
							.parseFloat(point)) {
						// Unlike the choice parser, a wrong plain item is appended without a
						// duplicate check.
						if (exeIndex.contains("_"))
							wrongIds.add(Integer.parseInt(exeIndex.split("_")[0]));
						else
							wrongIndexes.add(Integer.parseInt(exeIndex));
					}
				}
			}

			reader.endObject();
		}
		reader.endArray();
		System.out.println("end read readJgChoiseData");
	}

	/**
	 * Joins the strings with commas and drops the last comma, so ["a","b"] gives "a,b".
	 */
	private static String readStringArray(JsonReader reader) throws IOException {

		reader.beginArray();
		StringBuilder buider = new StringBuilder();
		while (reader.hasNext()) {
			String data = reader.nextString();
			System.out.println("data:" + data);
			buider.append(data).append(",");
		}
		reader.endArray();

		String joined = buider.toString();
		// An empty array gives "".
		return joined.substring(0, Math.max(0, joined.length() - 1));

	}

	/**
	 * Keeps the trailing comma: ["a","b"] gives "a,b,", and an empty array gives "".
	 */
	private static String readJoinedArray(JsonReader reader) throws IOException {

		reader.beginArray();
		StringBuilder buider = new StringBuilder();
		while (reader.hasNext()) {
			String str = reader.nextString();
			buider.append(str).append(",");
		}
		reader.endArray();
		return buider.toString();

	}

	/**
	 * The four *Type keys are read and discarded, and each *Values key goes to its parser. Any
	 * other key leaves its value unread and makes the next nextName() throw.
	 */
	private void parseAnswers(JsonReader reader) throws IOException {
		reader.beginObject();
		System.out.println("begin ");
		while (reader.hasNext()) {
			String tag = reader.nextName();
			System.out.println("tag:" + tag);
			if (tag.equals("ckType")) {
				reader.nextString();
			} else if (tag.equals("sckValues")) {
				parseNormalChoice(reader);
			} else if (tag.equals("fbType")) {
				// fbType must be a number or a numeric string, because it is read with nextInt;
				// the other type keys are read as strings.
				reader.nextInt();
			} else if (tag.equals("sfbValues")) {
				parseFillBlank(reader);
			} else if (tag.equals("jgType")) {
				reader.nextString();
			} else if (tag.equals("sjgValues")) {
				parseJudge(reader);
			} else if (tag.equals("zgType")) {
				reader.nextString();
			} else if (tag.equals("stextValues")) {
				parseZgText(reader);
			}
		}
		System.out.println("end ");
		reader.endObject();
	}

	/**
	 * Text answers are stored with an empty correct answer and score "0". They add nothing to
	 * userScore and never enter the wrong lists. A JSON null text is stored as "".
	 */
	private void parseZgText(JsonReader reader) throws IOException {

		/*
		 * "stextValues":[{"exeId":..., "text":..., "point":...}]
		 */

		reader.beginArray();
		Map exeIdMap = new HashMap();

		while (reader.hasNext()) {
			reader.beginObject();

			String exeId = null;
			String text = "";
			while (reader.hasNext()) {
				String tag = reader.nextName();
				if (tag.equals("exeId")) {
					exeId = reader.nextString();
					System.out.println("exeId :" + exeId);
				} else if (tag.equals("text")) {
					if (JsonToken.NULL == reader.peek()) {
						System.out.println("1");

						reader.nextNull();
					} else {
						System.out.println("2");

						text = reader.nextString();
					}
					System.out.println("exeIndex:" + exeId + "text:" + text);

				} else if (tag.equals("point")) {
					String point = reader.nextString();

					// exeId must come before point in each object; the same id rules apply as for
					// choice items.
					if (exeId.contains("_")) {
						for (Iterator it = exam.exerciseList.iterator(); it
								.hasNext();) {
							Exercise exe = (Exercise) it.next();
							if (exe.id == Integer.parseInt(exeId.split("_")[0])) {
								for (Iterator it2 = exe.subExerciseList.iterator(); it2
										.hasNext();) {

									SubExercise subExe = (SubExercise) it2
											.next();
									if (subExe.subExeIndex.equals(exeId)) {

										String subExeLevel = subExe.level;
										String subExeDifficulty = subExe.difficulty;
										String subExeImport = subExe.importance;

										String xKnowledgeTitle = subExe.knowledgeTitle;
										saveSubExercise(exeId.split("_")[0],
												exeId, text, "", point, "0",
												6,
												subExeLevel, subExeDifficulty,
												subExeImport, xKnowledgeTitle);

										break;
									}
								}
								break;
							}
						}

					} else {
						saveExercise(exeId, text, "", "0");
					}

				}
			}
			reader.endObject();
		}
		reader.endArray();

		System.out.println("---  end   readZgTextArray");
	}

	/**
	 * Same shape as the judge parser, but answers are joined by readStringArray without a trailing
	 * comma, for example ["3","5"] gives "3,5".
	 */
	private void parseFillBlank(JsonReader reader) throws IOException {
		System.out.println("start readFileBlankData ...");

		reader.beginArray();
		while (reader.hasNext()) {
			reader.beginObject();
			String userScoreStr = null;
			String userData = null;
			String corrData = null;
			String exeIndex = null;
			while (reader.hasNext()) {

				String tag = reader.nextName();

				if (tag.equals("fbId")) {

					exeIndex = reader.nextString();
					System.out.println("fbId:" + exeIndex);
				} else if (tag.equals("userFBans")) {

					userData = readStringArray(reader);

				} else if (tag.equals("corrFBans")) {
					corrData = readStringArray(reader);

				} else if (tag.equals("userScore")) {
					userScoreStr = reader.nextString();
					userScore += Float.parseFloat(userScoreStr);

				} else if (tag.equals("point")) {
					String point = reader.nextString();

					if (exeIndex.contains("_")) {
						for (Iterator it = exam.exerciseList.iterator(); it
								.hasNext();) {
							Exercise exe = (Exercise) it.next();
							if (exe.id == Integer.parseInt(exeIndex.split("_")[0])) {
								for (Iterator it2 = exe.subExerciseList.iterator(); it2
										.hasNext();) {

									SubExercise subExe = (SubExercise) it2
											.next();
									if (subExe.subExeIndex.equals(exeIndex)) {

										String subExeLevel = subExe.level;
										String subExeDifficulty = subExe.difficulty;
										String subExeImport = subExe.importance;

										String xKnowledgeTitle = subExe.knowledgeTitle;
										saveSubExercise(exeIndex.split("_")[0],
												exeIndex, userData, corrData,
												point, userScoreStr,
												2,
												subExeLevel, subExeDifficulty,
												subExeImport, xKnowledgeTitle);

										break;
									}
								}
								break;
							}
						}

					} else {
						System.out.println("fillblankdata--->" + "exeIndex:"
								+ exeIndex + " :userData:" + userData
								+ " :corrData:" + corrData + " :userScore:"
								+ userScoreStr);
						saveExercise(exeIndex, userData, corrData,
								userScoreStr);
					}
					if (Float.parseFloat(userScoreStr) != Float
							.parseFloat(point)) {
						if (exeIndex.contains("_"))
							wrongIds.add(Integer.parseInt(exeIndex.split("_")[0]));
						else
							wrongIndexes.add(Integer.parseInt(exeIndex));
					}
				}
			}
			reader.endObject();
		}
		reader.endArray();
		System.out.println("end readFileBlankData ...");
	}

	/**
	 * Unlike loadExerciseMap, this query also filters by the current userName. A later row with
	 * the same subExeIndex replaces an earlier one in the map.
	 */
	private void loadSubExerciseMap(String fileName, String saveTime) {

		if (saveTime != null) {
			Cursor cursor = CourseDatabase.db
					.rawQuery(
							"select * from subExercise where UserName = ? and saveTime = ? and fileName = ? order by parentId",
							new String[] { userName, saveTime, fileName });
			if (cursor != null) {
				while (cursor.moveToNext()) {

					String subExeIndex = cursor
							.getString(cursor.getColumnIndex("subExeIndex"));
					String userAnswer = cursor.getString(cursor
							.getColumnIndex("userAnswer"));
					String testAnswer = cursor.getString(cursor
							.getColumnIndex("testAnswer"));
					int testType = cursor.getInt(cursor
							.getColumnIndex("testType"));
					float testScore = cursor.getFloat(cursor
							.getColumnIndex("score"));
					SubExercise subExe = new SubExercise();
					subExe.subExeIndex = subExeIndex;
					subExe.userAnswer = userAnswer;
					subExe.testAnswer = testAnswer;
					subExe.testType = testType;
					subExe.score = testScore;
					subExercises.put(subExeIndex, subExe);
				}
				cursor.close();
			}
		}

	}

	/**
	 * Each float point is added to the int total with truncation after every step. Points 2.5 and
	 * 2.5 give (int)2.5 = 2, then (int)4.5 = 4. The row is matched by saveTime and fileName.
	 */
	final void updateContentScore() {
		ContentValues cv = new ContentValues();
		int score = 0;
		for (int i = 0; i < exam.exerciseList.size(); i++) {
			Exercise exe = (Exercise) exam.exerciseList.get(i);
			score += exe.point;
		}
		cv.put("totalScore", score);
		cv.put("userScore", this.userScore);
		// A save under reviewFlag also overwrites Colume on the content row.
		if (flag == ServerConfig.reviewFlag)
			cv.put("Colume", "26");
		CourseDatabase.db.update("content", cv, "saveTime = ? and fileName =?",
				new String[] { saveTime, fileName });

	}

	/**
	 * Index 0 holds the stored userScore and index 1 the stored zgScore. Both stay 0 outside
	 * preview or when no content row matches.
	 */
	float[] scores = new float[2];

	@Override
	protected void onDestroy() {

		// The builder's statics outlive this screen, so they are reset here to stop the preview or
		// review state leaking into the next sheet.
		ErqiHtmlBuilder.isPreview = false;
		ErqiHtmlBuilder.selectedIds = "";
		ErqiHtmlBuilder.isReview = false;

		if (hasWebView)
			webView.setVisibility(View.GONE);
		unregisterReceiver(closeDialogReceiver);
		// The clock's thread and the sound player end with the screen.
		if (timer != null)
			timer.cancel();
		if (mediaPlayer != null)
			mediaPlayer.release();

		System.out.println("ondestory ---- ");
		super.onDestroy();

	}

	/**
	 * Destroys the WebView only when hasWebView is true.
	 */
	@Override
	public void onDetachedFromWindow() {

		System.out.println("onDetachedFromWindow --- " + hasWebView);

		if (hasWebView)
			webView.destroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is swallowed until loadProgress reaches 100. From then on the first press hides a
			// visible hint frame, and otherwise the default back handling runs.
			if (loadProgress == 100) {
				if (this.hintFrame.getVisibility() == View.VISIBLE) {
					hintFrame.setVisibility(View.GONE);
					return true;
				}
			} else {
				return true;
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {

		// Stamped on every resume, so returning from the image viewer updates testTime too.
		testTime = DateUtil.now();

		super.onResume();
	}

	public static class ImageJavascriptInterface {
		final ErqiHtmlActivity activity;

		ImageJavascriptInterface(ErqiHtmlActivity activity) {
			this.activity = activity;
		}

		/**
		 * Opens ClickImageViewActivity with the image source; the width and height are ignored.
		 */
		@android.webkit.JavascriptInterface
		public void click(String src, String w, String h) {
			Intent intent = new Intent(activity, ClickImageViewActivity.class);
			intent.putExtra("ImgName", src);
			activity.startActivity(intent);
		}
	}

	public static class SoundJavascriptInterface {
		final ErqiHtmlActivity activity;

		SoundJavascriptInterface(ErqiHtmlActivity activity) {
			this.activity = activity;
		}

		/**
		 * The script passes a file name, which is resolved under the data folder before playing.
		 */
		@android.webkit.JavascriptInterface
		public void startSound(String name) {
			activity.playSound(StoragePaths.getDataFilePath(name));
		}
	}

	public static class FlashJavascriptInterface {
		final ErqiHtmlActivity activity;

		FlashJavascriptInterface(ErqiHtmlActivity activity) {
			this.activity = activity;
		}
	}

	public static class ClickHintJavascriptInterface {
		final ErqiHtmlActivity activity;

		ClickHintJavascriptInterface(ErqiHtmlActivity activity) {
			this.activity = activity;
		}

		/**
		 * Bridge methods run on a WebView thread, not the main thread, so the hint text goes to
		 * the handler as message 2 instead of touching views here.
		 */
		@android.webkit.JavascriptInterface
		public void clickHint(String text) {
			activity.handler.sendMessage(activity.handler.obtainMessage(2, text));
		}
	}

	public static class GetUserDataJavascriptInterface {
		final ErqiHtmlActivity activity;

		GetUserDataJavascriptInterface(ErqiHtmlActivity activity) {
			this.activity = activity;
		}

		/**
		 * An id with "_" is looked up in subExercises; otherwise the id is parsed into an Integer
		 * key for cachedExercises. An unknown id returns "", and a non-numeric plain id throws
		 * NumberFormatException.
		 */
		@android.webkit.JavascriptInterface
		public String getUserData(String id) {
			if (id.contains("_")) {
				SubExercise subExe = (SubExercise) activity.subExercises.get(id);
				return subExe == null ? "" : subExe.userAnswer;
			}
			Exercise exe = (Exercise) activity.cachedExercises.get(Integer.valueOf(id));
			return exe == null ? "" : exe.userAnswer;
		}
	}

	public static class GetUserScoreJavascriptInterface {
		final ErqiHtmlActivity activity;

		GetUserScoreJavascriptInterface(ErqiHtmlActivity activity) {
			this.activity = activity;
		}

		/**
		 * Returns the cached score as text: a top-level int score of 3 returns "3", and a sub-item
		 * float score of 3 returns "3.0"; an unknown id returns "".
		 */
		@android.webkit.JavascriptInterface
		public String getUserScore(String id) {
			if (id.contains("_")) {
				SubExercise subExe = (SubExercise) activity.subExercises.get(id);
				return subExe == null ? "" : String.valueOf(subExe.score);
			}
			Exercise exe = (Exercise) activity.cachedExercises.get(Integer.valueOf(id));
			return exe == null ? "" : String.valueOf(exe.score);
		}
	}

	public static class GetDBTotalUserScoreJavascriptInterface {
		final ErqiHtmlActivity activity;

		GetDBTotalUserScoreJavascriptInterface(ErqiHtmlActivity activity) {
			this.activity = activity;
		}

		/**
		 * Returns both stored totals comma-joined, for example "12.5,4.0".
		 */
		@android.webkit.JavascriptInterface
		public String getDBTotalUserScore() {
			return activity.scores[0] + "," + activity.scores[1];
		}
	}

	public static class GetTotalUserScoreJavascriptInterface {
		final ErqiHtmlActivity activity;

		GetTotalUserScoreJavascriptInterface(ErqiHtmlActivity activity) {
			this.activity = activity;
		}

		@android.webkit.JavascriptInterface
		public String getTotalUserScore() {
			// Returns the running total parsed in this session, for example "12.5".
			return String.valueOf(activity.userScore);
		}
	}

	public static class SetJsResultJavascriptInterface {
		final ErqiHtmlActivity activity;

		SetJsResultJavascriptInterface(ErqiHtmlActivity activity) {
			this.activity = activity;
		}

		/**
		 * Runs on the bridge thread, so saveResult and its database writes run off the main
		 * thread. The text is encoded as UTF-8 to match the reader's decoding.
		 */
		@android.webkit.JavascriptInterface
		public void setJsResult(String json) throws IOException {
			saveResult(activity, new ByteArrayInputStream(json.getBytes("utf-8")));
		}
	}

	public static class HasDzxyJavascriptInterface {
		final ErqiHtmlActivity activity;

		HasDzxyJavascriptInterface(ErqiHtmlActivity activity) {
			this.activity = activity;
		}

		@android.webkit.JavascriptInterface
		public boolean hasDzxy() {
			// True only when a record exists for this file name and carries a non-null fileName.
			ErrorRecord r = CourseDatabase.getRecord(activity.fileName);
			return r != null && r.fileName != null;
		}
	}

	public static class OpenDzxyKjJavascriptInterface {
		final ErqiHtmlActivity activity;

		OpenDzxyKjJavascriptInterface(ErqiHtmlActivity activity) {
			this.activity = activity;
		}

		@android.webkit.JavascriptInterface
		public void openDzxyKj() {
			// OpenLessonRunnable is posted to the main thread because bridge calls arrive on
			// another thread.
			activity.runOnUiThread(new OpenLessonRunnable(this));
		}
	}

	public static class GetTextAreaDataJavascriptInterface {
		final ErqiHtmlActivity activity;

		GetTextAreaDataJavascriptInterface(ErqiHtmlActivity activity) {
			this.activity = activity;
		}

		@android.webkit.JavascriptInterface
		public String getTextAreaData(String id) {
			// Handles plain numeric ids only, reading the answer cached by loadExerciseMap; ""
			// when absent.
			Exercise exe = (Exercise) activity.cachedExercises.get(Integer.valueOf(id));
			return exe == null ? "" : exe.userAnswer;
		}
	}

	public static class SaveZGInputScoreJavascriptInterface {
		final ErqiHtmlActivity activity;

		SaveZGInputScoreJavascriptInterface(ErqiHtmlActivity activity) {
			this.activity = activity;
		}

		@android.webkit.JavascriptInterface
		public void saveZGScore(String key, String value) {
			// Hands the update to the main thread through ScoreSaveRunnable.
			activity.runOnUiThread(new ScoreSaveRunnable(this, key, value));
		}

		/**
		 * key is used as the column name of the content row. The row is found by the saveTime of
		 * the latest saveResult, so no row matches before a save.
		 */
		void saveZGInputScore(String key, String value) {
			ContentValues cv = new ContentValues();
			cv.put(key, value);
			CourseDatabase.db.update("content", cv, "saveTime = ? and fileName = ?",
					new String[] { activity.saveTime, activity.fileName });
		}
	}

	public static class GetZGSubExeDataJavascriptInterface {
		final ErqiHtmlActivity activity;

		GetZGSubExeDataJavascriptInterface(ErqiHtmlActivity activity) {
			this.activity = activity;
		}

		@android.webkit.JavascriptInterface
		public String getZGSubExeData(String subId) {
			// Reads the sub-item answer preloaded in preview; "" when the id is not cached.
			SubExercise subExe = (SubExercise) activity.subExercises.get(subId);
			return subExe == null ? "" : subExe.userAnswer;
		}
	}
}
