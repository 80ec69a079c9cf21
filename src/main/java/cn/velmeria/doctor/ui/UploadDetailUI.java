/*
 * Screen that shows the photos attached to one material of an appointment and uploads new ones. On
 * creation it lists unfinished local upload tasks for that appointment and material, then requests
 * the server's list. The grid ends up holding server images, then local task files, then a
 * trailing placeholder entry. Photos from the camera or the picker screen are compressed or copied
 * in the background, wrapped in one MaterialUploadTask and handed to the shared UploadManager,
 * whose listener redraws the grid and saves a copy of each successful file under its server name.
 * Tapping an item either retries a failed upload or opens AppPicBrowseUI with index-aligned path,
 * URL and delete-flag lists, and a message with code 7 removes an item by the index in its arg1.
 */
package cn.velmeria.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.adatper.MaterialPicListAdapter;
import cn.velmeria.doctor.adatper.MaterialPicListAdapter.OnAddMaterialPicBtnClickCallback;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.AppActionBar;
import cn.velmeria.doctor.customview.CustomProgressDialog;
import cn.velmeria.doctor.customview.ScrollGridView;
import cn.velmeria.doctor.dialog.DialogFactory;
import cn.velmeria.doctor.dialog.DialogItem;
import cn.velmeria.doctor.manager.AppointmentManager;
import cn.velmeria.doctor.manager.SdManager;
import c.a.a.upload.MaterialUploadTask;
import cn.velmeria.doctor.upload.SimpleNotifyListener;
import c.a.a.upload.RequestParams;
import c.a.a.upload.UploadState;
import c.a.a.upload.UploadManager;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.AppointmentResp;
import cn.velmeria.doctor.volley.reqresp.MaterialListReq;
import cn.velmeria.doctor.volley.reqresp.entity.Material;

import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import app.common.FileUtils;
import app.common.HashUtil;
import app.device.task.BackgroundTask;
import app.device.task.TaskResult;
import app.image.ImageFiles;
import c.a.a.upload.UploadTask;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.reqresp.MaterialListResp;
import cn.velmeria.doctor.volley.reqresp.entity.SingleMaterialInfo;

import com.android.volley.VolleyError;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 材料上传详情页面
 */
public class UploadDetailUI extends BaseActivity implements OnItemClickListener, OnAddMaterialPicBtnClickCallback {
    /**
     * Upload modes read from KEY_UPLOAD_TYPE; ASSIST is the default when the extra is absent, and
     * ADD makes initIntentData force the material id to 1000000.
     */
    public static final int UPLOAD_TYPE_ASSIST = 0x0;
    public static final int UPLOAD_TYPE_ADD = 0x1;

    /**
     * Intent extra keys read in initIntentData; KEY_APPOINTMENT must be present, and in ASSIST
     * mode KEY_MATERIAL too, because loadMaterialTask dereferences both ids without null checks.
     */
    public static final String KEY_APPOINTMENT = "UploadDetailUI_appointment";
    public static final String KEY_MATERIAL = "UploadDetailUI_material";
    public static final String KEY_UPLOAD_TYPE = "UploadDetailUI_upload_type";
    public static final String KEY_RECURE_NUM = "UploadDetailUI_recure_num";

    public static final String TAG = UploadDetailUI.class.getSimpleName();

    private ScrollGridView picGridView;
    private AppActionBar actionBar;
    private TextView tipView;

    AppointmentResp appointment;// 预约信息
    private Material material;

    private int uploadType;
    private ArrayList<DialogItem> dialogItems;

    MaterialPicListAdapter picListAdapter;
    CustomProgressDialog progressDialog;
    UploadManager uploadTaskManager;// 上传任务管理

    /**
     * Grid data in display order: server images, then local task files, then the placeholder
     * RequestParams("-1", "") kept last; insertions use index 0 or size() - 1 so nothing lands
     * after it, and onItemClick stops one short of size() to skip it.
     */
    ArrayList<RequestParams> fileInfos;

    /**
     * Request codes that route onActivityResult; the dialog items start their activities with
     * these same values.
     */
    private final int albumRequestCode = 100;
    private final int cameraRequestCode = 101;

    /**
     * Output file for the camera, set by CameraDialogItem just before launching the capture and
     * read back in onActivityResult.
     */
    String cameraPicPath;

    /**
     * Handed to the upload task through Integer.parseInt, so it must hold a decimal integer; it
     * falls back to "0" when the extra is missing.
     */
    String recureNum = "0";
    private boolean uploading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903086);

        initIntentData();
        initView();
        initListener();
        initAdapter();
        loadMaterialTask();
        registerMessage();

        // Paired with removeListener in onDestroy; upload events arriving between the two calls
        // redraw this activity's grid.
        uploadTaskManager = AppApplication.getInstance().getManager(UploadManager.class);
        uploadTaskManager.addListener(uploadNotifyListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppointmentManager appointmentManager = AppApplication.getInstance().getManager(AppointmentManager.class);
        // The latest appointment is fetched on both resume and pause; the result is not read in
        // this class.
        appointmentManager.getLatestAppointment();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppApplication.getInstance().getManager(AppointmentManager.class).getLatestAppointment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the handler registered in onCreate so the manager stops calling into this activity
        // once it is destroyed.
        uploadTaskManager.removeListener(uploadNotifyListener);
    }


    private void initIntentData() {
        uploadType = getIntent().getIntExtra(KEY_UPLOAD_TYPE, UPLOAD_TYPE_ASSIST);
        appointment = (AppointmentResp) getIntent().getSerializableExtra(KEY_APPOINTMENT);
        material = (Material) getIntent().getSerializableExtra(KEY_MATERIAL);
        if (uploadType == UPLOAD_TYPE_ADD) {// 如果是补充材料，则手动指定材料ID
            if (material == null) {
                material = new Material();
            }
            // The same value is tested in onItemClick to pick delete flags; a material passed in
            // the intent has its id overwritten in this mode.
            material.material_id = 1000000;
        }

        recureNum = getIntent().getStringExtra(KEY_RECURE_NUM);

        if (recureNum == null) {
            recureNum = "0";
        }
    }

    private void initView() {
        actionBar = (AppActionBar) findViewById(R.id.ui_uploaddetail_actionbar);
        tipView = (TextView) findViewById(R.id.ui_uploaddetail_tip);
        picGridView = (ScrollGridView) findViewById(R.id.ui_uploaddetail_pic_gridview);
        progressDialog = new CustomProgressDialog(this);
    }

    private void initListener() {
        picGridView.setOnItemClickListener(this);
    }

    private void initAdapter() {
        fileInfos = new ArrayList<>();
        // Placeholder entry with session id "-1"; every later insert goes before it.
        fileInfos.add(new RequestParams("-1", ""));

        picListAdapter = new MaterialPicListAdapter(this, fileInfos);
        picListAdapter.setOnAddMaterialPicBtnClickCallback(this);
        picGridView.setAdapter(picListAdapter);
    }

    private void loadMaterialTask() {
        // Starts the two-step load: MaterialTaskCallback lists the local task files and only then
        // calls requestMaterialList for the server images.
        MaterialUploadTask.queryUploadTasks(appointment.appointment_id, material.material_id, new MaterialTaskCallback(this));
    }

    private void registerMessage() {
        // Subscribes to message code 7, which onMessage handles.
        registerMessage(7);
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case 7://删除辅助资料成功
                // arg1 is used directly as a fileInfos index, so it must count positions the same
                // way as the lists onItemClick sends to AppPicBrowseUI, which follow fileInfos
                // order from 0; an out-of-range value throws IndexOutOfBoundsException.
                int index = msg.arg1;
                logInfo(TAG, TAG + "->收到删除辅助资料成功消息,位置:" + index);
                fileInfos.remove(index);
                picListAdapter.notifyDataSetChanged();
                break;
        }
    }

    final void requestMaterialList() {
        // Shown here and dismissed by MaterialListCallback on both success and error.
        progressDialog.show();
        MaterialListReq materialListReq = new MaterialListReq(appointment.appointment_id, material.material_id,
                new MaterialListCallback(this));
        VolleyManager.addRequest(materialListReq);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null album result is ignored; the picker returns its choices as a string list under
        // SELECTED_PHOTOS.
        if (requestCode == albumRequestCode && data != null) {//相册
            if (resultCode == RESULT_OK) {
                ArrayList<String> imagePaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                logInfo(TAG, TAG + "->onActivityResult->相册照片的路径：" + (imagePaths == null ? "null" : imagePaths.toString()));
                startUpload(imagePaths, false);
            }

        } else if (requestCode == cameraRequestCode) {//拍摄照片
            // The camera result carries no path list; the photo is at cameraPicPath, given to the
            // camera through EXTRA_OUTPUT, and passing true deletes that temporary file once it is
            // copied.
            if (resultCode == RESULT_OK) {
                logInfo(TAG, TAG + "->onActivityResult->拍摄照片结果（-1：成功）：" + resultCode);
                startUpload(Collections.singletonList(cameraPicPath), true);
            }
        }
    }

    private void startUpload(final List<String> data, final boolean addToAlbum) {
        logInfo(TAG, TAG + "->startUpload()->" + (data == null ? "paths == null" : data.toString()));
        // A null or empty selection, such as a picker result without the extra, starts nothing.
        if (data == null || data.isEmpty()) {
            return;
        }
        final MaterialUploadTask materialTask = new MaterialUploadTask(appointment.appointment_id, material.material_id);
        // A new list that shadows the fileInfos field; UploadFilesTask fills it in the background
        // and only merges it into the grid on the UI thread.
        final List<RequestParams> fileInfos = new ArrayList<>();
        UploadFilesTask task = new UploadFilesTask(this, data, addToAlbum, fileInfos, materialTask);

        task.execute();
    }

    private void handleUploadSuccess(RequestParams fileInfo, String localPath) {
        // Only files in UPLOAD_SUCCESS state are copied, because the copy is named by
        // getServerFileName.
        if (fileInfo == null || fileInfo.getUploadState() != UploadState.UPLOAD_SUCCESS) {
            return;
        }

        new UploadSuccessTask(this, fileInfo, localPath).execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UploadState currState = fileInfos.get(position).getUploadState();
        logInfo(TAG, TAG + "->onItemClick()->singleFileInfo:" + fileInfos.get(position));
        if (currState == UploadState.UPLOAD_FAILED) {// 上传失败，重新上传
            // State is reset before retryFile so the grid stops showing the failure at once; the
            // retry is addressed by session id, not by position.
            fileInfos.get(position).setUploadState(UploadState.NOT_UPLOADED);
            picListAdapter.notifyDataSetChanged();
            uploadTaskManager.retryFile(fileInfos.get(position).getSessionId());
        } else {// 上传成功或者未上传，则浏览图片，如果发生，则图片加载服务器上的图片
            if (position >= 0) {
                ArrayList<String> localFilePaths = new ArrayList<>();
                ArrayList<String> serverUrls = new ArrayList<>();
                ArrayList<Integer> picDelMarks = new ArrayList<>();// 是否可删除的标志

                // Stops at size() - 1 to leave out the placeholder, so the three lists stay
                // index-aligned with fileInfos and the tapped position works as the browse index.
                // Example with [server A, local B, placeholder]: localFilePaths holds the paths
                // for A and B, and serverUrls holds service3004Url + A's name, then "".
                for (int i = 0; i < fileInfos.size() - 1; i++) {
                    RequestParams singleFileInfo = fileInfos.get(i);
                    if (singleFileInfo.getUploadState() == UploadState.UPLOAD_SUCCESS) {// 已经上传成功，则需要加上URL
                        localFilePaths.add(SdManager.getInstance()
                                .getMaterialOriginalPicLocalPath(singleFileInfo.getServerFileName()));
                        serverUrls.add(ServerConfig.service3004Url + singleFileInfo.getServerFileName());

                        // Delete flag for uploaded files: 1 only when the material id is not
                        // 1000000 and getCheckState() is 1; for example, an image with checkState
                        // 0, or any image in ADD mode, gets 0.
                        if (material.material_id != 1000000 && singleFileInfo.getCheckState() == 1) {// 如果不是补充材料，图片识别通过
                            picDelMarks.add(1);
                        } else {
                            picDelMarks.add(0);
                        }
                    } else {
                        // Files not yet uploaded are looked up by local file name and get an empty
                        // URL; their flag is 0 when the upload failed and 1 while it is pending.
                        localFilePaths.add(SdManager.getInstance()
                                .getMaterialOriginalPicLocalPath(singleFileInfo.getLocalFileName()));
                        serverUrls.add("");
                        // 上传失败和补充材料才可以删除
                        if (singleFileInfo.getUploadState() == UploadState.UPLOAD_FAILED) {
                            picDelMarks.add(0);
                        } else {
                            picDelMarks.add(1);
                        }
                    }
                }

                logInfo(TAG, TAG + "->onItemClick()->localFilePaths:" + localFilePaths);
                logInfo(TAG, TAG + "->onItemClick()->serverUrls:" + serverUrls);

                Intent intent = new Intent(this, AppPicBrowseUI.class);
                intent.putExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_localpaths", localFilePaths);
                intent.putExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_serverurls", serverUrls);
                intent.putExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_appointid", appointment.appointment_id);
                intent.putExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_materialid", material.material_id);
                intent.putExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_index", position);
                intent.putExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_delable", picDelMarks);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onAddMaterialPicBtnClicked() {
        showAddPicDialog();
    }

    private void showAddPicDialog() {
        if (dialogItems == null) {
            dialogItems = new ArrayList<>();
            // The three items are built once and cached in dialogItems, so reopening the dialog
            // reuses them.
            CameraDialogItem cameraDialogItem = new CameraDialogItem(this,
                    2131034704, 2130903094);
            dialogItems.add(cameraDialogItem);

            AlbumDialogItem albumDialogItem = new AlbumDialogItem(this, 2131034705,
                    2130903094);
            dialogItems.add(albumDialogItem);

            DialogItem dialogItem = new DialogItem(getString(2131034168), 2130903092);
            dialogItems.add(dialogItem);
        }

        List<Integer> textColorIds = new ArrayList<>();
        // One text color per item, so this list grows with dialogItems.
        for (int i = 0; i < dialogItems.size(); i++) {
            textColorIds.add(2131361861);
        }

        DialogFactory.createCustomDialog(this, dialogItems, textColorIds).setCanceledOnTouchOutside(true);
    }

    /**
     * Created with the instance, before onCreate runs, so it already exists when onCreate
     * registers it.
     */
    private SimpleNotifyListener uploadNotifyListener = new UploadNotifyHandler(this);


    /** 选项“拍照”：相机拍到 cameraPicPath，结果在 onActivityResult 上传 */
    static class CameraDialogItem extends DialogItem {
        private final UploadDetailUI ui;

        CameraDialogItem(UploadDetailUI ui, int textRes, int layoutRes) {
            super(ui.getString(textRes), layoutRes);
            this.ui = ui;
        }

        @Override
        public void onClick() {
            // A timestamped name in the temp directory gives each capture its own file; the path
            // is kept on the activity because onActivityResult receives only the result code for
            // the camera.
            ui.cameraPicPath = SdManager.getInstance().getTempPath() + System.currentTimeMillis() + ".jpg";
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes through a FileProvider content URI whose authority is packageName
            // + ".FileProvider4Camera", which must match a provider the app declares.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ui,
                    ui.getPackageName() + ".FileProvider4Camera", new File(ui.cameraPicPath)));
            ui.startActivityForResult(intent, ui.cameraRequestCode);
        }
    }

    /** 选项“从相册选择”：PhotoPickerUI */
    static class AlbumDialogItem extends DialogItem {
        private final UploadDetailUI ui;

        AlbumDialogItem(UploadDetailUI ui, int textRes, int layoutRes) {
            super(ui.getString(textRes), layoutRes);
            this.ui = ui;
        }

        @Override
        public void onClick() {
            // The chosen paths come back to onActivityResult under albumRequestCode.
            ui.startActivityForResult(new Intent(ui, PhotoPickerUI.class), ui.albumRequestCode);
        }
    }

    /** 本资料已在服务器上的图片（MaterialListReq），排在本机任务的文件之前 */
    static class MaterialListCallback extends ResponseListener<MaterialListResp> {
        private final UploadDetailUI ui;

        MaterialListCallback(UploadDetailUI ui) {
            this.ui = ui;
        }

        @Override
        public void onResponse(MaterialListResp response) {
            super.onResponse(response);
            // Dismissed before the success check so a failed response still closes the dialog.
            ui.progressDialog.dismiss();
            if (!response.isSucceed() || response.list == null) {
                return;
            }
            List<RequestParams> server = new ArrayList<>();
            for (SingleMaterialInfo info : response.list) {
                // Server images get session id "0" and a local path in the appointment's order
                // picture directory, named after material_pic.
                RequestParams fileInfo = new RequestParams("0", SdManager.getInstance()
                        .getOrderPicPath(info.material_pic, ui.appointment.appointment_id));
                fileInfo.setRemoteKey(info.material_pic);
                fileInfo.setServerFileName(info.material_pic);
                fileInfo.setServerFileName(info.material_pic);
                fileInfo.setMaterialId(info.material_id);
                fileInfo.setCheckState(info.check_state);
                // Marked as uploaded so onItemClick treats them as server images and uses their
                // check state for the delete flag.
                fileInfo.setUploadState(UploadState.UPLOAD_SUCCESS);
                server.add(fileInfo);
            }
            // Inserted as one block at index 0, keeping the response order ahead of local task
            // files and the placeholder.
            ui.fileInfos.addAll(0, server);
            ui.picListAdapter.notifyDataSetChanged();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            super.onErrorResponse(error);
            ui.progressDialog.dismiss();
        }
    }

    /** 本机未完成的上传任务：文件先列出，再取服务器上的图片 */
    static class MaterialTaskCallback implements MaterialUploadTask.QueryCallback {
        private final UploadDetailUI ui;

        MaterialTaskCallback(UploadDetailUI ui) {
            this.ui = ui;
        }

        @Override
        public void onResult(List<MaterialUploadTask> taskList) {
            // Each task's files go just before the placeholder, so tasks keep their query order;
            // an empty result adds nothing but still triggers the server request.
            for (MaterialUploadTask task : taskList) {
                ui.fileInfos.addAll(ui.fileInfos.size() - 1, task.getFileList());
            }
            ui.picListAdapter.notifyDataSetChanged();
            // The server request starts only from here, so it always follows the local query.
            ui.requestMaterialList();
        }
    }

    /** 选好的图片压缩或复制到订单图片目录，作为一个资料任务交给 UploadManager */
    static class UploadFilesTask extends BackgroundTask<Void> {
        private final UploadDetailUI ui;
        private final List<String> paths;
        private final boolean deleteOrig;
        private final List<RequestParams> files;
        private final MaterialUploadTask task;

        UploadFilesTask(UploadDetailUI ui, List<String> paths, boolean deleteOrig, List<RequestParams> files, MaterialUploadTask task) {
            this.ui = ui;
            this.paths = paths;
            this.deleteOrig = deleteOrig;
            this.files = files;
            this.task = task;
        }

        @Override
        protected void runOnBackground(TaskResult<Void> result) {
            super.runOnBackground(result);
            for (String path : paths) {
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                // The target name is a digest of the current time plus a random number, followed
                // by the source's last path segment including its separator, placed in the
                // appointment's order picture directory; for example, "/DCIM/a.PNG" contributes
                // "/a.PNG".
                String target = SdManager.getInstance().getOrderPicPath(HashUtil.digestOfString("" + System.currentTimeMillis()
                        + Math.random() * 1000D) + path.substring(path.lastIndexOf(File.separator)), ui.appointment.appointment_id);
                // The suffix is everything after the last dot; png, jpeg and jpg in any letter
                // case are renamed to jpg and compressed, so a.PNG becomes a.jpg, while other
                // extensions such as gif go through FileUtils.copyFile under their own name.
                String suffix = target.substring(target.lastIndexOf(".") + 1);
                if (suffix.matches("[pP][nN][gG]") || suffix.matches("[jJ][pP][eE][gG]") || suffix.matches("[jJ][pP][gG]")) {
                    target = target.replace(suffix, "jpg");
                    ImageFiles.compress(path, target);
                } else {
                    FileUtils.copyFile(path, target);
                }
                // True only for camera captures, whose temporary file is removed; album originals
                // are kept.
                if (deleteOrig) {
                    FileUtils.deleteFile(path);
                }
                ImageFiles.createThumbnail(target);
                // Each copy is recorded with the task's id as the first RequestParams argument,
                // the same slot that holds "-1" for the placeholder and "0" for server images.
                files.add(new RequestParams(task.getTaskId(), target));
            }
        }

        @Override
        protected void runOnUIThread(TaskResult<Void> result) {
            super.runOnUIThread(result);
            // When every path was empty nothing was copied, so no task is queued.
            if (files.isEmpty()) {
                return;
            }
            // A non-numeric recureNum throws NumberFormatException here, on the UI thread.
            task.setRecureNum(Integer.parseInt(ui.recureNum));
            task.setDoctorId(ui.appointment.doctor_user_id);
            task.setFileList(files);
            // The same RequestParams objects go both into the queued task and into the grid,
            // before the placeholder.
            ui.uploadTaskManager.addTask(task);
            ui.fileInfos.addAll(ui.fileInfos.size() - 1, files);
            ui.picListAdapter.notifyDataSetChanged();
        }
    }

    /** 一个文件上传成功后：本地文件另存为服务器文件名的原图，浏览时按服务器文件名找得到 */
    static class UploadSuccessTask extends BackgroundTask<Void> {
        private final UploadDetailUI ui;
        private final RequestParams fileInfo;
        private final String localPath;

        UploadSuccessTask(UploadDetailUI ui, RequestParams fileInfo, String localPath) {
            this.ui = ui;
            this.fileInfo = fileInfo;
            this.localPath = localPath;
        }

        @Override
        protected void runOnBackground(TaskResult<Void> result) {
            super.runOnBackground(result);
            // The copy uses getOrderPicPath with the server file name, so it sits in the same
            // appointment directory as the uploaded file.
            FileUtils.copyFile(localPath, SdManager.getInstance().getOrderPicPath(fileInfo.getServerFileName(),
                    ui.appointment.appointment_id));
        }

        @Override
        protected void runOnUIThread(TaskResult<Void> result) {
            super.runOnUIThread(result);
            // Redraws on the UI thread once the copy has finished.
            ui.picListAdapter.notifyDataSetChanged();
        }
    }

    /** 上传事件：进度与失败刷新网格，成功的文件交给 handleUploadSuccess */
    static class UploadNotifyHandler extends SimpleNotifyListener {
        private final UploadDetailUI ui;

        UploadNotifyHandler(UploadDetailUI ui) {
            this.ui = ui;
        }

        @Override
        public void onFileUploadProgress(UploadTask task, RequestParams singleFileInfo) {
            // Progress and failure events only redraw and never change fileInfos, so the grid
            // relies on the state held in the RequestParams objects it already lists.
            ui.picListAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFileUploadFailed(UploadTask task, RequestParams singleFileInfo, Throwable e) {
            ui.picListAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFileUploadSuccess(UploadTask task, RequestParams singleFileInfo) {
            // The file's own local path is the copy source for the server-named copy.
            ui.handleUploadSuccess(singleFileInfo, singleFileInfo.getLocalPath());
            ui.picListAdapter.notifyDataSetChanged();
        }
    }
}
