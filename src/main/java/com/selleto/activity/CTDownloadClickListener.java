/*
 * Reads the two dates shown on the activity's buttons and checks the range, free space and network
 * state. It then starts the download directly, asks first, or shows a toast. The dates are copied
 * into activity.beginDate and activity.endDate before any check, so they are updated even when the
 * range is rejected.
 */
package com.selleto.activity;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.selleto.model.StorageUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

final class CTDownloadClickListener implements View.OnClickListener {
	final CTDownLoadActivity activity;

	CTDownloadClickListener(CTDownLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.beginDate = activity.startDateButton.getText().toString();
		activity.endDate = activity.endDateButton.getText().toString();
		// Both button texts are expected in yyyy-MM-dd form.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date begindate = null;
		Date enddate = null;
		try {
			begindate = sdf.parse(activity.beginDate);
			enddate = sdf.parse(activity.endDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar beginCalendar = Calendar.getInstance();
		beginCalendar.setTime(begindate);
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.setTime(enddate);
		// The GregorianCalendar pair repeats the parsed dates only to get the millisecond
		// difference; the Calendar pair is used for the before() test.
		GregorianCalendar gc1 = new GregorianCalendar();
		GregorianCalendar gc2 = new GregorianCalendar();
		gc1.setTime(begindate);
		gc2.setTime(enddate);
		// The millisecond difference is divided by 86,400,000 and truncated. Equal dates give 0,
		// and "2020-01-01" to "2020-01-03" gives 2.
		long between_days = (gc2.getTimeInMillis() - gc1.getTimeInMillis()) / (1000 * 3600 * 24);
		Log.e("TAG", "相差" + between_days + "天");
		
		/* 结束日期不能早于开始日期 */
		if (!endCalendar.before(beginCalendar) && between_days >= 0) {
			if (StorageUtil.hasEnoughSpace()) {
				/* 网络状态：2 无网络，0 WiFi，其他为非WiFi网络 */
				if (CTDownLoadActivity.getNetworkState(activity) == 2) {
					Toast.makeText(activity, "无网络连接！", Toast.LENGTH_LONG).show();
				} else if (CTDownLoadActivity.getNetworkState(activity) == 0) {
					// On WiFi the sync starts at once, with no prompt.
					activity.startSync();
				} else {
					// On non-WiFi networks the user must confirm first. "No" only closes the
					// dialog.
					new AlertDialog.Builder(activity).setTitle("提示!")
							.setMessage("检测到您非WiFi网络，下载资料可能需较大流量，是否继续下载？")
							.setPositiveButton("是", new ConfirmDownloadListener(this))
							.setNegativeButton("否", new CancelDownloadListener(this))
							.create().show();
				}
			} else {
				Toast.makeText(activity, "您的剩余内存空间不足100M,请删除部分文件后再下载！", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(activity, "您选择的时间段格式不正确！", Toast.LENGTH_LONG).show();
		}
	}
}
