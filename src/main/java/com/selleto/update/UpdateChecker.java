/*
 * Compares the installed app's version name with the Version element of an XML file fetched from
 * the update server. The constructor reads the installed version first. isUpdateAvailable then
 * saves the remote XML under the external storage data folder, parses it and treats any difference
 * as an update.
 */
package com.selleto.update;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import com.selleto.util.ServerConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class UpdateChecker {

	public Activity activity = null;
	
	public int versionCode = 0;
	public String versionName = "";

	public UpdateChecker(Activity act) {
		activity = act;
		try {
			PackageInfo packInfo = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
			versionCode = packInfo.versionCode;
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {

			// If the package lookup fails, versionCode stays 0 and versionName stays empty.
			e.printStackTrace();
		}
	}

	/**
	 * Walks every parser event to the end of the document; each Version start tag overwrites the
	 * result, so the last one wins, and null is returned when none exists.
	 */
	private static String parseVersionName(InputStream xml) throws IOException,
			XmlPullParserException {
		String versionName = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(xml, "utf-8");
		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("Version".equals(parser.getName())) {
					versionName = parser.nextText();
				}
				break;
			}
			eventType = parser.next();
		}
		return versionName;
	}

	
	public final boolean isUpdateAvailable() {

		String xmlfileName = "update.xml";
		try {
			// The path passed in is only where the download is saved; the remote address is fixed
			// inside downloadFile.
			boolean isdown = UpdateFetcher.downloadFile(
					Environment.getExternalStorageDirectory()
							.getAbsolutePath() 
							+ "/" + ServerConfig.dataFolder + "/" + xmlfileName);
			String infoVersionName = null;
			if (isdown){
				InputStream isStream = new FileInputStream(new File(Environment
						.getExternalStorageDirectory().getAbsolutePath() + "/" + ServerConfig.dataFolder + "/" + xmlfileName));
				try {
					infoVersionName = parseVersionName(isStream);
				} finally {
					isStream.close();
				}
			} 	
			Log.e("TAG","infoVersionName:   "+infoVersionName);
			Log.e("TAG","VERSIONnAME:   "+versionName);
			// Plain string inequality, not ordering: an installed 1.4 against a listed 1.3 still
			// returns true.
			return !infoVersionName.equals(versionName);
		} catch (Exception pe) {
			// Any exception from the download, the parsing or the comparison is logged, and the
			// method returns false.
			Log.e("e", pe.toString());
			pe.printStackTrace();
		}

		return false;
	}
	
	
}
