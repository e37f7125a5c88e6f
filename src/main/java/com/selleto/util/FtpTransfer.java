/*
 * Moves files between the device and the FTP server set in FtpConfig. uploadFile stores a local
 * file in a subfolder of FtpConfig.remoteDir, and downloadImage fetches a remote file into a local
 * path and decodes it as a downsampled Bitmap. Both open a new session through connectAndLogin,
 * switch to binary type and passive mode, and log out and disconnect before returning on their
 * normal paths. uploadFile reports through int codes: 10 stored, 11 not stored or failed, 12
 * connection error, 13 login I/O error. downloadImage returns null on login trouble and rethrows
 * I/O errors unchecked.
 */
package com.selleto.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selleto.exception.ContentException;
import com.selleto.exception.ValidationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public final class FtpTransfer {
    public static int uploadFile(final String localPath, String targetName, final String dirName) {
        FTPClient ftpClient;
        try {
            // The two checked exceptions map to 12 and 13, but a null client from a refused login
            // passes through this block.
            ftpClient = connectAndLogin();
        }
        catch (ValidationException ex) {
            return 12;
        }
        catch (ContentException ex) {
            return 13;
        }
        System.out.println("ftpClient:" + ftpClient);
        try {
            // Holds each GBK byte as one char, so Commons Net's default ISO-8859-1 control
            // encoding sends the GBK bytes unchanged; a two-character Chinese name becomes four
            // chars. If the charset is unsupported, the name stays as it was.
            targetName = new String(targetName.getBytes("gbk"), "iso-8859-1");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // For dirName "abc" this gives "/question/abc".
        final String remotePath = FtpConfig.remoteDir + "/" + dirName;
        FileInputStream in = null;
        try {
            // Neither result is checked, so an existing folder does no harm, and a failed change
            // leaves the upload in the session's current directory.
            ftpClient.makeDirectory(remotePath);
            ftpClient.changeWorkingDirectory(remotePath);
            ftpClient.setBufferSize(1024);
            // Binary type stops ASCII line-ending conversion from altering the file bytes.
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            ftpClient.enterLocalPassiveMode();
            in = new FileInputStream(new File(localPath));
            // storeFile returns true only when the server confirms the transfer, which gives 10;
            // false falls through to 11.
            if (ftpClient.storeFile(targetName, in)) {
                in.close();
                ftpClient.logout();
                ftpClient.disconnect();
                return 10;
            }
            in.close();
            ftpClient.logout();
            ftpClient.disconnect();
            return 11;
        }
        catch (Exception ex) {
            // Reached on any exception in the transfer, including the one from the first call on a
            // null client after a refused login. Cleanup closes the file and drops the connection
            // without logging out, and the code is 11.
            System.out.println("服务器端未知错误");
            try {
                if (in != null) {
                    in.close();
                }
                if (ftpClient != null && ftpClient.isConnected()) {
                    ftpClient.disconnect();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            return 11;
        }
    }
    
    /**
     * Throws ValidationException if the connection fails and ContentException on an I/O error
     * during login. Returns null when login is refused or the reply code fails FTPReply.isPositiveCompletion.
     */
    private static FTPClient connectAndLogin() throws ContentException, ValidationException {
        final FTPClient ftpClient = new FTPClient();
        try {
            ftpClient.connect(FtpConfig.hostAddress, FtpConfig.ftpPort);
        }
        catch (IOException ex) {
            System.out.println("服务器连接出错");
            throw new ValidationException("服务器连接异常");
        }
        try {
            final boolean loggedIn = ftpClient.login(FtpConfig.ftpUser, FtpConfig.ftpPassword);
            final int replyCode = ftpClient.getReplyCode();
            System.out.println("returnCode : " + replyCode + loggedIn);
            if (loggedIn && FTPReply.isPositiveCompletion(replyCode)) {
                return ftpClient;
            }
            return null;
        }
        catch (IOException ex) {
            System.out.println("登陆认证异常");
            throw new ContentException("登陆认证异常");
        }
    }
    
    /**
     * Returns null when login is refused or fails with ValidationException or ContentException. A
     * local file that cannot be opened or any FTP I/O error escapes as a RuntimeException.
     */
    public static Bitmap downloadImage(final String dirName, final String remoteName, final String localPath) {
        try {
            int sampleSize = 1;
            final FTPClient ftpClient = connectAndLogin();
            if (ftpClient == null) {
                return null;
            }
            final String encodedName = new String(remoteName.getBytes("gbk"), "iso-8859-1");
            // Opened before retrieval, so the local file is created or emptied even when the
            // download then fails.
            final FileOutputStream outputStream = new FileOutputStream(localPath);
            ftpClient.setBufferSize(1024);
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            ftpClient.changeWorkingDirectory(FtpConfig.remoteDir + "/" + dirName);
            ftpClient.enterLocalPassiveMode();
            ftpClient.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);
            // Every char of encodedName is below 256, so this UTF-8 round trip yields the same
            // string.
            final String remoteFileName = new String(encodedName.getBytes("utf-8"), "utf-8");
            System.out.println("remoteFileName : " + remoteFileName);
            // Both branches clean up the same way, and decoding goes on either way, so a failed
            // retrieval decodes whatever the local file holds; an undecodable file makes
            // decodeFile return null.
            if (ftpClient.retrieveFile(remoteFileName, outputStream)) {
                outputStream.close();
                ftpClient.logout();
                ftpClient.disconnect();
            } else {
                outputStream.close();
                ftpClient.logout();
                ftpClient.disconnect();
            }
            // 先只读取尺寸，按137x202计算缩放比例后再解码
            final BitmapFactory.Options opts = new BitmapFactory.Options();
            // With this flag set, decodeFile allocates no pixels and only fills outWidth and
            // outHeight.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(localPath, opts);
            final int outHeight = opts.outHeight;
            final int outWidth = opts.outWidth;
            // For 548x606, sampleSize = round(548/137) = 4 and round(606/202) = 3, so the larger
            // value, 4, is used. If either side exceeds its limit, sampleSize is at least 1.
            if (outHeight > 137 || outWidth > 202) {
                sampleSize = Math.round(outHeight / 137.0f);
                final int round = Math.round(outWidth / 202.0f);
                if (sampleSize <= round) {
                    sampleSize = round;
                }
            }
            opts.inSampleSize = sampleSize;
            // The flag is cleared so the second decode returns a real bitmap at 1/sampleSize of
            // each side, with the decoder free to round sampleSize down to a power of two.
            opts.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(localPath, opts);
        }
        catch (IOException ex) {
            System.out.println(ex.toString());
            ex.printStackTrace();
            throw new RuntimeException("FTP", ex);
        }
        catch (ValidationException ex) {
            ex.printStackTrace();
        }
        catch (ContentException ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
