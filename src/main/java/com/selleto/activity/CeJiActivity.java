/*
 * Lists the stored test records for the current user and grade from course.db, with radio buttons
 * for choosing a subject. onCreate hides subject buttons depending on the stored grade and loads
 * the records with getContents using the user, grade and selectedSubject. It then sets the list
 * adapter and the click listeners. openRecord opens a record's courseware file in the viewer that
 * matches its extension, and passes the indexes of the exercises that were answered wrong.
 */
package com.selleto.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.selleto.util.ServerConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CeJiActivity extends Activity {

    private SharedPreferences preferences;

    // 测试记录列表
    List<com.selleto.model.Record> records = new ArrayList();

    // 课程数据库
    com.selleto.util.CourseDatabase courseDatabase;

    private ListView recordListView;

    // 选择不同科目的单选按钮
    private RadioGroup subjectGroup;

    // 查看所有科目
    private RadioButton allRadio;

    // 查看语文测试记录
    private RadioButton chineseRadio;

    // 查看数学测试记录
    private RadioButton mathRadio;

    // 查看英语测试记录
    private RadioButton englishRadio;

    // 查看物理测试记录
    private RadioButton physicsRadio;

    // 查看化学测试记录
    private RadioButton chemistryRadio;

    // 查看政治测试记录
    private RadioButton politicsRadio;

    // 查看历史测试记录
    private RadioButton historyRadio;

    // 查看地理测试记录
    private RadioButton geographyRadio;

    // 查看生物测试记录
    private RadioButton biologyRadio;

    /**
     * -1 when no grade is stored, which matches none of the hiding checks, so every subject button
     * stays visible.
     */
    int grade;

    /**
     * Still 0 when onCreate runs the first query.
     */
    int selectedSubject;

    String username;

    com.selleto.adapter.FileInfoAdapter recordAdapter;

    /**
     * 打开测试记录对应的课件，并附带做错的题目序号
     */
    static void openRecord(CeJiActivity activity, String fileName, com.selleto.model.Record record) {
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + ServerConfig.dataFolder + "/files/" + fileName;
        File file = new File(filePath);
        // This instance is not kept; the queries below go through the static CourseDatabase.db.
        new com.selleto.util.CourseDatabase(new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + ServerConfig.dataFolder + "/course.db"));
        if (file.exists()) {
            Intent intent = new Intent();
            if (fileName.endsWith(".csw")) {
                intent.setClass(activity, HtmlActivity.class);
            } else if (fileName.endsWith(".mer")) {
                intent.setClass(activity, ErqiHtmlActivity.class);
            }
            // For column value 26, the eIndex values saved for this file and save time are joined
            // with commas and the trailing comma is dropped, so rows 3 and 7 give "3,7" and no
            // rows give "". ctFlag "1" is added.
            if (record.getColumn() == 26) {
                Cursor cursor = com.selleto.util.CourseDatabase.db.rawQuery(
                        "select eIndex from exercise where fileName = ? and saveTime = ? ",
                        new String[]{fileName, record.getSaveTime()});
                if (cursor != null) {
                    StringBuilder builder = new StringBuilder();
                    while (cursor.moveToNext()) {
                        builder.append(cursor.getInt(cursor.getColumnIndex("eIndex"))).append(",");
                    }
                    String indexes = builder.toString();
                    intent.putExtra("errorExe", indexes.substring(0, indexes.length() > 0 ? indexes.length() - 1 : 0));
                    cursor.close();
                }
                intent.putExtra("ctFlag", "1");
            }
            // These three extras are sent for every record, whatever its column.
            intent.putExtra("cswFileName", fileName);
            intent.putExtra("flag", ServerConfig.previewFlag);
            intent.putExtra("saveTime", record.getSaveTime());
            // Column value 7 runs the same query and sends the same errorExe format, but adds no
            // ctFlag.
            if (record.getColumn() == 7) {
                Cursor cursor = com.selleto.util.CourseDatabase.db.rawQuery(
                        "select eIndex from exercise where fileName = ? and saveTime = ? ",
                        new String[]{fileName, record.getSaveTime()});
                if (cursor != null) {
                    StringBuilder builder = new StringBuilder();
                    while (cursor.moveToNext()) {
                        builder.append(cursor.getInt(cursor.getColumnIndex("eIndex"))).append(",");
                    }
                    String indexes = builder.toString();
                    intent.putExtra("errorExe", indexes.length() > 0 ? indexes.substring(0, indexes.length() - 1) : indexes);
                    cursor.close();
                }
            }
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "文件不存在或已被删,请重新下载!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ceshijilu);

        preferences = getSharedPreferences("moon", MODE_PRIVATE);

        grade = preferences.getInt("grade", -1);

        username = preferences.getString("username", "");

        subjectGroup = (RadioGroup) findViewById(R.id.group);

        allRadio = (RadioButton) findViewById(R.id.radio_all);

        chineseRadio = (RadioButton) findViewById(R.id.radio_yuwen);

        englishRadio = (RadioButton) findViewById(R.id.radio_yingyu);

        mathRadio = (RadioButton) findViewById(R.id.radio_shuxue);

        physicsRadio = (RadioButton) findViewById(R.id.radio_wuli);

        chemistryRadio = (RadioButton) findViewById(R.id.radio_huaue);

        politicsRadio = (RadioButton) findViewById(R.id.radio_zhengzhi);

        historyRadio = (RadioButton) findViewById(R.id.radio_lishi);

        geographyRadio = (RadioButton) findViewById(R.id.radio_dili);

        biologyRadio = (RadioButton) findViewById(R.id.radio_shengwu);

        // Grades 9 to 14 leave only All, Chinese, Math and English. Grade 3 hides Geography and
        // Biology. Grade 1 hides Physics and Chemistry.
        if (grade >= 9 && grade <= 14) {
            physicsRadio.setVisibility(View.GONE);
            chemistryRadio.setVisibility(View.GONE);
            politicsRadio.setVisibility(View.GONE);
            historyRadio.setVisibility(View.GONE);
            geographyRadio.setVisibility(View.GONE);
            biologyRadio.setVisibility(View.GONE);
        }

        if (grade == 3) {
            geographyRadio.setVisibility(View.GONE);
            biologyRadio.setVisibility(View.GONE);
        }

        if (grade == 1) {
            physicsRadio.setVisibility(View.GONE);
            chemistryRadio.setVisibility(View.GONE);
        }

        subjectGroup.setOnCheckedChangeListener(new SubjectFilterListener(this));

        recordListView = (ListView) findViewById(R.id.cejilist);

        // The database is opened before getContents, which reads the records for the current user,
        // grade and subject.
        courseDatabase = new com.selleto.util.CourseDatabase(new File(Environment.getExternalStorageDirectory() + "/" + ServerConfig.dataFolder + "/course.db"));

        records = courseDatabase.getContents(username, grade, selectedSubject);

        // With no records, a dialog offers to stay or to return to the main screen; the empty list
        // is still set up below.
        if (records.size() == 0) {
            new AlertDialog.Builder(CeJiActivity.this).setTitle("提示信息！").setIcon(R.drawable.bgdialog).setMessage(
                    "您还未测试过，暂无测试记录。").setPositiveButton("确定", new CeJiDismissListener(this)).setNegativeButton("返回主界面", new ExitActivityListener(this)).create().show();
        }

        recordAdapter = new com.selleto.adapter.FileInfoAdapter(CeJiActivity.this, records);

        recordListView.setAdapter(recordAdapter);

        // Tapping a record and long-pressing it are handled by separate listener classes that
        // receive this activity.
        recordListView.setOnItemClickListener(new ExerciseItemClickListener(this));

        recordListView.setOnItemLongClickListener(new ExerciseItemLongClickListener(this));
    }
}
