/*
 * Measures the size in bytes of a file, or of a directory tree added up recursively, and formats
 * it either as a number in a chosen unit or as a text string with an automatic unit. Both public
 * methods catch any failure while measuring, log it, and go on formatting with size 0. Sizing a
 * path that does not exist creates an empty file at that path.
 */
package me.ele.im.base.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 功能：获取文件或者文件夹的大小，并且可以格式化输出 调用默认的getFileOrFilesSize方法这是获取文件(夹)以
 *      默认的方式输出大小，可以改FormetFileSize()方法常数来切换默认的文件(夹)大小输出
 */

public class FileSizeUtil {
    /**
     * Unit selectors for getFileOrFilesSize; any other value makes it return 0.
     */
    public static final int SIZETYPE_B    = 1;
    public static final int SIZETYPE_KB    = 2;
    public static final int SIZETYPE_MB    = 3;
    public static final int SIZETYPE_GB    = 4;

    public FileSizeUtil(){

    }

    /**
     * 获取指定文件大小
     * @param 文件或文件夹绝对路径
     * @param #sizeType 输出大小倍率
     * 常量@SIZETYPE_B #SIZETYPE_KB #SIZETYPE_MB
     * #SIZETYPE_GB
     * 例如：获取的结果以MB为单位，常量则设为
     * @SIZETYPE_MB
     * @return double 型数值
     */
    public static double getFileOrFilesSize(String filePath,int sizeType){
        // A directory is summed recursively; any other path is measured as a single file.
        File file=new File(filePath);
        long blockSize=0;
        try{
            if(file.isDirectory()){
                blockSize = getFileSizes(file);
            }else{
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }
        // When measuring throws, blockSize is still 0 here, so the result is 0 and not a partial
        // total.
        return FormetFileSize(blockSize,sizeType);
    }

    /**
     * 获取指定文件大小并以默认方式返回
     * @param 文件或文件夹绝对路径
     * @return string 字符串大小，例如，10.2M
     */
    public static String getAutoFileOrFilesSize(String filePath){
        File file=new File(filePath);
        long blockSize=0;
        try{
            if(file.isDirectory()){
                blockSize = getFileSizes(file);
            }else{
                blockSize = getFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }
        return FormetFileSize(blockSize);
    }


    /**
     * The size comes from FileInputStream.available() on a freshly opened stream. When the file
     * does not exist, an empty file is created and 0 is returned.
     */
    private static long getFileSize(File file) throws Exception{
        long size = 0;
        if (file.exists()){      
            FileInputStream fis = null;      
            fis = new FileInputStream(file);   
            size = fis.available();   
            fis.close();    
        }   
        else{
            file.createNewFile();
            Log.e("获取文件大小","文件不存在!"); 
        }
        return size;
    }

    /**
     * 功能：获取指定文件夹大小
     * @param 文件或者文件夹绝对路径
     * @return long 型文件大小
     */
    private static long getFileSizes(File file) throws Exception{
        long size = 0;
        // If listFiles returns null, reading flist.length throws, and the caller's catch reduces
        // the whole result to 0.
        File flist[] = file.listFiles();
        for (int i = 0; i < flist.length; i++){
            if (flist[i].isDirectory()){
                size = size + getFileSizes(flist[i]);
            }else{
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
}

    /**
     * 功能：格式化数值化文件大小默认返回类型
     * @param fileS 文件大小
     * @return string 文件大小，如：10.5M
     */
    private static String FormetFileSize(long fileS) {//转换文件大小
        // The format uses the default locale's decimal symbols. Bytes and the MB and GB ranges
        // keep one decimal, while KB is rounded to a whole number.
        DecimalFormat df = new DecimalFormat("#.0");
        DecimalFormat dfs = new DecimalFormat("#");
        String fileSizeString = "";
        // Example: 512 gives "512.0B", 1300 gives "1KB" (1300/1024 ≈ 1.27), and 1572864 gives
        // "1.5MB".
        if (fileS==0) {
                fileSizeString = "0B";
        }
        else if (fileS < 1024) {
                fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
                fileSizeString = dfs.format((double) fileS/1024) + "KB";
        } else if (fileS < 1073741824) {
                fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
                fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * 功能：格式化返回文件大小
     * @param fileS 文件大小
     * @param sizeType 返回类型
     * 常量@SIZETYPE_B #SIZETYPE_KB #SIZETYPE_MB
     * #SIZETYPE_GB
     * @return double 文件大小
     */
    private static double FormetFileSize(long fileS,int sizeType) {
        // US symbols force a "." decimal separator, so Double.valueOf can parse the formatted
        // string under any default locale.
        DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
        double fileSizeLong=0;
        switch(sizeType){
        case SIZETYPE_B:
                // The value is rounded to one decimal through format and re-parsing: 1572864 bytes
                // with SIZETYPE_MB gives 1.5.
                fileSizeLong=Double.valueOf(df.format((double) fileS));
                break;
        case SIZETYPE_KB:
                fileSizeLong=Double.valueOf(df.format((double) fileS/1024));
                break;
        case SIZETYPE_MB:
                fileSizeLong=Double.valueOf(df.format((double) fileS/1048576));
                break;
        case SIZETYPE_GB:
                fileSizeLong=Double.valueOf(df.format((double) fileS/1073741824));
                break;
        }
        // Stays 0 when sizeType matches none of the four constants.
        return fileSizeLong;
    }


}
