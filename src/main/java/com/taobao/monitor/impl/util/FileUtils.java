/*
 * Writes a string to a file at a path relative to external storage, deleting any existing file
 * first; errors are printed, not thrown.
 */
package com.taobao.monitor.impl.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public final class FileUtils {

    public static void writeFile(String target, String data){
        File file = new File(Environment.getExternalStorageDirectory(), target);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(data.getBytes());
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(fos != null){
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
