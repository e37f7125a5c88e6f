/*
 * Builds file paths under the external-storage data folder named by ServerConfig.dataFolder. Both
 * methods return the same string for the same name, and unlike FileUtil.resolveDataFile neither
 * creates the folder.
 */
package com.selleto.util;

import android.os.Environment;

public final class StoragePaths {
	/**
	 * 返回外部存储数据目录下的文件路径，未挂载时返回空串
	 */
	public static String getDataFilePath(String fileName) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String totalPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/"
					+ ServerConfig.dataFolder
					+ "/csw_data/" + fileName;
			return totalPath;
		}
		return "";
	}

	/**
	 * 返回外部存储数据目录下的文件路径，未挂载时返回空串
	 */
	public static String getStoragePath(String fileName) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String totalPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/"
					+ ServerConfig.dataFolder
					+ "/csw_data/" + fileName;
			return totalPath;
		}
		return "";
	}
}
