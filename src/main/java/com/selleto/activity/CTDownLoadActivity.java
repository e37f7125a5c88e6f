/*
 * Lets the user pick a start and end date, then runs a network sync on a background thread and
 * shows its progress as a growing text list. The worker side reaches the UI only through
 * postStatus, which hands each status string to logHandler. The static helpers take the activity
 * as their argument and work from its fields: username, beginDate and endDate, uploader and
 * courseDatabase. fetchFileList and fetchTeacherLetter copy server replies into XML files under
 * the data folder. downloadFile saves one courseware file and records it in FILE_INFO, and
 * downloadTeacherLetters writes parsed replies into TEACHER_LX. startSync must run after onCreate
 * has bound the views, because it uses them and opens the database before starting the worker
 * thread.
 */
package com.selleto.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 网络接收类
 * 从服务器下载文件列表、课件和老师来信，并保存到本地
 **/
public class CTDownLoadActivity extends Activity {

    /**
     * Hidden in onCreate and made visible by startSync, together with progressBar.
     */
    private TextView netTitleView;

    // 接收postStatus发送的状态信息
    private Handler logHandler = new DownloadHandler(this);

    /**
     * Null until startSync creates it, and startSync creates a new one on every call;
     * downloadTeacherLetters calls ensureOpen on it, so it needs startSync to have run first.
     */
    com.selleto.util.CourseDatabase courseDatabase;

    // 显示同步、下载和各进度完成情况的列表
    ListView listView;

    // 显示同步、下载和各进度完成情况的进度条
    ProgressBar progressBar;

    com.selleto.adapter.StringListAdapter syncAdapter;

    // messages用来记录完成的作业和接收到的文件等日志信息
    private ArrayList messages = new ArrayList();

    /**
     * Static, so one value is shared by every instance of the activity: the back key sets it to
     * true and startSync resets it to false.
     */
    static boolean isExiting = false;

    private Button uploadButton;

    private HttpURLConnection connection = null;

    List<com.selleto.model.FileListInfo> pendingList;

    List<com.selleto.model.FileListInfo> fileInfoList;

    List<com.selleto.model.FileListInfo> localList;

    /**
     * Every call to startSync starts this same runnable on a new thread.
     */
    Runnable syncRunnable = new SyncDownloadTask(this);

    SharedPreferences preferences;

    SharedPreferences.Editor preferencesEditor;

    String username;

    /**
     * Built in onCreate with the stored username and used by uploadResults.
     */
    com.selleto.upload.ResultUploader uploader;

    // 记录年级
    private int grade;

    boolean inCorp = false;

    /**
     * Together with startMonth and startDay this holds the start date; the month is zero-based, as
     * Calendar.MONTH returns it.
     */
    int startYear;

    // 记录开始时间的月
    int startMonth;

    // 记录开始时间的日
    int startDay;

    /**
     * Its text is the start date as yyyy-MM-dd, and updateStartDateText parses that text back into
     * a date.
     */
    Button startDateButton;

    Button endDateButton;

    private DatePickerDialog.OnDateSetListener startDateListener;

    private DatePickerDialog.OnDateSetListener endDateListener;

    com.selleto.util.LabelTables subjectHelper = new com.selleto.util.LabelTables();

    /**
     * Set to 1 in onCreate before the first updateStartDateText call, so that call moves the start
     * date back 14 days; the method then sets 2, so later calls show the picked date unchanged.
     */
    private int dateMode;

    // 记录结束时间的年
    int endYear;

    // 记录结束时间的月
    int endMonth;

    // 记录结束时间的日
    int endDay;

    TextView netEndView;

    ProgressDialog progressDialog;

    /**
     * beginDate and endDate are placed as they are between the BeginDate and EndDate tags of the
     * file-list request.
     */
    String beginDate;

    String endDate;

    private Intent intent;

    /**
     * Filled from TeacherLetterParser.parse and read as Lesson objects.
     */
    List replies;

    int failedCount;

    java.util.Date date;

    /**
     * Posts the user id and copies the reply line by line into TeacherLetter.xml. Returns the
     * string "true" only when external storage is mounted and the whole reply was copied. Any
     * IOException returns "false".
     */
    final String fetchTeacherLetter(String url) {
        String finished = "false";

        try {
            HttpURLConnection connection = ServerConfig.openPostConnection(url);

            OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream(), "utf-8");

            // The request body is a single form field named data, whose value is an XML element
            // carrying the user id.
            String message = "data=<Download><UserId>" + username + "</UserId></Download>";

            System.out.println(message);

            out.write(message);

            out.close();

            InputStream input = connection.getInputStream();

            BufferedReader reader = new BufferedReader(new InputStreamReader(input));
            String line;
            // When storage is not mounted, the reply is never read and the result stays "false".
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File outputFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                        + ServerConfig.dataFolder + "/xml/TeacherLetter.xml");

                if (!outputFile.getParentFile().exists()) {
                    outputFile.getParentFile().mkdirs();
                }

                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                }

                // FileOutputStream truncates an existing file, so each fetch replaces the previous
                // letter file. println ends every copied line with the platform line separator.
                PrintStream printer = new PrintStream(new FileOutputStream(outputFile), true);

                try {
                    while ((line = reader.readLine()) != null) {
                        Log.e("TAG", line);
                        printer.println(line);
                    }
                } finally {
                    // Closing both in finally releases the file and the response stream even when
                    // a read fails partway.
                    printer.close();
                    reader.close();
                }
                finished = "true";
            }

        } catch (IOException e) {
            Log.e("TAG", "" + e.toString());
            finished = "false";
        }
        return finished;
    }

    /**
     * 下载一个课件文件，并将其信息写入FILE_INFO表
     */
    static void downloadFile(CTDownLoadActivity activity, com.selleto.model.FileListInfo fileInfo) {
        // The server name uses '@' where the remote path has '/', and names without ".mer"
        // anywhere in them get ".csw". For example, "abc@lesson1" is fetched as "abc/lesson1.csw"
        // and saved as files/lesson1.csw. With no '/', indexOf gives -1 and the whole name is
        // kept.
        String fileName = fileInfo.getFileName().replace("@", "/");
        if (!fileName.contains(".mer")) {
            fileName = fileName + ".csw";
        }
        Log.e("TAG", "fileName:  " + fileName);
        File filesDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + ServerConfig.dataFolder + "/files");
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + ServerConfig.dataFolder + "/files/" + fileName.substring(fileName.indexOf("/") + 1));
        activity.postStatus("正在下载        【" + com.selleto.util.LabelTables.getColumnName(fileInfo.getColumnIdx())
                + "】      " + fileInfo.getTitle());
        // A name whose resolved path leaves the files folder, for example one that contains "..",
        // is reported as a failure before any connection is made.
        if (!isInsideFolder(filesDir, file)) {
            activity.postStatus("抱歉：下载        【" + com.selleto.util.LabelTables.getColumnName(fileInfo.getColumnIdx())
                    + "】      " + fileInfo.getTitle() + "  失败！");
            return;
        }
        FileOutputStream output = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://down.courseware.example/kejian/" + fileName)
                    .openConnection();
            // The files folder is not created here; if it is missing, this throws and the catch
            // branch reports the failure.
            output = new FileOutputStream(file);
            InputStream input = connection.getInputStream();
            // Copies in 100-byte chunks until read returns -1.
            byte[] buffer = new byte[100];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            input.close();
            output.flush();
            output.close();
            connection.disconnect();
            System.out.println(fileInfo.toString());
            // 本地保存的文件名去掉"@"之前的部分，非.mer文件补上.csw后缀
            String localName = fileInfo.getFileName().contains(".mer")
                    ? fileInfo.getFileName().substring(fileInfo.getFileName().indexOf("@") + 1)
                    : fileInfo.getFileName().substring(fileInfo.getFileName().indexOf("@") + 1) + ".csw";
            // The row is inserted only after the whole file has been written, with isRead set to
            // "0". The stored name follows the same rule as the saved file, so "abc@lesson1" is
            // stored as "lesson1.csw".
            long rows = com.selleto.util.CourseDatabase.insertRow("FILE_INFO",
                    new String[]{"UserName", "FileId", "FileName", "Title", "PublishDate", "Subject", "Grade",
                            "Version", "ColumnIdx", "FileSize", "isRead"},
                    new String[]{activity.username, fileInfo.getFileId(), localName, fileInfo.getTitle(),
                            fileInfo.getPublishDate(), String.valueOf(fileInfo.getSubject()),
                            String.valueOf(fileInfo.getGrade()), String.valueOf(fileInfo.getVersion()),
                            String.valueOf(fileInfo.getColumnIdx()), String.valueOf(fileInfo.getFileSize()), "0"});
            System.out.println("插入行数：" + rows);
        } catch (Exception e) {
            // Any failure, including one from insertRow after the copy, closes and deletes the
            // file, so no partial file is left behind.
            activity.postStatus("抱歉：下载        【" + com.selleto.util.LabelTables.getColumnName(fileInfo.getColumnIdx())
                    + "】      " + fileInfo.getTitle() + "  失败！");
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException closeFailed) {
                closeFailed.printStackTrace();
            }
            file.delete();
            e.printStackTrace();
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test. The separator is
     * appended so that a sibling folder does not count: "/x/files2/a" does not start with
     * "/x/files/". If a path cannot be resolved, the result is false.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Works the same way as fetchTeacherLetter, but the request carries the chosen date range and
     * the reply goes to fileInfo.xml.
     */
    final String fetchFileList(String url) {
        String finished = "false";

        try {
            HttpURLConnection connection = ServerConfig.openPostConnection(url);

            OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream(), "utf-8");

            String message = "data=<GetFileList><UserId>" + username + "</UserId><BeginDate>" + beginDate + "</BeginDate><EndDate>" + endDate + "</EndDate></GetFileList>";

            out.write(message);

            out.close();

            // 读取服务器的返回信息
            InputStream input = connection.getInputStream();

            BufferedReader reader = new BufferedReader(new InputStreamReader(input));

            String line;

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File outputFile = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + "/"
                        + ServerConfig.dataFolder + "/xml/fileInfo.xml");

                if (!outputFile.getParentFile().exists()) {
                    outputFile.getParentFile().mkdirs();
                }
                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                }

                PrintStream printer = new PrintStream(new FileOutputStream(outputFile), true);

                try {
                    while ((line = reader.readLine()) != null) {
                        printer.println(line);
                    }
                } finally {
                    printer.close();
                    reader.close();
                }
                finished = "true";
            }

        } catch (IOException e) {
            Log.e("TAG", "" + e.toString());
            finished = "false";
        }
        return finished;
    }

    /**
     * Can be called from worker threads: the string is stored under the key "data" in the message
     * bundle and is delivered on logHandler's looper.
     */
    final void postStatus(String status) {
        Message message = logHandler.obtainMessage();
        message.getData().putSerializable("data", status);
        logHandler.sendMessage(message);
    }

    /**
     * Calendar months run 0 to 11, so 1 is added, and month and day are zero-padded: startMonth 0
     * and startDay 5 give "-01-05". In dateMode 1 the shown date is parsed and moved back 14 days.
     * A day of 10 becomes -4, which the lenient Calendar rolls into the previous month.
     */
    final void updateStartDateText() {
        startDateButton.setText(new StringBuilder().append(startYear).append("-").append((startMonth + 1) < 10 ? "0" + (startMonth + 1) : (startMonth + 1)).append("-").
                append((startDay < 10) ? "0" + startDay : startDay));
        if (dateMode == 1) {
            String startText = (String) startDateButton.getText();
            Log.e("TAG", "TIME:++   " + startText);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = formatter.parse(startText);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Calendar beginDate = Calendar.getInstance();
            beginDate.setTime(date);
            beginDate.set(Calendar.DAY_OF_MONTH, beginDate.get(Calendar.DAY_OF_MONTH) - 14);

            // The fields are updated as well as the text, so a date picker opened later starts
            // from the shifted date.
            startYear = beginDate.get(Calendar.YEAR);

            // 记录起始时间的月份
            startMonth = beginDate.get(Calendar.MONTH);

            // 记录起始时间的日期
            startDay = beginDate.get(Calendar.DAY_OF_MONTH);

            startDateButton.setText(formatter.format(beginDate.getTime()));
            dateMode = 2;
        }
    }

    /**
     * Same zero-padded yyyy-MM-dd format as the start date, without any shift.
     */
    final void updateEndDateText() {
        endDateButton.setText(new StringBuilder().append(endYear).append("-").append((endMonth + 1) < 10 ? "0" + (endMonth + 1) : (endMonth + 1)).append("-").
                append((endDay < 10) ? "0" + endDay : endDay));
    }

    /**
     * Runs the upload on the caller's thread and reports start, then success or failure, from the
     * boolean that upload returns.
     */
    static void uploadResults(CTDownLoadActivity activity) {
        activity.postStatus("开始上传测控信息数据！");
        if (activity.uploader.upload()) {
            activity.postStatus("上传测控信息数据成功！");
        } else {
            activity.postStatus("上传测控信息数据失败！");
        }
    }

    /**
     * 下载并解析老师来信，把回复内容写入TEACHER_LX表
     */
    static void downloadTeacherLetters(CTDownLoadActivity activity) {
        // The parsed Lesson fields are reused for letter data. sectionName holds the ask date,
        // unitName the response, chapterName the answer date and lessonUrl the reply image name.
        // "Completed" is posted even when the fetch returned "false".
        activity.postStatus("正在下载老师来信!");
        if ("true".equals(activity.fetchTeacherLetter("http://port.courseware.example/Android_Question/appinterface/download.ashx"))) {
            Log.e("TAG", " 马上进行解析！");
            activity.replies = com.selleto.exercisehtml.TeacherLetterParser.parse();
            for (com.selleto.model.Lesson reply : (List<com.selleto.model.Lesson>) activity.replies) {
                String askDate = reply.getSectionName();
                String response = reply.getUnitName();
                String answerDate = reply.getChapterName();
                String replyImgName = reply.getLessonUrl();
                Log.e("askDate", askDate);
                Log.e("response", response);
                Log.e("answerDate", answerDate);
                Log.e("ReplyImgName", "-----" + replyImgName + "===");
                // A non-blank image name is turned into an absolute path under replyImgDir. Only
                // the path is stored; no image is fetched here. A blank name is kept as it is, and
                // a null one is stored as the text "null" by String.valueOf.
                if (replyImgName != null && !"".equals(replyImgName.trim())) {
                    File imgDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                            + ServerConfig.dataFolder + "/replyImgDir");
                    if (!imgDir.exists()) {
                        imgDir.mkdirs();
                    }
                    replyImgName = imgDir.getAbsolutePath() + "/" + replyImgName;
                }
                System.out.println("下载老师来信  ReplyImgName :" + replyImgName + "------");
                // ensureOpen runs before every update because the statement goes through the
                // static CourseDatabase.db.
                activity.courseDatabase.ensureOpen();
                // Matches on AskDate with bound arguments; letters with no matching row change
                // nothing, and matched rows get isReply '1'.
                com.selleto.util.CourseDatabase.db.execSQL(
                        "UPDATE TEACHER_LX SET Response = ?, isReply = '1' ,AnswerDate= ?, ReplyImgName= ? WHERE AskDate= ?",
                        new Object[]{response, answerDate, String.valueOf(replyImgName), askDate});
            }
        }
        activity.postStatus("下载老师来信完成!");
    }

    /**
     * 返回网络状态：0为WIFI，1为其他网络，2为无可用网络
     */
    static int getNetworkState(CTDownLoadActivity activity) {
        // No active network, or one that is not available, gives 2; a Wi-Fi network gives 0; any
        // other type gives 1.
        NetworkInfo networkInfo = ((ConnectivityManager) activity.getSystemService(CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable()
                ? networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? 0 : 1
                : 2;
    }

    Handler statusHandler = new CTDeleteOldFilesHandler(this);

    /**
     * The date listeners get a reference to this activity here, and onCreateDialog passes them to
     * the pickers.
     */
    public CTDownLoadActivity() {
        startDateListener = new StartDatePickerListener(this);
        endDateListener = new EndDatePickerListener(this);
    }

    /**
     * Each call builds a new adapter and a new database object and starts another worker thread
     * running syncRunnable.
     */
    public final void startSync() {
        isExiting = false;
        netTitleView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        messages.add("在进行网络同步时，请耐心等待...");
        messages.add("开始网络接收");
        syncAdapter = new com.selleto.adapter.StringListAdapter(CTDownLoadActivity.this, messages);
        listView.setAdapter(syncAdapter);
        netEndView = (TextView) findViewById(R.id.netEnd);
        // Created before the thread starts, so the worker finds courseDatabase set.
        courseDatabase = new com.selleto.util.CourseDatabase(new File(Environment.getExternalStorageDirectory() + "/" + ServerConfig.dataFolder + "/course.db"));
        new Thread(syncRunnable).start();
    }

    /**
     * 显示进度对话框，并在后台线程中执行删除操作
     */
    public final void startDelete(){
        // Kept in a field, so code outside this method can dismiss the spinner once
        // DeleteOldFilesTask ends.
        progressDialog = new ProgressDialog(CTDownLoadActivity.this);
        progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在执行删除操作，请稍后...");
        progressDialog.show();
        new Thread(new DeleteOldFilesTask(this)).start();
    }
    /**
     * 创建时的设置，用于加载列表界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ctlogin_list);
        // The "moon" preferences supply the username and grade that are also read by CeJiActivity.
        preferences = getSharedPreferences("moon", MODE_PRIVATE);

        preferencesEditor = preferences.edit();

        username = preferences.getString("username", "");

        uploader = new com.selleto.upload.ResultUploader(username);

        grade = preferences.getInt("grade", -1);

        intent = getIntent();
        // The result is set before anything else, so it is returned however the activity finishes.
        setResult(10, intent);
        startDateButton = (Button) findViewById(R.id.pickDate);
        dateMode = 1;
        endDateButton = (Button) findViewById(R.id.pickDate2);
        uploadButton = (Button) findViewById(R.id.mUpload);
        progressBar = (ProgressBar) findViewById(R.id.loadProgressBar);
        netTitleView = (TextView) findViewById(R.id.netTitle);
        progressBar.setVisibility(View.GONE);
        netTitleView.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.list_synnetwork);

        uploadButton.setOnClickListener(new CTDownloadClickListener(this));
        startDateButton.setOnClickListener(new ShowStartDialogListener(this));
        endDateButton.setOnClickListener(new ShowEndDialogListener(this));

        // Start and end come from the same Calendar, so both begin as today; the dateMode 1 pass
        // then moves the start back 14 days.
        Calendar calendar = Calendar.getInstance();

        // 获取起始时间的年份
        startYear = calendar.get(Calendar.YEAR);

        // 记录起始时间的月份
        startMonth = calendar.get(Calendar.MONTH);

        // 记录起始时间的日期
        startDay = calendar.get(Calendar.DAY_OF_MONTH);

        endYear = calendar.get(Calendar.YEAR);

        // 记录结束时间的月份
        endMonth = calendar.get(Calendar.MONTH);

        // 记录结束时间的日期
        endDay = calendar.get(Calendar.DAY_OF_MONTH);
        updateStartDateText();
        updateEndDateText();

    }

    /**
     * 在本窗体中开启对话框
     */

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 1 opens the start picker and id 2 the end picker, each starting from the current date
        // fields; any other id returns null.
        Dialog pickDateDialog = null;
        switch (id) {

            case 1:
                pickDateDialog = new DatePickerDialog(this, startDateListener, startYear, startMonth, startDay);

                break;

            case 2:
                pickDateDialog = new DatePickerDialog(this, endDateListener, endYear, endMonth, endDay);
                break;
            default:
                break;
        }
        return pickDateDialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets isExiting and finishes. Returning true for every key means all keys are
        // consumed, so no other key gets default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isExiting = true;
            Log.e("log.3", "log.3");
            this.finish();
        }
        return true;
    }

}
