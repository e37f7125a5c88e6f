/*
 * Shared settings: static values that all callers can change, such as dataFolder, which FileUtil
 * and StoragePaths use to build storage paths, and the player flag codes. Instance string fields
 * hold edition and publisher labels. openPostConnection prepares an HTTP POST connection for
 * callers to write to.
 */
package com.selleto.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class ServerConfig {
	// //////////////////全局初始化参数信息
	public static String dataFolder = "ZXBv5";
	public static boolean sendFlag = false;
	/**
	 * Values of the "flag" extra that opens a player: previewFlag shows a saved result, reviewFlag
	 * redoes its wrong items. 10 and 11 are also codes FtpTransfer.uploadFile returns, as literals.
	 */
	public static int previewFlag = 10;
	public static int resultFailure = 11;
	public static int resultNone = 0;
	public static int reviewFlag = 200;
	/**
	 * Unlike the statics, these fields need a ServerConfig instance. Several hold identical text,
	 * such as four fields with one publisher name, so a label does not map back to a single field.
	 */
	public String NOT_RECEIVE = "不接收";
	public String RENJIAO_BAN = "人民教育出版社";
	public String JIJIAO_BAN = "河北教育出版社";
	public String LUJIAO_BAN = "山东教育出版社";
	public String RENMIN_BAN = "人民教育出版社";
	public String JINGSHI_BAN = "北京师范大学出版社";
	public String HUASHI_BAN = "华东师范大学出版社";
	public String SHAJIAO_BAN = "上海教育出版社牛津大学出版社";
	public String YUWEN_BAN = "语文教育出版社";
	public String WAIJIAO_BAN = "外语教学与研究出版社";
	public String KEJI_BAN = "上海科学技术出版社";
	public String XIANJIAO_BAN = "湖南教育出版社";
	public String JIJIAO_BAN_2 = "河北少年儿童出版社";
	public String SHANJIAO_BAN_2 = "上海教育出版社";
	public String YUEJIAO_BAN = "广东教育出版社";
	public String RENMIN_BAN_2 = "人民教育出版社A版";
	public String SUJIAO_BAN = "江苏教育出版社";

	public String JINSHI_BAN = "山西教育出版社";
	public String YUELU_BAN = "岳麓书社";
	public String RENJIAO_BAN_2 = "人民教育出版社";
	public String JINANJIAO_BAN = "济南教育出版社";
	public String LU8JIAO_BAN = "山东教育出版社";
	public String YILIN_BAN = "译林出版社";
	public String KSUKJX_BAN = "江苏科学技术出版社";
	public String LU8KJX_BAN = "山东科学技术出版社";
	public String RENJIAO_BAN_3 = "人民教育出版社";
	public String NEWRENJIAO_BAN = "人教新课标B版";
	public String ZJJIAO_BAN = "浙江教育出版社";
	public String ZJCJ_BAN = "浙江教育科技出版社";
	public String QINGDAO_BAN = "青岛出版社";
	public String BEIJJIAO_BAN = "北京教育出版社";

	// 打开一个POST方式的HTTP连接，出错时返回已创建的连接或null
	public static HttpURLConnection openPostConnection(String url) {
		HttpURLConnection connection = null;
		try {
			// openConnection does not connect, which is why doOutput and the method can still be
			// set. No network traffic happens until the caller opens a stream.
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Connect-Type", "text/xml");
			// This only adds a header; the caller must still encode the body to match.
			connection.setRequestProperty("charset", "gb2312");
			return connection;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return connection;
	}
}
