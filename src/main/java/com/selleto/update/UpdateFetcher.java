/*
 * Fetches from the update server over HTTP, either the update XML synchronously into a given path
 * or the package file asynchronously through ApkDownloadTask. downloadFile returns true only after
 * the whole body was copied. On any failure it deletes the local file and returns false.
 */
package com.selleto.update;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class UpdateFetcher {    
    public static boolean downloadFile(String strFilePath) {          
        InputStream is = null;
        FileOutputStream fos = null;
        File file = new File(strFilePath);
        
        // Creates the file up front; a failure here is only printed and the download still goes
        // ahead.
        if (!file.exists()) {
                try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
        }

      HttpURLConnection conn = null;
        try {
        	byte[] bt = new byte[1024];
        	URL url = new URL("http://updates.example/kejian/update/android/zxb_biaozhunban_update.xml");
        	conn = (HttpURLConnection) url.openConnection();
        	conn.setRequestProperty("User-Agent", "PacificHttpClient"); 
        	conn.setConnectTimeout(10 * 1000);
        	conn.setReadTimeout(20 * 1000);            	       		         
        	// A 404 is turned into an exception so the catch deletes the file and the method
        	// returns false.
        	if(conn.getResponseCode() == 404)
        		throw new Exception("fail!");

        	is = conn.getInputStream();   	    
        	fos = new FileOutputStream(file, false);

        	int read;
        	while((read = is.read(bt)) > 0){
        		fos.write(bt, 0, read);
        	}
        	// Returning here still runs finally, so the connection and streams are closed after
        	// success too.
        	return true;
        } catch (Exception ex) {
            if(file.exists())
                file.delete();
        } finally {
            try {
            	if(conn != null) {
            		conn.disconnect();
            	}
            	
                if(is != null) {
                    is.close();
                }

                if(fos != null) {
                    fos.close();
                }            
            } catch (IOException ioe) { 
            	ioe.printStackTrace();
            }
        }           
        
        return false;
    }

    /**
     * Starts a new thread for each call and returns at once; results arrive only as handler
     * messages from ApkDownloadTask.
     */
    public final void downloadAsync(File file, Handler handler) {

           new Thread(new ApkDownloadTask(this, handler, file)).start();

    }       
}
