/*
 * First stage of opening a course package. On the UI thread it shows a progress dialog. In the
 * background it clears temp files, copies bundled assets and unpacks the package stream. Back on
 * the UI thread it hands the unpacked stream to ErqiHtmlParseTask, or shows a short toast and
 * stops if there is none.
 */
package com.selleto.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.selleto.util.PackageReader;

import java.io.IOException;
import java.io.InputStream;

final class ErqiHtmlLoadTask extends AsyncTask {
	final ErqiHtmlActivity activity;
	InputStream source;
	Context context;
	String fileName;
	InputStream parsedStream;
	ErqiHtmlParseTask parseTask = null;

	public ErqiHtmlLoadTask(ErqiHtmlActivity erqiHtmlActivity,
			InputStream instream, Context ctx, String fileName) {
		this.activity = erqiHtmlActivity;
		this.source = instream;
		this.context = ctx;
		this.fileName = fileName;
	}

	@Override
	protected final void onPreExecute() {
		ErqiHtmlActivity.showProgressDialog(activity);
		super.onPreExecute();
	}

	@Override
	protected final Object doInBackground(final Object... params) {

		return loadCourseFile();
	}

	// 解析课件文件
	private String loadCourseFile() {
		ErqiHtmlActivity.deleteTempFiles();

		activity.copyFileFromAssetsToFolder("sound.png");
		activity.copyFileFromAssetsToFolder("defaule.png");
		activity.copyFileFromAssetsToFolder("right.png");
		activity.copyFileFromAssetsToFolder("halfrw.png");
		activity.copyFileFromAssetsToFolder("wrong.png");
		activity.copyFileFromAssetsToFolder("jquery-1.10.1.min.js");
		activity.copyFileFromAssetsToFolder("fetch_erqi.js");

		activity.copyFileFromAssetsToFolder("ck_checked.png");
		activity.copyFileFromAssetsToFolder("ck_unchecked.png");

		PackageReader reader = new PackageReader();
		try {
			// An IOException is only printed, and parsedStream then stays null, which
			// onPostExecute checks before going on.
			parsedStream = reader.readPackage(source);
		} catch (IOException e) {

			e.printStackTrace();
		}

		// The name is returned even when reading failed; onPostExecute only casts it and passes it
		// to super.
		return reader.xmlFileName;
	}

	@Override
	protected final void onPostExecute(Object obj) {
		String xmlFileName = (String) obj;
		if (parsedStream == null) {
			Toast.makeText(activity, "\u627e\u4e0d\u5230\u5bf9\u5e94\u8bfe\u4ef6\uff01", Toast.LENGTH_SHORT).show();
			return;
		}

		// Started from onPostExecute, which runs on the UI thread, as AsyncTask.execute requires.
		parseTask = new ErqiHtmlParseTask(activity);
		parseTask.execute(new InputStream[] { parsedStream });
		super.onPostExecute(xmlFileName);
	}
}
