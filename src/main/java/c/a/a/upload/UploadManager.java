package c.a.a.upload;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.device.Logger2;
import app.device.task.TaskResult;
import app.mainthread.MainThread;
import c.a.a.database.DatabaseTask;
import c.a.a.database.DoctorDbHelper;

import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.manager.BaseManager;
import cn.velmeria.doctor.manager.DBManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上传任务管理：资料图片的上传队列。
 * 任务按提交顺序逐个执行，任务内的文件逐个 POST 到任务给出的上传地址（工作线程），其余步骤都在主线程：
 * 文件结果交给任务（finishFile / onFileFailed），所有文件都有结果后调用任务的 upload 结束任务。
 * 任务的回调经 dispatcher 转给所有登记的监听者。资料任务存入 t_material_upload_task /
 * t_material_upload_file，全部成功后删除，有失败文件的留在库里等待重传。
 */
public class UploadManager extends BaseManager {

    private static final String TAG = "UploadManager";

    private final List<UploadListener> listeners = new ArrayList<>();
    /** 内存中的资料任务，包括启动时从数据库读出的 */
    private final List<MaterialUploadTask> materialTasks = new ArrayList<>();
    private final LinkedList<UploadTask> queue = new LinkedList<>();
    private final ExecutorService uploadThread = Executors.newSingleThreadExecutor();

    private UploadTask currentTask;
    /** 正在传输的文件，同一时间只有一个 */
    private RequestParams uploadingFile;
    /** 当前任务已调用 upload，等待任务结果 */
    private boolean currentFinishing;
    /** 正在把文件结果交给任务，此时文件回调不推进队列 */
    private boolean inFileResult;

    private final UploadListener dispatcher = new UploadListener() {
        @Override
        public void onFileUploadStart(UploadTask task, RequestParams fileInfo) {
            for (UploadListener l : new ArrayList<>(listeners)) {
                l.onFileUploadStart(task, fileInfo);
            }
        }

        @Override
        public void onFileUploadProgress(UploadTask task, RequestParams fileInfo) {
            for (UploadListener l : new ArrayList<>(listeners)) {
                l.onFileUploadProgress(task, fileInfo);
            }
        }

        @Override
        public void onFileUploadSuccess(UploadTask task, RequestParams fileInfo) {
            saveFile(task, fileInfo);
            for (UploadListener l : new ArrayList<>(listeners)) {
                l.onFileUploadSuccess(task, fileInfo);
            }
            if (!inFileResult) {
                step(task);
            }
        }

        @Override
        public void onFileUploadFailed(UploadTask task, RequestParams fileInfo, Throwable error) {
            saveFile(task, fileInfo);
            for (UploadListener l : new ArrayList<>(listeners)) {
                l.onFileUploadFailed(task, fileInfo, error);
            }
            if (!inFileResult) {
                step(task);
            }
        }

        @Override
        public void onTaskResult(UploadTask task, Object result) {
            finishTask(task, true);
            for (UploadListener l : new ArrayList<>(listeners)) {
                l.onTaskResult(task, result);
            }
        }

        @Override
        public void onTaskFailed(UploadTask task, Throwable error) {
            finishTask(task, false);
            for (UploadListener l : new ArrayList<>(listeners)) {
                l.onTaskFailed(task, error);
            }
        }
    };

    public UploadManager(AppApplication app) {
        super(app);
    }

    @Override
    public void onAllManagerCreated() {
        super.onAllManagerCreated();
        loadTasks();
    }

    public void addListener(UploadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(UploadListener listener) {
        listeners.remove(listener);
    }

    /**
     * 提交任务，排在队列末尾
     */
    public void addTask(UploadTask task) {
        if (task instanceof MaterialUploadTask) {
            materialTasks.add((MaterialUploadTask) task);
            insertTask((MaterialUploadTask) task);
        }
        queue.add(task);
        startNext();
    }

    /**
     * 重传一个失败的文件
     */
    public void retryFile(String fileKey) {
        for (MaterialUploadTask task : materialTasks) {
            for (RequestParams fileInfo : task.getFileList()) {
                if (fileInfo.getSessionId().equals(fileKey)) {
                    fileInfo.setUploadState(UploadState.NOT_UPLOADED);
                    fileInfo.setProgress(0);
                    saveFile(task, fileInfo);
                    if (task == currentTask) {
                        step(task);
                    } else if (!queue.contains(task)) {
                        queue.add(task);
                        startNext();
                    }
                    return;
                }
            }
        }
    }

    /**
     * 删除某预约的全部资料任务（资料提交审核后调用）
     */
    public void deleteTasks(int appointmentId) {
        for (MaterialUploadTask task : new ArrayList<>(materialTasks)) {
            if (task.getAppointmentId() == appointmentId) {
                removeTask(task);
            }
        }
    }

    /**
     * 删除一个上传任务的本地记录
     */
    public static void removeRecord(String taskId) {
        UploadManager manager = AppApplication.getInstance().getManager(UploadManager.class);
        for (MaterialUploadTask task : new ArrayList<>(manager.materialTasks)) {
            if (task.getTaskId().equals(taskId)) {
                manager.removeTask(task);
            }
        }
    }

    /**
     * 从上传任务中删除一个本地文件（按文件名），任务没有文件了就一并删除
     */
    public static void deleteUploadFile(String fileName) {
        UploadManager manager = AppApplication.getInstance().getManager(UploadManager.class);
        for (MaterialUploadTask task : new ArrayList<>(manager.materialTasks)) {
            Iterator<RequestParams> it = task.getFileList().iterator();
            while (it.hasNext()) {
                final RequestParams fileInfo = it.next();
                if (fileInfo.getLocalFileName().equals(fileName)) {
                    it.remove();
                    manager.submit(new DatabaseTask<Void>() {
                        @Override
                        public TaskResult<Void> runOnDBThread(TaskResult<Void> result, DoctorDbHelper helper) {
                            helper.getWritableDatabase().delete("t_material_upload_file", "sessionId=?",
                                    new String[]{fileInfo.getSessionId()});
                            return result;
                        }
                    });
                    if (task.getFileList().isEmpty()) {
                        manager.removeTask(task);
                    }
                    return;
                }
            }
        }
    }

    /**
     * 查询某预约某资料下的资料任务，排在数据库线程的任务之后，保证启动时的读取已完成
     */
    void queryTasks(final int appointmentId, final int materialId, final MaterialUploadTask.QueryCallback callback) {
        submit(new DatabaseTask<Void>() {
            @Override
            public TaskResult<Void> runOnDBThread(TaskResult<Void> result, DoctorDbHelper helper) {
                return result;
            }

            @Override
            public void runOnUIThread(TaskResult<Void> result) {
                List<MaterialUploadTask> list = new ArrayList<>();
                for (MaterialUploadTask task : materialTasks) {
                    if (task.getAppointmentId() == appointmentId && task.getMaterialId() == materialId) {
                        list.add(task);
                    }
                }
                callback.onResult(list);
            }
        });
    }

    private void startNext() {
        if (currentTask != null || queue.isEmpty()) {
            return;
        }
        currentTask = queue.poll();
        currentFinishing = false;
        currentTask.onStart();
        currentTask.updateState(UploadState.UPLOADING);
        step(currentTask);
    }

    /**
     * 上传任务的下一个未上传文件；没有了且所有文件都有结果时结束任务
     */
    private void step(UploadTask task) {
        if (task != currentTask || uploadingFile != null || currentFinishing) {
            return;
        }
        List<RequestParams> files = task.getFileList();
        int start = task instanceof MaterialUploadTask ? ((MaterialUploadTask) task).getFileIndex() : 0;
        for (int i = 0; i < files.size(); i++) {
            int index = (start + i) % files.size();
            if (files.get(index).getUploadState() == UploadState.NOT_UPLOADED) {
                if (task instanceof MaterialUploadTask) {
                    ((MaterialUploadTask) task).setFileIndex(index + 1);
                }
                uploadFile(task, files.get(index));
                return;
            }
        }
        for (RequestParams fileInfo : files) {
            if (fileInfo.getUploadState() == UploadState.UPLOADING) {
                return; // 等待资料登记的结果
            }
        }
        currentFinishing = true;
        task.upload(dispatcher);
    }

    private void uploadFile(final UploadTask task, final RequestParams fileInfo) {
        uploadingFile = fileInfo;
        fileInfo.setUploadState(UploadState.UPLOADING);
        fileInfo.setProgress(0);
        dispatcher.onFileUploadStart(task, fileInfo);
        final String url = task.getUploadUrl(fileInfo);
        final String path = fileInfo.getLocalPath();
        uploadThread.execute(new Runnable() {
            @Override
            public void run() {
                String serverName = null;
                Exception error = null;
                try {
                    serverName = postFile(url, path, task, fileInfo);
                } catch (Exception e) {
                    error = e;
                }
                final String name = serverName;
                final Exception e = error;
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        onFileTransferred(task, fileInfo, name, e);
                    }
                });
            }
        });
    }

    private void onFileTransferred(UploadTask task, RequestParams fileInfo, String serverName, Exception error) {
        if (task != currentTask) {
            return; // 任务已被删除
        }
        uploadingFile = null;
        boolean goOn;
        inFileResult = true;
        if (error == null) {
            goOn = task.finishFile(fileInfo.getLocalPath(), serverName, dispatcher);
        } else {
            Logger2.error(TAG, "upload failed: " + fileInfo.getLocalPath() + " " + error);
            goOn = task.onFileFailed(fileInfo.getLocalPath(), error, dispatcher);
        }
        inFileResult = false;
        if (goOn) {
            step(task);
        }
    }

    private void finishTask(UploadTask task, boolean success) {
        task.updateState(success ? UploadState.UPLOAD_SUCCESS : UploadState.UPLOAD_FAILED);
        if (task instanceof MaterialUploadTask) {
            if (success) {
                materialTasks.remove(task);
                deleteTaskRecord(task.getTaskId());
            } else {
                saveTaskState(task);
            }
        }
        if (task == currentTask) {
            currentTask = null;
            currentFinishing = false;
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    startNext();
                }
            });
        }
    }

    private void removeTask(MaterialUploadTask task) {
        materialTasks.remove(task);
        queue.remove(task);
        if (task == currentTask) {
            currentTask = null;
            uploadingFile = null;
            currentFinishing = false;
            startNext();
        }
        deleteTaskRecord(task.getTaskId());
    }

    /**
     * 把文件 POST 到上传地址，返回服务器给出的文件名。地址中 json= 之后的请求参数按 URL 编码发送。
     */
    private String postFile(String url, String path, final UploadTask task, final RequestParams fileInfo) throws IOException {
        int index = url.indexOf("?json=");
        if (index >= 0) {
            url = url.substring(0, index + 6) + URLEncoder.encode(url.substring(index + 6), "UTF-8");
        }
        File file = new File(path);
        long total = file.length();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setFixedLengthStreamingMode(total);
            OutputStream out = conn.getOutputStream();
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long sent = 0;
                int reported = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    sent += len;
                    final int progress = (int) (sent * 100 / Math.max(total, 1));
                    // 每增加 10% 通知一次
                    if (progress >= reported + 10) {
                        reported = progress;
                        MainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                fileInfo.setProgress(progress);
                                dispatcher.onFileUploadProgress(task, fileInfo);
                            }
                        });
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            InputStream body = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[1024];
                int len;
                while ((len = body.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
            } finally {
                body.close();
            }
            String reply = bytes.toString("UTF-8");
            JSONObject json = JSON.parseObject(reply);
            if (json == null || !"0".equals(json.getString("code")) || TextUtils.isEmpty(json.getString("file_name"))) {
                throw new IOException("upload reply: " + reply);
            }
            return json.getString("file_name");
        } finally {
            conn.disconnect();
        }
    }

    // ---------------- 数据库 ----------------

    private void submit(DatabaseTask<Void> task) {
        getManager(DBManager.class).submitDatabaseTask(task);
    }

    private void insertTask(MaterialUploadTask task) {
        final ContentValues taskValues = new ContentValues();
        taskValues.put("user_id", task.getUserId());
        taskValues.put("task_id", task.getTaskId());
        taskValues.put("state", task.getState().ordinal());
        taskValues.put("appointment_id", String.valueOf(task.getAppointmentId()));
        taskValues.put("material_id", String.valueOf(task.getMaterialId()));
        taskValues.put("material_date", task.getMaterialDate());
        taskValues.put("recur_num", String.valueOf(task.getRecureNum()));
        taskValues.put("doctor_id", String.valueOf(task.getDoctorId()));
        final List<ContentValues> fileRows = new ArrayList<>();
        for (RequestParams fileInfo : task.getFileList()) {
            ContentValues values = fileValues(fileInfo);
            String fileName = fileInfo.getLocalFileName();
            values.put("task_id", task.getTaskId());
            values.put("sessionId", fileInfo.getSessionId());
            values.put("material_dt", task.getMaterialDate());
            values.put("local_file_path", fileInfo.getLocalPath());
            values.put("local_file_name", fileName);
            values.put("local_postfix", fileName.substring(fileName.lastIndexOf(".") + 1));
            fileRows.add(values);
        }
        submit(new DatabaseTask<Void>() {
            @Override
            public TaskResult<Void> runOnDBThread(TaskResult<Void> result, DoctorDbHelper helper) {
                SQLiteDatabase db = helper.getWritableDatabase();
                db.insert("t_material_upload_task", null, taskValues);
                for (ContentValues values : fileRows) {
                    db.insert("t_material_upload_file", null, values);
                }
                return result;
            }
        });
    }

    private ContentValues fileValues(RequestParams fileInfo) {
        ContentValues values = new ContentValues();
        values.put("state", fileInfo.getUploadState().ordinal());
        values.put("progress", fileInfo.getProgress());
        values.put("server_file_name", fileInfo.getServerFileName());
        return values;
    }

    private void saveFile(UploadTask task, RequestParams fileInfo) {
        if (!(task instanceof MaterialUploadTask) || fileInfo == null) {
            return;
        }
        final ContentValues values = fileValues(fileInfo);
        final String sessionId = fileInfo.getSessionId();
        submit(new DatabaseTask<Void>() {
            @Override
            public TaskResult<Void> runOnDBThread(TaskResult<Void> result, DoctorDbHelper helper) {
                helper.getWritableDatabase().update("t_material_upload_file", values, "sessionId=?", new String[]{sessionId});
                return result;
            }
        });
    }

    private void saveTaskState(UploadTask task) {
        final ContentValues values = new ContentValues();
        values.put("state", task.getState().ordinal());
        final String taskId = task.getTaskId();
        submit(new DatabaseTask<Void>() {
            @Override
            public TaskResult<Void> runOnDBThread(TaskResult<Void> result, DoctorDbHelper helper) {
                helper.getWritableDatabase().update("t_material_upload_task", values, "task_id=?", new String[]{taskId});
                return result;
            }
        });
    }

    private void deleteTaskRecord(final String taskId) {
        submit(new DatabaseTask<Void>() {
            @Override
            public TaskResult<Void> runOnDBThread(TaskResult<Void> result, DoctorDbHelper helper) {
                deleteTaskRows(helper.getWritableDatabase(), taskId);
                return result;
            }
        });
    }

    private static void deleteTaskRows(SQLiteDatabase db, String taskId) {
        db.delete("t_material_upload_file", "task_id=?", new String[]{taskId});
        db.delete("t_material_upload_task", "task_id=?", new String[]{taskId});
    }

    /**
     * 读出上次留下的资料任务。未传完的文件记为失败，由用户点击重传；文件都已成功的任务直接删除。
     */
    private void loadTasks() {
        getManager(DBManager.class).submitDatabaseTask(new DatabaseTask<List<MaterialUploadTask>>() {
            @Override
            public TaskResult<List<MaterialUploadTask>> runOnDBThread(TaskResult<List<MaterialUploadTask>> result, DoctorDbHelper helper) {
                SQLiteDatabase db = helper.getWritableDatabase();
                List<MaterialUploadTask> tasks = new ArrayList<>();
                Cursor cursor = db.query("t_material_upload_task", null, null, null, null, null, "_id");
                try {
                    while (cursor.moveToNext()) {
                        MaterialUploadTask task = new MaterialUploadTask(
                                Integer.parseInt(cursor.getString(cursor.getColumnIndex("appointment_id"))),
                                Integer.parseInt(cursor.getString(cursor.getColumnIndex("material_id"))));
                        task.setTaskId(cursor.getString(cursor.getColumnIndex("task_id")));
                        task.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                        task.setMaterialDate(cursor.getString(cursor.getColumnIndex("material_date")));
                        task.setRecureNum(Integer.parseInt(cursor.getString(cursor.getColumnIndex("recur_num"))));
                        task.setDoctorId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("doctor_id"))));
                        tasks.add(task);
                    }
                } finally {
                    cursor.close();
                }
                Iterator<MaterialUploadTask> it = tasks.iterator();
                while (it.hasNext()) {
                    MaterialUploadTask task = it.next();
                    List<RequestParams> files = new ArrayList<>();
                    boolean allSuccess = true;
                    cursor = db.query("t_material_upload_file", null, "task_id=?", new String[]{task.getTaskId()}, null, null, "_id");
                    try {
                        while (cursor.moveToNext()) {
                            RequestParams fileInfo = new RequestParams(task.getTaskId(),
                                    cursor.getString(cursor.getColumnIndex("local_file_path")));
                            fileInfo.setSessionId(cursor.getString(cursor.getColumnIndex("sessionId")));
                            fileInfo.setRemoteKey(fileInfo.getSessionId());
                            fileInfo.setServerFileName(cursor.getString(cursor.getColumnIndex("server_file_name")));
                            UploadState state = UploadState.values()[cursor.getInt(cursor.getColumnIndex("state"))];
                            if (state != UploadState.UPLOAD_SUCCESS) {
                                state = UploadState.UPLOAD_FAILED;
                                allSuccess = false;
                            }
                            fileInfo.setUploadState(state);
                            fileInfo.setProgress(cursor.getInt(cursor.getColumnIndex("progress")));
                            files.add(fileInfo);
                        }
                    } finally {
                        cursor.close();
                    }
                    if (allSuccess) {
                        deleteTaskRows(db, task.getTaskId());
                        it.remove();
                    } else {
                        task.setFileList(files);
                        task.setState(UploadState.UPLOAD_FAILED);
                    }
                }
                result.setData(tasks);
                return result;
            }

            @Override
            public void runOnUIThread(TaskResult<List<MaterialUploadTask>> result) {
                materialTasks.addAll(0, result.getData());
            }
        });
    }
}
