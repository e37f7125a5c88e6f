/*
 * Connection settings FtpTransfer reads for every FTP session: host, port, login credentials and
 * the remote base folder.
 */
package com.selleto.util;

public final class FtpConfig {
    public static String hostAddress = "203.0.113.10";
    public static int ftpPort = 21;
    public static String ftpUser = "ftpuser";
    public static String ftpPassword = "YOUR_FTP_PASSWORD";
    public static String remoteDir = "/question";
}
