/*
 * Lets the user compose a question with a title, content, subject and an optional picture, and
 * send it to the question server. A picture comes from the camera or a picked image.
 * onActivityResult keeps its file path in imagePath and its file name in imageName, and shows a
 * copy decoded by decodeScaledBitmap and stretched to 202 by 137. isUploadSuccess pushes that file
 * by FtpTransfer, and uploadQuestion posts the question as XML that names the picture through the
 * same imageName. The buttons are wired in onCreate to listener objects, and onDestroy closes the
 * dialog and recycles the picture.
 */
package com.selleto.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.selleto.util.CourseDatabase;
import com.selleto.util.FtpTransfer;
import com.selleto.util.IdGenerator;
import com.selleto.util.ServerConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

public class SendMailActivity extends Activity {
    EditText titleInput;
    EditText contentInput;
    ProgressDialog progressDialog;
    private SharedPreferences prefs;
    String username;// 用户名
    /**
     * Read from the "isvalid" preference, -1 when absent.
     */
    int isValid;
    int grade;
    private Button captureButton;// 拍照按钮
    private Button localButton;// 本地按钮
    private Button sendButton;// 发送按钮
    private Button deleteButton;// 删除按钮
    private Button enlargeButton;// 放大按钮
    ImageView previewImage;
    Bitmap photoBitmap;
    Bitmap defaultBitmap;
    private RadioGroup subjectGroup;
    private RadioButton chineseRadio;
    private RadioButton mathRadio;
    private RadioButton englishRadio;
    private RadioButton physicsRadio;
    private RadioButton chemistryRadio;
    private RadioButton politicsRadio;
    private RadioButton historyRadio;
    private RadioButton geographyRadio;
    private RadioButton biologyRadio;
    /**
     * Sent as the Subject element by uploadQuestion; it is 2 until something changes it.
     */
    int subjectId = 2;

    /**
     * onActivityResult handles only the camera code 1 and the pick code 2.
     */
    final public int typeCamera = 1;
    final int requestPick = 2;
    final public int typeGallery = 3;
    private final int requestGallery = 4;
    /**
     * Absolute path of the twImgDir folder under the external data folder, created in onCreate;
     * camera shots and generated picture names are placed here.
     */
    String imageDir;
    Handler uploadHandler = new SendMailHandler(this);
    /**
     * Name and full path of the current picture. imageName is both the remote file name for the
     * FTP upload and the ImgName element of the question, and stays empty when there is no
     * picture.
     */
    String imageName = "";
    String imagePath = "";
    boolean canSend = true;

    CourseDatabase courseDb;

    /**
     * Writes the bitmap as PNG to the given path, creating the file if missing and replacing any
     * content. The quality of 100 has no effect on lossless PNG, and IO failures go to the caller.
     */
    static void saveBitmap(Bitmap bitmap, String fileName) throws IOException {
        File file = new File(fileName);
        System.out.println("FileName" + fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
        OutputStream stream = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.flush();
        stream.close();
    }

    // Shows a toast and returns false when the title or the content is empty
    static boolean checkInput(SendMailActivity activity) {
        // The title is checked first, so when both fields are empty only the title message shows;
        // both are trimmed, so whitespace-only input counts as empty.
        boolean valid = true;
        String title = activity.titleInput.getText().toString().trim();
        String content = activity.contentInput.getText().toString().trim();
        if (title != null && !"".equals(title)) {
            if (content == null || "".equals(content)) {
                Toast.makeText(activity, "内容不能为空!", Toast.LENGTH_LONG).show();
                valid = false;
            }
        } else {
            Toast.makeText(activity, "主题不能为空!", Toast.LENGTH_LONG).show();
            valid = false;
        }
        return valid;
    }

    /**
     * Handles the camera return whatever the result code, but a picked image only on RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String path = null;
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == typeCamera) {
            System.out.println("onActivityResult ");
            // progressDialog carries the camera-starting message set in onCreate and is dismissed
            // once the camera returns.
            progressDialog.dismiss();
            // The shot is expected at imageDir plus imageName, so imageName has to be set before
            // the camera starts.
            String capturePath = imageDir + "/" + imageName;
            File file = new File(capturePath);
            // File.length is 0 for an empty file and also for a missing one, as after a cancelled
            // shot; that case deletes the file and clears imageName so no picture is attached.
            if (file.length() != 0) {
                try {
                    // Registers the shot in the system image gallery; a failure is only logged and
                    // the preview still loads.
                    MediaStore.Images.Media.insertImage(this.getContentResolver(), file.getAbsolutePath(),
                            null, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                imagePath = capturePath;
                // The previous preview is recycled before it is replaced, freeing its pixel
                // memory.
                if (photoBitmap != null && !photoBitmap.isRecycled()) {
                    photoBitmap.recycle();
                    photoBitmap = null;
                }
                photoBitmap = decodeScaledBitmap(imagePath);
                if (photoBitmap != null) {
                    // Stretched to exactly 202 by 137, the preview size, without keeping the
                    // aspect ratio.
                    photoBitmap = Bitmap.createScaledBitmap(photoBitmap, 202, 137, true);
                    previewImage.setVisibility(View.VISIBLE);
                    previewImage.setImageBitmap(photoBitmap);
                }
            } else {
                file.delete();
                imageName = "";
            }
        } else if (requestCode == requestPick) {
            if (resultCode == RESULT_OK) {
                Uri origUri = data.getData();
                // A pick without a URI carries a bitmap in the "data" extra and has no file of its
                // own. It gets a fresh img_ name with a .png suffix in imageDir, and is handed,
                // with a loading dialog, to a SendMailTask on a new thread.
                if (origUri == null) {
                    imageName = "img_" + IdGenerator.generateUuid() + ".png";
                    imagePath = imageDir + "/" + imageName;
                    System.out.println(data.getExtras().get("data"));
                    photoBitmap = (Bitmap) data.getExtras().get("data");
                    System.out.println("data  width" + photoBitmap.getWidth() + "height "
                            + photoBitmap.getHeight());

                    ProgressDialog loadingDialog = new ProgressDialog(this);
                    loadingDialog.setMessage("正在加载图片，请稍候...");
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.show();
                    new Thread(new SendMailTask(SendMailActivity.this, loadingDialog)).start();
                } else {
                    System.out.println(origUri + "===========");
                    if (origUri != null) {
                        // Only content URIs are resolved, by reading the DATA column of the first
                        // row; any other scheme leaves path null and ends with the toast below.
                        if (origUri.getScheme().toString().compareTo("content") == 0) {
                            Cursor cursor = this.getContentResolver().query(origUri, null,
                                    null, null, null);
                            if (cursor != null) {
                                if (cursor.moveToNext()) {
                                    int column_index = cursor
                                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                    path = cursor.getString(column_index);
                                    System.out.println("imgpath:" + path);
                                }
                                cursor.close();
                            }
                        }
                    }
                    // No file path for the picture: the same toast as for an undecodable one, and
                    // the picture set before stays.
                    if (path == null) {
                        Toast.makeText(getApplicationContext(), "不支持的图片格式", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    imagePath = path;
                    // The file name is the text after the last slash: /sdcard/DCIM/a.jpg gives
                    // a.jpg.
                    imageName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
                    photoBitmap = decodeScaledBitmap(imagePath);
                    if (photoBitmap == null) {
                        Toast.makeText(getApplicationContext(), "不支持的图片格式", Toast.LENGTH_SHORT).show();
                    } else {
                        System.out.println("path  width" + photoBitmap.getWidth() + "height "
                                + photoBitmap.getHeight());
                        photoBitmap = Bitmap.createScaledBitmap(photoBitmap, 202, 137, true);
                        previewImage.setVisibility(View.VISIBLE);
                        previewImage.setImageBitmap(photoBitmap);
                    }
                }
            }
        }
    }

    /**
     * Decodes in two passes: the first reads only the size, the second decodes with a sample size
     * that brings the result near the 202 by 137 preview. The factor is the larger of the rounded
     * height and width ratios. A 1600 by 1200 picture gives round(1200/137)=9 and
     * round(1600/202)=8, so 9, which Android's decoder may round down to a power of two, 8. A
     * picture up to about 1.5 times the box rounds to 1 and decodes in full. An unreadable file
     * makes decodeFile return null.
     */
    private static Bitmap decodeScaledBitmap(String bitmapPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(bitmapPath, options);
        int height = options.outHeight;
        int width = options.outWidth;

        int scale = 1;
        int boundaryHeight = 137;
        int boundaryWidth = 202;
        if (height > boundaryHeight || width > boundaryWidth) {
            int suitableHeight = Math.round((float) height / (float) boundaryHeight);
            int suitableWidth = Math.round((float) width / (float) boundaryWidth);
            scale = suitableHeight <= suitableWidth ? suitableWidth : suitableHeight;
        }

        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath, options);

        return bitmap;
    }

    /**
     * Uploads the current picture under imageName into the given remote directory; only the result
     * code 10 counts as success.
     */
    public final boolean isUploadSuccess(String dirName) {
        int resultCode = FtpTransfer.uploadFile(imagePath, imageName, dirName);
        System.out.println("reson :" + resultCode);
        System.out.println("上传图片名为：" + imageName);
        return resultCode == 10;
    }

    // Keeps "]]>" in user text from closing the CDATA section early
    private static String escapeCdata(String text) {
        // For example a]]>b becomes a]]]]><![CDATA[>b: the first section ends after a]] and a new
        // one starts with >, so a parser joins the text back to a]]>b.
        return text.replace("]]>", "]]]]><![CDATA[>");
    }

    final boolean uploadQuestion(String askDate) {
        // Builds one Question inside an Upload document whose test sections are left empty. Title
        // and content go inside CDATA sections, QuestionType is fixed at 0, and the date text
        // comes from the caller.
        boolean result = false;
        String bodyContent = "<Upload><TestResult></TestResult><TestDetail></TestDetail><TestTrack></TestTrack><Knowledge></Knowledge>"
                + "<Ability></Ability>"
                + "<Questions><Question><UserId>"
                + username
                + "</UserId><Subject>"
                + subjectId
                + "</Subject>"
                + "<Topic><![CDATA["
                + escapeCdata(titleInput.getText().toString().trim())
                + "]]></Topic><Content><![CDATA["
                + escapeCdata(contentInput.getText().toString().trim())
                + "]]>"
                + "</Content><QuestionType>0</QuestionType><AskDate>"
                + askDate
                + "</AskDate><ImgName>"
                + imageName
                + "</ImgName>"
                + "</Question></Questions></Upload>";
        // The whole XML travels URL-encoded as the value of a single form field named data.
        String sendData = "data=" + URLEncoder.encode(bodyContent);
        OutputStream os = null;
        OutputStreamWriter osr = null;
        String questionUploadServer = "http://port.edu-app.example/Android_Question/appinterface/upload.ashx";
        try {
            HttpURLConnection conn = ServerConfig.openPostConnection(questionUploadServer);
            os = conn.getOutputStream();
            osr = new OutputStreamWriter(os, "utf-8");
            osr.write(sendData);
            // Closing the writer flushes the body, which has to happen before getInputStream reads
            // the reply.
            osr.close();

            InputStream responseStream = conn.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(responseStream));
            String msg;
            // Success is any reply line containing the digit 0; reading stops at the first such
            // line, and a reply without one returns false.
            while ((msg = in.readLine()) != null) {
                if (msg.indexOf("0") != -1) {
                    result = true;
                    break;
                }
            }
            conn.disconnect();
        } catch (IOException ex) {
            // Any IOException, including the one getInputStream throws for an HTTP error status,
            // leaves the result false.
            ex.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_send);
        Log.e("onCreate", "onCreate");
        prefs = this.getSharedPreferences("moon", MODE_PRIVATE);
        grade = prefs.getInt("grade", -1);
        username = prefs.getString("username", "");
        isValid = prefs.getInt("isvalid", -1);

        courseDb = new CourseDatabase(new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + ServerConfig.dataFolder + "/files"));

        titleInput = (EditText) findViewById(R.id.mail_title);
        contentInput = (EditText) findViewById(R.id.mail_content);

        // One listener instance serves the capture, local, preview, delete and enlarge views.
        MailImageClickListener mailClickListener = new MailImageClickListener(this);
        captureButton = (Button) findViewById(R.id.capture_btn);
        captureButton.setOnClickListener(mailClickListener);

        localButton = (Button) findViewById(R.id.loaclBt);
        localButton.setOnClickListener(mailClickListener);

        previewImage = (ImageView) findViewById(R.id.image_view);
        previewImage.setOnClickListener(mailClickListener);

        // Picture folder under the app's data folder on external storage; mkdirs also creates any
        // missing parent folders.
        String imageDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + ServerConfig.dataFolder + "/twImgDir";
        File imageDirFile = new File(imageDirPath);
        if (!imageDirFile.exists()) {
            imageDirFile.mkdirs();
        }
        imageDir = imageDirFile.getAbsolutePath();

        // Created here but not shown; onActivityResult dismisses it when the camera returns.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在启动照相机...");

        // Placeholder shown in the preview until a picture is chosen.
        defaultBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.defaultbitmap)).getBitmap();
        previewImage.setImageBitmap(defaultBitmap);

        deleteButton = (Button) findViewById(R.id.deleteImgBt);
        deleteButton.setOnClickListener(mailClickListener);

        enlargeButton = (Button) findViewById(R.id.enlargeBt);
        enlargeButton.setOnClickListener(mailClickListener);

        sendButton = (Button) findViewById(R.id.btn_mailSend);
        // The send button reacts to touch events rather than clicks.
        sendButton.setOnTouchListener(new SendMailTouchListener(this));

        subjectGroup = (RadioGroup) findViewById(R.id.group);
        chineseRadio = (RadioButton) findViewById(R.id.radio_yuwen);
        englishRadio = (RadioButton) findViewById(R.id.radio_yingyu);
        mathRadio = (RadioButton) findViewById(R.id.radio_shuxue);
        physicsRadio = (RadioButton) findViewById(R.id.radio_wuli);
        chemistryRadio = (RadioButton) findViewById(R.id.radio_huaue);
        politicsRadio = (RadioButton) findViewById(R.id.radio_zhengzhi);
        historyRadio = (RadioButton) findViewById(R.id.radio_lishi);
        geographyRadio = (RadioButton) findViewById(R.id.radio_dili);
        biologyRadio = (RadioButton) findViewById(R.id.radio_shengwu);

        // Same grade rules as NengFenActivity: grades 9 to 14 keep only Chinese, English and math,
        // grade 3 drops geography and biology, grade 1 drops physics and chemistry.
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
        subjectGroup.setOnCheckedChangeListener(new SubjectCheckListener(this));
    }// end onCreate

    @Override
    protected void onDestroy() {
        Log.e("onDestroy", "onDestroy");
        // A dialog left showing when the activity is destroyed would leak its window.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (photoBitmap != null && !photoBitmap.isRecycled()) {
            photoBitmap.recycle();
            photoBitmap = null;
        }
        super.onDestroy();
    }

}// end SendMailActivity
