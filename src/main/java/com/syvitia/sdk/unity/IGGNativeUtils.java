/*
 * Static helpers that a Unity game calls to reach Android features. Most of the code saves images
 * and videos into the device's shared media collection. Below Android Q it writes files by path
 * and then asks the media scanner to index them; on Q and above it inserts a MediaStore row marked
 * pending, writes through the resolver, then clears the pending flag. setWallPic may need a
 * storage permission first: it stores the file path in a static field, asks for the permission,
 * and finishes in onRequestPermissionsResult, which the activity must forward here. It reports to
 * the Unity object "GoogleSdk" with the codes 0, 1 or 2. The remaining methods pass values to
 * SdkPref, PushSdk and GlobalApplication, or show a toast, open a browser or read free memory.
 */
package com.syvitia.sdk.unity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;
import com.zenderel.gamesdk.PushSdk;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * All members are static. Many methods take UnityPlayer.currentActivity as their context instead
 * of a parameter, so they assume a Unity activity is current when called.
 */
public class IGGNativeUtils {
    /**
     * Tag for the logs written by the album-saving methods.
     */
    private static final String TAG = "SaveUtils";
    /**
     * 保存图片到相册（文件路径）
     * @param context
     * @param imageFile
     */
    public static boolean saveImgFileToAlbum(Context context, String imageFile) {
        Log.d(TAG, "saveImgToAlbum() imageFile = [" + imageFile + "]");
        try {
            // decodeFile returns null when the file is missing or can't be decoded, and
            // saveBitmapToAlbum turns that null into false.
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile);
            // The image is decoded and then re-encoded as JPEG, not copied byte for byte, so the
            // saved file differs from the source.
            return saveBitmapToAlbum(context, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }
 
    /**
     * 保存图片到相册（bitmap）
     * @param context
     * @param bitmap
     */
    public static boolean saveBitmapToAlbum(Context context, Bitmap bitmap) {
        // A null bitmap, for example from a failed decode, gives false before anything is written
        // to storage.
        if (bitmap == null) {
            return false;
        }
        // Q is API 29. Below it the code writes a file under the public DCIM folder; from Q on it
        // goes through MediaStore.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return saveBitmapToAlbumBeforeQ(context, bitmap);
        } else {
            return saveBitmapToAlbumAfterQ(context, bitmap);
        }
    }

    /**
     * 保存bitmap到相册(Android Q 及以上)
     */
    private static boolean saveBitmapToAlbumAfterQ(Context context, Bitmap bitmap) {
        Uri external;
        // When external storage is not mounted, the row goes into the internal images collection
        // instead.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else {
            external = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        }
        // The row starts with IS_PENDING set to 1, so other apps don't see the item until the flag
        // is cleared after the write.
        ContentValues contentValues = getImageContentValues(context);
        // insert can return null, in which case nothing is written and the method returns false.
        Uri insertUri = context.getContentResolver().insert(external, contentValues);
        if (insertUri != null) {
            OutputStream outputStream = null;
            try {
                outputStream = context.getContentResolver().openOutputStream(insertUri);
                // Quality is 50 on the 0 to 100 scale. A false result from compress is thrown so
                // that control reaches the catch, which deletes the row.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream)) {
                    throw new IOException("Bitmap compression failed");
                }
                // Clearing the values means the update sends only IS_PENDING, not the name, path
                // and dates again.
                contentValues.clear();
                contentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
                context.getContentResolver().update(insertUri, contentValues, null, null);
                return true;
            } catch (Exception e) {
                // Removes the half-written pending row, so a failed save leaves no empty entry in
                // the gallery.
                context.getContentResolver().delete(insertUri, null, null);
                e.printStackTrace();
            } finally {
                // The finally block also runs after the return at the success path, so the stream
                // is closed in every case.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 保存bitmap到相册(Android Q 以下)
     */
    private static boolean saveBitmapToAlbumBeforeQ(Context context, Bitmap bitmap) {
        // The target is DCIM/<package>/<millis>.jpg, the same folder that getImageContentValues
        // uses on Q and above.
        File absolutePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File imageDir = new File(absolutePath, context.getPackageName() + File.separator + System.currentTimeMillis() + ".jpg");
 
        OutputStream outputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        boolean isSaved = false;
        try {
            // mkdirs creates the package folder if needed. Neither its result nor that of
            // createNewFile is checked; a failure shows up when the stream is opened.
            if (!imageDir.exists()) {
                imageDir.getParentFile().mkdirs();
                imageDir.createNewFile();
            }
            outputStream = new FileOutputStream(imageDir);
            bufferedOutputStream = new BufferedOutputStream(outputStream);
            // isSaved holds the result of compress. An IOException before this line leaves it
            // false.
            isSaved = bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bufferedOutputStream);
            // On this branch the caller's bitmap is recycled after writing and can't be drawn
            // again. The Q-and-above branch leaves it intact.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the buffered stream flushes it and closes the FileOutputStream beneath it.
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
 
        // 兼容Android Q以下版本，保存完成后需要去更新媒体库
        MediaScannerConnection.scanFile(context, new String[]{imageDir.getAbsolutePath()}, new String[]{"image/*"},
                (path, uri) -> Log.d(TAG, "saveImgToAlbum: " + path + " " + uri));
        // The scan is requested whatever the outcome. The return value comes from compress and
        // does not wait for the scan callback.
        return isSaved;
    }
 
    /**
     * Builds the initial row for the Q-and-above image save. RELATIVE_PATH and IS_PENDING are
     * columns from Android Q, and this is only called from that branch.
     */
    public static ContentValues getImageContentValues(Context context) {
        ContentValues values = new ContentValues();
        // The display name is the current time in milliseconds plus ".jpg", so two saves within
        // the same millisecond share a name.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
        // The bitmap is written as JPEG; MediaStore refuses the wildcard type "image/*".
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // DCIM/<package> matches the folder that the below-Q branch writes to, so both branches
        // fill the same album.
        String absolutePath = Environment.DIRECTORY_DCIM + File.separator + context.getPackageName();
        values.put(MediaStore.Images.Media.RELATIVE_PATH, absolutePath);
        values.put(MediaStore.Images.Media.IS_PENDING, 1);
        // DATE_TAKEN is in milliseconds and the other two dates are in seconds. For example,
        // 1234567 ms becomes 1234 s through integer division. Each column reads the clock
        // separately, so the values can differ slightly.
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        return values;
    }
 
    /**
     * 保存视频到相册
     * @param context
     * @param videoPath
     */
    public static boolean saveVideoToAlbum(Context context, String videoPath) {
        Log.d(TAG, "saveVideoToAlbum() videoFile = [" + videoPath + "]");
        // On Q and above the source file is moved, because copyFileAfterQ deletes it. Below Q it
        // is copied and the source stays.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return saveVideoToAlbumBeforeQ(context, videoPath);
        } else {
            return saveVideoToAlbumAfterQ(context, videoPath);
        }
    }
    /**
     * 保存视频到相册(Android Q 及以上)
     */
    private static boolean saveVideoToAlbumAfterQ(Context context, String videoPath){
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // A missing file gives a length of 0 for SIZE here. The failure only surfaces when the
            // copy opens the file.
            File videoFile = new File(videoPath);
            // One timestamp is passed: DATE_TAKEN takes it in milliseconds, the other two date
            // columns in seconds. SIZE is read from the source before it is moved.
            ContentValues contentValues = getVideoContentValues(context, videoFile, System.currentTimeMillis());
             //首先把文件插入到系统内
            Uri insertUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
            // The source is copied into the new row before the row is published.
            copyFileAfterQ(context, contentResolver, videoFile, insertUri);
            // Only IS_PENDING is sent in the update, which publishes the row now that its content
            // is written.
            contentValues.clear();
            contentValues.put(MediaStore.Video.Media.IS_PENDING, 0);
            context.getContentResolver().update(insertUri, contentValues, null, null);
            // The scan request carries the content Uri of the new row rather than a file path.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, insertUri));
            return true;
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * 保存视频到相册(Android Q 以下)
     */
    private static boolean saveVideoToAlbumBeforeQ(Context context, String videoPath) {
        // 获取公有视频文件
        File absolutePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File videoFile = new File(videoPath);
        // The copy keeps the source file name, so saving the same name twice overwrites the
        // earlier copy. The DCIM/<package> folder is created if it is missing.
        File videoDir = new File(absolutePath, context.getPackageName() + File.separator + videoFile.getName());
        // Both streams are declared outside the try so that the finally block can close them.
        FileInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(videoFile);
            videoDir.getParentFile().mkdirs();
            outputStream = new BufferedOutputStream(new FileOutputStream(videoDir));
            // The copy uses a 1 KB buffer and ends when read returns -1 at end of file.
            byte[] buff = new byte[1024];
            int length = 0;
            while ((length = inputStream.read(buff)) > 0) {
                outputStream.write(buff, 0, length);
            }
            // 兼容Android Q以下版本，保存完成后需要去更新媒体库
            MediaScannerConnection.scanFile(context, new String[]{videoDir.getAbsolutePath()}, new String[]{"video/*"},
                    (path, uri) -> Log.d(TAG, "saveVideoToAlbum: " + path + " " + uri));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Input and output are closed here on both the success and the failure paths.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
 
    /**
     * 复制file到系统公有目录
     * @param context
     * @param contentResolver
     * @param fromFile
     * @param uri
     * @throws IOException
     */
    private static void copyFileAfterQ(Context context, ContentResolver contentResolver, File fromFile, Uri uri) throws IOException {
        // Below Q this method does nothing, so the source is neither copied nor deleted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // try-with-resources closes the output stream, which completes the write, before the
            // source is deleted.
            try (OutputStream out = contentResolver.openOutputStream(uri)) {
                Files.copy(fromFile.toPath(), out);
            }
            // The source is deleted after a successful copy, and the result of delete is not
            // checked. If the copy throws, this line is skipped and the source stays.
            fromFile.delete();
        }
    }

    /**
     * `time` must be in milliseconds: DATE_TAKEN stores it as is and the other two dates divide it
     * by 1000.
     */
    public static ContentValues getVideoContentValues(Context context, File file, long time) {
        ContentValues values = new ContentValues();
        // RELATIVE_PATH exists only from Q on, so below Q the row gets no folder from this method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String dir = Environment.DIRECTORY_DCIM + File.separator + context.getPackageName();
            values.put(MediaStore.Video.Media.RELATIVE_PATH, dir);
        }
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        // The MIME type is always video/mp4, whatever the file's extension.
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, time);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, time / 1000);
        values.put(MediaStore.Video.Media.DATE_ADDED, time / 1000);
        // file.length() is read before the copy, which deletes the source, and is 0 for a missing
        // file.
        values.put(MediaStore.Video.Media.SIZE, file.length());
 
        return values;
    }
 
    /**
     * A single toast is reused, so quick repeated calls replace the text instead of queuing
     * several toasts. It is only created and touched on the UI thread.
     */
    private static Toast toast;
    public static void showToast(final String msg) {
        // The toast is built and shown inside runOnUiThread, so Unity may call this from any
        // thread.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first call creates the toast with msg. Later calls change its text and show
                // it again.
                if(toast==null){
                    toast = Toast
                            .makeText(UnityPlayer.currentActivity, msg, Toast.LENGTH_SHORT);
                }else{
                    toast.setText(msg);
                }
                toast.show();
            }
        });
    }

    /**
     * The request code ties requestPermission to onRequestPermissionsResult. Results that carry
     * other codes are ignored there.
     */
    private static int S_WALL_PERMISSION = 100;//自定义的权限代码
    /**
     * The permission callback gets no file argument, so setWallPic stores the pending path here
     * and the callback reads it back.
     */
    private static String S_REQUEST_DOWNLOADEDFILE = "";

    /**
     * 把输入流的文件 保存到 指定的 相册对应的路径下
     * @param inputStream 文件输入流
     * @param fileName 文件名
     */
    private static void insert2Album(InputStream inputStream, String fileName) {
        // A null stream saves nothing and reports no error.
        if (inputStream == null) return;

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
        // From Q on, the file goes to the relative folder Pictures/Scripts. Below Q it goes to the
        // absolute DATA path <external>/Pictures/<fileName>.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "Scripts");
        } else {
            values.put(MediaStore.Images.Media.DATA, Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + fileName);
        }

        //需要先判断是否存在同名文件
        Uri uri = queryImageFromAlbum(fileName);
        // With no match a new row is inserted. With a match on R and above, the row's columns are
        // updated. With a match on Q itself, the existing row is reused unchanged. In each case
        // the content is overwritten by write2File.
        if(uri == null) {
            uri = UnityPlayer.currentActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.R) { //只有Android R才能调用这个更新
            UnityPlayer.currentActivity.getContentResolver().update(uri, values, null);
        }

        // If the insert returned null, write2File returns without writing anything.
        write2File(uri, inputStream);
    }

    /**
     * 判断相册中是否存在该文件 通过MediaStore获取 若存在返回Uri
     */
    private static Uri queryImageFromAlbum(String fileName) {
        // The name is bound through the ? placeholder instead of being pasted into the selection
        // string. Matching uses DISPLAY_NAME only, across the whole collection and not per folder.
        String selection = MediaStore.Images.Media.DISPLAY_NAME + "=?";
        String[] selectionArgs = {fileName};
        String[] projArr = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media._ID};

        Cursor c = UnityPlayer.currentActivity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projArr, selection, selectionArgs, null);
        // query may return a null cursor, and then the method returns null just as it does when
        // nothing matches.
        if (c != null) {
            try {
                Log.i("Unity", " query count=" + c.getCount());
                // When several rows share the name, only the first one in the cursor is used.
                if (c.moveToFirst()) {
                    long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    return uri;
                }
            } finally {
                // The cursor is closed in finally, including when the method returns from inside
                // the try.
                c.close();
            }
        }

        return null;
    }

    private static void write2File(Uri uri, InputStream inputStream) {
        // A null uri, for example from a failed insert, makes this a no-op.
        if (uri == null || inputStream == null) return;

        // try-with-resources closes the output stream. Each 1 KB chunk is flushed as it is
        // written.
        try (OutputStream outputStream = UnityPlayer.currentActivity.getContentResolver().openOutputStream(uri)) {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
                outputStream.flush();
            }
            // On success the caller's input stream is closed here.
            inputStream.close();
        }catch(Exception ex){
            Log.e("Unity", ex.getLocalizedMessage());
            // A failure is rethrown unchecked. It reaches the catch (Exception) blocks in
            // testPermission and onRequestPermissionsResult, which log it, and in the callback it
            // also sends "2".
            throw new RuntimeException(ex);
        }
    }

    //①下面这个方法来检测当前app的权限，返回一个未被授予的权限list，根据list的长度来判断权限检测结果
    public static List<String> checkPermission(final Context context, String[] permissions) {
        // The result keeps the order of the input and holds only permissions not yet granted. An
        // empty list means all are granted, and an empty input array gives an empty list.
        List<String> list = new ArrayList<>();
        for (int i= 0; i < permissions.length; i++) {
            if (ActivityCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                list.add(permissions[i]);
            }
        }
        return list;
    }

    //请求权限
    private static void requestPermission(Activity activity, String[] permissions) {
        // The result goes to the activity's own callback. The save only finishes if that callback
        // is forwarded to onRequestPermissionsResult in this class.
        ActivityCompat.requestPermissions(activity, permissions, S_WALL_PERMISSION);
    }


    /**
     * Only called from setWallPic below Q when the write permission is missing, but it checks both
     * the write and the read permission.
     */
    private static void testPermission(Activity activity, String downloadedfile) {
        String[] permissions = new String[2];
        permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        permissions[1] = Manifest.permission.READ_EXTERNAL_STORAGE;

        List<String> requestPermissions = checkPermission(activity,permissions);
        // When both are already granted, the file is saved at once and Unity is sent no result
        // message on this path.
        if (requestPermissions.isEmpty()) {
            //如果list长度为0，则所有申请的权限都被授予了
            try
            {
                writeImeWallPic(downloadedfile);
            }
            catch (Exception e) {
                Log.e("Unity","文件写入异常:"+e.getMessage());
            }
        }
        else {
            //当list中有未授予的权限时，则申请未授予的权限
            requestPermission(activity, (String[]) requestPermissions.toArray(new String[requestPermissions.size()]));
        }
    }

    //③请求权限之后跳转到该回调方法，在该方法中检查权限请求的结果
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes other than S_WALL_PERMISSION (100) are left alone.
        if (requestCode == S_WALL_PERMISSION) {
            //查看是否是应用的权限申请
            //判断请求结果是否通过

            for(int i=0;i<permissions.length;++i) {
                // Only the WRITE_EXTERNAL_STORAGE result decides the outcome; the
                // READ_EXTERNAL_STORAGE result is ignored. Unity gets "0" when granted and saved,
                // "1" when denied, and "2" for a failed save.
                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // grantResults[i] belongs to permissions[i]. An interrupted request delivers
                    // empty arrays, so the loop sends nothing.
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        //授权通过，继续写文件
                        try
                        {
                            // The file path comes from the static field that setWallPic set before
                            // asking for the permission.
                            writeImeWallPic(S_REQUEST_DOWNLOADEDFILE);
                            UnityPlayer.UnitySendMessage("GoogleSdk", "onRequestPermissionsResult", "0");
                        }
                        catch (Exception e) {
                            Log.e("Unity","文件写入异常:"+e.getMessage());
                            UnityPlayer.UnitySendMessage("GoogleSdk", "onRequestPermissionsResult", "2");
                        }

                    } else {
                        //授权被拒绝
                        Log.e("Unity", "授权失败!");
                        UnityPlayer.UnitySendMessage("GoogleSdk", "onRequestPermissionsResult", "1");
                    }
                }
            }
        }
    }

    /**
     * Copies the file unchanged, with no re-encoding. Below Q it goes to
     * <external>/Pictures/<name>; from Q on it goes through insert2Album into Pictures/Scripts. IO
     * errors are thrown to the caller.
     */
    private static void writeImeWallPic(String downloadedfile) throws IOException {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
        {
            FileChannel fileChannel = null,outChannel = null;
            try
            {
                File dFile = new File(downloadedfile);
                StringBuffer buffer = new StringBuffer();

                buffer.append(Environment.getExternalStorageDirectory().getAbsolutePath());
                buffer.append(File.separator);
                buffer.append(Environment.DIRECTORY_PICTURES);
                buffer.append(File.separator);
                buffer.append(dFile.getName());

                fileChannel = new FileInputStream(downloadedfile).getChannel();
                // An existing file with the same name in Pictures is overwritten.
                outChannel = new FileOutputStream(buffer.toString()).getChannel();
                // Transfers fileChannel.size() bytes starting at position 0 of the output, which
                // is the whole source file.
                outChannel.transferFrom(fileChannel, 0, fileChannel.size());
            }
            finally
            {
                // Both channels are closed in finally even when the copy throws.
                if (fileChannel != null) {
                    fileChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            }
        }
        else
        {
            File dFile = new File(downloadedfile);
            // insert2Album writes this stream and closes it on success. The close on the next line
            // then repeats that.
            FileInputStream inputStream = new FileInputStream(dFile);
            insert2Album(inputStream,dFile.getName());
            inputStream.close();
        }
    }

    public static void setWallPic(String downloadedfile) {
        // The path is stored before any branch so the permission callback can use it later.
        S_REQUEST_DOWNLOADEDFILE = downloadedfile;
        // Below Q the save writes by path and needs the storage permission: without it the
        // request goes out and onRequestPermissionsResult finishes the save.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && !checkPermission(UnityPlayer.currentActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}).isEmpty()) {
            testPermission(UnityPlayer.currentActivity, downloadedfile);
            return;
        }
        try
        {
            // This path decodes the image and re-encodes it at quality 50 into DCIM/<package>. The
            // permission-callback path instead copies the raw file into Pictures, so the save
            // lands in a different folder depending on which path runs.
            if (!saveImgFileToAlbum(UnityPlayer.currentActivity, downloadedfile))
            {
                // The codes match those of the permission callback: "0" saved, "2" failed.
                UnityPlayer.UnitySendMessage("GoogleSdk", "onRequestPermissionsResult", "2");
            }
            else
            {
                UnityPlayer.UnitySendMessage("GoogleSdk", "onRequestPermissionsResult", "0");
            }
        }
        catch (Exception e) {
            Log.e("Unity","文件写入异常:"+e.getMessage());
            UnityPlayer.UnitySendMessage("GoogleSdk", "onRequestPermissionsResult", "2");
        }
    }

    public static void setSdkPref(String key, String val) {
        SdkPref.putString(key, val);
    }

    public static String getSdkPref(String key, String defval) {
        // The value read is logged next to its key before it is returned.
        String val = SdkPref.getString(key, defval);
        Log.i("Unity", "key=" + key + ",val=" + val);
        return val;
    }

    public static int GetUserType() {
        // Reads the static UserType field of GlobalApplication directly; nothing here sets it.
        return GlobalApplication.UserType;
    }

    public static void setLike(int val) {
        Log.i("Unity", "Set Your like:" + val);
        // Stored under the key "Like", which getLike reads back.
        SdkPref.putInt("Like", val);
    }

    public static void registerAFConversionListener(){
        Log.e("Unity", "registerAFConversionListener call");
        // Any exception from the registration is logged and swallowed, so it never reaches the
        // Unity caller.
        try{

            // 注册回调
            GlobalApplication.getInstance().registerAFConversionListener();
        }
        catch (Exception e)
        {
            Log.e("Unity", e.toString());
        }
    }

    //设置当前用户的id
    public static void setUserId(int val) {
        Log.i("Unity", "Set User id:" + val);
        // Stored under the key "uid".
        SdkPref.putInt("uid", val);
    }

    /**
     * 保存获取推送数据的链接
     *
     * @param data 获取推送数据链接
     */
    public static void setGetPushDataUrl(String data) {
        Log.i("Unity", "setGetPushDataUrl:" + data);
        // Stored under the key "GetPushDataurl", spelled with exactly this casing.
        SdkPref.putString("GetPushDataurl", data);
    }

    public static void setConfigFile(String data){
        Log.i("Unity", "SDK Config:" + data);
        // The config string is passed to PushSdk unchanged, together with the current Unity
        // activity.
        PushSdk.updateConfigFile(UnityPlayer.currentActivity, data);
    }

    //设置常驻通知是否可取消
    public static void setResidentNotificationCancellable(boolean val){
        PushSdk.setResidentNotificationCancellable(UnityPlayer.currentActivity, val);
    }

    //是否禁用常驻通知
    public static void disableNotification(boolean val){
        PushSdk.disableNotification(val);
    }

    //读取本地推送配置数据
    public static void loadPushConfig(String val){
        PushSdk.updateConfig(UnityPlayer.currentActivity);
    }

    public static boolean isDisabledNotification()
    {
        return PushSdk.isDisabledNotification(UnityPlayer.currentActivity);
    }
    //获取用户设定的点赞数
    public static int getLike(){
        // When the key is missing, the method returns 0, the same value as the default passed to
        // getInt.
        if((SdkPref.contains("Like")))
        {
            return SdkPref.getInt("Like", 0);
        }
        return 0;
    }

    /**
     * Copies the file byte for byte into DCIM/scripts/ under a random name, with no MediaStore row
     * and no media scan. It returns false on any exception.
     */
    public static boolean saveImgToAlbum(String imageFile) {
        FileInputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            File srcFile = new File(imageFile);
            inputStream = new FileInputStream(srcFile);

            // The lowercase folder "scripts" here differs from the "Scripts" folder under Pictures
            // that insert2Album uses.
            String filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                    + File.separator + "scripts"
                    + File.separator;

            File file = new File(filepath);
            if (!file.exists()) {
                file.mkdirs();
            }

            // A random UUID without its four dashes gives a 32-character hex name, so saves never
            // overwrite each other.
            String filename = UUID.randomUUID().toString();
            filename = filename.replace("-", "");

            File file1 = new File(filepath, filename + ".jpg");

            fileOutputStream = new FileOutputStream(file1);
            byte[] temp = new byte[1024];

            int len;
            while ((len = inputStream.read(temp)) != -1) {
                fileOutputStream.write(temp, 0, len);
            }

            // The streams are closed here on success and again in finally; the second close has no
            // effect.
            fileOutputStream.flush();
            fileOutputStream.close();
            inputStream.close();
        } catch (Exception e) {
            Log.w("Unity", "save img to album fail,errmsg: " + e.toString());
            return false;
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public static void fetchGoogleTokenLegacy(GoogleAccountTokenListener listener) {
        // Passes the listener to the proxy activity, which reports through onComplete.
        GetGoogleAccountTokenProxyActivity.fetchTokenLegacy(listener);
    }

    public static void fetchGoogleToken(GoogleAccountTokenListener listener) {
        GetGoogleAccountTokenProxyActivity.fetchToken(listener);
    }

    /**
     * 跳转外部浏览器
     *
     * @param url 链接
     */
    public static void openBrowser(String url) {
        // Uri.parse does not check the string. Whether a browser opens depends on which apps
        // handle the view intent for that Uri.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivitySafely(UnityPlayer.currentActivity, intent);
    }

    /**
     * 获取可用内存
     *
     * @return 可用内存(MB)，失败返回-1
     */
    public static float GetMemory(){
        long MEM_UNUSED;
        try {
            ActivityManager am = (ActivityManager) UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // availMem is in bytes, and two integer divisions by 1024 turn it into whole
            // megabytes. For example, 1610612736 bytes gives 1536.
            MEM_UNUSED = mi.availMem / 1024 / 1024;
        }catch (Exception e){
            Log.i("Unity", e.toString());
            // -1 marks a failure, such as a missing activity or service, and can't be mistaken for
            // a real reading.
            return -1f;
        }
        return MEM_UNUSED;
    }

    // 记录调用并在intent不为空时启动Activity
    public static void startActivitySafely(Activity activity, Intent intent) {
        // The log line is written before the null check, so a call with a null intent is logged
        // too.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Callback for the Google token fetches: success tells whether a token was obtained, and
     * errorMsg carries the reason when it wasn't.
     */
    public interface GoogleAccountTokenListener {
        void onComplete(boolean success, String errorMsg);
    }
}
