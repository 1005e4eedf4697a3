/*
 * Sends collected events to the collection server over HTTP and uses files under the app's Dcp
 * directory as a retry store. uploadAllData, unless the agent is in socket mode, asks the server
 * on a background thread whether to upload, resends saved files, then drains the event database in
 * batches. A batch whose post fails is written to a file named by its task id and its rows are
 * deleted anyway, so a later uploadAllData resends it from the file. uploadLocalData sends one
 * batch without asking the server, and only when more than 30 events are stored.
 */
package com.torlenex.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.torlenex.sdk.component.ThreadPoolHelper;
import com.torlenex.sdk.model.UploadModel;
import com.torlenex.sdk.util.EventJsonUtil;
import com.torlenex.sdk.util.Md5Util;
import com.torlenex.sdk.util.sql.DbUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class DataUploader {
    public final static String HOST = HttpUtil.host("https://collect.example", "collect");

    public static void uploadAllData() {
        if (DcpAgent.getInstance().getIsSocketWay()) {
            return;
        }
        //在子线程中进行所有的上传
        ThreadPoolHelper.getInstance().getBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                print("开始通过http方式上传DCP数据");
                String path = HOST + "/rest/collect/isupload/app/v2/?dcpChannelCode=" + DcpAgent.getInstance().getAppKey() + "&device=2";
                // A null body means no usable answer, so nothing is sent; the server can also
                // switch the client to socket mode or refuse uploads.
                UploadModel.ResultBean body = HttpUtil.isUpload(path).body;
                if (body == null) {
                    return;
                }
                if (body.socket || !body.isUpload) {
                    return;
                }
                // Saved files go first, so earlier failed batches are retried before new events.
                uploadDataFromFile();
                uploadDataFormDb();
            }
        });
    }


    private static void uploadDataFromFile() {
        try {
            File dir = getDcpDataDir();
            if (dir.exists()) {
                // Each file name is the task id given when saveStrToFile wrote it, so a resent
                // batch keeps its original id.
                for (File file : dir.listFiles()) {
                    FileInputStream stream = new FileInputStream(file);
                    // For a local file, available() gives the remaining length, so the whole file
                    // is read into one buffer.
                    int size = stream.available();
                    byte[] buffer = new byte[size];
                    try {
                        stream.read(buffer);
                    } finally {
                        stream.close();
                    }
                    String taskId = file.getName();
                    String path = HOST + "/rest/collect/app/v2/?dcpChannelCode=" + DcpAgent.getInstance().getAppKey() + "&taskId=" + taskId;
                    String body = new String(buffer);
                    print(body.length() + "-" + body);
                    boolean isUpload = HttpUtil.post(path, body, true);
                    //上传数据
                    if (isUpload) {//成功
                        //删除文件
                        file.delete();
                        print("文件上传成功taskId=" + taskId);
                    } else {
                        print("文件上传失败taskId=" + taskId);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs only when the agent is in debug mode.
     */
    private static void print(String msg) {
        if(DcpAgent.getInstance().isDebug()){
            Log.e("Dcp", msg);
        }
    }

    /**
     * 从数据库上传数据
     */
    private static void uploadDataFormDb() {
        // Ends only when getList returns an empty list, which relies on deleteList removing each
        // fetched batch.
        while (true) {
            ArrayList<Event> eventArrayList = DbUtil.getList(Event.class, 100);
            if (eventArrayList.size() <= 0) {
                break;
            }
            print("从数据库拉取" + eventArrayList.size() + "条数据上传");
            String timestamp = System.currentTimeMillis() + "";
            // Example: timestamp "1000" and list hash 42 give the MD5 of "100042" as the task id.
            String taskId = Md5Util.getMd5(timestamp + eventArrayList.hashCode());
            String path = HOST + "/rest/collect/app/v2/?dcpChannelCode="
                    + DcpAgent.getInstance().getAppKey() + "&taskId=" + taskId;
            String body = EventJsonUtil.toJson(eventArrayList);
            print(body.length() + "-" + body);
            boolean isUpload = HttpUtil.post(path, body, true);
            if (isUpload) {
                print("事件上传成功taskId=" + taskId);
            } else {
                print("事件上传失败taskId=" + taskId);
                // A failed batch is kept only as a file; the deletion below runs either way, so
                // these rows are never read from the database again.
                saveStrToFile(body, taskId);
            }
            // 删除 已上传的 数据
            DbUtil.deleteList(eventArrayList);
        }
        DbUtil.num = 0;
    }

    public static void uploadLocalData() {
        //在子线程中进行所有的上传
        ThreadPoolHelper.getInstance().getBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                // Unlike uploadAllData, this path neither checks socket mode nor asks the server.
                ArrayList<Event> eventArrayList = DbUtil.getList(Event.class, 0);
                // Threshold example: 30 stored events send nothing, 31 send all of them.
                if (eventArrayList.size() > 30) {
                    print("从数据库拉取" + eventArrayList.size() + "条数据上传");
                    String timestamp = System.currentTimeMillis() + "";
                    String taskId = Md5Util.getMd5(timestamp + eventArrayList.hashCode());
                    String path = HOST + "/rest/collect/app/v2/?dcpChannelCode="
                            + DcpAgent.getInstance().getAppKey() + "&taskId=" + taskId;
                    String body = EventJsonUtil.toJson(eventArrayList);
                    print(body.length() + "-" + body);
                    boolean isUpload = HttpUtil.post(path, body, true);
                    if (isUpload) {
                        print("事件上传成功taskId=" + taskId);
                    } else {
                        print("事件上传失败taskId=" + taskId);
                        saveStrToFile(body, taskId);
                    }
                    // 删除 已上传的 数据
                    DbUtil.deleteList(eventArrayList);
                }
            }
        });

    }


    @NonNull
    private static File getDcpDataDir() {
        // Shared by the writer saveStrToFile and the reader uploadDataFromFile, so both must use
        // this one location.
        return new File(DcpAgent.getInstance().getContext().getFilesDir(), "Dcp");
    }

    /**
     * 保存text到文件
     */
    private static boolean saveStrToFile(@Nullable String body, @NonNull String taskId) {
        File dir = getDcpDataDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, taskId);
        try {
            // Append mode means a second failure with the same task id adds to the existing file
            // rather than replacing it.
            FileOutputStream fos = new FileOutputStream(file, true);
            try {
                // Uses the platform default charset, matching the new String(buffer) decode in
                // uploadDataFromFile.
                fos.write(body.getBytes());
            } finally {
                fos.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // A partly written file is removed so a truncated batch is never resent; a null body
            // also ends up here.
            file.delete();
            return false;
        }
    }


}
