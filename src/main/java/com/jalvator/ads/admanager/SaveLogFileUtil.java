/*
 * Appends timestamped entries to AdLog.txt in the app's external files directory, but only while
 * the static switch is on; any exception is printed and swallowed.
 */
package com.jalvator.ads.admanager;

import com.jalvator.ads.optConfig.OptAdGlobalConfig;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveLogFileUtil {

    public static boolean isOpenLogFile = false; //是否开启文件日志

    public static void saveToFile(String content){
        try {
            if(!isOpenLogFile) return;
            String time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS").format(new Date());
            // Each entry is the time with millisecond precision, the content, then a blank line
            // that separates it from the next entry.
            content = time + " : \n" + content + "\n\n";
            File catchFile = OptAdGlobalConfig.getInstance().getApplicationContext().getExternalFilesDir("");

            File file = new File(catchFile,"AdLog.txt");
            if(!file.exists()){
                file.createNewFile();
            }
            // Mode "rwd" writes content updates synchronously to storage, and seeking to the
            // current length makes each write an append.
            RandomAccessFile out = new RandomAccessFile(file,"rwd");
            try {
                out.seek(file.length());
                out.write(content.getBytes());
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
