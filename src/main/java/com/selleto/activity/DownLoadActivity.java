/*
 * Runs a network sync screen. onCreate reads the user name and grade from the "moon" preferences,
 * builds the status list, the result uploader and the course database helper, then starts syncTask
 * on a new thread. The static helpers take the activity explicitly and report progress through
 * postStatus, which sends each message to messageHandler instead of touching views directly.
 * downloadFileInfo first asks the server for its date to build a date-bounded file-list request,
 * then saves the reply as XML. downloadTeacherLetter saves letters that syncTeacherLetters turns
 * into TEACHER_LX updates.
 */
package com.selleto.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selleto.adapter.StringListAdapter;
import com.selleto.model.FileListInfo;
import com.selleto.model.Lesson;
import com.selleto.exercisehtml.TeacherLetterParser;
import com.selleto.upload.ResultUploader;
import com.selleto.util.CourseDatabase;
import com.selleto.util.LabelTables;
import com.selleto.util.ServerConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DownLoadActivity extends Activity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_list);
		// The result is set before any work, so the caller receives RESULT_OK however this
		// activity finishes.
		this.setResult(RESULT_OK);
		prefs = getSharedPreferences("moon", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		userName = prefs.getString("username", "");
		examUploader =new ResultUploader(userName);

		grade = prefs.getInt("grade", -1);
		
		loadProgressBar = (ProgressBar) findViewById(R.id.loadProgressBar);

		// exiting is static and outlives instances, so it is reset here; otherwise a back press on
		// an earlier instance would still read as true.
		exiting = false;

		// These three fixed messages are added before the adapter is created, so the list starts
		// with them.
		statusMessages.add("在进行网络同步时，请耐心等待...");
		statusMessages.add("在右上角出现【上传下载任务结束】的提示后再退出...");
		statusMessages.add("开始网络接收");
		syncListView = (ListView) findViewById(R.id.list_synnetwork);
		statusAdapter = new StringListAdapter(this,
				statusMessages);
		syncListView.setAdapter(statusAdapter);

		netEndView = (TextView) findViewById(R.id.netEnd);

		dbHelper = new CourseDatabase(new File(Environment
				.getExternalStorageDirectory()
				+ "/" + ServerConfig.dataFolder + "/course.db"));

		// The worker thread is started last, after every field it could reach through the activity
		// has been assigned.
		new Thread(syncTask).start();
	}
	
	List fileList;
	List pendingList;
	List localList;
	List teacherLetters;
	
	LabelTables courseHelper = new LabelTables();
	StringListAdapter statusAdapter;
	private ArrayList statusMessages = new ArrayList();
	ResultUploader examUploader;
	private HttpURLConnection serverConnection = null;
	private SharedPreferences prefs;

	CourseDatabase dbHelper;
	SharedPreferences.Editor prefsEditor;
	ListView syncListView;

	private int grade;
	
	TextView netEndView;

	ProgressBar loadProgressBar;
	
	boolean syncDone = false;
	
	static boolean exiting = false;

	String userName;

	/**
	 * Incremented by downloadCourseFile for each rejected path, malformed URL or I/O failure.
	 */
	int failedCount; // 下载失败的课件数


	/**
	 * Field initializers run before onCreate, so the handler and the task already exist when
	 * onCreate starts the thread.
	 */
	private Handler messageHandler = new DownLoadMessageHandler(this);
	
	
	Runnable syncTask = new DownloadSyncTask(this);


	/**
	 * Posts to the server-time endpoint and takes the first token of the first reply line as a
	 * yyyy-MM-dd date. For a server day D, the request covers D-14 through D, and beginDate is set
	 * to D-73. Returns null if the date cannot be parsed or an IOException occurs;
	 * downloadFileInfo treats null as failure.
	 */
	private String buildFileListRequest() {
		
		String fileListRequest = null;
		File dbFile = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/"
				+ ServerConfig.dataFolder
				+ "/course.db");
		serverConnection = ServerConfig.openPostConnection("http://port.learning.example/android_v5/appinterface/GetServerTime.ashx");

		try {
			OutputStreamWriter out = new OutputStreamWriter(serverConnection
					.getOutputStream(), "utf-8");
			out.write(" ");
			out.close();
			InputStream is = serverConnection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String serverTime = br.readLine();
			System.out.println("data: " + serverTime);
			String[] arrs = serverTime.split(" ");

			// The raw token is used unchanged as EndDate; only the begin date is reformatted.
			String todayDate = arrs[0];

			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date date = null;
			try {
				date = format.parse(arrs[0]);
			} catch (Exception e) {
				e.printStackTrace();
				return fileListRequest; // 服务器时间读不出，无法请求文件列表
			}
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// Calendar is lenient by default, so a day-of-month below 1 rolls back into the
			// previous month instead of failing.
			calendar.set(Calendar.DAY_OF_MONTH,
					calendar.get(Calendar.DAY_OF_MONTH) - 14);
			date = calendar.getTime();
			String listBeginDate = format.format(date);

			// The calendar already sits 14 days back, so subtracting 59 more leaves beginDate 73
			// days before the server date.
			calendar.set(Calendar.DAY_OF_MONTH,
					calendar.get(Calendar.DAY_OF_MONTH) - 59);
			date = calendar.getTime();
			beginDate = date;
			
			// The body is form style: a "data=" key whose value is the GetFileList XML.
			fileListRequest = "data=<GetFileList>"
					+ "<UserId>"
					+ userName
					+ "</UserId>"
					+ "<BeginDate>"
					+ listBeginDate
					+ "</BeginDate>"
					+ "<EndDate>" + todayDate + "</EndDate>"
					+ "</GetFileList>";
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println(e.toString());
		}
		return fileListRequest;
	}


	/**
	 * Wraps the text in the message Bundle under the "data" key. Any thread may call this, because
	 * Handler.sendMessage can be called from other threads.
	 */
	final void postStatus(String message) {
		Message msg = messageHandler.obtainMessage();
		msg.getData().putSerializable("data", message);
		messageHandler.sendMessage(msg);
	}

	static void downloadCourseFile(DownLoadActivity activity, FileListInfo fileInfo) {
		String serverPath = fileInfo.getFileName();
		String remotePath;
		// Files other than .mer are stored on the server with a .csw extension
		if (serverPath.contains(".mer")) {
			remotePath = serverPath.replace("@", "/");
		} else {
			remotePath = serverPath.replace("@", "/") + ".csw";
		}
		File filesDir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/"
				+ ServerConfig.dataFolder
				+ "/files");
		File file = new File(filesDir,
				remotePath.substring(remotePath.indexOf("/") + 1));
		activity.postStatus("正在下载        【"
				+ activity.courseHelper.getColumnName(fileInfo.getColumnIdx())
				+ "】      " + fileInfo.getTitle());
		try {
			// A name whose resolved path leaves the files directory, for example through "..",
			// counts as a failure and no request is made.
			if (!isWithinDirectory(filesDir, file)) {
				activity.failedCount++;
				return;
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(
					"http://down.learning.example/kejian/" + remotePath).openConnection();
			// The target's parent directory must already exist; nothing here creates it, so a
			// missing one throws and is counted as a failure.
			FileOutputStream out = new FileOutputStream(file);
			InputStream is = connection.getInputStream();
			byte[] buffer = new byte[100];
			int read;
			while ((read = is.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.flush();
			out.close();
			is.close();
			connection.disconnect();
			String fileName = fileInfo.getFileName().contains(".mer")
					? fileInfo.getFileName().substring(fileInfo.getFileName().indexOf("@") + 1)
					: fileInfo.getFileName().substring(fileInfo.getFileName().indexOf("@") + 1) + ".csw";
			// The FILE_INFO row is written only after the whole body has been copied, with isRead
			// set to "0".
			activity.dbHelper.insertRow("FILE_INFO",
					new String[] { "UserName", "FileId", "FileName", "Title", "PublishDate", "Subject", "Grade",
							"Version", "ColumnIdx", "FileSize", "isRead" },
					new String[] { activity.userName, fileInfo.getFileId(), fileName, fileInfo.getTitle(),
							fileInfo.getPublishDate(), String.valueOf(fileInfo.getSubject()),
							String.valueOf(fileInfo.getGrade()), String.valueOf(fileInfo.getVersion()),
							String.valueOf(fileInfo.getColumnIdx()), String.valueOf(fileInfo.getFileSize()), "0" });
		} catch (MalformedURLException e) {
			activity.failedCount++;
			e.printStackTrace();
		} catch (IOException e) {
			activity.failedCount++;
			e.printStackTrace();
		}
	}

	/**
	 * The separator is appended so that a sibling such as files2 does not pass a plain prefix test
	 * against files.
	 */
	private static boolean isWithinDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	static void uploadMonitorData(DownLoadActivity activity) {
		activity.postStatus("开始上传测控信息数据！");
		// The boolean returned by upload() selects the success or failure status line.
		if (activity.examUploader.upload()) {
			activity.postStatus("上传测控信息数据成功！");
		} else {
			activity.postStatus("上传测控信息数据失败！");
		}
	}

	/**
	 * Reads each parsed Lesson as one letter. Section name is the ask date, unit name the
	 * response, chapter name the answer date and lesson URL the reply image name. Each letter
	 * updates the TEACHER_LX row with the same AskDate and sets isReply to '1'. Parsing happens
	 * only when downloadTeacherLetter returns the string "true".
	 */
	static void syncTeacherLetters(DownLoadActivity activity) {
		activity.postStatus("正在下载老师来信!");
		if ("true".equals(activity.downloadTeacherLetter("http://port.learning.example/Android_Question/appinterface/download.ashx"))) {
			Log.e("TAG", " 马上进行解析！");
			activity.teacherLetters = TeacherLetterParser.parse();
			for (Lesson letter : (List<Lesson>) activity.teacherLetters) {
				String askDate = letter.getSectionName();
				String response = letter.getUnitName();
				String answerDate = letter.getChapterName();
				String replyImgName = letter.getLessonUrl();
				Log.e("askDate", askDate);
				Log.e("response", response);
				Log.e("answerDate", answerDate);
				Log.e("ReplyImgName", "-----" + replyImgName + "===");
				// A non-blank image name becomes an absolute path in replyImgDir, and the
				// directory is created on first use. A null name is stored through String.valueOf
				// as the text "null".
				if (replyImgName != null && !"".equals(replyImgName.trim())) {
					File imgDir = new File(Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ "/"
							+ ServerConfig.dataFolder
							+ "/replyImgDir");
					if (!imgDir.exists()) {
						imgDir.mkdirs();
					}
					replyImgName = imgDir.getAbsolutePath() + "/" + replyImgName;
				}
				System.out.println("下载老师来信  ReplyImgName :" + replyImgName + "------");
				String sql = "UPDATE TEACHER_LX SET Response = ?, isReply = '1' ,AnswerDate=?, ReplyImgName= ? WHERE AskDate=?";
				// The update runs directly on the static CourseDatabase.db handle, so the helper
				// is asked to make sure it is open first.
				activity.dbHelper.ensureOpen();
				CourseDatabase.db.execSQL(sql, new Object[] { response, answerDate,
						String.valueOf(replyImgName), askDate });
			}
		}
		// Posted whether or not the download succeeded.
		activity.postStatus("下载老师来信完成!");
	}
	
	Handler statusHandler = new DeleteOldFilesHandler(this);
	

	/**
	 * Must be called on the UI thread, because it creates and shows a dialog. The spinner dialog
	 * is shown and kept in progressDialog before DeleteExpiredFilesTask starts on its own thread.
	 */
	public final void startDeleteTask() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在执行删除操作，请稍后...");
		progressDialog.show();
		new Thread(new DeleteExpiredFilesTask(this)).start();
	}


	
	
	ProgressDialog progressDialog;

	Date beginDate;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back records the exit in the static flag before finishing. Every key event, not only
		// back, is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exiting = true;
			Log.e("log.3", "log.3");
			finish();
		}
		return true;
	}
	
	/**
	 * Returns the string "true" only when the file-list reply was written to xml/fileInfo.xml. It
	 * returns "false" if the request could not be built, an IOException occurs, or external
	 * storage is not mounted; in that last case the reply is never read.
	 */
	final String downloadFileInfo(String serverSrc) {
		String fileStatus = "false";
		try {
			String request = buildFileListRequest();
			if (request == null) { // 获取服务器时间失败
				return fileStatus;
			}
			HttpURLConnection connection = ServerConfig.openPostConnection(serverSrc);
			OutputStreamWriter out = new OutputStreamWriter(connection
					.getOutputStream(), "utf-8");
			out.write(request);
			out.close();
			InputStream is = connection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File file = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/"
						+ ServerConfig.dataFolder
						+ "/xml/fileInfo.xml");
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				if (!file.exists()) {
					file.createNewFile();
				}
				// Opening a FileOutputStream truncates any earlier fileInfo.xml, and println
				// rewrites each line with the platform line ending.
				PrintStream ps = new PrintStream(new FileOutputStream(file),
						true);
				String line;
				while ((line = br.readLine()) != null) {
					ps.println(line);
				}
				ps.close();
				fileStatus = "true";
			}
		} catch (IOException e) {
			Log.e("TAG", "" + e.toString());
		}
		return fileStatus;
	}
	
	/**
	 * Same pattern as downloadFileInfo: it posts a Download request for userName and overwrites
	 * xml/TeacherLetter.xml. It returns "true" only when the write finishes with storage mounted.
	 */
	final String downloadTeacherLetter(String serverSrc) {
		String message = "false";
		try {
			HttpURLConnection connection = ServerConfig.openPostConnection(serverSrc);
			OutputStreamWriter out = new OutputStreamWriter(connection
					.getOutputStream(), "utf-8");
			String body="data=<Download>"+"<UserId>"+userName+"</UserId>"+"</Download>";
			System.out.println(body);
			out.write(body);
			out.close();
			InputStream is = connection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File file = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/"
						+ ServerConfig.dataFolder
						+ "/xml/TeacherLetter.xml");
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				if (!file.exists()) {
					file.createNewFile();
				}
				PrintStream ps = new PrintStream(new FileOutputStream(file),
						true);

				String line;
				while ((line = br.readLine()) != null) {
					Log.e("TAG", line);
					ps.println(line);
				}
				ps.close();
				message = "true";
			}
		} catch (IOException e) {
			Log.e("TAG", "" + e.toString());
		}
		return message;
	}

}
