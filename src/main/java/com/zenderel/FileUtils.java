/*
 * Reads a whole file into a string and closes streams while ignoring close errors.
 */
package com.zenderel;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;

public class FileUtils {
    /**
     * 读文件
     */
    public static String readFile(File file){
        FileInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        String dataS = "";
        try {
            inputStream = new FileInputStream(file);
            outputStream = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len=0;
            while((len=inputStream.read(buf))!=-1){
                outputStream.write(buf, 0, len);
            }
            dataS = outputStream.toString();
        } catch (Throwable e) {

        }finally {
            FileUtils.closeQuietly(inputStream);
            FileUtils.closeQuietly(outputStream);
        }
        return dataS;
    }
    /**
     * 关闭流
     *
     */
    public static final void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
