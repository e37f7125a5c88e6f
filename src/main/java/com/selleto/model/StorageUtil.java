/*
 * Decides whether at least 100 MiB is free. It measures external storage when that is mounted and
 * the internal data directory otherwise, using the same threshold for both.
 */
package com.selleto.model;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;

public final class StorageUtil {
	
	public static boolean hasEnoughSpace(){
		boolean isSpaceOK= true;
		if(Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) ){
       File pathFile = Environment.getExternalStorageDirectory();
       StatFs sf = new StatFs(pathFile.getPath());       
       long blockSize = sf.getBlockSize();
       long freeBlocks = sf.getAvailableBlocks();       
       // Free bytes are the block count times the block size in long arithmetic; for example,
       // 25600 blocks of 4096 bytes gives 104857600, exactly the threshold, which still passes.
       long availableSpare = (freeBlocks * blockSize);       
       Log.e("TAG", " ******"+ availableSpare/1024/1024 + "MB");

       // 100*1024*1024 is 104857600 and fits in an int; only a strictly smaller free size clears
       // the flag.
       if(availableSpare < 100*1024*1024){
    	   isSpaceOK = false;
        }	
   	}else{
       File pathFile = Environment.getDataDirectory();
       StatFs sf = new StatFs(pathFile.getPath());
       long blockSize = sf.getBlockSize();
       long freeBlocks = sf.getAvailableBlocks();
       long availableSpare =(freeBlocks * blockSize);
        if(availableSpare < 100*1024*1024){
        	isSpaceOK = false;
         }
   	}		
		return isSpaceOK;
	}
	
}
