/*
 * Second stage of opening a package. It sets static ErqiHtmlBuilder options from the activity's
 * flag, error ids and user name, and builds the page content from the unpacked stream in the
 * background. It then stores the resulting Content, shows the time view for columns 2, 5 and 7 and
 * loads data.html into the web view.
 */
package com.selleto.activity;

import android.os.AsyncTask;
import android.view.View;

import com.selleto.exercisehtml.ErqiHtmlBuilder;
import com.selleto.model.Content;
import com.selleto.util.ServerConfig;
import com.selleto.util.StoragePaths;

import java.io.InputStream;

final class ErqiHtmlParseTask extends AsyncTask {

	final ErqiHtmlActivity activity;

	ErqiHtmlParseTask(ErqiHtmlActivity erqiHtmlActivity) {
		this.activity = erqiHtmlActivity;
	}

	@Override
	protected final void onPreExecute() {
		// 是否预览状态
		if (activity.flag == ServerConfig.previewFlag) {
			ErqiHtmlBuilder.isPreview = true;
		} else if (activity.flag == ServerConfig.reviewFlag) {

			ErqiHtmlBuilder.isReview = true;
		}

		// Set in onPreExecute so the options are in place before buildHtml runs on the worker
		// thread.
		ErqiHtmlBuilder.selectedIds = activity.errorExe;

		ErqiHtmlBuilder.studentName = activity.userName;

		super.onPreExecute();
	}

	@Override
	protected final Object doInBackground(final Object... params) {
		final InputStream[] streams = (InputStream[]) params;

		System.out.println("--doInBackground --");
		// Only the first stream is used; the returned object reaches onPostExecute, which casts it
		// to Content.
		return ErqiHtmlBuilder.buildHtml(streams[0], activity);
	}

	@Override
	protected final void onPostExecute(final Object obj) {
		activity.exam = (Content) obj;

		// 加载完成
		ErqiHtmlActivity.onLoadFinished(activity);

		// Columns 2, 5 and 7 show the time view. With previewFlag (preview) it is hidden
		// again and no timer is registered.
		if((activity.exam.column == 2 || activity.exam.column == 5 || activity.exam.column == 7)){
			activity.timeView.setVisibility(View.VISIBLE);
			
			if(activity.flag != ServerConfig.previewFlag){
				ErqiHtmlActivity.startTimer(activity);
			}else{
				activity.timeView.setVisibility(View.GONE);
			}
		}

		activity.webView.loadUrl("file:////"
				+ StoragePaths.getStoragePath("data.html"));
		// hasWebView becomes true only after the page load has been requested.
		activity.hasWebView = true;
	}
}
