package com.selleto.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public final class FileUtil {
	/**
	 * Returns null when storage isn't mounted or the file can't be opened. The caller owns the
	 * stream and must close it.
	 */
	public static InputStream openFileStream(String path) {
		InputStream stream = null;
		boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		if (mounted) {
			File file = new File(path);
			try {
				stream = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				stream = null;
			}
		}
		return stream;
	}

	public static String resolveDataFile(String fileName) {
		String path = "";
		boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		if (mounted) {
			String folderPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/"
					+ ServerConfig.dataFolder + "/csw_data/";
			File folder = new File(folderPath);
			// mkdirs creates the missing parent folders too; its result is ignored, so the path is
			// returned even if the folder could not be created.
			if (!folder.exists())
				folder.mkdirs();
			path = folderPath + fileName;
		}
		return path;
	}
}
