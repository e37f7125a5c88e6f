/*
 * Runs a course screen that shows exercise HTML in a WebView, plays sounds, and saves the
 * learner's answers to the local database. onCreate opens the database, reads the Intent extras
 * and any earlier answers into questionMap, then starts LoadCourseTask on the course file. Page
 * script calls back through the named JavaScript interfaces: getters read questionMap, scores and
 * totalScore, while setJsResult passes a JSON answer sheet to saveResult. saveResult writes one
 * content row, parses the sheet into exercise rows, then writes record and score totals. The
 * parsing methods share saveTime, fileName, wrongIndexes and totalScore, so saveTime must be set
 * before any exercise row is written.
 */
package com.selleto.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.selleto.exercisehtml.ExerciseHtmlBuilder;
import com.selleto.model.Content;
import com.selleto.model.ErrorRecord;
import com.selleto.model.Exercise;
import com.selleto.upload.ResultUploader;
import com.selleto.util.CourseDatabase;
import com.selleto.util.DateUtil;
import com.selleto.util.FileUtil;
import com.selleto.util.IdGenerator;
import com.selleto.util.ServerConfig;
import com.selleto.util.StoragePaths;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class HtmlActivity extends Activity {
	/**
	 * Loaded course paper; exerciseList is indexed from zero while answer ids in the JSON are
	 * 1-based, so id n maps to exerciseList.get(n - 1).
	 */
	Content paper;
	WebView webView;
	MediaPlayer mediaPlayer = null;

	FrameLayout frameLayout;
	TextView timeTv;

	Timer timer;
	/**
	 * Written into the content row as coastTime by saveResult; nothing in this class assigns it.
	 */
	int coastTime;
	int tickMessage = 10;

	private int grade;
	private int subjectId;

	String timeText = "";

	String errorExe;

	float totalScore = 0;

	int flag;
	String saveTime;
	String cswSaveTime = "";
	String testTime;
	String fileName;
	String userName;
	int functionId;

	boolean finished = false;
	/**
	 * 1-based indexes of exercises whose score differs from their full point value, filled while
	 * parsing answers and joined by saveRecord.
	 */
	List wrongIndexes = new ArrayList();

	FrameLayout hintFrame;
	TextView hintPos;

	ProgressDialog loadingDialog = null;

	/**
	 * Back key handling treats exactly 100 as loaded; any other value makes onKeyDown consume the
	 * back key.
	 */
	int loadProgress = 0;
	LinearLayout contentLayout;
	TextView progressTv;

	boolean webReady = false;
	final int maxRetry = 2;
	int stopSoundMessage = 0;
	int ignoredMessage = 1;
	/**
	 * Maps a ColumnIdx to a FileName from FILE_INFO, filled by findRelatedFiles; a later row with
	 * the same column replaces an earlier one.
	 */
	Map relatedFiles = new HashMap();

	/**
	 * Receives message what=2 with hint text from ClickHintJavascriptInterface; how messages are
	 * handled is up to HtmlMessageHandler.
	 */
	public final Handler handler = new HtmlMessageHandler(this);

	// 播放音频
	public final void playSound(String sound) {

		System.out.println(sound);
		// One player is reused for every sound; reset returns it to the idle state so a new data
		// source can be set even while a clip is playing.
		if (mediaPlayer == null)
			mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// prepare runs synchronously on the calling thread; any failure is only printed, so a
		// missing file plays nothing and the screen carries on.
		try {
			mediaPlayer.setDataSource(sound);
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

	// 更新总的成绩到本地数据库
	final void updateContentScore() {
		// Local sum of full point values, separate from the float field of the same name; each
		// step truncates, so points 2.5 and 2.5 give (int)2.5 = 2, then (int)(2.5 + 2) = 4.
		int totalScore = 0;
		ContentValues cValues = new ContentValues();
		for (int i = 0; i < paper.exerciseList.size(); i++) {
			// 将练习的分值统一保存为整形的
			totalScore = (int) (((Exercise) paper.exerciseList.get(i)).point + totalScore);
		}
		cValues.put("totalScore", Integer.valueOf(totalScore));

		int userScore = 0;
		// Sums the scores of the exercise rows written under this saveTime and fileName, which is
		// why readAnswers must finish before this runs; with no rows, SUM gives null and getInt
		// reads 0.
		Cursor cr = CourseDatabase.db
				.rawQuery(
						"select sum(score) as sumScore from exercise where saveTime = ? and fileName =?",
						new String[] { saveTime, fileName });// 获取本次的总分
		if (cr != null) {
			if (cr.moveToNext()) {
				userScore = cr.getInt(cr.getColumnIndex("sumScore"));
			}
			cr.close();
		}
		cValues.put("userScore", Integer.valueOf(userScore));

		// In review mode the content row's Colume is overwritten with 26.
		if (flag == ServerConfig.reviewFlag) {
			cValues.put("Colume", "26");
		}

		// Updates the content row that saveResult inserted with the same saveTime and fileName.
		CourseDatabase.db.update("content", cValues, "saveTime = ? and fileName =?", new String[] { saveTime, fileName });

	}

	@Override
	protected void onResume() {
		// Every resume restarts testTime, so the value saved is the time of the last resume before
		// submission.
		testTime = DateUtil.getCurrentTime();
		super.onResume();
	}

	/**
	 * Writes at most one record row per submission, and only when some answer scored less or more
	 * than full marks.
	 */
	final void saveRecord() {

		if ((this.wrongIndexes.size() > 0)) {
			// Sorting gives a stable ascending list; wrong indexes 5, 2, 9 are saved as "2,5,9",
			// with no trailing comma.
			Collections.sort(wrongIndexes);
			StringBuilder sb = new StringBuilder();

			for (int i = 0; i < wrongIndexes.size(); i++) {
				if (i == wrongIndexes.size() - 1)
					sb.append(String.valueOf(wrongIndexes.get(i)));
				else
					sb.append(String.valueOf(wrongIndexes.get(i))).append(",");
			}

			String wrongExercise = sb.toString();

			ContentValues values = new ContentValues();
			values.put("UserName", userName);
			values.put("saveTime", saveTime);
			values.put("kjName", fileName);
			values.put("kjExeIndex", wrongExercise);
			values.put("subjectId", Integer.valueOf(paper.subject));
			values.put("grade", Integer.valueOf(paper.grade));
			values.put("Colume", Integer.valueOf(paper.column));

			CourseDatabase.db.insert("record", null, values);

		}
	}

	/**
	 * Reads an array of {exeId, text} objects and saves each as an exercise row with no correct
	 * answer and score "0", so these never join wrongIndexes or totalScore.
	 */
	private void readTextData(JsonReader reader) throws IOException {

		String exeId = null;
		String tagName = null;
		String tText = "";
		reader.beginArray();
		while (reader.hasNext()) {

			reader.beginObject();

			// Reset per object so a value from the previous entry is never reused.
			exeId = null;
			tagName = null;
			tText = "";

			while (reader.hasNext()) {
				tagName = reader.nextName();
				if (tagName.equals("exeId")) {
					exeId = reader.nextString();
					System.out.println("exeId :" + exeId);
				} else if (tagName.equals("text")) {

					// 考虑到会出现为NULL的情况
					if (reader.peek() == JsonToken.NULL) {
						System.out.println("1");
						reader.nextNull();
					} else {
						System.out.println("2");
						tText = reader.nextString();
					}

					System.out.println("exeIndex:" + exeId + "text:" + tText);
					// The row is written when "text" is read, so "exeId" must come before "text"
					// in each object; a null text is saved as "".
					saveExercise(exeId, tText, "", "0");
				}
			}
			reader.endObject();
		}
		reader.endArray();
		System.out.println("end readZgTextArray");
	}

	/**
	 * Reads the sub-answers of one exercise, sums their scores and joins the choices, then saves a
	 * single exercise row for exeIndex.
	 */
	private void readSubChoiceData(String exeIndex, JsonReader reader) throws IOException {
		StringBuilder userChoise = new StringBuilder();
		StringBuilder corrChoise = new StringBuilder();

		System.out.println("beging readSubExeChoiseData  ...");
		reader.beginArray();
		// Running total of the sub-item scores, passed into and returned by parseScore for each
		// object.
		Float userScore = 0f;
		String tagName;
		while (reader.hasNext()) {
			reader.beginObject();

			while (reader.hasNext()) {
				tagName = reader.nextName();
				System.out.println("tag:" + tagName);

				if (tagName.equals("cseSId")) {
					String subId = reader.nextString();
					System.out.println("cseSId :" + subId);
				} else if (tagName.equals("cseSValues")) {
					// Each "cseSValues" object appends one user choice and one correct choice,
					// each followed by a comma.
					userScore = parseScore(reader, userChoise, corrChoise, userScore);
				}

			}

			reader.endObject();
		}

		String us = String.valueOf(userScore);
		// 去除最后的","
		String uChoise = userChoise.toString();
		String cChoise = corrChoise.toString();

		// Drops the trailing comma, for example "A,B," becomes "A,B"; at least one sub-choice of
		// each kind is needed, since substring(0, -1) on an empty string throws.
		uChoise = uChoise.substring(0, uChoise.length() - 1);
		cChoise = cChoise.substring(0, cChoise.length() - 1);

		// Sub-scores 1 and 2 give us "3.0"; against a point of 3.0 the exercise counts as right,
		// against 4.0 it goes into wrongIndexes.
		float point = ((Exercise) paper.exerciseList.get(Integer.parseInt(exeIndex) - 1)).point;

		// 得分不等于分值则记为错题
		if (Float.parseFloat(us) != point) {
			this.wrongIndexes.add(Integer.valueOf(Integer.parseInt(exeIndex)));
		}

		System.out.println("exeIndex:" + exeIndex + " :userScore :" + us + " :point:" + point + " userAns:" + uChoise
				+ " corrAns:" + cChoise);

		saveExercise(exeIndex, uChoise, cChoise, us);

		// Adds the summed sub-score to the activity total reported by getTotalUserScore.
		totalScore += userScore;

		reader.endArray();

		System.out.println("end readSubExeChoiseData  ...");
	}

	/**
	 * Reads the choice section; each object is either a plain choice with ceId, choices and
	 * userScore, or a grouped one with cseId followed by cseVales.
	 */
	private void readChoiceData(JsonReader reader) throws IOException {

		System.out.println("begin readChoiseData ...");
		String tagName = null;
		String us = null;
		String ceId = null;
		String cseId = null;
		String cuChoise = null;
		String cCorrChoise = null;
		reader.beginArray();
		while (reader.hasNext()) {
			reader.beginObject();

			// Cleared per object; us is not cleared, but it is only read right after being
			// assigned.
			ceId = null;
			cseId = null;
			cuChoise = null;
			cCorrChoise = null;
			while (reader.hasNext()) {
				tagName = reader.nextName();

				if (tagName.equals("ceId")) {
					ceId = reader.nextString();
				} else if (tagName.equals("ceUserChoise")) {
					cuChoise = reader.nextString();
				} else if (tagName.equals("ceCorrChoise")) {
					cCorrChoise = reader.nextString();
				} else if (tagName.equals("userScore")) {
					us = reader.nextString();
					// Saving happens when userScore is read, so ceId, ceUserChoise and
					// ceCorrChoise must come earlier in the object or null is stored for them.
					saveExercise(ceId, cuChoise, cCorrChoise, us);

					float point = ((Exercise) paper.exerciseList.get(Integer.parseInt(ceId) - 1)).point;

					System.out.println("exeIndex:" + ceId + " :userScore :" + us + " :point:" + point + " userAns:"
							+ cuChoise + " corrAns:" + cCorrChoise);
					// Exact float comparison: a score string "2" against a point of 2.0 matches,
					// while "1.5" against 2.0 marks the exercise wrong.
					if (Float.parseFloat(us) != point) {
						wrongIndexes.add(Integer.valueOf(Integer.parseInt(ceId)));
					}
					totalScore += Float.parseFloat(us);

				} else if (tagName.equals("cseId")) {
					cseId = reader.nextString();
				}

				else if (tagName.equals("cseVales")) {
					// The cseId read earlier in the same object picks the exercise; "cseVales"
					// arriving first would pass null and Integer.parseInt would throw.
					readSubChoiceData(cseId, reader);
				}
			}
			reader.endObject();
		}
		reader.endArray();
		System.out.println("end  readChoiseData ...");

	}

	/**
	 * Joins string values with a comma after each one, keeping the trailing comma: ["T","F"] gives
	 * "T,F,", and an empty array gives "".
	 */
	private static String readStringList(JsonReader reader) throws IOException {
		String data = null;
		reader.beginArray();
		StringBuilder userJgans = new StringBuilder();
		while (reader.hasNext()) {

			data = reader.nextString();
			userJgans.append(data).append(",");
		}
		reader.endArray();
		// Result is stored unchanged as the userAnswer or testAnswer of judge exercises.
		return userJgans.toString();
	}

	/**
	 * Reads the judge section; as with choices, the row is saved when "userScore" is read, so jgId
	 * and both answer lists must come before it.
	 */
	private void readJudgeData(JsonReader reader) throws IOException {
		System.out.println("beging read readJgChoiseData");
		reader.beginArray();
		String jgId = null;
		String tagName = null;
		String userJgans = null;
		String corrJgans = null;
		while (reader.hasNext()) {
			reader.beginObject();

			jgId = null;
			userJgans = null;
			corrJgans = null;
			while (reader.hasNext()) {
				tagName = reader.nextName();
				if (tagName.equals("jgId")) {
					jgId = reader.nextString();
				} else if (tagName.equals("userJgans")) {
					userJgans = readStringList(reader);
				} else if (tagName.equals("corrJgans")) {
					corrJgans = readStringList(reader);
				} else if (tagName.equals("userScore")) {
					// The score arrives as a JSON string and is parsed as a float for comparison
					// and summing, so a non-numeric value throws NumberFormatException.
					String us = reader.nextString();
					saveExercise(jgId, userJgans, corrJgans, us);

					float point = ((Exercise) paper.exerciseList.get(Integer.parseInt(jgId) - 1)).point;

					if (Float.parseFloat(us) != point) {
						wrongIndexes.add(Integer.valueOf(Integer.parseInt(jgId)));
					}

					totalScore += Float.parseFloat(us);
				}

			}
			reader.endObject();
		}
		reader.endArray();
		System.out.println("end read readJgChoiseData");
	}

	/**
	 * Like readStringList but without a trailing comma: ["x","y"] gives "x,y"; Math.max keeps an
	 * empty array at "" instead of throwing.
	 */
	private static String readStringArray(JsonReader reader) throws IOException {
		reader.beginArray();
		String data = null;
		StringBuilder userFBans = new StringBuilder();
		while (reader.hasNext()) {
			data = reader.nextString();
			System.out.println("data:" + data);
			userFBans.append(data).append(",");
		}
		reader.endArray();
		String ans = userFBans.toString();
		// 去掉最后的","
		ans = ans.substring(0, Math.max(0, ans.length() - 1));
		return ans;
	}

	/**
	 * Reads one sub-answer object, appending its choices to the shared builders and returning
	 * userScore plus its own score, or userScore unchanged when the object has no userScore.
	 */
	private static Float parseScore(JsonReader reader, StringBuilder userChoise, StringBuilder corrChoise,
			Float userScore) throws IOException {
		String us;
		String tagName;
		reader.beginObject();

		while (reader.hasNext()) {

			tagName = reader.nextName();
			System.out.println("tagName:" + tagName);

			if (tagName.equals("cseUserChoise")) {
				userChoise.append(reader.nextString()).append(",");
			} else if (tagName.equals("cseCorrChoise")) {
				corrChoise.append(reader.nextString()).append(",");
			} else if (tagName.equals("userScore")) {
				us = reader.nextString();
				System.out.println("us:" + us);
				// "1.5" added to a running 2.0 returns 3.5.
				userScore = userScore + Float.parseFloat(us);
			}

		}

		reader.endObject();

		System.out.println("---1 >");
		return userScore;
	}

	// 删除目录下的所有文件
	static void clearDirFiles() {
		// Only the direct entries of the data folder are deleted; a null listing from a missing
		// folder deletes nothing, and File.delete leaves non-empty subfolders in place.
		File[] files = new File(FileUtil.resolveDataFile("")).listFiles();
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
		}
	}

	/**
	 * Walks the top-level answer object; type keys are read and discarded, and each *Values key
	 * hands its array to the matching reader, so the sections can appear in any order.
	 */
	private void readAnswers(JsonReader reader) throws IOException {

		reader.beginObject();

		System.out.println("begin ");

		while (reader.hasNext()) {
			String tagName = reader.nextName();
			if (tagName.equals("fbType")) {
				reader.nextInt();
			} else if (tagName.equals("fbValues")) {
				System.out.println("start readFileBlankData ...");
				reader.beginArray();
				String exeIndex = null;
				String userData = null;
				String corrData = null;

				String userScore = null;
				// Fill-in-the-blank entries: "fbId" must come before "userScore", since the row is
				// saved at that point with whatever answers were read so far.
				while (reader.hasNext()) {
					reader.beginObject();
					exeIndex = null;
					userData = null;
					corrData = null;

					while (reader.hasNext()) {
						String subTagName = reader.nextName();
						if (subTagName.equals("fbId")) {
							exeIndex = reader.nextString();
							System.out.println("fbId:" + exeIndex);
						} else if (subTagName.equals("userFBans")) {
							userData = readStringArray(reader);
						} else if (subTagName.equals("corrFBans")) {
							corrData = readStringArray(reader);
						}

						else if (subTagName.equals("userScore")) {
							userScore = reader.nextString();
							System.out.println("fillblankdata--->exeIndex:" + exeIndex + " :userData:" + userData
									+ " :corrData:" + corrData + " :userScore:" + userScore);
							saveExercise(exeIndex, userData, corrData, userScore);

							float point = ((Exercise) paper.exerciseList.get(Integer.parseInt(exeIndex) - 1)).point;

							if (Float.parseFloat(userScore) != point) {
								wrongIndexes.add(Integer.valueOf(Integer.parseInt(exeIndex)));
							}
							totalScore += Float.parseFloat(userScore);
						}

					}
					reader.endObject();
				}
				reader.endArray();
				System.out.println("end readFileBlankData ...");
			} else if (tagName.equals("jgType")) {
				reader.nextString();
				System.out.println("jgType");
			} else if (tagName.equals("jgValues")) {
				readJudgeData(reader);
			} else if (tagName.equals("ckType")) {
				// 选择题的类型
				reader.nextString();
			} else if (tagName.equals("ckValues")) {
				readChoiceData(reader);
			} else if (tagName.equals("zgType")) {
				String typeValue = reader.nextString();
				System.out.println("zgType :" + typeValue);
			} else if (tagName.equals("textValues")) {
				System.out.println("begin read textValues..");
				readTextData(reader);
			}

		}
		System.out.println("end ");
		reader.endObject();
	}

	// 保存本次答题结果到本地数据库，并在有网络时同步
	static void saveResult(HtmlActivity activity, InputStream stream) throws IOException {
		// A fresh saveTime keys every row written by this submission: the content row, its
		// exercise rows and the record row.
		activity.saveTime = DateUtil.getCurrentTime();
		// Review mode removes every earlier record row for this file before the new result is
		// written.
		if (activity.flag == ServerConfig.reviewFlag) {
			String kjName = activity.fileName;
			int deleted = CourseDatabase.db.delete("record", "kjName =?", new String[] { kjName });
			System.out.println("从record表中删除了" + deleted + "条记录");
		}

		// The score columns are filled later by updateContentScore, after the answers are parsed.
		ContentValues values = new ContentValues();
		values.put("UserName", activity.userName);
		values.put("saveTime", activity.saveTime);
		values.put("fileName", activity.fileName);
		values.put("grade", Integer.valueOf(activity.paper.grade));
		values.put("subject", Integer.valueOf(activity.paper.subject));
		values.put("category", Integer.valueOf(activity.paper.category));
		values.put("Colume", Integer.valueOf(activity.paper.column));
		values.put("CourceID", Integer.valueOf(activity.paper.courseId));
		values.put("Title", activity.paper.title);
		values.put("Count", Integer.valueOf(activity.paper.count));
		values.put("testTime", activity.testTime);
		values.put("coastTime", Integer.valueOf(activity.coastTime));
		values.put("uuid", IdGenerator.generateUuid());
		CourseDatabase.db.insert("content", null, values);

		JsonReader reader = new JsonReader(new InputStreamReader(stream, "utf-8"));
		// Lenient mode lets the reader accept the JSON from the page even when it is not strictly
		// formed.
		reader.setLenient(true);
		activity.readAnswers(reader);

		// Second delete of the file's record rows, run before saveRecord adds the new one.
		if (activity.flag == ServerConfig.reviewFlag) {
			int deleted = CourseDatabase.db.delete("record", "kjName = ? ", new String[] { activity.fileName });
			System.out.println("删除 record表中的记录数为： " + deleted);
		}

		// saveRecord needs the wrongIndexes built by readAnswers, and updateContentScore needs the
		// exercise rows that readAnswers inserted.
		activity.saveRecord();
		activity.updateContentScore();

		// Upload only starts when a network is available; otherwise the result stays local.
		NetworkInfo networkInfo = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()) {
			ResultUploader client = new ResultUploader(activity.userName);
			// The upload runs on its own thread so submission does not wait for it.
			new Thread(new HtmlLoadRunnable(activity, client)).start();
		}
	}

	// 将assets中的文件复制到本地
	static void copyAsset(HtmlActivity activity, String name) {
		try {
			InputStream in = activity.getAssets().open(name);
			File file = new File(FileUtil.resolveDataFile(name));
			// FileOutputStream truncates any existing file, so an asset copy replaces an older
			// copy of the same name.
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads a saved attempt into questionMap keyed by eIndex for the page getters; with a null
	 * saveTime the map stays empty and those getters return "".
	 */
	private void loadExercise(String kjName, String saveTime) {
		String userAnswer;
		String testAnswer;
		int type;
		int zkg;
		float score;
		int eIndex;

		if ((saveTime != null)) {
			Cursor cursor = CourseDatabase.db.rawQuery(
					"select * from exercise where saveTime = ? and fileName = ? order by eIndex",
					new String[] { saveTime, kjName });
			if ((cursor != null)) {
				while (cursor.moveToNext()) {
					eIndex = cursor.getInt(cursor.getColumnIndex("eIndex")); // 所在文件中的索引

					userAnswer = cursor.getString(cursor.getColumnIndex("userAnswer")); // 用户答案
					testAnswer = cursor.getString(cursor.getColumnIndex("testAnswer")); // 标准答案
					type = cursor.getInt(cursor.getColumnIndex("type")); // 题目类型
					score = cursor.getFloat(cursor.getColumnIndex("score"));// 得分
					zkg = cursor.getInt(cursor.getColumnIndex("zkg")); // 主观和客观题

					Exercise e = new Exercise();
					e.index = eIndex;
					e.userAnswer = userAnswer;
					e.testAnswer = testAnswer;
					e.type = type;
					e.zkg = zkg;
					// Score is truncated, so a saved 2.5 is kept as 2.
					e.score = (int) score;
					questionMap.put(eIndex, e);

				}
				cursor.close();

				return;
			}
		}
	}

	/**
	 * eIndex to Exercise for the saved attempt named by the Intent's saveTime; filled once in
	 * onCreate.
	 */
	Map questionMap = new HashMap();

	private void saveExercise(String exeIndex, String userAns, String corrAns, String userScore) {
		// exeIndex is 1-based; "0" or a value past the list size throws IndexOutOfBoundsException.
		Exercise e = (Exercise) this.paper.exerciseList.get(Integer.parseInt(exeIndex) - 1);

		ContentValues values = new ContentValues();
		values.put("UserName", userName);
		values.put("saveTime", saveTime);
		values.put("fileName", fileName);
		values.put("eIndex", exeIndex);
		values.put("id", Integer.valueOf(e.id));
		values.put("gist", e.gist);
		values.put("level", e.level);
		values.put("difficulty", e.difficulty);
		values.put("import", e.importance);
		values.put("point", Float.valueOf(e.point));
		values.put("type", Integer.valueOf(e.type));
		values.put("zkg", Integer.valueOf(e.zkg));
		values.put("subjectId", Integer.valueOf(paper.subject));
		values.put("gradeId", Integer.valueOf(paper.grade));

		StringBuilder knowledgeIdsStr = new StringBuilder();
		StringBuilder knowledgeTitles = new StringBuilder();

		// Splits gist on runs of spaces; tokens with a dash start a new id and title, tokens
		// without one continue the previous title.
		String[] knowledgeArr = e.gist.split("( ){1,100}");

		for (int i = 0; i < knowledgeArr.length; i++) {

			String str = knowledgeArr[i];
			// For gist "12-Whole numbers", token "12-Whole" appends "12," and "Whole,"; then
			// "numbers" has no dash, so the comma is removed and " numbers" appended, giving title
			// "Whole numbers".
			if (str.indexOf("-") != -1) {
				String id = str.substring(0, str.indexOf("-"));
				String kTitle = str.substring(str.indexOf("-") + 1);

				if (i == knowledgeArr.length - 1) {
					knowledgeIdsStr.append(id);
					knowledgeTitles.append(kTitle);
				} else {
					knowledgeIdsStr.append(id).append(",");
					knowledgeTitles.append(kTitle).append(",");
				}

			} else {

				String k = knowledgeTitles.toString();

				if (k.endsWith(",")) {
					knowledgeTitles.deleteCharAt(knowledgeTitles.length() - 1);
				}

				if (i == knowledgeArr.length - 1) {
					knowledgeTitles.append(" " + str);
				} else {
					knowledgeTitles.append(" " + str).append(",");
				}
			}
		}

		String knowledgeIds = knowledgeIdsStr.toString();
		String knowledgeTitle = knowledgeTitles.toString();

		values.put("userAnswer", userAns);
		values.put("testAnswer", corrAns);
		values.put("score", userScore);
		values.put("knowledgeId", knowledgeIds);
		values.put("knowledgeTitle", knowledgeTitle);

		// correctCount is only set on full marks; otherwise the column is left to its table
		// default.
		if (Float.parseFloat(userScore) == e.point) {
			values.put("correctCount", Integer.valueOf(1));
		}

		CourseDatabase.db.insert("exercise", null, values);
	}

	static void showLoadingDialog(HtmlActivity activity) {
		activity.loadingDialog = new ProgressDialog(activity);
		activity.loadingDialog.setTitle("请稍等...");
		activity.loadingDialog.setMessage("正在解析课件...");
		activity.loadingDialog.show();
	}

	/**
	 * Called once loading finishes; the dialog from showLoadingDialog must exist, or isShowing
	 * throws on null.
	 */
	static void showContent(HtmlActivity activity) {
		activity.contentLayout.setVisibility(View.VISIBLE);
		if (activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
	}

	// 查找同年级同科目下标题相同的其他栏目课件
	static void findRelatedFiles(HtmlActivity activity) {
		System.out.println("---beging find relaton ship ---");
		// Review and preview screens skip the lookup, so relatedFiles stays empty for them.
		if (activity.flag != ServerConfig.reviewFlag && activity.flag != ServerConfig.previewFlag) {
			Cursor cursor = CourseDatabase.db.rawQuery(
					"select FileName,ColumnIdx,Title from FILE_INFO where  grade = ? and Subject =?  and ColumnIdx <> ? and ColumnIdx <> 7 ",
					new String[] { String.valueOf(activity.paper.grade), String.valueOf(activity.paper.subject),
							String.valueOf(activity.paper.column) });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String relatedFile = cursor.getString(0);
					int columnIdx = cursor.getInt(1);
					// Titles are compared with all spaces and tabs removed, so "Unit 1" matches
					// "Unit1".
					String title = cursor.getString(2).replaceAll(" ", "").replaceAll("\t", "").trim();
					System.out.println("Title:" + title);
					if (activity.paper.title.replaceAll(" ", "").replaceAll("\t", "").trim().equals(title)) {
						activity.relatedFiles.put(columnIdx, relatedFile);
					}
				}
				cursor.close();
			}
			System.out.println("---end find relaton ship ---" + activity.relatedFiles.size());
		}
	}

	static void startTimer(HtmlActivity activity) {
		activity.timer = new Timer();
		// Fires HtmlTickTask immediately and then every 1000 ms until onDestroy cancels the timer.
		activity.timer.schedule(new HtmlTickTask(activity), 0L, 1000L);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.html);

		// The result is RESULT_OK from the start, so the caller gets it whichever way the screen
		// closes.
		setResult(Activity.RESULT_OK);

		System.out.println(Build.MODEL);
		System.out.println("-----onCreate -------");

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen density is stored statically for ExerciseHtmlBuilder to use when it builds
		// pages.
		ExerciseHtmlBuilder.targetDensity = dm.densityDpi;

		String path = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append("/")
				.append(ServerConfig.dataFolder).append("/course.db").toString();
		// Everything below reads CourseDatabase.db, so the database must be opened here first.
		new CourseDatabase(new File(path));

		try {
			// Probe for the zgScore column: the query throws on older databases, and the catch
			// adds the column with default 0.
			CourseDatabase.db.rawQuery("select zgScore from content ", null).close();
		} catch (RuntimeException e) {
			CourseDatabase.db.execSQL("alter table content add column zgScore  text default(0)");
			System.out.println("~~  添加了一列   zgScore ");
		}

		this.timeTv = ((TextView) findViewById(R.id.timeTv));

		this.frameLayout = ((FrameLayout) findViewById(R.id.framLayout));

		this.webView = ((WebView) findViewById(R.id.webView));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginsEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);

		// Cache and cookies are cleared on each open, so every course page loads fresh.
		webView.clearCache(true);
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();

		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

		this.progressTv = ((TextView) findViewById(R.id.progressTv));
		this.contentLayout = ((LinearLayout) findViewById(R.id.llayout));

		if (this.mediaPlayer == null) {
			this.mediaPlayer = new MediaPlayer();
		}

		// 提示信息的容器
		this.hintFrame = ((FrameLayout) findViewById(R.id.hint_frame));
		this.hintPos = ((TextView) this.hintFrame.findViewById(R.id.hintPos));

		hintFrame.setOnTouchListener(new HideOnTouchListener(this));

		// Each object is exposed to page script under the given name; the page calls these names,
		// so renaming one breaks the matching script call.
		webView.addJavascriptInterface(new ImageJavascriptInterface(), "demo");
		webView.addJavascriptInterface(new SoundJavascriptInterface(), "androi");
		webView.addJavascriptInterface(new FlashJavascriptInterface(), "android");
		webView.addJavascriptInterface(new ClickHintJavascriptInterface(), "hint");
		webView.addJavascriptInterface(new GetUserDataJavascriptInterface(), "dataObj");
		webView.addJavascriptInterface(new GetUserScoreJavascriptInterface(), "scoreObj");
		webView.addJavascriptInterface(new GetDBTotalUserScoreJavascriptInterface(), "dbTotalScoreObj");
		webView.addJavascriptInterface(new GetTotalUserScoreJavascriptInterface(), "totalScoreObj");
		webView.addJavascriptInterface(new SetJsResultJavascriptInterface(), "obj");
		webView.addJavascriptInterface(new HasDzxyJavascriptInterface(), "dzxyObj");
		webView.addJavascriptInterface(new OpenDzxyKjJavascriptInterface(), "startObj");
		webView.addJavascriptInterface(new GetTextAreaDataJavascriptInterface(), "txDataObj");
		webView.addJavascriptInterface(new SaveZGInputScoreJavascriptInterface(), "zgInputObj");

		// An empty username is used when none is stored.
		this.userName = getSharedPreferences("moon", Context.MODE_PRIVATE).getString("username", "");
		Intent intent = getIntent();
		fileName = intent.getStringExtra("cswFileName");
		cswSaveTime = intent.getStringExtra("saveTime");
		errorExe = intent.getStringExtra("errorExe");
		System.out.println("errorExeArr :" + errorExe + ":cswSaveTime :" + cswSaveTime + ":cswFileName:" + fileName);
		// flag selects preview or review mode, compared with ServerConfig.previewFlag and
		// reviewFlag throughout.
		flag = intent.getIntExtra("flag", 0);
		functionId = intent.getIntExtra("functionId", 0);
		grade = intent.getIntExtra("grade", 0);
		subjectId = intent.getIntExtra("subject", 0);

		// Preview mode loads the stored userScore and zgScore for the chosen attempt;
		// getDBTotalUserScore returns them as "12.0,3.0".
		if (flag == ServerConfig.previewFlag) {
			Cursor c = CourseDatabase.db.rawQuery(
					"select userScore,zgScore from content where fileName = ? and saveTime = ? ", new String[] {
							fileName, cswSaveTime });

			if ((c != null)) {
				if (c.moveToFirst()) {
					scores[0] = c.getFloat(0);
					scores[1] = c.getFloat(1);
				}
				c.close();
			}
		}
		// Must run before the page loads so the getter interfaces can return earlier answers.
		this.loadExercise(fileName, cswSaveTime);

		String filePath = null;
		InputStream pis = null;
		// An empty file name loads nothing and shows no message; a missing extra would make
		// fileName null and throw here.
		if (!fileName.equals("")) {
			filePath = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath()))
					.append("/").append(ServerConfig.dataFolder).append("/files/").append(fileName).toString();

			File file = new File(filePath);
			if (file.exists()) {
				pis = FileUtil.openFileStream(filePath);

				// LoadCourseTask parses the course stream in the background; a missing file only
				// shows a toast.
				LoadCourseTask task = new LoadCourseTask(this, pis, this, fileName);

				task.execute(new String[] { "" });
			} else {
				Toast.makeText(this, "文件不存在或已被删,请重新下载!", Toast.LENGTH_SHORT).show();
			}
		}

		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebChromeClient(new HtmlChromeClient(this));
		webView.setWebViewClient(new HtmlPageClient(this));
	}

	@Override
	protected void onDestroy() {

		// 重置静态状态
		ExerciseHtmlBuilder.readOnly = false;
		ExerciseHtmlBuilder.errorIds = "";
		ExerciseHtmlBuilder.reviewMode = false;

		// The WebView is hidden only after the page has reported itself ready.
		if (webReady)
			webView.setVisibility(View.GONE);
		// The clock's thread and the sound player end with the screen.
		if (timer != null)
			timer.cancel();
		if (mediaPlayer != null)
			mediaPlayer.release();
		System.out.println("ondestory ---- ");
		super.onDestroy();
	}

	@Override
	public void onDetachedFromWindow() {
		System.out.println("onDetachedFromWindow --- " + webReady);
		// The WebView is destroyed only if it became ready, matching onDestroy.
		if (webReady) {
			webView.destroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true consumes the key, so the activity stays open.
		boolean flag = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While loading is not complete, back is ignored.
			if (this.loadProgress != 100) {
				return flag;
			}
			// A visible hint is closed first, and a later back press leaves the screen.
			if (this.hintFrame.getVisibility() == View.VISIBLE) {
				this.hintFrame.setVisibility(View.GONE);
				return flag;
			}
		}
		flag = super.onKeyDown(keyCode, event);
		return flag;
	}

	// 成绩
	float[] scores = new float[2];

	/**
	 * Opens the clicked image in ClickImageViewActivity; only src is passed, the w and h values
	 * are ignored.
	 */
	public class ImageJavascriptInterface {
		@android.webkit.JavascriptInterface
		public void click(String src, String w, String h) {
			Intent intent = new Intent(HtmlActivity.this, ClickImageViewActivity.class);
			intent.putExtra("ImgName", src);
			startActivity(intent);
		}
	}

	public class SoundJavascriptInterface {
		@android.webkit.JavascriptInterface
		public void startSound(String name) {
			// The sound name is resolved against the data folder before playback.
			playSound(StoragePaths.getDataFilePath(name));
		}
	}

	public class FlashJavascriptInterface {
	}

	public class ClickHintJavascriptInterface {
		@android.webkit.JavascriptInterface
		public void clickHint(String text) {
			// The hint is posted to the handler because JavaScript callbacks do not run on the UI
			// thread, and views can only change there.
			handler.sendMessage(handler.obtainMessage(2, text));
		}
	}

	public class GetUserDataJavascriptInterface {
		@android.webkit.JavascriptInterface
		public String getUserData(String id) {
			// Integer.valueOf throws for a non-numeric id; an id with no saved answer returns "".
			Exercise e = (Exercise) questionMap.get(Integer.valueOf(id));
			return e == null ? "" : e.userAnswer;
		}
	}

	public class GetUserScoreJavascriptInterface {
		@android.webkit.JavascriptInterface
		public String getUserScore(String id) {
			Exercise e = (Exercise) questionMap.get(Integer.valueOf(id));
			// Reports the truncated saved score, for example "2".
			return e == null ? "" : String.valueOf((int) e.score);
		}
	}

	public class GetDBTotalUserScoreJavascriptInterface {
		@android.webkit.JavascriptInterface
		public String getDBTotalUserScore() {
			// Both are 0.0 unless preview mode loaded them in onCreate.
			return scores[0] + "," + scores[1];
		}
	}

	public class GetTotalUserScoreJavascriptInterface {
		@android.webkit.JavascriptInterface
		public String getTotalUserScore() {
			// Sum of the scores parsed by saveResult, as a float string such as "7.5".
			return String.valueOf(totalScore);
		}
	}

	public class SetJsResultJavascriptInterface {
		@android.webkit.JavascriptInterface
		public void setJsResult(String json) throws IOException {
			// The page's JSON answer sheet is saved in full, including the database writes, on the
			// JavaScript callback thread.
			saveResult(HtmlActivity.this, new ByteArrayInputStream(json.getBytes("utf-8")));
		}
	}

	public class HasDzxyJavascriptInterface {
		@android.webkit.JavascriptInterface
		public boolean hasDzxy() {
			// True when CourseDatabase holds a record with a file name for this course.
			ErrorRecord r = CourseDatabase.getRecord(fileName);
			return r != null && r.fileName != null;
		}
	}

	public class OpenDzxyKjJavascriptInterface {
		final HtmlActivity activity = HtmlActivity.this;

		@android.webkit.JavascriptInterface
		public void openDzxyKj() {
			// The course opening runs on the UI thread, since starting it from a JavaScript
			// callback would be off that thread.
			runOnUiThread(new OpenCourseRunnable(this));
		}
	}

	public class GetTextAreaDataJavascriptInterface {
		@android.webkit.JavascriptInterface
		public String getTextAreaData(String id) {
			Exercise e = (Exercise) questionMap.get(Integer.valueOf(id));
			return e == null ? "" : e.userAnswer;
		}
	}

	public class SaveZGInputScoreJavascriptInterface {
		final HtmlActivity activity = HtmlActivity.this;

		@android.webkit.JavascriptInterface
		public void saveZGScore(String key, String value) {
			// The update is posted to the UI thread along with the column name and value the page
			// supplied.
			runOnUiThread(new SaveScoreRunnable(this, key, value));
		}

		/**
		 * Updates the content row of the latest saveResult, so a result must be saved first for
		 * saveTime to name a row.
		 */
		static void saveScore(SaveZGInputScoreJavascriptInterface owner, String key, String value) {
			ContentValues v = new ContentValues();
			v.put(key, value);
			CourseDatabase.db.update("content", v, "saveTime = ? and fileName = ?", new String[] {
					owner.activity.saveTime, owner.activity.fileName });
		}
	}
}
