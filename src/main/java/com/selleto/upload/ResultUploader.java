/*
 * Finds a user's test records that are not yet uploaded in the local SQLite course database, turns
 * each one into a single XML document, and posts it to a server as a form field. For each content
 * row, the upload methods read its exercise rows, and also its sub-exercise rows for .mer files.
 * They then run aggregate queries per knowledge id and per ability level and append the sections
 * in a fixed order: TestResult, TestDetail, TestTrack, Knowledge, Ability, Questions. The build
 * methods return XML fragments stamped with the userId field, and the read methods map cursor
 * columns onto model objects. A record is marked uploaded only when the server's reply contains
 * the success marker.
 */
package com.selleto.upload;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.selleto.model.Content;
import com.selleto.model.Exercise;
import com.selleto.model.SubExercise;
import com.selleto.util.CourseDatabase;
import com.selleto.util.ServerConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Each instance is bound to one user id, which filters every query through the UserName column and
 * fills every UserId element, so one instance only uploads that user's rows.
 */
public final class ResultUploader{
	String userId;
	/**
	 * Captured from the static CourseDatabase.db when the constructor runs; every query through
	 * this field uses that handle even if the static one changes later.
	 */
	SQLiteDatabase database = null;
	Content currentRecord = null;
	/**
	 * The path is the external storage root, then ServerConfig.dataFolder, then course.db.
	 */
	CourseDatabase courseDb = new CourseDatabase(new File(
			Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ServerConfig.dataFolder + "/course.db"));
	
	public ResultUploader(String userId) {
		// Field initializers run before the constructor body, so courseDb has already been
		// constructed when CourseDatabase.db is read here.
		database = CourseDatabase.db;
		this.userId  = userId;
	}
	/**
	 * Uploads every pending record of the user, one POST per record. It returns true when nothing
	 * is pending; otherwise it returns the outcome of the last record posted, so a failure on an
	 * earlier record does not show in the result.
	 */
	public boolean upload() {
		boolean retValue = false;
		List<Content> records = new ArrayList<Content>();
		// isUpload is 0 for records still waiting; a successful post sets it to 1 further down,
		// which drops the record from later runs.
		String sql = "select * from content where isUpload = ? and UserName=?";
		Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(0),userId});
		String xmlResult="";
		// This early return closes the cursor before leaving, because the normal close below is
		// never reached on this path.
		if (cursor.getCount() == 0) {
			cursor.close();
			return true;
		} else {
			// All rows are read into memory and the cursor is closed before any per-record
			// queries, updates or network calls run.
			while (cursor.moveToNext()) {
				Content item = readTestRecord(cursor);
				records.add(item);
			}
		}

		if (cursor != null) {
			cursor.close();
		}

		// upload test results
		for (Iterator<Content> iterator1 = records.iterator(); iterator1
				.hasNext();) {
			Content testRecord = iterator1.next();
			// The fragment returned here opens <Upload> and leaves it open; the appends below must
			// finish with </Upload>.
			xmlResult = buildResultXml(testRecord);
			StringBuilder sb = new StringBuilder(xmlResult);

			// get exercise details from database	
			String sql_e = "select * from exercise where saveTime = ? and fileName = ? and UserName=? order by eIndex ASC";
			// Ordering by eIndex makes the TestDetail items follow question order.
			Cursor exerciseCursor = database.rawQuery(sql_e, new String[] {
					testRecord.saveTime, testRecord.fileName, userId });
			List<Exercise> exercises = new ArrayList<Exercise>();
			while (exerciseCursor.moveToNext()) {
				Exercise exe = readExercise(exerciseCursor);
				exercises.add(exe);
			}
			if (exerciseCursor != null) {
				exerciseCursor.close();
			}

			// TestDetail append
			sb.append("<TestDetail>");
			for (Iterator<Exercise> iterator2 = exercises.iterator(); iterator2
					.hasNext();) {
				Exercise exercise = iterator2.next();
				// Every detail item carries the record's uuid as its TestResultID, which links it
				// to the TestID in the TestResult section.
				sb.append(buildExerciseXml(exercise, testRecord.uuid));
			}
			// .mer tests also carry sub-exercises
			if (testRecord.fileName.endsWith(".mer")) {
				// get subExercise details from database
				String sql_se = "select * from subExercise where saveTime = ? and fileName = ? and UserName=?order by subExeIndex ASC";
				List<SubExercise> subExercises = new ArrayList<SubExercise>();
				Cursor subExerciseCursor = database.rawQuery(sql_se, new String[] {
						testRecord.saveTime, testRecord.fileName, userId });
				while (subExerciseCursor != null
						&& subExerciseCursor.moveToNext()) {
					SubExercise subE = readSubExercise(subExerciseCursor);
					subExercises.add(subE);
				}

				if (subExerciseCursor != null) {
					subExerciseCursor.close();
				}

				for (Iterator<SubExercise> iterator2 = subExercises
						.iterator(); iterator2.hasNext();) {
					SubExercise subExercise = iterator2.next();
					sb.append(buildSubExerciseXml(subExercise, testRecord.uuid));
				}
			}
			
			// TestDetail append end
			sb.append("</TestDetail>");

			// special situation for tests whose column type is 7
			if (testRecord.column == 7) {
				// The track fragment replaces the empty TestTrack element that every other column
				// type gets, so the element is present in both cases.
				String jcckXml = buildTestTrackXml(testRecord);
				sb.append(jcckXml);
			} else {
				sb.append("<TestTrack></TestTrack>");
			}
			//append Knowledge
			sb.append("<Knowledge>");
			// find distinct knowledgeId ,title sets from database
			String dSql = "select distinct knowledgeId ,knowledgeTitle from exercise where saveTime=? and fileName=? and UserName=?";
			// Each row yields a pair of parallel comma-separated lists, one of ids and one of
			// titles.
			Cursor dCursor = database.rawQuery(dSql, new String[] { testRecord.saveTime, testRecord.fileName ,userId});
			Map<String, String> kMap = new HashMap<String, String>();
			while (dCursor != null && dCursor.moveToNext()) {
				String kIds = dCursor.getString(dCursor.getColumnIndex("knowledgeId"));
				String titles = dCursor.getString(dCursor.getColumnIndex("knowledgeTitle"));
				// Ids and titles are paired by position: the ids "12,15" with the titles "A,B"
				// give 12→A and 15→B. The titles list must have at least as many entries as the
				// ids list, or ts[i] throws ArrayIndexOutOfBoundsException.
				String[] ids = kIds.split(",");
				String[] ts = titles.split(",");
				for (int i = 0; i < ids.length; i++) {
					// An id that appears in several rows is stored once, keeping the last title
					// seen, so each knowledge id yields exactly one Item below.
					kMap.put(ids[i], ts[i]);
				}
			}
			if (dCursor != null) {
				dCursor.close();
			}

			// HashMap iteration order is unspecified, so the Knowledge items come out in no fixed
			// order.
			for (String key : kMap.keySet()) {
				// the knowledge id may stand alone, first, last or in the middle of the list
				Cursor kCursor = database.rawQuery(
						"select count(1) as testCount,sum(correctCount) as corrCount from exercise where saveTime=? and fileName=? and UserName=? and ((knowledgeId like ?) or (knowledgeId like ?)or (knowledgeId like ?)or (knowledgeId like ?))",
						new String[] {testRecord.saveTime, testRecord.fileName, userId, key, key + ",%", "%," + key, "%," + key + ",%"});
				
				//sum
				if (kCursor.moveToNext()) {
					// The four LIKE patterns for key "5" are "5", "5,%", "%,5" and "%,5,%". They
					// match "5", "5,9", "3,5" and "3,5,9" but not "15" or "51", so only whole list
					// entries count.
					int testCount = kCursor.getInt(kCursor
							.getColumnIndex("testCount"));
					int correctCount = kCursor.getInt(kCursor
							.getColumnIndex("corrCount"));
					kCursor.close();
					// The testCount and correctCount from the aggregate become TestCount and
					// CorrectCount, and their difference becomes ErrorCount.
					sb.append(buildKnowledgeXml(testRecord.subject, key,
							kMap.get(key), testCount, correctCount));
				}
			}
			sb.append("</Knowledge>");
			
			//append ability
			sb.append("<Ability>");
			//按能力项(level)分组统计
			String aSql = "select level ,count(1) as count,sum(correctCount) as cCount from exercise where saveTime = ? and fileName =? and UserName=? group by level  order by eIndex ASC";
			// The grouping gives one row per distinct level, and each row becomes one Ability Item
			// with the question count and the summed correctCount for that level.
			Cursor aCursor = database.rawQuery(aSql, new String[] {		
					testRecord.saveTime, testRecord.fileName, userId });
			while (aCursor != null && aCursor.moveToNext()) {
				int level = aCursor.getInt(aCursor.getColumnIndex("level"));
				int count = aCursor.getInt(aCursor.getColumnIndex("count"));
				int cCount = aCursor.getInt(aCursor
						.getColumnIndex("cCount"));
				sb.append(buildAbilityXml(level, testRecord.subject, count,cCount));
			}
			
			if (aCursor != null) {
				aCursor.close();
			}
			
			sb.append("</Ability>");
			
			// The Questions element is always sent empty, followed by the closing tag for the
			// <Upload> opened in buildResultXml.
			sb.append("<Questions></Questions>");
			sb.append("</Upload>");
			String post_Result = sb.toString();
			Log.e("TAG", post_Result);
			// The whole XML is sent as the single form field data; the one-argument
			// URLEncoder.encode uses the platform default charset.
			String parameter = "data=" + URLEncoder.encode(post_Result);
			Log.e("parameter", parameter);
			boolean uploadResult = postResult(parameter);
			Log.e("upload result ", " " + uploadResult);
			// Each iteration overwrites retValue, so only the last record's outcome survives the
			// loop.
			retValue = uploadResult;
			if (uploadResult) {
				ContentValues values = new ContentValues();
				values.put("isUpload", 1);
				String[] args = new String[] {testRecord.saveTime, testRecord.fileName};
				// The update matches on saveTime and fileName only; UserName is not part of the
				// where clause.
				database.update("content", values, "saveTime=? and fileName=?", args);
			}
		}

		return retValue;
	}

	/**进行考试结果的上传
	 * @param recordId 考试的保存时间 (saveTime)
	 */
	public boolean uploadRecord(String recordId, String pdfName) {
		// Runs the same pipeline as upload, but only for the one pending record matching saveTime
		// recordId, fileName pdfName and the user. It returns true when no such pending row
		// exists.
		boolean retValue = false;
		String sql;
		List<Content> records = new ArrayList<Content>();

		// This instance is not kept; the queries that follow go through the static
		// CourseDatabase.db or the database field.
		new CourseDatabase(new File(Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ "/" + ServerConfig.dataFolder + "/course.db"));
		sql = "select * from content where isUpload = ? and saveTime = ? and fileName = ? and UserName=?";
		Cursor cursor = CourseDatabase.db.rawQuery(sql, new String[] {
				String.valueOf(0), recordId, pdfName ,userId});
		String xmlResult;
		if (cursor.getCount() == 0)
			return true;
		else {
			while (cursor.moveToNext()) {
				Content item = readTestRecord(cursor);
				records.add(item);
			}
		}

		if (cursor != null) {
			cursor.close();
		}

		// upload test results
		for (Iterator<Content> iterator1 = records.iterator(); iterator1
				.hasNext();) {
			Content testRecord = iterator1.next();

			xmlResult = buildResultXml(testRecord);

			// upload test details
			StringBuilder sb = new StringBuilder(xmlResult);

			// get exercise details from database

			String sql_e = "select * from exercise where saveTime = ? and fileName = ? and UserName=? order by eIndex ASC";
			// This query and the ability query use CourseDatabase.db as it is now, while the
			// sub-exercise and knowledge queries use the database field captured in the
			// constructor.
			Cursor exerciseCursor = CourseDatabase.db.rawQuery(sql_e,
					new String[] { testRecord.saveTime, testRecord.fileName, userId });
			List<Exercise> exercises = new ArrayList<Exercise>();

			while (exerciseCursor.moveToNext()) {
				Exercise exe = readExercise(exerciseCursor);
				exercises.add(exe);
			}

			if (exerciseCursor != null) {
				exerciseCursor.close();
			}

			// TestDetail append
			sb.append("<TestDetail>");
			for (Iterator<Exercise> iterator2 = exercises.iterator(); iterator2
					.hasNext();) {
				Exercise exercise = iterator2.next();
				sb.append(buildExerciseXml(exercise, testRecord.uuid));
			}
			
			// .mer tests also carry sub-exercises
			if (testRecord.fileName.endsWith(".mer")) {
				// get subExercise details from database
				String sql_se = "select * from subExercise where saveTime = ? and fileName = ? and UserName=? order by subExeIndex ASC";
				List<SubExercise> subExercises = new ArrayList<SubExercise>();
				Cursor subExerciseCursor = database.rawQuery(sql_se, new String[] {
						testRecord.saveTime, testRecord.fileName, userId });
				while (subExerciseCursor != null
						&& subExerciseCursor.moveToNext()) {
					SubExercise subE = readSubExercise(subExerciseCursor);
					subExercises.add(subE);
				}

				if (subExerciseCursor != null) {
					subExerciseCursor.close();
				}
				
				for (Iterator<SubExercise> iterator2 = subExercises
						.iterator(); iterator2.hasNext();) {
					SubExercise subExercise = iterator2.next();
					sb.append(buildSubExerciseXml(subExercise, testRecord.uuid));
				}
			}
			
			// TestDetail append end
			sb.append("</TestDetail>");

			// special situation for tests whose column type is 7
			if (testRecord.column == 7) {
				String jcckXml = buildTestTrackXml(testRecord);
				sb.append(jcckXml);
			} else {
				sb.append("<TestTrack></TestTrack>");
			}
			//append Knowledge
			sb.append("<Knowledge>");
			// find distinct knowledgeId ,title sets from database
			String dSql = "select distinct knowledgeId ,knowledgeTitle from exercise where saveTime=? and fileName=? and UserName=?";
			Cursor dCursor = database.rawQuery(dSql, new String[] { testRecord.saveTime, testRecord.fileName ,userId});
			Map<String, String> kMap = new HashMap<String, String>();
			while (dCursor != null && dCursor.moveToNext()) {
				String kIds = dCursor.getString(dCursor.getColumnIndex("knowledgeId"));
				String titles = dCursor.getString(dCursor.getColumnIndex("knowledgeTitle"));
				String[] ids = kIds.split(",");
				String[] ts = titles.split(",");
				for (int i = 0; i < ids.length; i++) {
					kMap.put(ids[i], ts[i]);
				}
			}
			if (dCursor != null) {
				dCursor.close();
			}

			for (String key : kMap.keySet()) {
				// the knowledge id may stand alone, first, last or in the middle of the list
				Cursor kCursor = database.rawQuery(
						"select count(1) as testCount,sum(correctCount) as corrCount from exercise where saveTime=? and fileName=? and UserName=? and ((knowledgeId like ?) or (knowledgeId like ?)or (knowledgeId like ?)or (knowledgeId like ?))",
						new String[] {testRecord.saveTime, testRecord.fileName, userId, key, key + ",%", "%," + key, "%," + key + ",%"});
				
				//sum
				if (kCursor.moveToNext()) {
					int testCount = kCursor.getInt(kCursor
							.getColumnIndex("testCount"));
					int correctCount = kCursor.getInt(kCursor
							.getColumnIndex("corrCount"));
					kCursor.close();
					sb.append(buildKnowledgeXml(testRecord.subject, key,
							kMap.get(key), testCount, correctCount));
				}
			}
			sb.append("</Knowledge>");
			
			//append ability
			sb.append("<Ability>");
			//按能力项(level)分组统计
			String aSql = "select level ,count(1) as count,sum(correctCount) as cCount from exercise where saveTime = ? and fileName =?  and UserName=? group by level  order by eIndex ASC";
			Cursor aCursor = CourseDatabase.db.rawQuery(aSql, new String[] {		
					testRecord.saveTime, testRecord.fileName, userId });
			while (aCursor != null && aCursor.moveToNext()) {
				int level = aCursor.getInt(aCursor.getColumnIndex("level"));
				int count = aCursor.getInt(aCursor.getColumnIndex("count"));
				int cCount = aCursor.getInt(aCursor
						.getColumnIndex("cCount"));
				sb.append(buildAbilityXml(level, testRecord.subject, count,cCount));
			}
			
			if (aCursor != null) {
				aCursor.close();
			}
			
			sb.append("</Ability>");
			sb.append("<Questions></Questions>");
			
			sb.append("</Upload>");
			String post_Result = sb.toString();
			Log.e("TAG", post_Result);
			String parameter = "data=" + URLEncoder.encode(post_Result);

			// 上传结果返回的boolean值
			boolean uploadResult = postResult(parameter);
			Log.e("upload result", " " + uploadResult);
			retValue = uploadResult;
			if (uploadResult) {
				ContentValues values = new ContentValues();
				values.put("isUpload", 1);
				String whereClause = "saveTime = ? and fileName = ?";
				// The method's own arguments identify the row to mark, with the same two-column
				// match as in upload.
				String[] whereArgs = new String[] { recordId, pdfName };
				CourseDatabase.db.update("content", values, whereClause,
						whereArgs);
			}
		}
		return retValue;
	}

	/**
	 * Returns true only when some line of the response contains the success marker. Any exception,
	 * such as a timeout or an I/O error, is printed and leads to false.
	 */
	private static boolean postResult(String parameters) {
		boolean bRet = false;
		try {
			HttpURLConnection conn = ServerConfig.openPostConnection(
					"http://api.example/Android_Question/appinterface/upload.ashx");
			// Both the read timeout and the connect timeout are in milliseconds, so each is 10
			// seconds.
			conn.setReadTimeout(10 * 1000);
			conn.setConnectTimeout(10 * 1000);// 读取和连接超时均为10秒
			// 发送POST信息
			OutputStreamWriter out = new OutputStreamWriter(conn
					.getOutputStream(), "utf-8");
			out.write(parameters);
			// The writer is closed before the response is requested, so the whole body has been
			// flushed by the time getInputStream runs.
			out.close();
			// 返回 <UploadResult>0</UploadResult> 才表示上传成功
			InputStream reinfo = conn.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					reinfo));
			String line;
			while ((line = reader.readLine()) != null) {
				// The marker has to appear whole within one line; if it were split across lines,
				// no line would match and the result would stay false.
				int ret = line.indexOf("<UploadResult>0</UploadResult>");
				bRet = (ret != -1);
				if (bRet)
					break;
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bRet;
	}

	/**
	 * Maps a content row onto a Content object. Every named column must exist in the cursor,
	 * because getColumnIndex returns -1 for a missing name and the getter would then fail.
	 */
	private static Content readTestRecord(Cursor cursor) {
		Content testRecord = new Content();
		String saveTime = cursor.getString(cursor.getColumnIndex("saveTime"));
		String filename = cursor.getString(cursor.getColumnIndex("fileName"));
		int grade = cursor.getInt(cursor.getColumnIndex("grade"));
		int subject = cursor.getInt(cursor.getColumnIndex("subject"));
		int category = cursor.getInt(cursor.getColumnIndex("category"));
		// The column names Colume, CourceID and coastTime are read exactly as spelled and land in
		// column, courseId and costTime.
		int columnType = cursor.getInt(cursor.getColumnIndex("Colume"));
		int courseId = cursor.getInt(cursor.getColumnIndex("CourceID"));
		String fileTitle = cursor.getString(cursor.getColumnIndex("Title"));
		int testCount = cursor.getInt(cursor.getColumnIndex("Count"));
		int totalScore = cursor.getInt(cursor.getColumnIndex("totalScore"));
		int userScore = cursor.getInt(cursor.getColumnIndex("userScore"));
		int isUpload = cursor.getInt(cursor.getColumnIndex("isUpload"));
		String testTime = cursor.getString(cursor.getColumnIndex("testTime"));
		int coastTime = cursor.getInt(cursor.getColumnIndex("coastTime"));
		String guId = cursor.getString(cursor.getColumnIndex("uuid"));

		testRecord.saveTime = saveTime;
		testRecord.fileName = filename;
		testRecord.grade = grade;
		testRecord.subject = subject;
		testRecord.category = category;
		testRecord.column = columnType;
		testRecord.courseId = courseId;
		testRecord.title = fileTitle;
		testRecord.count = testCount;
		testRecord.totalScore = totalScore;
		testRecord.userScore = userScore;
		testRecord.isUpload = isUpload;
		testRecord.testTime = testTime;
		testRecord.costTime = coastTime;
		testRecord.uuid = guId;
		return testRecord;
	}

	/**
	 * Maps an exercise row; the column import fills the importance field.
	 */
	private static Exercise readExercise(Cursor cursor) {
		Exercise exercise = new Exercise();
		int eIndex = cursor.getInt(cursor.getColumnIndex("eIndex"));
		int id = cursor.getInt(cursor.getColumnIndex("id"));
		int level = cursor.getInt(cursor.getColumnIndex("level"));
		int difficulty = cursor.getInt(cursor.getColumnIndex("difficulty"));
		int important = cursor.getInt(cursor.getColumnIndex("import"));
		int point = cursor.getInt(cursor.getColumnIndex("point"));
		float score = cursor.getFloat(cursor.getColumnIndex("score"));
		int type = cursor.getInt(cursor.getColumnIndex("type"));
		int zkg = cursor.getInt(cursor.getColumnIndex("zkg"));
		String userAnswer = cursor.getString(cursor.getColumnIndex("userAnswer"));
		String testAnswer = cursor.getString(cursor.getColumnIndex("testAnswer"));
		exercise.index = eIndex;
		exercise.id = id;
		exercise.level = level;
		exercise.difficulty = difficulty;
		exercise.importance = important;
		exercise.point = point;
		exercise.score = score;
		exercise.type = type;
		exercise.zkg = zkg;
		exercise.userAnswer = userAnswer;
		exercise.testAnswer = testAnswer;
		return exercise;
	}

	/**
	 * Maps a sub-exercise row. The optional attributes are kept as strings, and zkg is derived
	 * from testType rather than read from the row.
	 */
	private static SubExercise readSubExercise(Cursor cursor) {
		SubExercise subE = new SubExercise();
		String parentId = cursor.getString(cursor.getColumnIndex("parentId"));
		// subExeIndex is stored as text holding an underscore, and only the part after the first
		// underscore is kept: "12_03" becomes 3, then "3". A value with no underscore throws
		// ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
		int subIndex = Integer.parseInt(cursor.getString(cursor.getColumnIndex("subExeIndex")).split("_")[1]);
		int testType = cursor.getInt(cursor.getColumnIndex("testType"));
		float score = cursor.getFloat(cursor.getColumnIndex("score"));
		String point = cursor.getString(cursor.getColumnIndex("subPoint"));
		String level = cursor.getString(cursor.getColumnIndex("SubLevel"));
		String difficulty = cursor.getString(cursor.getColumnIndex("SubDifficulty"));
		String important = cursor.getString(cursor.getColumnIndex("SubImport"));
		String userAnswer = cursor.getString(cursor.getColumnIndex("userAnswer"));
		String testAnswer = cursor.getString(cursor.getColumnIndex("testAnswer"));
		
		subE.parentId = parentId;
		subE.subExeIndex = String.valueOf(subIndex);
		subE.testType = testType;
		subE.score = score;
		subE.point = point;
		subE.level = level;
		subE.difficulty = difficulty;
		subE.importance = important;
		subE.userAnswer = userAnswer;
		subE.testAnswer = testAnswer;
		// testType 6 gets zkg "2"; every other type gets "1".
		if (testType == 6) {
			subE.zkg = "2";
		} else {
			subE.zkg = "1";
		}
		return subE;
	}

	/**
	 * Builds the opening <Upload> and the closed TestResult section from one content row; every
	 * value is appended verbatim, with no XML escaping.
	 */
	private String buildResultXml(Content testRecord) {
		int grade = testRecord.grade;
		int subject = testRecord.subject;
		int columnType = testRecord.column;
		String fileTitle = testRecord.title;
		String fileName = testRecord.fileName;
		// The category value is sent under the Version tag.
		int version = testRecord.category;
		int totalScore = testRecord.totalScore;
		int userScore = testRecord.userScore;

		// testTime
		String[] tmpTime = testRecord.testTime.split(" ");
		String testTime="";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		try {
			// Parsing and reformatting with yyyy-M-d removes leading zeros from the month and day.
			// On a ParseException the date part stays as it was stored.
			tmpTime[0] = sdf.format(sdf.parse(tmpTime[0]));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The time part is stored with hyphens, so "14-05-09" becomes "14:05:09".
		tmpTime[1] = tmpTime[1].replaceAll("-", ":");
		testTime = tmpTime[0]+" "+tmpTime[1];
		
		int coastTime = testRecord.costTime;

		StringBuilder sb = new StringBuilder("<Upload>");

		sb.append("<TestResult>");
		sb.append("<Test>");
		sb.append("<UserId>").append(userId).append("</UserId>");
		sb.append("<Grade>").append(grade).append("</Grade>");
		// 去除.csw结尾的名字
		if (fileName.endsWith(".csw")) {
			// Only the last extension is cut: "unit1.csw" gives "unit1", while .mer and other
			// names are sent unchanged.
			sb.append("<FileId>").append(fileName.substring(0, fileName.lastIndexOf("."))).append("</FileId>");
		} else {
			sb.append("<FileId>").append(fileName).append("</FileId>");
		}
		sb.append("<Subject>").append(subject).append("</Subject>");
		sb.append("<ColumnType>").append(columnType).append("</ColumnType>");
		sb.append("<Version>").append(version).append("</Version>");
		sb.append("<Title>").append(fileTitle).append("</Title>");
		if (fileName.endsWith(".csw")) {
			sb.append("<FileName>").append(fileName.substring(0, fileName.lastIndexOf("."))).append("</FileName>");
		} else {
			sb.append("<FileName>").append(fileName).append("</FileName>");
		}
		sb.append("<TestTime>").append(testTime).append("</TestTime>");
		sb.append("<CostTime>").append(coastTime).append("</CostTime>");
		sb.append("<Point>").append(totalScore).append("</Point>");
		sb.append("<Score>").append(userScore).append("</Score>");
		sb.append("<TestID>").append(testRecord.uuid).append("</TestID>");
		sb.append("</Test></TestResult>");
		return sb.toString();
	}

	// 拼接knowledge xml
	private String buildKnowledgeXml(int subject, String kId, String kTitle,
			int count, int corrCount) {
		// ErrorCount is derived rather than stored: a count of 10 with 7 correct gives 3.
		StringBuilder sb = new StringBuilder();
		sb.append("<Item>")
		.append("<UserId>")
		.append(userId)
		.append("</UserId>")
		.append("<KnowledgeId>")
			.append(kId)
			.append("</KnowledgeId>").append("<Subject>").append(subject)
			.append("</Subject>").append("<Title>").append(kTitle)
			.append("</Title>").append("<TestCount>").append(count)
			.append("</TestCount>");
		sb.append("<CorrectCount>").append(corrCount).append("</CorrectCount>");
		sb.append("<ErrorCount>").append(count - corrCount).append("</ErrorCount>");
		sb.append("</Item>");
		
		Log.e("knowledge", sb.toString());
		return sb.toString();
	}

	// 拼接Ability xml
	private String buildAbilityXml(int level, int subject, int count,int corrCount) {
		// The AbilityName element is always empty; only the numeric level identifies the ability.
		StringBuilder sb = new StringBuilder();
		sb.append("<Item>").append("<UserId>").append(userId).append("</UserId>").append("<Subject>").append(subject).append("</Subject>")
			.append("<AbilityIndex>").append(level).append("</AbilityIndex>").append("<AbilityName>").append("</AbilityName>")
			.append("<TestCount>").append(count).append("</TestCount>").append("<CorrectCount>").append(corrCount).append("</CorrectCount></Item>");
		return sb.toString();
	}

		/**
		 * Rewrites exercise.userAnswer and exercise.testAnswer in place, so after the call the
		 * object holds the converted text rather than the stored form. ParentQestionID is fixed at
		 * -1 for top-level questions, and the tags are emitted as spelled.
		 */
		private String buildExerciseXml(Exercise exercise, String id) {
			Log.e("TAG", " " + exercise.point + "    " +exercise.score);
			StringBuilder sb = new StringBuilder();
			sb.append("<Item>").append("<UserId>").append(userId).append("</UserId>");
			sb.append("<TestResultID>").append(id).append("</TestResultID>");
			sb.append("<ParentQestionID>-1</ParentQestionID>").append("<QestionID>").append(exercise.id).append("</QestionID>");
			sb.append("<Ability>").append(exercise.level).append("</Ability>").append("<Difficulty>").append(exercise.difficulty).append("</Difficulty>");
			sb.append("<Important>").append(exercise.importance).append("</Important>").append("<Point>").append(exercise.point).append("</Point>");
			sb.append("<Score>").append(exercise.score).append("</Score>").append("<QestionType>").append(exercise.type).append("</QestionType>");
			sb.append("<Zkg>").append(exercise.zkg).append("</Zkg>");
			
			// 判断题: 1 对, 2 和 0 错; 选择题转换为字母
			if (exercise.type == 3){
				// The replacement characters are not digits, so the order of the three
				// replacements does not matter; "12" becomes the 对 character followed by the 错
				// character.
				exercise.userAnswer = exercise.userAnswer.replaceAll("1", "对");
				exercise.userAnswer = exercise.userAnswer.replaceAll("2", "错");
				exercise.userAnswer = exercise.userAnswer.replaceAll("0", "错");
				exercise.testAnswer = exercise.testAnswer.replaceAll("1", "对");
				exercise.testAnswer = exercise.testAnswer.replaceAll("2", "错");
				exercise.testAnswer = exercise.testAnswer.replaceAll("0", "错");
				
			}else if (exercise.type == 1){
				// Uses formatChoices, which keeps commas between the letters, unlike the
				// sub-exercise path.
				exercise.userAnswer = formatChoices(exercise.userAnswer);
				exercise.testAnswer = formatChoices(exercise.testAnswer);
			}
			
			//使UserAnswer的长度小于2000
			if(exercise.userAnswer.length()>2000){
				exercise.userAnswer = exercise.userAnswer.substring(0, 1800);
			}
			sb.append("<UserAnswer><![CDATA[").append(exercise.userAnswer).append("]]></UserAnswer>");
			sb.append("<TestAnswer><![CDATA[").append(exercise.testAnswer).append("]]></TestAnswer>");
			sb.append("</Item>");
			return sb.toString();
		}

	// 去除选择题答案中的下划线“_”，并转换为以逗号分隔的字母
	private static String formatChoices(String answers) {
		// With "_0,_2", removing the underscores gives "0,2" and the result is "A,C". Empty
		// segments are skipped. A number outside -1 to 3 adds only a comma, so "0,7" gives "A,".
		// Any other non-numeric segment throws NumberFormatException.
		Log.e("answerYiqi", answers);
		String s = "";
		String tmp = answers.replace("_", "");
		String[] arr = tmp.split(",");
		for (int i = 0; i < arr.length; i++) {
			if (!"".equals(arr[i])) {
				int num = new Integer(arr[i]);
				if (num == 0)
					s += "A";
				else if (num == 1)
					s += "B";
				else if (num == 2)
					s += "C";
				else if (num == 3)
					s += "D";
				else if (num == -1)
					s += "未选";
				s += ",";
			}
		}
		if (s.endsWith(","))
			s = s.substring(0, s.length() - 1);
		return s;
	}
	
	// 转换选择题答案
	private static String convertChoices(String choices) {
		// Splits on underscores and joins the letters with no separator: "0_1_3" gives "ABD", and
		// a leading underscore only produces an empty segment, which is skipped.
		String[] arr = choices.split("_");
		String result = "";
		for (int i = 0; i < arr.length; i++) {
			if (!"".equals(arr[i])) {
				int num = new Integer(arr[i]);
				if (num == 0) {
					result += "A";
				} else if (num == 1) {
					result += "B";
				} else if (num == 2) {
					result += "C";
				} else if (num == 3) {
					result += "D";
				} else if (num == -1) {
					result += "未选";
				}
			}
		}
		return result;
	}

	// 拼接subExercise的xml
	private String buildSubExerciseXml(SubExercise subE, String id) {
		// Mirrors buildExerciseXml for one sub-question. Its parentId goes into ParentQestionID
		// and its stripped index into QestionID, and its answers are likewise rewritten in place
		// on the object.
		StringBuilder sb = new StringBuilder();
		sb.append("<Item>").append("<UserId>").append(userId).append("</UserId>");
		sb.append("<ParentQestionID>").append(subE.parentId).append("</ParentQestionID>").append("<TestResultID>").append(id).append("</TestResultID>");
		sb.append("<QestionID>").append(subE.subExeIndex).append("</QestionID>").append("<Ability>").append(subE.level).append("</Ability>");
		sb.append("<Difficulty>").append(subE.difficulty).append("</Difficulty>").append("<Important>").append(subE.importance).append("</Important>");
		sb.append("<Point>").append(subE.point).append("</Point>").append("<Score>").append(subE.score).append("</Score>");
		sb.append("<QestionType>").append(subE.testType).append("</QestionType>").append("<Zkg>").append(subE.zkg).append("</Zkg>");
		
		// 转换选择题和判断题答案
		if (subE.testType == 3){
			subE.userAnswer = subE.userAnswer.replaceAll("1", "对");
			subE.userAnswer = subE.userAnswer.replaceAll("2", "错");
			subE.userAnswer = subE.userAnswer.replaceAll("0", "错");
			subE.testAnswer = subE.testAnswer.replaceAll("1", "对");
			subE.testAnswer = subE.testAnswer.replaceAll("2", "错");
			subE.testAnswer = subE.testAnswer.replaceAll("0", "错");
		}else if (subE.testType == 1){
			// Sub-exercise choices go through convertChoices, so the letters come out concatenated
			// with no commas.
			subE.userAnswer = convertChoices(subE.userAnswer);
			subE.testAnswer = convertChoices(subE.testAnswer);
		}

		//使UserAnswer的长度小于2000
		if(subE.userAnswer.length()>2000){
			subE.userAnswer = subE.userAnswer.substring(0, 1800);
		}
		sb.append("<UserAnswer><![CDATA[").append(subE.userAnswer).append("]]></UserAnswer>");
		sb.append("<TestAnswer><![CDATA[").append(subE.testAnswer).append("]]></TestAnswer>");
		sb.append("</Item>");
		return sb.toString();
	}
	
	// 特别情况：栏目类型为7的考试轨迹
	private String buildTestTrackXml(Content testRecord) {
		// Looks for the newest user row with Colume 2 whose Title equals the title of this file's
		// column-7 row, limited to rows saved no later than this record. The descending order puts
		// that newest row first.
		String sql_jccsUUID = "select uuid from content where Colume = 2 and Title = (select Title from content where colume=7 and fileName=? and UserName=?) and saveTime <= ?  and UserName=? order by saveTime desc";
		Cursor jccsUUIDCursor = database.rawQuery(sql_jccsUUID, new String[] { testRecord.fileName ,userId, testRecord.saveTime,userId});
		// If no row matches, TestID is sent empty while TestID2 still carries this record's uuid.
		String jccsUUID = "";
		if (jccsUUIDCursor != null && jccsUUIDCursor.moveToNext()) {
			jccsUUID = jccsUUIDCursor.getString(jccsUUIDCursor
					.getColumnIndex("uuid"));
		}
		System.out.println("jcckUUID :" + jccsUUID);
		StringBuilder sb = new StringBuilder();
		sb.append("<TestTrack><Item><UserId>").append(userId).append("</UserId><TestID>").append(jccsUUID)
				.append("</TestID><TestID2>").append(testRecord.uuid).append("</TestID2></Item></TestTrack>");
		return sb.toString();
	}
}
