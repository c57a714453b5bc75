/*
 * Wraps a business name, a function name and a JSON payload in a JSON envelope with a millisecond
 * timestamp, then writes that text as a new file under the app's external files directory. Each
 * business gets its own subdirectory. addTask hands the build-and-save work to the executor from
 * IGGExcutor.TaskExecutor.instance(), so it returns before the file exists and in no way reports
 * failure. JSON and IO exceptions are only printed; a JSONException leaves the envelope as "", and
 * that still produces an empty task file.
 */
package com.syvitia.wrapper.sdk.task;

import android.content.Context;
import android.util.Log;

import com.syvitia.wrapper.util.IGGExcutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IGGTaskManager {
    private final static String TAG = "IGGTaskManager";
    private final static String TASK_DIR_NAME = "/task";

    /**
     * Builds {"business","function","timestamp","data"}, with timestamp stored as a string of
     * currentTimeMillis digits rather than a number. Returns "" when any put throws, and that
     * value is still passed on to saveTask.
     */
    private String generateTaskData(String business, String function, JSONArray data) {
        String ret = "";
        JSONObject result = new JSONObject();
        try {
            result.put("business", business);
            result.put("function", function);
            String  tsMS = "" + System.currentTimeMillis();
            result.put("timestamp", tsMS);
            result.put("data", data);
            ret = result.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Same envelope as the JSONArray overload; only the type of the "data" value differs.
     */
    private String generateTaskData(String business, String function, JSONObject data) {
        String ret = "";
        JSONObject result = new JSONObject();
        try {
            result.put("business", business);
            result.put("function", function);
            String  tsMS = "" + System.currentTimeMillis();
            result.put("timestamp", tsMS);
            result.put("data", data);
            ret = result.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The file name is the write time in milliseconds, moved forward past any name already taken
     * in the directory. Epoch milliseconds are currently all 13 digits, so sorting names as text
     * also sorts them by time.
     */
    private void saveTask(Context context, String business, String data) {
        Log.i(TAG, "add task business:" + business);
        Log.i(TAG, "add task data:" + data);
        try {
            String path = targetTaskPath(context, business);
            File dirFile = new File(path);
            // mkdirs is not checked; if the directory cannot be made, createNewFile throws an
            // IOException that lands in the catch below.
            if (!dirFile.exists())
                dirFile.mkdirs();
            long ts = System.currentTimeMillis();
            File taskFile =  new File(path + "/" + ts);
            // createNewFile returns false when the name already exists, so the name is bumped one
            // millisecond at a time. For example, if 1000 and 1001 are taken, the task is written
            // to 1002.
            while (!taskFile.createNewFile()) {
                taskFile = new File(path + "/" + (++ts));
            }
            FileOutputStream fileOutputStream = new FileOutputStream(taskFile);
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            fileOutputStream.write(data.getBytes());
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns <external files dir>/task/<business>; for example, business "login" gives
     * .../files/task/login.
     */
    private String targetTaskPath(Context context, String business) {
        //获取本App的files目录的路径
        String path1 = context.getExternalFilesDir(null).getPath();
        Log.i(TAG, " file dir:" + path1);
        String path = path1 + TASK_DIR_NAME + "/" + business;
        return path;
    }

    /**
     * The context is captured and used later on the executor thread, so it must stay valid until
     * the task has been written.
     */
    public void addTask(final Context context, final String business, final String function, final JSONArray data) {
        IGGExcutor.TaskExecutor.instance().execute(new Runnable() {
            @Override
            public void run() {
                String taskData = generateTaskData(business, function, data);
                saveTask(context, business, taskData);
            }
        });
    }

    public void addTask(final Context context, final String business, final String function, final JSONObject data) {
        IGGExcutor.TaskExecutor.instance().execute(new Runnable() {
            @Override
            public void run() {
                String taskData = generateTaskData(business, function, data);
                saveTask(context, business, taskData);
            }
        });
    }
}
