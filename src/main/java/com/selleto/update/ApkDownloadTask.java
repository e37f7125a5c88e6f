/*
 * Downloads a fixed package file over HTTP into a target file on whatever thread runs it, and
 * reports progress to a Handler in arg1. what 1 carries the total size in KB, 2 the KB read so
 * far, 3 the percent done, and 4 marks any failure. UpdateFetcher.downloadAsync creates the task
 * and starts it on a new thread. The connection and streams are released in finally whatever the
 * outcome.
 */
package com.selleto.update;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

final class ApkDownloadTask implements Runnable {
        private final Handler handler;

        private final File target;

		final UpdateFetcher owner;

        ApkDownloadTask(UpdateFetcher updateFetcher,Handler handler, File file) {
                this.handler = handler;
                this.owner=updateFetcher;
                target = file;
        }

        public final void run() {
                InputStream is = null;
                FileOutputStream fos = null;                
                HttpURLConnection conn = null;

                try {
                        URL url = new URL("http://updates.example/kejian/update/android/" +  
                                        URLEncoder.encode("zxb_biaozhunban.apk", "utf-8") );
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestProperty("User-Agent", "PacificHttpClient"); 
                        conn.setConnectTimeout(10 * 1000);
                        conn.setReadTimeout(20 * 1000);

                        // message 1: total size in KB, 2: bytes read in KB, 3: percent done
                        int totalSize = conn.getContentLength();
                        // getContentLength returns -1 when the server sends no length, so message
                        // 1 then carries 0, because -1/1024 is 0 in integer division.
                        handler.obtainMessage(1, totalSize / 1024, 0)
                        .sendToTarget();

						
						// A 404 becomes a thrown exception so it takes the same failure path;
						// other error statuses fail when getInputStream throws.
						if(conn.getResponseCode() == 404)
                                throw new Exception("fail!");
                        is = conn.getInputStream();                         
                        // false means overwrite, so each run starts the target file from empty
                        // rather than appending.
                        fos = new FileOutputStream(target, false);
                        byte[] buf = new byte[4096];
                        int len;
                        long readTotal = 0;
                        int percentReaded = 0;

                        // read returns -1 at end of stream, which ends the loop; each chunk is
                        // written before its progress is reported.
                        while ((len = is.read(buf)) > 0) {
                                fos.write(buf, 0, len);
                                readTotal += len;
                                handler.obtainMessage(2, (int) (readTotal / 1024), 0)
                                                .sendToTarget();

                                // For a 2000000-byte file after 1000000 bytes this gives 50; with
                                // an unknown length of -1 the result is negative.
                                int percent = (int) (readTotal * 100 / totalSize);

                                // Message 3 is sent only when the percent has risen by at least
                                // one since the last report, so many small chunks within one
                                // percent send a single update, and a negative percent never sends
                                // any.
                                if (percent - 1 >= percentReaded) {
                                        percentReaded = percent;
                                        handler.obtainMessage(3, percentReaded, 0)
                                                        .sendToTarget();
                                }
                        }
                        if (totalSize < 0) { // 长度未知：读完即下载完成
                                handler.obtainMessage(3, 100, 0).sendToTarget();
                        }


                } 
                catch (Exception ex) {
                        // Any exception, including the one thrown for 404, is logged and reported
                        // as message 4.
                        Log.e("TAG", " "+ex.toString());
                        Message msg=new Message();
                        msg.what=4;
                        handler.sendMessage(msg);
                }
                finally {
                        // Cleanup runs after success and failure alike, and each close sits in its
                        // own try so a failed input close still lets the output file close.
                        if (conn != null) {
                                conn.disconnect();
                        }

                        try {
                                if (is != null) {
                                        is.close();
                                }
                        }
                        catch (IOException e) {                               
                                e.printStackTrace();
                        }

                        try {
                                if (fos != null) {
                                        fos.close();
                                }
                        }
                        catch (IOException e) {                                
                                e.printStackTrace();
                        }
                }
        }
}
