/*
 * Logs a user in and checks for an app update. onCreate starts UpdateCheckTask on a one-thread
 * executor with loginHandler, fills the name and password fields from the "moon" preferences,
 * picks the avatar by the stored sex and wires the login and register touch listeners.
 * requestLogin posts a parameter string, parses the reply into a Book and stores grade, level and
 * sex in the same preferences that other screens read. showUpdateDialog,
 * showDownloadProgressDialog and openFile are the steps of the update flow, with updateHandler
 * public so code outside the activity can post to it.
 */
package com.selleto.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selleto.exercisehtml.UserInfoParser;
import com.selleto.model.Book;
import com.selleto.update.UpdateCheckTask;
import com.selleto.util.ServerConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoginActivity extends Activity {

	private Intent intent;

	EditText userNameEdit; // 用户名

	EditText passwordEdit; // 密码

	private SharedPreferences shared; // 偏好设置中用户信息

	SharedPreferences.Editor editor;

	TextView updateMessageView, updateProgressView, updateTotalView; // 显示更新情况

	private ImageView img; // 人物图像

	String username; // 用户名

	String password; // 密码

	Button loginButton; // 登录按钮

	String pendingUsername;

	String pendingPassword;

	Button registerButton; // 注册按钮

	ProgressDialog loginProgressDialog;

	String pendingMessage; // 消息信息

	ProgressDialog updateDialog; // 更新用途

	@SuppressLint("HandlerLeak")
	Handler loginHandler = new LoginResultHandler(this);
	public Handler updateHandler = new UpdateDownloadHandler(this);

	/**
	 * Returns 0 on success, 1 when the reply cannot be parsed into a user, and 2 on any
	 * IOException. It does blocking network I/O, so it must not run on the main thread.
	 */
	final int requestLogin(String para) {
		int resultNum = 0; // 0登陆成功， 1 登陆失败， 2网络错误
		HttpURLConnection connection = null;
		try {
			connection = ServerConfig.openPostConnection("http://login.example/android_v5/appinterface/UrlLogon.ashx");
			Log.e("TAG", ":::::           " + connection.getOutputStream());
			OutputStreamWriter writer = new OutputStreamWriter(
					connection.getOutputStream(), "utf-8");
			writer.write(para);
			writer.close();
			InputStream inputStream = connection.getInputStream();
			Book book = null;
			UserInfoParser parser = new UserInfoParser();
			// A parse failure is logged and leaves book null, which becomes result 1 rather than a
			// network error.
			try {
				book = parser.parseUserInfo(inputStream);
			} catch (Exception e) {
				Log.e("e.toString", e.toString());
				e.printStackTrace();
			}

			if (book == null) {
				resultNum = 1;
			} else {
				int result = shared.getInt("grade", -1);
				// sendFlag is raised only when a grade was stored before and the server reports a
				// different one: stored 3 and server 4 sets it, while a first login with -1 does
				// not.
				if (result != -1 && result != book.getSortNo()) {
					ServerConfig.sendFlag = true;
				}
				// Both branches store book.getSortNo(), so the grade always follows the server.
				editor.putInt("grade", result == 0 ? book.getSortNo()
						: book.getSortNo());
				editor.putInt("isvalid", book.getBookLevel());
				editor.putInt("sex", book.getBookSize());
				// commit writes synchronously, so the new values are stored before the method
				// returns.
				editor.commit();
				Log.e("TAG", new StringBuilder(String.valueOf(book
						.getBookLevel())).append(" ").toString());
			}

		} catch (IOException e) {
			e.printStackTrace();
			Log.e("e.toString", e.toString());
			// 没有连接上网络、连接被拒、超时或HTTP错误
			resultNum = 2;
		}
		return resultNum;
	}

	// 根据扩展名确定文件类型并用系统程序打开
	void openFile(File file) {
		Intent openIntent = new Intent();
		// NEW_TASK allows the viewer to start as its own task.
		openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		openIntent.setAction(Intent.ACTION_VIEW);
		String fileName = file.getName();
		// The extension is the text after the last dot, lowercased; "Demo.MP3" gives "mp3", and a
		// name without a dot yields the whole name.
		String extension = fileName.substring(fileName.lastIndexOf(".") + 1,
				fileName.length()).toLowerCase();
		String type;
		if (extension.equals("m4a") || extension.equals("mp3")
				|| extension.equals("mid") || extension.equals("xmf")
				|| extension.equals("ogg") || extension.equals("wav")) {
			type = "audio";
		} else if (extension.equals("3gp") || extension.equals("mp4")) {
			type = "video";
		} else if (extension.equals("jpg") || extension.equals("gif")
				|| extension.equals("png") || extension.equals("jpeg")
				|| extension.equals("bmp")) {
			type = "image";
		} else if (extension.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*";
		}
		if (!extension.equals("apk")) {
			type = type + "/*";
		}
		openIntent.setDataAndType(Uri.fromFile(file), type);
		startActivity(openIntent);
	}

	// 显示提示信息对话框
	static void showMessage(LoginActivity activity, String message) {
		new AlertDialog.Builder(activity).setTitle("提示信息！")
				.setIcon(R.drawable.bgdialog).setMessage(message)
				.setPositiveButton("确定", new DismissClickListener(activity))
				.create().show();
	}

	// 判断当前是否有可用网络
	boolean isNetworkAvailable() {
		NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as
		// unavailable.
		return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
	}

	// 显示新版本下载进度对话框
	void showDownloadProgressDialog() {
		View updateView = LayoutInflater.from(this).inflate(R.layout.apk_update, null);
		updateMessageView = (TextView) updateView.findViewById(R.id.updatemsg);
		updateProgressView = (TextView) updateView.findViewById(R.id.updateing);
		updateTotalView = (TextView) updateView.findViewById(R.id.updatetotal);
		updateMessageView.setText("正在下载最新版本...");
		updateProgressView.setText("0KB");
		updateTotalView.setText(" / 0KB");
		updateDialog = new ProgressDialog(this);
		updateDialog.setIndeterminate(true);
		updateDialog.setCanceledOnTouchOutside(false);
		updateDialog.show();
		// Set after show, because the progress dialog installs its own layout when first shown and
		// would replace a view set earlier.
		updateDialog.setContentView(updateView);
	}

	public final void showUpdateDialog() {
		new AlertDialog.Builder(this)
				.setTitle("更新信息")
				.setMessage("智学宝有新版本，立即更新?")
				.setPositiveButton("更新", new InstallApkListener(this))
				.setNegativeButton("不更新", new CancelClickListener(this)).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden on entry and pans the window rather than resizing it when the
		// keyboard opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Must come before setContentView, because window features can no longer be changed once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_dialog);

		// 检查更新
		ExecutorService executorService = Executors.newFixedThreadPool(1);
		// The update check starts before the views are set up and reports back through
		// loginHandler.
		executorService.execute(new UpdateCheckTask(this, loginHandler));

		intent = getIntent();
		// The result is set to OK up front, so the caller receives OK whenever this activity
		// finishes.
		setResult(Activity.RESULT_OK, intent); // intent回送结果

		userNameEdit = (EditText) this.findViewById(R.id.new_dialog_loginname);
		passwordEdit = (EditText) this.findViewById(R.id.new_dialog_loginpwd);

		shared = getSharedPreferences("moon", Context.MODE_PRIVATE);
		editor = this.shared.edit();

		username = shared.getString("username", ""); // 获取用户账号和密码
		password = shared.getString("password", "");

		userNameEdit.setText(username);
		passwordEdit.setText(password);
		img = (ImageView) this.findViewById(R.id.img);

		// 0, the default, shows the boy image and 1 shows the girl image; any other value keeps
		// the image from the layout.
		int sex = shared.getInt("sex", 0);
		if (sex == 0) {
			img.setImageResource(R.drawable.boyimg);
		} else if (sex == 1) {
			img.setImageResource(R.drawable.girlimg);
		}

		loginButton = (Button) this.findViewById(R.id.dialog_login); // 登录按钮

		loginButton.setOnTouchListener(new LoginTouchListener(this));

		registerButton = (Button) this.findViewById(R.id.dialog_reg); // 注册按钮

		registerButton.setOnTouchListener(new RegisterTouchListener(this));

	}

	// 此方法用于实现按 返回键时是否退出或是其它操作的功能实现
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity stays open until the exit dialog
		// is confirmed.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控返回键
			new AlertDialog.Builder(LoginActivity.this).setTitle("退出")
					.setIcon(R.drawable.bgdialog).setMessage("确定要退出智学宝?")
					.setPositiveButton("确定", new ExitConfirmListener(this))
					.setNegativeButton("取消", new DialogCancelListener(this)).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
