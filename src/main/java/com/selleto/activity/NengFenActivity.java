/*
 * Shows per-subject level statistics for the signed-in user. onCreate reads the grade and user
 * name from the "moon" preferences and opens course.db on external storage. It hides the subject
 * buttons the grade does not offer, registers NengFenCheckListener on the group, then checks the
 * button of the first subject that has statistics. selectSubject queries
 * CourseDatabase.getLevelStats for one subject index. It turns each Coordinates record into a
 * label from LabelTables and a rounded percentage, kept in labels and percents on the activity.
 */
package com.selleto.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selleto.model.Coordinates;
import com.selleto.util.CourseDatabase;
import com.selleto.util.LabelTables;
import com.selleto.util.ServerConfig;
import com.selleto.view.NLFXBottomView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NengFenActivity extends Activity {
    private SharedPreferences prefs;
    LinearLayout chartLayout;
    private RadioGroup subjectGroup;
    RadioButton mathRadio;
    RadioButton chineseRadio;
    RadioButton englishRadio;
    RadioButton physicsRadio;
    RadioButton chemistryRadio;
    RadioButton politicsRadio;
    RadioButton historyRadio;
    RadioButton geographyRadio;
    RadioButton biologyRadio;
    CourseDatabase courseDb;
    NLFXBottomView bottomView = null;
    /**
     * Parallel arrays filled by selectSubject, one entry per record; both are null when the chosen
     * subject has no records.
     */
    String[] labels = null;
    int[] percents = null;
    /**
     * Holds the last list returned by getLevelStats; firstNonEmptyIndex and selectSubject both
     * overwrite it, and selectSubject casts its items to Coordinates.
     */
    List records = new ArrayList();
    int limit = 20;
    String username;
    int grade;

    /**
     * Probes subject indexes 0 to 9 in order and returns the first whose statistics list is
     * non-empty. It returns 0 when index 0 has data, and also when no index has any or the
     * database is null. It leaves records holding the last list it queried.
     */
    private int firstNonEmptyIndex() {
        for (int index = 0; index < 10; index++) {
            if (courseDb != null && (records = courseDb.getLevelStats(username, grade, index)).size() != 0) {
                return index;
            }
        }
        return 0;
    }

    // Fills labels and percents with the statistics of the given subject
    static void selectSubject(NengFenActivity activity, int subjectIndex) {
        LabelTables knowledgeNames = new LabelTables();
        if (activity.courseDb != null) {
            // Cleared first so that a subject with no records leaves both arrays null instead of
            // keeping the previous subject's values; with a null database they keep whatever they
            // held.
            activity.labels = null;
            activity.percents = null;
            activity.records = activity.courseDb.getLevelStats(activity.username, activity.grade, subjectIndex);
            int size = activity.records.size();
            if (size > 0) {
                activity.labels = new String[size];
                activity.percents = new int[size];
                for (int index = 0; index < size; index++) {
                    Coordinates stat = (Coordinates) activity.records.get(index);
                    int knowledgeId = stat.getLevel();
                    float total = stat.getPointSum();
                    // Score sum as a rounded share of the point sum in float arithmetic: 17 of 20
                    // gives 85.0, so 85. A zero point sum gives NaN for a zero score, which rounds
                    // to 0, and infinity otherwise, which rounds to Integer.MAX_VALUE.
                    int percent = Math.round(stat.getScoreSum() * 100.0F / total);
                    Log.e("percentNumber", percent + "====");
                    // The label is looked up from the record's level id together with the subject
                    // index.
                    activity.labels[index] = knowledgeNames.getStageName(knowledgeId, subjectIndex);
                    activity.percents[index] = percent;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nlpg_content_list);
        prefs = getSharedPreferences("moon", MODE_PRIVATE);
        // -1 when no grade was stored; it matches none of the checks below, so every subject
        // button stays visible.
        grade = prefs.getInt("grade", -1);
        username = prefs.getString("username", "");
        courseDb = new CourseDatabase(new File(Environment.getExternalStorageDirectory() + "/" + ServerConfig.dataFolder + "/course.db"));
        chartLayout = (LinearLayout) findViewById(R.id.tuLayout);

        subjectGroup = (RadioGroup) findViewById(R.id.group);
        chineseRadio = (RadioButton) findViewById(R.id.yuRadioBt);
        englishRadio = (RadioButton) findViewById(R.id.yingRadioBt);
        mathRadio = (RadioButton) findViewById(R.id.shuRadioBt);

        physicsRadio = (RadioButton) findViewById(R.id.radio_wuli);
        chemistryRadio = (RadioButton) findViewById(R.id.radio_huaue);
        politicsRadio = (RadioButton) findViewById(R.id.radio_zhengzhi);
        historyRadio = (RadioButton) findViewById(R.id.radio_lishi);
        geographyRadio = (RadioButton) findViewById(R.id.radio_dili);
        biologyRadio = (RadioButton) findViewById(R.id.radio_shengwu);

        // Grades 9 to 14 keep only Chinese, English and math; grade 3 drops geography and biology,
        // grade 1 drops physics and chemistry.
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
        // Registered before any button is checked, so the setChecked calls below reach the
        // listener.
        subjectGroup.setOnCheckedChangeListener(new NengFenCheckListener(this));
        int firstIndex = firstNonEmptyIndex();
        // Index 0, and the no-data case that also yields 0, select Chinese; the switch maps 1 to
        // English, 2 to Chinese again, 3 to math, 4 to history, 5 to politics, 6 to physics, 7 to
        // chemistry, 8 to geography and 9 to biology.
        if (firstIndex == 0) {
            chineseRadio.setChecked(true);
            return;
        }
        switch (firstIndex) {
            case 1:
                englishRadio.setChecked(true);
                break;
            case 2:
                chineseRadio.setChecked(true);
                break;
            case 3:
                mathRadio.setChecked(true);
                break;
            case 4:
                historyRadio.setChecked(true);
                break;
            case 5:
                politicsRadio.setChecked(true);
                break;
            case 6:
                physicsRadio.setChecked(true);
                break;
            case 7:
                chemistryRadio.setChecked(true);
                break;
            case 8:
                geographyRadio.setChecked(true);
                break;
            case 9:
                biologyRadio.setChecked(true);
                break;
        }
    }
}
