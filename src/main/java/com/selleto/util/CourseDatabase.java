/*
 * Wraps one SQLite connection, held in a static field, and reads and writes the app's local
 * tables: FILE_INFO for downloaded files, TEACHER_LX for questions, content for notes, exercise
 * for practice results and record for saved exercise progress. A CourseDatabase must be
 * constructed, or ensureOpen called, before any static method runs, because every query goes
 * through db and would throw NullPointerException while it is null. Query methods splice numeric
 * ids into the SQL, bind user names through placeholders, map each cursor row to a model object
 * and close their cursors before returning. Removing a file's data spans four tables through
 * deleteFileRecords, which removeMissingFiles calls for each file no longer on storage.
 */
package com.selleto.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.selleto.model.Coordinates;
import com.selleto.model.ErrorRecord;
import com.selleto.model.FileListInfo;
import com.selleto.model.Lesson;
import com.selleto.model.Progress;
import com.selleto.model.Record;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义本地数据库类
 *
 */
public final class CourseDatabase {

	/**
	 * Shared by all instances and by every static method; it is replaced only when null or closed,
	 * so a second instance built with another file keeps using the connection already open.
	 */
	public static SQLiteDatabase db;// 数据库实例
	/**
	 * Kept per instance so ensureOpen can reopen this same file after db has been closed.
	 */
	private File dbFile;// 数据库本地路径

	/**
	 * 构造方法,构造对象时创建或连接数据库
	 * 
	 * @param dbfile
	 *            需要打开或创建的数据库文件路径
	 */
	public CourseDatabase(File dbfile) {
		this.dbFile = dbfile;
		// Keeps one connection alive across instances; only a missing or closed connection is
		// replaced by opening dbfile.
		if (db == null) {
			db = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
		} else if (!db.isOpen()) {

			db = SQLiteDatabase.openOrCreateDatabase(dbfile, null);

		}

	}

	/**
	 * 根据用户名和年级统计在线答疑情况
	 * 
	 * @param userName
	 *            用户标识
	 * @param gradeid
	 *            年级ID
	 * @return 该用户该年级在线答疑数目
	 */
	public static int countReplies(String userName, int gradeid) {
		// The grade is spliced in as a number while userName is bound through the ? placeholder;
		// only answered questions (isReply=1) are counted.
		String sql = "select count(*) as count from TEACHER_LX where userName=?"
				+ " and isReply=1"
				+ " and Grade="
				+ gradeid;
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(userName) });
		int count = 0;
		// count(*) always returns one row, so count is 0 only when nothing matches.
		if (cursor.moveToNext()) {
			count = cursor.getInt(cursor.getColumnIndex("count"));
		}
		cursor.close();
		return count;
	}

	/**
	 * 插入一条记录,具体需要根据调用这个方法的参数和值判断是哪个表
	 * 
	 * @param tableName
	 *            表名
	 * @param keys
	 *            字段名数组
	 * @param values
	 *            值数组
	 * @return 如果操作成功返回插入的新行的rowID,否则返回-1
	 */
	public static long insertRow(String tableName, String[] keys,
			String[] values) {
		// keys and values are read as parallel arrays by index: extra values are ignored, and
		// fewer values than keys throws ArrayIndexOutOfBoundsException; every column is stored
		// from a String.
		ContentValues cv = new ContentValues();
		for (int i = 0; i < keys.length; i++) {
			cv.put(keys[i], values[i]);
		}
		// insert reports failure as -1 rather than throwing, and the resulting id is logged at
		// error level on every call.
		long rowID = db.insert(tableName, null, cv);
		Log.e("insert", rowID + "");
		return rowID;
	}

	/**
	 * 从本地数据库中获取所有文件信息
	 * 
	 * @return 文件信息集合
	 */
	public static List getFileInfos() {
		// Returns every FILE_INFO row for all users, with no filter or ordering, and unlike
		// getFilesByFilter it does not read isRead.
		List result = new ArrayList();
		String[] keys = new String[] { "UserName", "FileId", "FileName",
				"Title", "PublishDate", "Subject", "Grade", "Version",
				"ColumnIdx", "FileSize" };
		String tableName = "FILE_INFO";
		Cursor cursor = db.query(tableName, keys, null, null, null, null, null,
				null);
		while (cursor.moveToNext()) {
			FileListInfo tempFileInfo = new FileListInfo();
			tempFileInfo.setUserName(cursor.getString(cursor
					.getColumnIndex("UserName")));
			tempFileInfo.setFileId(cursor.getString(cursor
					.getColumnIndex("FileId")));
			tempFileInfo.setFileName(cursor.getString(cursor
					.getColumnIndex("FileName")));
			tempFileInfo.setPublishDate(cursor.getString(cursor
					.getColumnIndex("PublishDate")));
			tempFileInfo.setTitle(cursor.getString(cursor
					.getColumnIndex("Title")));
			tempFileInfo
					.setSubject(cursor.getInt(cursor.getColumnIndex("Subject")));
			tempFileInfo.setGrade(cursor.getInt(cursor.getColumnIndex("Grade")));
			tempFileInfo.setVersion(cursor.getInt(cursor
					.getColumnIndex("Version")));
			tempFileInfo.setColumnIdx(cursor.getInt(cursor
					.getColumnIndex("ColumnIdx")));
			tempFileInfo.setFileSize(cursor.getInt(cursor
					.getColumnIndex("FileSize")));
			result.add(tempFileInfo);
		}
		cursor.close();
		return result;
	}

	/**
	 * 查询本地数据库中的在线答疑信息
	 * 
	 * @param userName
	 *            用户ID
	 * @param subjectId
	 *            科目ID,为10时不按科目过滤
	 * @param grade
	 *            年级ID
	 * @return 我的问答列表的集合
	 */
	public static List getQuestions(String userName, int subjectId, int grade) {
		List result = new ArrayList();
		System.out.println(userName);
		String sql;
		// Subject 10 drops the subject filter; both branches return this user's questions for the
		// grade, newest AskDate first.
		if (subjectId == 10) {
			sql = "select topic,Response,AnswerDate,Content,AskDate,Subject,isReply,ReplyImgName,twPicName from TEACHER_LX where Grade="
					+ grade
					+ " and UserName=?"
					+ " order by AskDate desc";

		} else {
			sql = "select topic,Response,AnswerDate,Content,AskDate,Subject,isReply,ReplyImgName,twPicName from TEACHER_LX where Grade="
					+ grade
					+ " and UserName=?"
					+ " and Subject=" + subjectId + " order by AskDate desc";
		}
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(userName) });
		while (cursor.moveToNext()) {
			// Question columns are carried in Lesson fields: topic as lessonId, Response as
			// unitName, AnswerDate as chapterName, Subject as sortNo, Content as lessonName,
			// AskDate as sectionName, isReply as lessonStatus, the two image names as lessonUrl
			// and lessonCover, and the requested grade as lessonType.
			Lesson tempQues = new Lesson();
			tempQues.setLessonId(cursor.getString(cursor.getColumnIndex("topic")));
			tempQues.setUnitName(cursor.getString(cursor.getColumnIndex("Response")));
			tempQues.setChapterName(cursor.getString(cursor
					.getColumnIndex("AnswerDate")));
			tempQues.setSortNo(cursor.getInt(cursor.getColumnIndex("Subject")));
			tempQues.setLessonName(cursor.getString(cursor
					.getColumnIndex("Content")));
			tempQues.setSectionName(cursor.getString(cursor
					.getColumnIndex("AskDate")));
			tempQues.setLessonStatus(cursor.getInt(cursor
					.getColumnIndex("isReply")));
			tempQues.setLessonUrl(cursor.getString(cursor
					.getColumnIndex("ReplyImgName")));
			tempQues.setLessonCover(cursor.getString(cursor
					.getColumnIndex("twPicName")));
			tempQues.setLessonType(grade);
			result.add(tempQues);
		}
		cursor.close();
		return result;
	}

	/**
	 * 按筛选条件查询本地数据库文件
	 * 
	 * @param userName
	 *            用户ID
	 * @param columnIdx
	 *            列序号
	 * @param subject
	 *            科目ID
	 * @param grade
	 *            年级ID
	 * @return 过滤后的文件
	 */
	public static List getFilesByFilter(String userName, int columnIdx, int subject, int grade) {
		List result = new ArrayList();
		String[] keys = new String[] { "UserName", "FileId", "FileName",
				"Title", "PublishDate", "Subject", "Grade", "Version", "ColumnIdx",
				"FileSize", "isRead" };
		final String table = "FILE_INFO";
		// All four conditions must match; the int arguments are bound as their decimal strings, so
		// subject 3 is passed as "3", and rows come back by PublishDate descending.
		final String whereClause = "UserName=? and Subject=? and ColumnIdx=? and Grade=?";
		final String orderByColumn = "PublishDate DESC";
		String[] whereArgs = new String[] { userName, String.valueOf(subject),
				String.valueOf(columnIdx), String.valueOf(grade) };
		Cursor cursor = db.query(table, keys, whereClause, whereArgs, null,
				null, orderByColumn);
		while (cursor.moveToNext()) {
			FileListInfo tempFileInfo = new FileListInfo();
			tempFileInfo.setUserName(cursor.getString(cursor
					.getColumnIndex("UserName")));
			tempFileInfo.setFileId(cursor.getString(cursor
					.getColumnIndex("FileId")));
			tempFileInfo.setFileName(cursor.getString(cursor
					.getColumnIndex("FileName")));
			tempFileInfo.setPublishDate(cursor.getString(cursor
					.getColumnIndex("PublishDate")));
			tempFileInfo.setTitle(cursor.getString(cursor
					.getColumnIndex("Title")));
			tempFileInfo
					.setSubject(cursor.getInt(cursor.getColumnIndex("Subject")));
			tempFileInfo.setGrade(cursor.getInt(cursor.getColumnIndex("Grade")));
			tempFileInfo.setVersion(cursor.getInt(cursor
					.getColumnIndex("Version")));
			tempFileInfo.setColumnIdx(cursor.getInt(cursor
					.getColumnIndex("ColumnIdx")));
			tempFileInfo.setFileSize(cursor.getInt(cursor
					.getColumnIndex("FileSize")));
			tempFileInfo.setRead(cursor.getInt(cursor.getColumnIndex("isRead")));
			result.add(tempFileInfo);
		}
		cursor.close();
		return result;
	}

	/**
	 * 删除文件记录
	 * 
	 * @param fileName
	 *            文件名
	 */
	public static void deleteFileRecords(String fileName) {
		// One file name removes rows from four tables: FILE_INFO, content and exercise match it on
		// FileName, while record holds the same name in kjName.
		final String whereClause = "FileName=?";
		final String[] whereArgs = new String[] { String.valueOf(fileName) };
		db.delete("FILE_INFO", whereClause, whereArgs);
		db.delete("content", whereClause, whereArgs);
		db.delete("exercise", whereClause, whereArgs);

		final String recordWhereClause = "kjName=?";
		final String[] recordWhereArgs = new String[] { String.valueOf(fileName) };
		db.delete("record", recordWhereClause, recordWhereArgs);
	}

	/**
	 * 查询数据库中已保存的习题记录
	 * 
	 * @param kjName
	 *            课件名称
	 * @return 对应的记录,没有记录时返回null
	 */
	public static ErrorRecord getRecord(String kjName) {
		String sql = "select kjName, kjExeIndex from record"
				+ " where kjName=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(kjName) });
		ErrorRecord info = null;
		// Each matching record row builds a fresh ErrorRecord, so when several rows share kjName
		// only the last row's result is returned; no rows leaves info null.
		while (cursor != null && cursor.moveToNext()) {
			info = new ErrorRecord();
			String rowKjName = cursor.getString(cursor.getColumnIndex("kjName"));
			// Two lookups follow: this file's title, subject, grade and version, then the column-7
			// file sharing all four, whose name is what the record returns.
			sql = "select Title,Subject,Grade,Version from FILE_INFO"
					+ " where FileName=?";
			Cursor cursor1 = db.rawQuery(sql, new String[] { String.valueOf(rowKjName) });
			// Without a file-info row or a title, the -1 values below match no column-7 file.
			String kjTitle = "";
			int kjSubject = -1, kjGrade = -1, kjVersion = -1;
			if (cursor1.moveToNext() && !cursor1.isNull(cursor1.getColumnIndex("Title"))) {
				kjTitle = cursor1.getString(cursor1.getColumnIndex("Title"))
						.trim();
				kjSubject = cursor1.getInt(cursor1.getColumnIndex("Subject"));
				kjGrade = cursor1.getInt(cursor1.getColumnIndex("Grade"));
				kjVersion = cursor1.getInt(cursor1.getColumnIndex("Version"));
			}
			if (cursor1 != null && !cursor1.isClosed()) {
				cursor1.close();
			}

			// Single quotes are doubled because the title goes inside a quoted SQL literal; a
			// title it's becomes it''s, which SQLite reads back as it's.
			if (kjTitle.indexOf("'") != -1) {
				kjTitle = kjTitle.replaceAll("'", "''");
			}

			// Column 7 is the one LabelTables.getColumnName labels 对症下药.
			sql = "select FileName from File_INFO"
					+ " where ColumnIdx = 7 "
					+ " and  Title='"
					+ kjTitle
					+ "' and Subject="
					+ kjSubject
					+ " and Grade="
					+ kjGrade
					+ " and Version=" + kjVersion;
			cursor1 = db.rawQuery(sql, null);
			String pairedFileName = null;

			// If no column-7 file matches, fileName stays null while errorExe is still filled.
			if (cursor1.moveToNext()) {
				pairedFileName = cursor1.getString(cursor1.getColumnIndex("FileName"));
			}
			if (cursor1 != null && !cursor1.isClosed()) {
				cursor1.close();
			}
			info.fileName = pairedFileName;
			// errorExe comes from the outer record row, whose cursor stays on that row while the
			// two inner queries run.
			info.errorExe = cursor.getString(cursor.getColumnIndex("kjExeIndex"));
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return info;
	}

	/**
	 * 按知识点统计练习记录
	 * 
	 * @param username
	 *            用户ID
	 * @param gradeId
	 *            年级ID
	 * @param typeId
	 *            科目ID,为0时不按科目过滤
	 * @return 各知识点统计信息的集合
	 */
	public static List getKnowledgePoints(String username, int gradeId, int typeId) {
		List result = new ArrayList();
		String sql;
		// typeId 0 lists titles from every subject, otherwise only that subject; each distinct
		// pair of title and subject becomes one Progress, ordered by saveTime descending.
		if (typeId == 0) {
			sql = "select distinct knowledgeTitle,subjectId from exercise "
					+ "where  gradeId = " + gradeId + " and UserName = ?"
					+ "  order by saveTime desc";
		} else {
			sql = "select distinct knowledgeTitle,subjectId from exercise "
					+ "where  gradeId = " + gradeId + " and subjectId = "
					+ typeId + " and UserName = ?"
					+ " order by saveTime desc";
		}
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(username) });
		while (cursor.moveToNext()) {
			Progress tempInfo = new Progress();
			String title = cursor.getString(cursor
					.getColumnIndex("knowledgeTitle"));
			// The label keeps the title as stored; only the copy used in SQL gets its quotes
			// doubled.
			tempInfo.setLabel(title);
			if (title.indexOf("'") != -1) {
				title = title.replaceAll("'", "''");
			}
			tempInfo.setGrade(gradeId);
			tempInfo.setSubject(cursor.getInt(cursor.getColumnIndex("subjectId")));

			// With typeId 0 the totals filter on title but not on subject, so a title stored under
			// two subjects gives both Progress entries the same combined totals.
			if (typeId == 0) {
				sql = "select sum(point) as pointSum,sum(score) as scoreSum,count(1) as quesNum"
						+ " from exercise"
						+ " where gradeId = "
						+ gradeId
						+ " and knowledgeTitle ='"
						+ title
						+ "' and UserName = ?";
			} else {
				sql = "select sum(point) as pointSum,sum(score) as scoreSum,count(1) as quesNum"
						+ " from exercise"
						+ " where gradeId = "
						+ gradeId
						+ " and subjectId = "
						+ typeId
						+ " and knowledgeTitle ='"
						+ title
						+ "' and UserName = ?";
			}
			// The aggregate has no GROUP BY, so it yields one row; two matching exercises with
			// points 5 and 3 and scores 4 and 3 give pointSum 8, scoreSum 7 and quesNum 2.
			Cursor cursor2 = db.rawQuery(sql, new String[] { String.valueOf(username) });
			if (cursor2.moveToNext()) {
				float pointSum = cursor2.getFloat(cursor2
						.getColumnIndex("pointSum"));
				float scoreSum = cursor2.getFloat(cursor2
						.getColumnIndex("scoreSum"));
				int quesNum = cursor2.getInt(cursor2.getColumnIndex("quesNum"));
				tempInfo.setPointSum(pointSum);
				tempInfo.setScore(scoreSum);
				tempInfo.setQuestionCount(quesNum);
			}
			result.add(tempInfo);
			cursor2.close();
		}
		cursor.close();
		return result;

	}

	/**
	 * 删除本地数据库中本地文件已不存在的记录
	 */
	public static void removeMissingFiles() {
		final String[] keys = new String[] { "FileName" };
		final String table = "FILE_INFO";
		Cursor cursor = db.query(table, keys, null, null, null, null, null,
				null);
		// Names ending in .htm are kept whatever is on disk; any other name is looked up under
		// external storage, then ServerConfig.dataFolder, then files, and its rows in all four
		// tables are deleted when the file is missing.
		while (cursor.moveToNext()) {
			String fileName = cursor.getString(cursor.getColumnIndex("FileName"));
			File tempFile = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/"
					+ ServerConfig.dataFolder
					+ "/files/" + fileName);
			if (!fileName.endsWith(".htm") && !tempFile.exists()) {
				deleteFileRecords(fileName);
			}
		}
		cursor.close();
	}

	/**
	 * 查询本地数据库中的笔记信息
	 * 
	 * @param username
	 *            用户ID
	 * @param grade
	 *            年级ID
	 * @param subject
	 *            科目ID
	 * @return 笔记记录的集合
	 */
	public static List getContents(String username, int grade, int subject) {
		List result = new ArrayList();
		String sql;
		// subject 0 lists notes from every subject; rows are this user's notes for the grade,
		// newest saveTime first, with the requested grade copied into each Record and the Colume
		// column stored as its column.
		if (subject == 0) {
			sql = "select  saveTime,fileName,Title,subject,Colume from content "
					+ "where grade = "
					+ grade
					+ " and UserName = ?"
					+ "  order by saveTime desc";
		} else {
			sql = "select  saveTime,fileName,Title,subject,Colume from content "
					+ "where grade = "
					+ grade
					+ " and UserName = ?"
					+ "  and subject = " + subject + " order by saveTime desc";
		}
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(username) });
		while (cursor.moveToNext()) {
			Record record = new Record();
			String saveTime = cursor.getString(cursor.getColumnIndex("saveTime"));
			String fileName = cursor.getString(cursor.getColumnIndex("fileName"));
			String title = cursor.getString(cursor.getColumnIndex("Title"));
			int subjectId = cursor.getInt(cursor.getColumnIndex("subject"));
			int column = cursor.getInt(cursor.getColumnIndex("Colume"));
			record.setSaveTime(saveTime);
			record.setFileName(fileName);
			record.setColumn(column);
			record.setTitle(title);
			record.setGrade(grade);
			record.setSubject(subjectId);
			result.add(record);
		}
		cursor.close();
		return result;

	}

	/**
	 * 按难度等级统计练习得分
	 * 
	 * @param username
	 *            用户ID
	 * @param gradeId
	 *            年级ID
	 * @param typeId
	 *            科目ID
	 * @return 各等级统计信息的集合
	 */
	public static List getLevelStats(String username, int gradeId, int typeId) {
		List result = new ArrayList();
		// Unlike getKnowledgePoints there is no all-subjects case: typeId always filters, so
		// typeId 0 matches only rows stored with subjectId 0.
		String sql = "select distinct level from exercise " + "where gradeId ="
				+ gradeId + " and UserName=? and subjectId="
				+ typeId;
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(username) });
		while (cursor.moveToNext()) {
			Coordinates tempInfo = new Coordinates();
			int level = cursor.getInt(cursor.getColumnIndex("level"));
			tempInfo.setLevel(level);
			// One aggregate per distinct level; level 2 rows with points 10 and 10 and scores 6
			// and 8 give pointSum 20 and scoreSum 14.
			sql = "select sum(point) as pointSum,sum(score) as scoreSum from exercise"
					+ " where gradeId = "
					+ gradeId
					+ " and level ="
					+ level
					+ "  and subjectId=" + typeId
					+ " and UserName=?";
			Cursor cursor2 = db.rawQuery(sql, new String[] { String.valueOf(username) });
			if (cursor2.moveToNext()) {
				float pointSum = cursor2.getFloat(cursor2
						.getColumnIndex("pointSum"));
				float scoreSum = cursor2.getFloat(cursor2
						.getColumnIndex("scoreSum"));
				tempInfo.setPointSum(pointSum);
				tempInfo.setScoreSum(scoreSum);
			}
			result.add(tempInfo);
			cursor2.close();
		}
		cursor.close();
		return result;
	}

	/**
	 * 确定数据库为打开状态,如果未打开则将其打开
	 */
	public final void ensureOpen() {

		// Reopens with this instance's dbFile, which may differ from the file the shared
		// connection was first opened on.
		if (db == null || !db.isOpen()) {
			db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		}

	}

}
