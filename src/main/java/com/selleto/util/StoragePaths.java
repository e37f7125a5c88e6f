package com.selleto.util;

import android.os.Environment;

/**
 * Both methods build the same path, and neither creates the folder. Callers must check for the
 * empty string.
 */
public final class StoragePaths {
	/**
	 * 返回外部存储数据目录下的文件路径，未挂载时返回空串
	 */
	public static String getDataFilePath(String s) {
		// "mounted" is the value of Environment.MEDIA_MOUNTED.
		if (Environment.getExternalStorageState().equals("mounted")) {
			String totalPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/"
					+ ServerConfig.dataFolder
					+ "/csw_data/" + s;
			return totalPath;
		}
		return "";
	}

	/**
	 * 返回外部存储数据目录下的文件路径，未挂载时返回空串
	 */
	public static String getStoragePath(String s) {
		if (Environment.getExternalStorageState().equals("mounted")) {
			String totalPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/"
					+ ServerConfig.dataFolder
					+ "/csw_data/" + s;
			return totalPath;
		}
		return "";
	}
}
