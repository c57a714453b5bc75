/*
 * Computes a file's MD5 by memory-mapping the file read-only in chunks, feeding every chunk to one
 * digest, and hex-encoding the 16-byte result. Open, map or digest errors are logged and turned
 * into a null return. The stream is closed in every case.
 */
package com.jalvator.ads.optUtils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class Md5Util {

    /**
     * Returns the MD5 of the file contents as 32 lowercase hex characters, or null when the file
     * cannot be read.
     */
    public static String getFileMD5(File file) {
        StringBuffer sb = null;
        FileInputStream fis = null;
        try {
            char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
            fis = new FileInputStream(file);
            FileChannel ch = fis.getChannel();

            long start = 0;
            // A MappedByteBuffer is int-indexed, so each mapping covers at most Integer.MAX_VALUE
            // bytes.
            long max = Integer.MAX_VALUE;
            long length = ch.size();
            // For a 3 GiB file (3221225472 bytes) this is ceil(1.5) = 2 chunks: 2147483647 bytes,
            // then 1073741825 bytes. An empty file gives 0 chunks and the digest of no data.
            int bufNum = (int) Math.ceil(length / (double) max);
            MappedByteBuffer bufList[] = new MappedByteBuffer[bufNum];
            for (int i = 0; i < bufNum; i++) {
                long NowLength = (length - start) >= max ? max : (length - start);
                bufList[i] = ch.map(FileChannel.MapMode.READ_ONLY, start, NowLength);
                start = start + NowLength;
            }
            // All chunks are mapped before hashing starts, and they are fed in file order so the
            // digest covers the bytes in sequence.
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            for (int i = 0; i < bufNum; i++) {
                messagedigest.update(bufList[i]);
            }
            byte tmp[] = messagedigest.digest();
            char str[] = new char[16 * 2];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = tmp[i];
                // The byte widens to an int with sign extension. >>> 4 followed by & 0xf keeps
                // only the high nibble, so 0xAB (-85) gives 'a' here and 'b' on the next line.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            sb = new StringBuffer(32);
            sb.append(str);
        } catch (Exception e) {
            Log.i("jsmith", e.toString());
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (sb == null) {
            Log.i("jsmith", "***************************************");
        }
        return sb == null ? null : sb.toString();
    }

}
