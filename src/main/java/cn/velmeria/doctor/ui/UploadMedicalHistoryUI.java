/*
 * Manages the medical-history materials of one appointment: it shows them in grids grouped by
 * review state, adds photos from the camera or a picker, queues them with the shared UploadManager
 * and submits them for review. onCreate builds the lists and adapters, then asks the server which
 * page to show. changePage points activeList and activeAdapter at one backing list and appends an
 * add-button placeholder when that list is empty. It then starts a chain: pending local upload
 * tasks are loaded first, then the server's material list is prepended. Upload callbacks, new
 * uploads, clicks and commits all work on activeList, whose last entry is the placeholder, so they
 * insert before it or stop short of it.
 */
package cn.velmeria.doctor.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.a.a.prefs.PreferenceUtils;
import c.a.a.upload.MaterialUploadTask;
import c.a.a.upload.RequestParams;
import c.a.a.upload.UploadListener;
import c.a.a.upload.UploadManager;
import c.a.a.upload.UploadState;
import c.a.a.upload.UploadTask;

import app.common.FileUtils;
import app.image.ImageLoader2;
import app.image.ImageFiles;
import app.device.task.BackgroundTask;
import app.device.task.TaskResult;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.adatper.RelateRecordAdapter;
import cn.velmeria.doctor.adatper.UploadMaterialAdapter;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.customview.AppActionBar;
import cn.velmeria.doctor.customview.ConfirmItemDialog;
import cn.velmeria.doctor.customview.CustomProgressDialog;
import cn.velmeria.doctor.customview.DGridView;
import cn.velmeria.doctor.customview.GuideView;
import cn.velmeria.doctor.dialog.DialogItem;
import cn.velmeria.doctor.dialog.PopupDialogUtil;
import cn.velmeria.doctor.manager.AppointmentManager;
import cn.velmeria.doctor.manager.SdManager;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.AppointmentDetailNewResp;
import cn.velmeria.doctor.volley.reqresp.CommitMaterialReq;
import cn.velmeria.doctor.volley.reqresp.CommitMaterialResp;
import cn.velmeria.doctor.volley.reqresp.MaterialFailureInfoReq;
import cn.velmeria.doctor.volley.reqresp.MaterialFailureInfoResp;
import cn.velmeria.doctor.volley.reqresp.MaterialInfoListReq;
import cn.velmeria.doctor.volley.reqresp.MaterialInfoListResp;
import cn.velmeria.doctor.volley.reqresp.RelateRecordReq;
import cn.velmeria.doctor.volley.reqresp.RelateRecordResp;
import cn.velmeria.doctor.volley.reqresp.entity.AppointBrief;
import cn.velmeria.doctor.volley.reqresp.entity.MaterialCheckInfo;
import cn.velmeria.doctor.volley.reqresp.entity.MaterialFailure;
import cn.velmeria.doctor.volley.reqresp.entity.RelateRecordInfo;
import app.common.HashUtil;
import app.device.Logger2;

import com.android.volley.VolleyError;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class UploadMedicalHistoryUI extends BaseActivity
        implements View.OnClickListener, UploadMaterialAdapter.OnAddClickListener, AdapterView.OnItemLongClickListener, UploadMaterialAdapter.OnItemDeleteListener, DGridView.OnBlankSpaceTouchListener, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    /**
     * Used both as the log tag and as the prefix of most log messages in this activity.
     */
    public static final String TAG = UploadMedicalHistoryUI.class.getSimpleName();

    // LL
    private View failedHintLayout;

    /**
     * Containers that changePage shows or hides: on PAGE_UPLOAD and PAGE_PASSED only the upload
     * container is visible, and on PAGE_FAILED the failed and passed containers are visible
     * together.
     */
    private ViewGroup failedContentLayout;
    private ViewGroup passedContentLayout;
    private ViewGroup uploadContentLayout;

    // VIEW
    private DGridView failedGridView;
    /**
     * Grids bound to the adapters in bindAdapters; the upload and failed grids get blank-space and
     * long-click listeners only while their page is active.
     */
    private DGridView passedGridView;
    private DGridView uploadGridView;
    /**
     * Shown only while relateRecords is non-empty; initViews hides it at start and
     * requestRelateRecords updates it after each response.
     */
    private DGridView relateRecordGridView;
    private Button relateRecordButton;

    /**
     * Both views only open other screens from onClick and carry no state.
     */
    private View uploadNotifyView;
    private View wannaPostView;
    /**
     * Acts as the commit button; changePage changes its text, background, colour and clickability
     * for each page.
     */
    private TextView bottomTextView;
    /**
     * Hidden by requestRelateRecords when the appointment manager reports exactly one appointment.
     */
    private LinearLayout relateRecordLayout;

    // VAR
    private CustomProgressDialog progressDialog;
    /**
     * Read from the launching intent under the canonical class name of AppointBrief;
     * getAppointmentId and startUpload dereference it, so the activity relies on this extra being
     * present.
     */
    private AppointBrief appointment;
    /**
     * Backs uploadAdapter and is the active list on both PAGE_UPLOAD and PAGE_PASSED; after a
     * commit from the failed page it also receives the passed and failed items.
     */
    private ArrayList<RequestParams> uploadList;// 待上传集合
    /**
     * Backs failedAdapter, which is the only adapter made selectable, and serves as activeList
     * while PAGE_FAILED is shown.
     */
    private ArrayList<RequestParams> failedList;
    /**
     * Filled with state_pass items only when the material list arrives on PAGE_FAILED; the passed
     * grid's click handler reads it directly instead of activeList.
     */
    private ArrayList<RequestParams> passedList;
    /**
     * Alias of uploadList or failedList chosen by changePage. Its last element is the add-button
     * placeholder, so loops stop at size() - 1 and new entries are inserted at size() - 1.
     */
    private ArrayList<RequestParams> activeList;// 当前页面使用的集合
    /**
     * Replaced by the server's list when related records arrive, and passed to RelateRecordUI as a
     * Serializable extra.
     */
    private List<RelateRecordInfo> relateRecords;

    private UploadMaterialAdapter uploadAdapter;
    private UploadMaterialAdapter failedAdapter;
    private UploadMaterialAdapter passedAdapter;
    /**
     * Always reassigned together with activeList in changePage, so notifyDataSetChanged after an
     * activeList change refreshes the grid showing that list.
     */
    private UploadMaterialAdapter activeAdapter;

    private RelateRecordAdapter relateRecordAdapter;

    /**
     * Built lazily on the first call to showUploadTypeDialog and reused afterwards, so the three
     * action items are created only once.
     */
    private ArrayList<DialogItem> actionSheetItems;

    /**
     * Holds one of the three page flags once a page is chosen. requestMaterialInfoList uses it to
     * decide where server items go, and startPicBrowse uses it to decide which check states to
     * report.
     */
    private int currentPage;// 已经提交 未提交 审核失败
    private final int PAGE_UPLOAD = 0x10;//默认上传资料界面，包括已经提交审核和未上传
    private final static int PAGE_PASSED = 0x20;// 已提交审核界面
    private final static int PAGE_FAILED = 0x40;// 审核失败资料UI代码

    /**
     * Set by openCamera to the camera's output file and read back when the TAKE_PHOTO result
     * arrives, so only the most recent capture is tracked.
     */
    private String tempPicPath;
    /**
     * Taken from the application in initData, where uploadListener is registered; onDestroy
     * removes that listener again.
     */
    private UploadManager uploadManager;
    /**
     * The three request codes are consecutive: 100 for the picker, 101 for the camera and 102 for
     * the related-record screen, and onActivityResult branches on them.
     */
    private final static int REQUEST_CODE_PICK_PHOTO = 100;
    private final static int REQUEST_CODE_TAKE_PHOTO = REQUEST_CODE_PICK_PHOTO + 1;
    private final static int REQUEST_CODE_RELATE_RECORD = REQUEST_CODE_TAKE_PHOTO + 1;

    /**
     * Ties the AfterPermissionGranted annotation on requestPermissions to the permission request,
     * so that method runs again once every permission for this code is granted.
     */
    private final static int REQUEST_CODE_PERMISSIONS = 1002;
    /**
     * All three must be held before openCamera is reached; EasyPermissions.hasPermissions checks
     * the whole array at once.
     */
    private final String[] requiredPermissions = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Maps upload manager callbacks onto entries of activeList. Success matches on remote key and
     * failure matches on session id; the start, progress, task-result and task-failed callbacks
     * only log or do nothing.
     */
    private UploadListener uploadListener = new UploadListener() {
        @Override
        public void onFileUploadStart(UploadTask task, RequestParams fileInfo) {

        }

        @Override
        public void onFileUploadSuccess(UploadTask task, RequestParams fileInfo) {
            // The scan starts at size() - 2 so that the placeholder at the end is never compared.
            // Only the match nearest the end is replaced, then the loop breaks.
            logInfo(TAG, TAG + "->onFileUploadSuccess()->task:" + task + "->fileInfo:" + fileInfo);
            if (activeList != null) {
                for (int i = activeList.size() - 2; i >= 0; i--) {
                    if (activeList.get(i).getRemoteKey().equals(fileInfo.getRemoteKey())) {
                        // Replaces the stale entry with the callback's instance by inserting at i
                        // and removing the shifted old entry. Example: [A, B, +] with a match at 1
                        // becomes [A, F, B, +] and then [A, F, +].
                        activeList.add(i, fileInfo);
                        activeList.remove(i + 1);
                        activeAdapter.notifyDataSetChanged();
                        logInfo("dev", activeList.get(activeList.size() - 2).toString());
                        // Keeps a copy of the uploaded file under the order picture path;
                        // copyPicToOrderPath itself skips entries whose state is not
                        // UPLOAD_SUCCESS.
                        copyPicToOrderPath(fileInfo, getAppointmentId());
                        break;
                    }
                }
            }
        }

        @Override
        public void onTaskResult(UploadTask task, Object returnInfo) {
            logInfo(TAG, TAG + "->onTaskSuccessful()->task:" + task);
        }

        @Override
        public void onFileUploadFailed(UploadTask task, RequestParams fileInfo, Throwable error) {
            logInfo(TAG, TAG + "->onFileUploadFailed()->task:" + task + "->fileInfo:" + fileInfo);
            if (activeList != null) {
                // The failed-file scan includes the last index and matches on session id, so it
                // marks at most one entry, shows a single toast and stops.
                for (int i = activeList.size() - 1; i >= 0; i--) {
                    if (activeList.get(i).getSessionId().equals(fileInfo.getSessionId())) {
                        activeList.get(i).setUploadState(UploadState.UPLOAD_FAILED);
                        activeAdapter.notifyDataSetChanged();
                        showToast(R.string.upload_detail_upload_failed);
                        break;
                    }
                }
            }
        }

        @Override
        public void onTaskFailed(UploadTask task, Throwable error) {
            logInfo(TAG, TAG + "->onTaskFailed()->task:" + task);
        }

        @Override
        public void onFileUploadProgress(UploadTask task, RequestParams fileInfo) {

        }
    };

    /**
     * Copies the local file on a background thread to the order picture path named by the server
     * file name. It returns at once for null input or any state other than UPLOAD_SUCCESS, and the
     * UI-thread step does nothing.
     */
    private void copyPicToOrderPath(final RequestParams fileInfo, final int appointment_id) {
        if (fileInfo == null || fileInfo.getUploadState() != UploadState.UPLOAD_SUCCESS) {
            return;
        }
        new BackgroundTask() {

            @Override
            protected void runOnBackground(TaskResult taskResult) {
                FileUtils.copyFile(fileInfo.getLocalPath(), SdManager.getInstance().getOrderPicPath(fileInfo.getServerFileName(), appointment_id));

            }

            @Override
            protected void runOnUIThread(TaskResult taskResult) {
            }
        }.execute();
    }

    /**
     * Builds parallel lists for AppPicBrowseUI, one slot per picture. Items of material type 1 or
     * 2 are excluded, and the index is shifted to match. The flag chooses the source: false reads
     * activeList without its placeholder, and true reads the whole passedList with every slot
     * marked deletable. A negative index returns without opening anything.
     */
    private void startPicBrowse(int index, boolean delteable) {
        if (index < 0) {
            return;
        }

        ArrayList<String> localFilePaths = new ArrayList<>();
        ArrayList<String> serverFilePaths = new ArrayList<>();
        ArrayList<Integer> materialIds = new ArrayList<>();
        ArrayList<Integer> delteables = new ArrayList<>();
        ArrayList<Integer> checkStates = new ArrayList<>();
        ArrayList<String> auditDescs = new ArrayList<>();
        ArrayList<UploadState> uploadStates = new ArrayList<>();
        // Each excluded item before the clicked position moves the target back by one. Example:
        // index 3 with type-1 items at 0 and 2 gives targetIndex 1 in the filtered lists.
        int targetIndex = index;

        Logger2.log(TAG, "startPicBrowse->mActiveList:" + activeList);
        Logger2.log(TAG, "startPicBrowse->mPassedList:" + passedList);
        if (!delteable) {
            // 从当前列表访问，最后一项是添加按钮，不参与浏览
            for (int i = 0, c = activeList.size() - 1; i < c; i++) {
                RequestParams fileInfo = activeList.get(i);
                if (1 != fileInfo.getMaterialType() && 2 != fileInfo.getMaterialType()) { // 过滤掉类型为1和2的资料
                    uploadStates.add(fileInfo.getUploadState());
                    // An uploaded item is shown from its cached original under the server file
                    // name and from the server URL, and it may be deleted only while its check
                    // state is 1.
                    if (fileInfo.getUploadState() == UploadState.UPLOAD_SUCCESS) {
                        localFilePaths.add(SdManager.getInstance().getMaterialOriginalPicLocalPath(fileInfo.getServerFileName()));
                        serverFilePaths.add(ServerConfig.service3004Url + fileInfo.getServerFileName());
                        if (fileInfo.getCheckState() == 1) { // 审核状态为1的图片可删除
                            delteables.add(1);
                        } else {
                            delteables.add(0);
                        }
                    } else {
                        // A picture that is not uploaded yet has no server URL, so an empty string
                        // keeps the lists aligned. Failed uploads are flagged as not deletable and
                        // all other local states as deletable.
                        localFilePaths.add(SdManager.getInstance().getMaterialOriginalPicLocalPath(fileInfo.getLocalPath()));
                        serverFilePaths.add("");
                        if (fileInfo.getUploadState() == UploadState.UPLOAD_FAILED) {
                            // 上传失败设不可删除
                            delteables.add(0);
                        } else {
                            delteables.add(1);
                        }
                    }

                    materialIds.add(fileInfo.getMaterialId());
                    // On PAGE_PASSED every picture is reported with check state 3, whatever state
                    // the entry stores.
                    if (currentPage != PAGE_PASSED) {
                        checkStates.add(fileInfo.getCheckState());
                    } else {
                        checkStates.add(3);
                    }
                    auditDescs.add(fileInfo.getAuditDesc());
                } else {
                    // 过滤数据所以相应index往前挪
                    if (i < index) {
                        targetIndex--;
                    }
                }
            }
        } else {
            // 从审核通过列表访问
            for (int i = 0; i < passedList.size(); i++) {
                RequestParams fileInfo = passedList.get(i);
                logInfo(TAG, TAG + "->startPicBrowse()->singleFileInfo:" + fileInfo);
                if (1 != fileInfo.getMaterialType() && 2 != fileInfo.getMaterialType()) { // 过滤掉类型为1和2的资料
                    uploadStates.add(fileInfo.getUploadState());
                    localFilePaths.add(SdManager.getInstance().getMaterialOriginalPicLocalPath(fileInfo.getServerFileName()));
                    serverFilePaths.add(ServerConfig.service3004Url + fileInfo.getServerFileName());
                    delteables.add(1);
                    materialIds.add(fileInfo.getMaterialId());
                    checkStates.add(fileInfo.getCheckState());
                    auditDescs.add(fileInfo.getAuditDesc());
                } else {
                    // 过滤数据所以相应index往前挪
                    if (i < index) {
                        targetIndex--;
                    }
                }
            }
        }
        logInfo(TAG, TAG + "->startPicBrowse()->localFilePaths:" + localFilePaths);
        logInfo(TAG, TAG + "->startPicBrowse()->serverUrls:" + serverFilePaths);
        // Every list extra has one element per kept picture, in the same order, and the index
        // extra points into those lists.
        Intent intent = new Intent();
        intent.setClass(getSelf(), AppPicBrowseUI.class);
        intent.putExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_localpaths", localFilePaths);
        intent.putExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_serverurls", serverFilePaths);
        intent.putExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_appointid", getAppointmentId());
        intent.putExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_materialid", materialIds);
        intent.putExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_index", targetIndex);
        intent.putExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_delable", delteables);
        intent.putExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_check_state", checkStates);
        intent.putExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_audit_desc", auditDescs);
        intent.putExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_upload_state", uploadStates);
        startActivity(intent);
    }

    /**
     * Switches which list and adapter are active and restyles the bottom button and containers for
     * the page. For PAGE_FAILED and PAGE_UPLOAD, the placeholder and the loading chain are added
     * only when the list is empty, so calling it again does not duplicate them. PAGE_PASSED reuses
     * uploadList, removes the upload grid's blank-space and long-click listeners and disables the
     * button. Any showing progress dialog is dismissed at the end.
     */
    private void changePage(int page) {
        switch (page) {
            case PAGE_FAILED:
                currentPage = PAGE_FAILED;
                activeList = failedList;
                activeAdapter = failedAdapter;
                failedGridView.setOnBlankSpaceTouchListener(this);
                failedGridView.setOnItemLongClickListener(this);
                bottomTextView.setText(getString(R.string.commit_check));
                bottomTextView.setBackgroundResource(R.drawable.bg_blue_roundcorner_btn);
                bottomTextView.setClickable(true);
                bottomTextView.setTextColor(getResources().getColor(R.color.color_white));
                uploadContentLayout.setVisibility(View.GONE);
                passedContentLayout.setVisibility(View.VISIBLE);
                failedContentLayout.setVisibility(View.VISIBLE);
                if (activeList.isEmpty()) {
                    // The placeholder must be added before loadUploadingImages runs, because
                    // pending files and new uploads are inserted at size() - 1, in front of it.
                    activeList.add(new RequestParams("-1", ""));
                    activeAdapter.setOnAddClickListener(this);
                    // Starts the chain of pending local tasks followed by requestMaterialInfoList,
                    // which prepends the server's materials in front of them.
                    loadUploadingImages();
                }
                break;
            case PAGE_PASSED:
                currentPage = PAGE_PASSED;
                activeList = uploadList;
                activeAdapter = uploadAdapter;
                // Clearing both listeners on PAGE_PASSED means blank-space touches and long
                // presses no longer enter or leave select mode on the upload grid.
                uploadGridView.setOnBlankSpaceTouchListener(null);
                uploadGridView.setOnItemLongClickListener(null);
                bottomTextView.setText(getString(R.string.commit_check_already));
                bottomTextView.setBackgroundResource(R.drawable.bg_round_corner_unclickable);
                bottomTextView.setClickable(false);
                bottomTextView.setTextColor(getResources().getColor(R.color.color_4c4c4c));
                uploadContentLayout.setVisibility(View.VISIBLE);
                passedContentLayout.setVisibility(View.GONE);
                failedContentLayout.setVisibility(View.GONE);
                activeAdapter.setOnAddClickListener(this);
                activeAdapter.notifyDataSetChanged();
                break;
            case PAGE_UPLOAD:
                currentPage = PAGE_UPLOAD;
                activeList = uploadList;
                Logger2.log(TAG, "changePage->PAGE_UPLOAD->mUploadList:" + uploadList);
                activeAdapter = uploadAdapter;
                uploadGridView.setOnBlankSpaceTouchListener(this);
                uploadGridView.setOnItemLongClickListener(this);
                bottomTextView.setText(getString(R.string.commit_check));
                bottomTextView.setBackgroundResource(R.drawable.bg_blue_roundcorner_btn);
                bottomTextView.setClickable(true);
                bottomTextView.setTextColor(getResources().getColor(R.color.color_white));
                uploadContentLayout.setVisibility(View.VISIBLE);
                passedContentLayout.setVisibility(View.GONE);
                failedContentLayout.setVisibility(View.GONE);
                if (activeList.isEmpty()) {
                    activeList.add(new RequestParams("-1", ""));
                    activeAdapter.setOnAddClickListener(this);
                    loadUploadingImages();
                }
                break;
            default:
                break;
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismissWithSuccess();
        }
    }

    /**
     * Sends the commit request for the appointment with the progress dialog showing. On success it
     * updates the entries locally instead of reloading them, clears the appointment's upload tasks
     * and moves to PAGE_PASSED. A response that is not a success shows the returned code, and a
     * network error dismisses the dialog as a failure.
     */
    private void commitMaterials() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        CommitMaterialReq request = new CommitMaterialReq(getAppointmentId(), new ResponseListener<CommitMaterialResp>() {

            @Override
            public void onResponse(CommitMaterialResp response) {
                super.onResponse(response);
                if (response.isSucceed()) {
                    // 标记为已上传
                    for (int i = 0; i < activeList.size(); i++) {
                        if (!activeList.get(i).isUploaded()) {
                            activeList.get(i).setUploaded(true);
                        }
                        //移除失败项目
                        if (activeList.get(i).getUploadState() == UploadState.UPLOAD_FAILED) {
                            activeList.remove(i);
                            i--;
                        }
                    }
                    // Every remaining entry, the placeholder included, gets check state 3.
                    for (int i = 0; i < activeList.size(); i++) {
                        activeList.get(i).setCheckState(3);
                    }

                    // 如果提交前界面为审核失败界面，把已通过和失败的项目并入待上传集合
                    if (currentPage == PAGE_FAILED) {
                        uploadList.addAll(passedList);
                        uploadList.addAll(failedList);
                    }
                    // Removes the stored upload tasks for this appointment, so later calls to
                    // loadUploadingTasks no longer re-add their files.
                    uploadManager.deleteTasks(getAppointmentId());
                    changePage(PAGE_PASSED);
                    activeAdapter.notifyDataSetChanged();
                    showToast(R.string.commit_success);
                } else {
                    showToast(getString(R.string.commit_failed_code, response.code));
                }
                // The dialog is dismissed as a success for both succeeded and rejected commits;
                // only onErrorResponse uses the failure style.
                progressDialog.dismissWithSuccess();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                progressDialog.dismissWithFailure();

            }

        });
        VolleyManager.addRequest(request, getSimpleClassName());
    }

    /**
     * Leaves select mode on the active adapter. It is called from touch, click, resume and
     * blank-space handlers, and does nothing before any page is chosen.
     */
    private void cancelEditMode() {
        if (activeAdapter != null) {
            activeAdapter.setSelectMode(false, null, null);
        }
    }

    private int getAppointmentId() {
        return appointment.appointment_id;
    }

    /**
     * Turns server entries into RequestParams that count as already uploaded. The picture name
     * serves as remote key and server file name, and the local path is the order picture path for
     * that name. Input order is kept and every entry gets task id "0".
     */
    private List<RequestParams> toFileInfos(List<MaterialCheckInfo> checkInfo) {
        List<RequestParams> fileInfos = new ArrayList<>();
        for (MaterialCheckInfo checkInfo2 : checkInfo) {
            RequestParams fileInfo = new RequestParams("0", SdManager.getInstance().getOrderPicPath(checkInfo2.material_pic, getAppointmentId()));
            fileInfo.setRemoteKey(checkInfo2.material_pic);
            fileInfo.setLocalPath(SdManager.getInstance().getOrderPicPath(checkInfo2.material_pic, getAppointmentId()));
            fileInfo.setServerFileName(checkInfo2.material_pic);
            // Marking these as UPLOAD_SUCCESS makes startPicBrowse use the server URL and check
            // state for them, and makes the commit check ignore them unless their check state is
            // outside 1 to 3.
            fileInfo.setUploadState(UploadState.UPLOAD_SUCCESS);
            fileInfo.setUploaded(true);
            fileInfo.setCheckState(checkInfo2.check_state);
            fileInfo.setAuditDesc(checkInfo2.audit_desc);
            fileInfo.setMaterialId(checkInfo2.material_id);
            fileInfo.setMaterialType(checkInfo2.material_type);
            fileInfo.setDicom(checkInfo2.dicom);
            fileInfos.add(fileInfo);
        }
        return fileInfos;
    }

    private void loadUploadingImages() {
        loadUploadingTasks(false);
    }

    /**
     * Queries the stored upload tasks of this appointment with type 0. Every file that has not
     * succeeded is inserted just before the placeholder, and the grid is refreshed only when tasks
     * were found. Unless skip is set, the server material list is requested afterwards, whether or
     * not tasks existed.
     */
    private void loadUploadingTasks(final boolean skip) {
        MaterialUploadTask.queryUploadTasks(getAppointmentId(), 0, new MaterialUploadTask.QueryCallback() {

            @Override
            public void onResult(List<MaterialUploadTask> tasks) {
                if (tasks != null && tasks.size() > 0) {
                    for (UploadTask task : tasks) {
                        if (task != null) {
                            List<RequestParams> fileInfos = task.getFileList();
                            if (activeList != null) {
                                Logger2.log(TAG, "getUploadingImage->mActiveList.size():" + activeList.size());
                            } else {
                                Logger2.log(TAG, "getUploadingImage->mActiveList为null");
                            }
                            for (RequestParams fileInfo : fileInfos) {
                                // 未上传成功的文件加到添加按钮之前
                                if (fileInfo.getUploadState() != UploadState.UPLOAD_SUCCESS) {
                                    // Inserting at size() - 1 relies on the placeholder that
                                    // changePage added before starting this chain.
                                    activeList.add(activeList.size() - 1, fileInfo);
                                }
                            }
                        }
                    }
                    activeAdapter.notifyDataSetChanged();
                }
                if (!skip) {
                    requestMaterialInfoList();
                }

            }
        });
    }

    private Uri getFileUri(FragmentActivity activity, File file) {
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".FileProvider4Camera", file);//通过FileProvider创建一个content类型的Uri
        } else {
            imageUri = Uri.fromFile(file);
        }
        return imageUri;
    }

    private void bindAdapters() {
        uploadGridView.setAdapter(uploadAdapter);
        failedGridView.setAdapter(failedAdapter);
        passedGridView.setAdapter(passedAdapter);
        relateRecordGridView.setAdapter(relateRecordAdapter);
    }

    /**
     * Reads the appointment from the intent, creates empty backing lists and their adapters, and
     * registers the upload listener. It must run before initViews and bindAdapters, which use
     * these lists and adapters.
     */
    private void initData() {
        appointment = (AppointBrief) getIntent().getSerializableExtra(AppointBrief.class.getCanonicalName());
        AppointmentDetailNewResp appointmentDetailNewResp = (AppointmentDetailNewResp) getIntent().getSerializableExtra("appointment_detail_new_resp");
        uploadList = new ArrayList<>();
        failedList = new ArrayList<>();
        passedList = new ArrayList<>();
        relateRecords = new ArrayList<>();
        uploadAdapter = new UploadMaterialAdapter(UploadMedicalHistoryUI.this, uploadList);
        failedAdapter = new UploadMaterialAdapter(UploadMedicalHistoryUI.this, failedList);
        // Only the failed adapter is made selectable; the upload and passed adapters keep their
        // defaults.
        failedAdapter.setSelectable(true);
        passedAdapter = new UploadMaterialAdapter(UploadMedicalHistoryUI.this, passedList);
        relateRecordAdapter = new RelateRecordAdapter(UploadMedicalHistoryUI.this, relateRecords);
        uploadManager = AppApplication.getInstance().getManager(UploadManager.class);
        uploadManager.addListener(uploadListener);
    }

    /**
     * Looks up all views and creates the non-cancelable progress dialog. Both touch listeners
     * leave select mode on any touch and return false, so scrolling and child touches still
     * proceed normally.
     */
    private void initViews() {
        AppActionBar actionbar = (AppActionBar) findViewById(R.id.activity_upload_medical_history_actionbar);
        // LL
        failedHintLayout = findViewById(R.id.activity_upload_medical_history_hint_failed_ll);
        findViewById(R.id.activity_upload_medical_history_hint_checking_ll);
        uploadHintLayout = findViewById(R.id.activity_upload_medical_history_hint_upload_ll);
        failedContentLayout = (ViewGroup) findViewById(R.id.activity_upload_medical_history_content_failed_ll);
        passedContentLayout = (ViewGroup) findViewById(R.id.activity_upload_medical_history_content_passed_ll);
        uploadContentLayout = (ViewGroup) findViewById(R.id.activity_upload_medical_history_content_upload_ll);

        // VIEW
        failedGridView = (DGridView) findViewById(R.id.activity_upload_medical_history_content_failed_gv);
        passedGridView = (DGridView) findViewById(R.id.activity_upload_medical_history_content_passed_gv);
        uploadGridView = (DGridView) findViewById(R.id.activity_upload_medical_history_content_upload_gv);
        relateRecordGridView = (DGridView) findViewById(R.id.activity_upload_medical_history_relate_record_gv);

        relateRecordButton = (Button) findViewById(R.id.activity_umh_relate_record_btn);
        uploadNotifyView = findViewById(R.id.activity_upload_medical_history_upload_notify);
        wannaPostView = findViewById(R.id.activity_upload_medical_history_wanna_post);
        bottomTextView = (TextView) findViewById(R.id.activity_upload_medical_history_bottom_tv);
        relateRecordLayout = (LinearLayout) findViewById(R.id.activity_upload_medical_history_content_relate_record_ll);
        progressDialog = new CustomProgressDialog(this);
        progressDialog.setCancelable(false);
        findViewById(R.id.activity_upload_medical_history_sv).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                cancelEditMode();
                return false;
            }
        });
        findViewById(R.id.activity_upload_medical_history_parent).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                cancelEditMode();
                return false;
            }
        });
        // At this point relateRecords has just been created empty, so the grid starts hidden until
        // requestRelateRecords fills it.
        if (relateRecords != null && relateRecords.size() > 0) {
            relateRecordGridView.setVisibility(View.VISIBLE);
        } else {
            relateRecordGridView.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the material list only to choose a page: PAGE_FAILED when any failed or passed
     * material exists, otherwise PAGE_UPLOAD. changePage then starts the chain that requests the
     * list again and fills the chosen page. An unsuccessful response dismisses the dialog without
     * choosing a page.
     */
    private void judgePage2Show() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        VolleyManager.addRequest(new MaterialInfoListReq(getAppointmentId(), new ResponseListener<MaterialInfoListResp>() {
            @Override
            public void onResponse(MaterialInfoListResp response) {
                super.onResponse(response);
                logInfo(TAG, TAG + "->requestMaterialList()->response:" + response);

                if (response.isSucceed() && response.material_list != null) {
                    // 有审核失败或审核通过的资料时显示审核失败界面，否则显示上传界面
                    if ((response.material_list.state_fail != null && response.material_list.state_fail.size() > 0)
                            || (response.material_list.state_pass != null && response.material_list.state_pass.size() > 0)) {
                        changePage(PAGE_FAILED);
                        logInfo(TAG, TAG + "->judgePage2Show()->mFailedGv.getChildAt(0):" + failedGridView.getChildAt(0));
                    } else {
                        changePage(PAGE_UPLOAD);
                        logInfo(TAG, TAG + "->judgePage2Show()->mUploadGv.getChildAt(0):" + uploadGridView.getChildAt(0));
                    }
                } else {
                    logInfo(TAG, TAG + "->judgePage2Show()->获取失败");
                    if (progressDialog.isShowing()) {
                        progressDialog.dismissWithSuccess();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (progressDialog.isShowing()) {
                    progressDialog.dismissWithFailure();
                }
            }
        }), getSimpleClassName());

    }

    /**
     * Wires the four click targets to onClick and sets item clicks for the three material grids.
     * The upload and failed handlers read activeList, which matches the grid shown on their page,
     * while the passed handler reads passedList.
     */
    private void setListeners() {
        uploadNotifyView.setOnClickListener(this);
        wannaPostView.setOnClickListener(this);
        bottomTextView.setOnClickListener(this);
        relateRecordButton.setOnClickListener(this);
        uploadGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                UploadState uploadState = activeList.get(index).getUploadState();
                logInfo(TAG, TAG + "->onItemClick()->singleFileInfo:" + activeList.get(index));
                // A failed upload is not opened; it is reset to NOT_UPLOADED, redrawn and retried
                // by session id.
                if (uploadState == UploadState.UPLOAD_FAILED) {
                    // 上传失败的文件点击后重新上传
                    activeList.get(index).setUploadState(UploadState.NOT_UPLOADED);
                    activeAdapter.notifyDataSetChanged();
                    uploadManager.retryFile(activeList.get(index).getSessionId());
                } else {
                    // Material types 1 and 2 are opened as a URL in BrowserUI; every other type
                    // goes to the picture viewer, which leaves these two types out.
                    if (1 == activeList.get(index).getMaterialType() || 2 == activeList.get(index).getMaterialType()) {
                        Intent intent = new Intent();
                        intent.setClass(getSelf(), BrowserUI.class);
                        intent.putExtra("url_name", activeList.get(index).getUrl());
                        startActivity(intent);
                    } else {
                        startPicBrowse(index, false);
                    }
                }
            }
        });
        failedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // Same behaviour as the upload grid, applied to failedList, which is activeList
                // while PAGE_FAILED is shown.
                UploadState uploadState = activeList.get(index).getUploadState();
                logInfo(TAG, TAG + "->onItemClick()->singleFileInfo:" + activeList.get(index));
                if (uploadState == UploadState.UPLOAD_FAILED) {
                    activeList.get(index).setUploadState(UploadState.NOT_UPLOADED);
                    activeAdapter.notifyDataSetChanged();
                    uploadManager.retryFile(activeList.get(index).getSessionId());
                } else {
                    if (1 == activeList.get(index).getMaterialType() || 2 == activeList.get(index).getMaterialType()) {
                        Intent intent = new Intent();
                        intent.setClass(getSelf(), BrowserUI.class);
                        intent.putExtra("url_name", activeList.get(index).getUrl());
                        startActivity(intent);
                    } else {
                        startPicBrowse(index, false);
                    }
                }
            }
        });

        passedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                logInfo(TAG, TAG + "->onItemClick()->mPassedList.get(position).getMaterialType()):" + passedList.get(index).getMaterialType());
                // Passed items open in viewer mode with the passed list as source, where every
                // picture is marked deletable.
                if (1 == passedList.get(index).getMaterialType() || 2 == passedList.get(index).getMaterialType()) {
                    Intent intent = new Intent();
                    intent.setClass(getSelf(), BrowserUI.class);
                    intent.putExtra("url_name", passedList.get(index).getUrl());
                    startActivity(intent);
                } else {
                    // 从审核通过列表进入查看大图可删除
                    startPicBrowse(index, true);
                }
            }
        });
    }

    /**
     * Subscribes to messages 7 and 15, which onMessage handles as deleting an entry and uploading
     * picture paths.
     */
    private void registerMessages() {
        registerMessage(7);
        registerMessage(15);
    }

    /**
     * Fetches the failure reasons and, when at least one exists, shows only the first entry's
     * reminder text in the failed hint area. It swaps the upload hint for the failed hint; an
     * empty or failed response changes nothing.
     */
    private void requestFailureInfo() {
        MaterialFailureInfoReq request = new MaterialFailureInfoReq(getAppointmentId(), new ResponseListener<MaterialFailureInfoResp>() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(MaterialFailureInfoResp response) {
                super.onResponse(response);
                if (response.isSucceed() && response.list != null && !response.list.isEmpty()) {
                    ViewGroup viewGroup = (ViewGroup) failedHintLayout.findViewById(R.id.activity_upload_medical_history_hint_failed_reason_ll);
                    // Clearing the container first means a repeat response replaces the shown
                    // reason instead of stacking a second one.
                    viewGroup.removeAllViews();
                    MaterialFailure materialFailure = response.list.get(0);
                    View itemView = getLayoutInflater().inflate(R.layout.item_material_failure_info, null);
                    TextView textView = (TextView) itemView.findViewById(R.id.item_material_failure_info_content_tv);
                    textView.setText(materialFailure.remind_desc);
                    viewGroup.addView(itemView);
                    uploadHintLayout.setVisibility(View.GONE);
                    failedHintLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        VolleyManager.addRequest(request, getSimpleClassName());
    }

    /**
     * Assigned in initViews and hidden by requestFailureInfo when a failure reason is shown.
     */
    private View uploadHintLayout;

    /**
     * Loads the appointment's materials and prepends them to the active list ahead of the pending
     * uploads and the placeholder. Each addAll inserts at 0, so the last call ends up first.
     * Example on PAGE_UPLOAD: pass, fail, true, wait, pending files, placeholder.
     */
    private void requestMaterialInfoList() {

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        MaterialInfoListReq request = new MaterialInfoListReq(getAppointmentId(), new ResponseListener<MaterialInfoListResp>() {

            @Override
            public void onResponse(MaterialInfoListResp response) {
                super.onResponse(response);
                logInfo(TAG, TAG + "->requestMaterialList()->response:" + response);

                if (response.isSucceed() && response.material_list != null) {
                    if (currentPage == PAGE_UPLOAD) {
                        Logger2.log(TAG, "requestMaterialList->mActiveList.size()前:" + activeList.size());
                        activeList.addAll(0, toFileInfos(response.material_list.state_wait));
                        activeList.addAll(0, toFileInfos(response.material_list.state_true));
                        activeList.addAll(0, toFileInfos(response.material_list.state_fail));
                        activeList.addAll(0, toFileInfos(response.material_list.state_pass));
                        Logger2.log(TAG, "requestMaterialList->mActiveList.size():" + activeList.size());
                    } else if (currentPage == PAGE_PASSED) {
                        activeList.addAll(0, toFileInfos(response.material_list.state_wait));
                        activeList.addAll(0, toFileInfos(response.material_list.state_true));
                        activeList.addAll(0, toFileInfos(response.material_list.state_fail));
                        activeList.addAll(0, toFileInfos(response.material_list.state_pass));
                    } else if (currentPage == PAGE_FAILED) {
                        activeList.addAll(0, toFileInfos(response.material_list.state_wait));
                        activeList.addAll(0, toFileInfos(response.material_list.state_true));
                        activeList.addAll(0, toFileInfos(response.material_list.state_fail));
                        passedList.addAll(0, toFileInfos(response.material_list.state_pass));
                        passedAdapter.notifyDataSetChanged();
                    }
                    activeAdapter.notifyDataSetChanged();

                    // 首次获取资料成功时显示指引
                    if (!PreferenceUtils.getBoolean("flag_guide_material", false)) {
                        PreferenceUtils.putBoolean("flag_guide_material", true);
                        if (failedAdapter.getCount() > 0) {
                            if (failedGridView.getCount() > 1) {
                                showMaterialGuide(failedGridView.getChildAt(0).findViewById(R.id.item_material_pic_list_aiv));
                            } else {
                                showMaterialGuide(failedGridView.getChildAt(0).findViewById(R.id.item_material_pic_list_add_btn));
                            }
                        } else {
                            if (uploadGridView.getCount() > 1) {
                                showMaterialGuide(uploadGridView.getChildAt(0).findViewById(R.id.item_material_pic_list_aiv));
                            } else {
                                showMaterialGuide(uploadGridView.getChildAt(0).findViewById(R.id.item_material_pic_list_add_btn));
                            }
                        }
                    }
                }
                // The dialog is dismissed as a success even when the response carries no material
                // list.
                if (progressDialog.isShowing()) {
                    progressDialog.dismissWithSuccess();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (progressDialog.isShowing()) {
                    progressDialog.dismissWithFailure();
                }

            }

        });

        VolleyManager.addRequest(request, getSimpleClassName());
    }

    /**
     * Asks the appointment manager for the user's appointments. With exactly one appointment the
     * related-record section is hidden. Otherwise it is shown and the related records of this
     * appointment are requested; an empty result clears the list, and the grid's visibility
     * follows the list size.
     */
    private void requestRelateRecords() {
        AppApplication.getInstance().getManager(AppointmentManager.class).getAppointment(new AppointmentManager.OnGetAppointmentCallback() {
            @Override
            public void onGetAppointment(List<AppointBrief> appointmentList) {
                if (appointmentList.size() == 1) {
                    relateRecordLayout.setVisibility(View.GONE);
                } else {
                    relateRecordLayout.setVisibility(View.VISIBLE);
                    RelateRecordReq request = new RelateRecordReq(appointment.appointment_id, new ResponseListener<RelateRecordResp>() {
                        @Override
                        public void onResponse(RelateRecordResp response) {
                            super.onResponse(response);
                            if (response.isSucceed()) {
                                if (response.data != null && response.data.size() > 0) {
                                    // The field now refers to the response's list, which is handed
                                    // to the adapter and to RelateRecordUI later.
                                    relateRecords = response.data;
                                } else {
                                    relateRecords.removeAll(relateRecords);
                                }
                                relateRecordAdapter.updateRecords(relateRecords);
                                if (relateRecords != null && relateRecords.size() > 0) {
                                    relateRecordGridView.setVisibility(View.VISIBLE);
                                } else {
                                    relateRecordGridView.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            showToast(R.string.material_manager_get_relate_record_error);
                        }
                    });
                    VolleyManager.addRequest(request);
                }
            }
        });

    }

    /**
     * Second guide step, pointing at the commit button; it is shown only when the material guide
     * reports it has finished.
     */
    private void showCommitGuide() {
        GuideView.GuideBuilder.newInstance(this).setTargetView(bottomTextView).setArrowPosition(GuideView.GuideArrowPosition.TOP)
                .setHighlightShape(GuideView.GuideHighlightShape.RECTANGULAR).setArrowImage(R.drawable.ic_guide_down_left_right_arrow)
                .setTipImage(R.drawable.ic_guide_commit_tip).setKnownImage(R.drawable.ic_guide_i_known)
                .setGuideIndex(1)
                .setDismissOnTouch()
                .build().show();
    }

    /**
     * First guide step on the given cell; its finish listener chains to showCommitGuide.
     */
    private void showMaterialGuide(View view) {
        GuideView.GuideBuilder.newInstance(this).setTargetView(view).setArrowPosition(GuideView.GuideArrowPosition.BOTH_SIDES)
                .setHighlightShape(GuideView.GuideHighlightShape.RECTANGULAR).setArrowImage(R.drawable.ic_guide_material_arrow)
                .setTipImage(R.drawable.ic_guide_material_tip).setKnownImage(R.drawable.ic_guide_i_known)
                .setGuideIndex(1)
                .setListener(new GuideView.OnGuideFinishedListener() {
                    @Override
                    public void onFinished() {
                        showCommitGuide();
                    }
                }).setDismissOnTouch().build().show();
    }

    /**
     * Shows the camera, picker and cancel choices. The camera item goes through
     * requestPermissions, and the picker item starts PhotoPickerUI with request code 100. The
     * cancel item overrides no click.
     */
    private void showUploadTypeDialog() {

        if (actionSheetItems == null) {
            actionSheetItems = new ArrayList<>();

            actionSheetItems.add(new DialogItem(getString(R.string.upload_detail_upload_type_camera), R.layout.custom_dialog_normal) {

                @Override
                public void onClick() {
                    requestPermissions();
                }
            });

            actionSheetItems.add(new DialogItem(getString(R.string.upload_detail_upload_type_phone), R.layout.custom_dialog_normal) {

                @Override
                public void onClick() {
                    Intent intent = new Intent(getSelf(), PhotoPickerUI.class);
                    startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);
                }
            });

            actionSheetItems.add(new DialogItem(getString(R.string.cancel), R.layout.custom_dialog_cancel));
        }
        // One colour resource per item, in item order, with every entry black.
        List<Integer> textColors = new ArrayList<>();
        for (int i = 0, c = actionSheetItems.size(); i < c; i++) {
            int textColor = R.color.color_black;
            textColors.add(textColor);
        }
        PopupDialogUtil.createPopupDialog(this, actionSheetItems, textColors).setCanceledOnTouchOutside(true);
    }

    /**
     * Opens the camera at once when all three permissions are held. Otherwise it shows a rationale
     * and asks for them; because of the annotation, EasyPermissions calls this method again once
     * everything for request code 1002 is granted.
     */
    @pub.devrel.easypermissions.AfterPermissionGranted(REQUEST_CODE_PERMISSIONS)
    private void requestPermissions() {
        if (EasyPermissions.hasPermissions(getSelf(), requiredPermissions)) {
            // Already have permission, do the thing
            openCamera();
        } else {
            // Do not have permissions, request them now
            pub.devrel.easypermissions.PermissionRequest.Builder builder = new pub.devrel.easypermissions.PermissionRequest.Builder(this, REQUEST_CODE_PERMISSIONS, requiredPermissions);
            builder.setRationale("晴川健康想访问您的相机以及存储，为了能正常使用拍照和上传图片等功能");
            builder.setPositiveButtonText(R.string.confirm);
            builder.setNegativeButtonText(R.string.cancle);
            builder.setTheme(R.style.Permission_Dialog);
            EasyPermissions.requestPermissions(builder.build());
        }
    }

    /**
     * Points the capture intent at a new file in the temp directory named by the current time in
     * milliseconds. Any file with that name is deleted first, and the path is stored so the
     * TAKE_PHOTO result can find the picture.
     */
    private void openCamera() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        tempPicPath = SdManager.getInstance().getTempPath() + System.currentTimeMillis() + ".jpg";
        File f = new File(tempPicPath);
        if (f.exists()) {
            f.delete();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getFileUri(getSelf(), f));
        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            // arg1 is the position removed from activeList, so it has to refer to the list that is
            // active when the message arrives.
            case 7: // 接收删除辅助资料成功
                int dPoint = msg.arg1;
                logInfo(TAG, TAG + "->收到删除辅助资料成功消息,位置:" + dPoint);
                activeList.remove(dPoint);
                activeAdapter.notifyDataSetChanged();
                break;
            case 15:// 收到上传图片消息
                // The is-photo flag is passed on as deleteOrig, so originals are removed after
                // copying only when the sender marks them as camera photos.
                Bundle bData = msg.getData();
                boolean usePhoto = bData.getBoolean("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_is_photo", false);
                ArrayList<String> picPaths = bData.getStringArrayList("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_pic_path");
                logInfo(TAG, TAG + "->收到上传图片消息,图片路径:" + picPaths.get(0));
                startUpload(picPaths, usePhoto);
                break;
            default:
                break;
        }
    }

    /**
     * Leaves select mode, then asks for confirmation; only the positive button goes on to the
     * upload-type choices.
     */
    @Override
    public void onAddClick() {
        cancelEditMode();
        ConfirmItemDialog.ConfirmItemBuilder builder = new ConfirmItemDialog.ConfirmItemBuilder(getSelf());
        builder.setTitleRes(R.string.dialog_upload_medical_title);
        builder.setMessageRes(R.string.dialog_upload_medical_message);
        builder.setPositiveButtonDefaultBg(R.string.dialog_upload_medical_config, new ConfirmItemDialog.OnPositiveBtnClickListener() {
            @Override
            public void onPositiveBtnClicked() {
                showUploadTypeDialog();
            }
        });
        builder.create().show();
    }

    /**
     * Only a permanent denial opens the dialog that sends the user to app settings; an ordinary
     * denial does nothing, and the camera can be requested again later.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
            builder.setTitle("权限授予");
            builder.setRationale("在设置-应用管理-权限中开启相机权限，才能正常使用拍照功能");
            builder.setNegativeButton(R.string.cancel);
            builder.setPositiveButton(R.string.confirm);
            builder.build().show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The camera is opened by the method annotated with AfterPermissionGranted once all are granted.
    }

    /**
     * 删除某个辅助资料图片
     */
    @Override
    public void onDelete(int deletePosition) {
        // Delegates deletion of the entry at this position to the active adapter, passing the
        // appointment id.
        activeAdapter.deleteItem(getAppointmentId(), deletePosition);
    }

    /**
     * 上传辅助资料
     *
     * @param paths
     * @param deleteOrig 是否删除原文件 如果是摄像头拍照的就删除，否则不删除
     */
    private void startUpload(final List<String> paths, final boolean deleteOrig) {
        logInfo(TAG, TAG + "->startUpload()->" + (paths == null ? "paths == null" : paths.toString()));
        if (paths == null || paths.isEmpty()) {
            logError(TAG, "startUpload()->paths == null || paths.isEmpty()");
            if (progressDialog.isShowing()) {
                progressDialog.dismissWithSuccess();
            }
            return;
        }

        // The task is created before the background step so that every new RequestParams carries
        // its task id.
        final MaterialUploadTask task = new MaterialUploadTask(getAppointmentId(), 0);
        final List<RequestParams> uploadFiles = new ArrayList<>();
        new BackgroundTask<Void>() {

            @Override
            protected void runOnBackground(TaskResult<Void> taskResult) {
                super.runOnBackground(taskResult);
                for (String filePath : paths) {
                    if (TextUtils.isEmpty(filePath)) {
                        continue;
                    }
                    // The destination name is a hash of the current time and a random number
                    // followed by the original file name. The substring keeps the leading
                    // separator, so names stay unique even when picked files share a name.
                    String locPath = SdManager.getInstance().getOrderPicPath(HashUtil.digestOfString("" + System.currentTimeMillis() + Math.random() * 1000D) + filePath.substring(filePath.lastIndexOf(File.separator)), getAppointmentId());
                    // The suffix is the text after the last dot. Example: "IMG_1.PNG" gives "PNG",
                    // which matches the png pattern, so that text is replaced by "jpg" and the
                    // image is compressed.
                    String suffix = locPath.substring(locPath.lastIndexOf(".") + 1);

                    Logger2.log(TAG, TAG + "->startUpload()->文件后缀名:" + suffix);
                    if (suffix.matches("[pP][nN][gG]") || suffix.matches("[jJ][pP][eE][gG]") || suffix.matches("[jJ][pP][gG]")) {
                        locPath = locPath.replace(suffix, "jpg");
                        ImageFiles.compress(filePath, locPath);
                    } else {
                        FileUtils.copyFile(filePath, locPath);
                    }
                    // Deleting the original happens only after the copy or compressed file exists.
                    if (deleteOrig) {
                        FileUtils.deleteFile(filePath);
                    }
                    ImageFiles.createThumbnail(locPath);
                    // Cancels any pending image load for this path, so the grid does not show a
                    // stale load of the new file.
                    ImageLoader2.getInstance().cancelByKey(locPath);

                    uploadFiles.add(new RequestParams(task.getTaskId(), locPath));
                }
            }

            @Override
            protected void runOnUIThread(TaskResult<Void> taskResult) {
                super.runOnUIThread(taskResult);
                if (progressDialog.isShowing()) {
                    progressDialog.dismissWithSuccess();
                }
                // If every path was empty, nothing is queued and the list is left unchanged; the
                // dialog has already been dismissed.
                if (uploadFiles.isEmpty()) {
                    return;
                }
                // The files are attached and the task is handed to the manager on the UI thread.
                // The same entries are then inserted before the placeholder, so the upload
                // callbacks can match them later.
                task.setRecureNum(0);
                task.setFileList(uploadFiles);
                task.setDoctorId(appointment.doctor_info.user_id);
                uploadManager.addTask(task);
                activeList.addAll(activeList.size() - 1, uploadFiles);
                activeAdapter.notifyDataSetChanged();

            }
        }.execute();
    }

    /**
     * Type 1 materials never enter select mode. Any other type opens select mode at that position
     * with this activity as delete listener. Returning true consumes the long press, so the item
     * click does not fire as well.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        switch (activeList.get(position).getMaterialType()) {
            case 1:
                break;
            default:
                activeAdapter.setSelectMode(true, position, this);
                break;
        }
        return true;
    }

    @Override
    public void onBlankSpaceTouched() {
        cancelEditMode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picked photos arrive as a path list and are kept after copying, while a camera capture
        // is uploaded from tempPicPath and then deleted. startUpload dismisses the progress dialog
        // shown here.
        if (requestCode == REQUEST_CODE_PICK_PHOTO && data != null && resultCode == RESULT_OK) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            ArrayList<String> filePath = data.getStringArrayListExtra("SELECTED_PHOTOS");//获取上传的照片(路径)
            logInfo(TAG, TAG + "->onActivityResult->相册照片的路径：" + (filePath == null ? "null" : filePath.toString()));
            startUpload(filePath, false);
        } else if (requestCode == REQUEST_CODE_TAKE_PHOTO && resultCode == RESULT_OK) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            logInfo(TAG, TAG + "->onActivityResult->拍摄照片结果（-1：成功）：" + resultCode);
            // 拍摄的照片上传后删除原文件
            startUpload(Collections.singletonList(tempPicPath), true);

        } else if (requestCode == REQUEST_CODE_RELATE_RECORD && resultCode == RESULT_OK) {
            // Returning from RelateRecordUI with RESULT_OK reloads the related records from the
            // server.
            requestRelateRecords();
        }
    }

    /**
     * Every click first leaves select mode. The bottom button commits only when something new is
     * ready. The active list must contain more than the placeholder, no entry may still be
     * uploading or waiting, and at least one successful upload must have a check state outside 1,
     * 2 and 3.
     */
    @Override
    public void onClick(View v) {
        cancelEditMode();
        switch (v.getId()) {
            case R.id.activity_upload_medical_history_upload_notify:
                Intent intent = new Intent(this, UploadInstructionUI.class);
                startActivity(intent);
                break;
            case R.id.activity_upload_medical_history_wanna_post:
                Intent intent2Apply = new Intent(this, PostPatientMaterialUI.class);
                startActivity(intent2Apply);
                break;
            case R.id.activity_umh_relate_record_btn:
                Intent intent2Record = new Intent(getSelf(), RelateRecordUI.class);
                intent2Record.putExtra("key_appointment_id", appointment.appointment_id);
                intent2Record.putExtra("key_related_records", (Serializable) relateRecords);
                startActivityForResult(intent2Record, REQUEST_CODE_RELATE_RECORD);
                break;
            case R.id.activity_upload_medical_history_bottom_tv:// 提交审核按钮
                boolean isNoUploading = true;
                boolean isAnyUpload = false;
                // A size of 1 means only the placeholder is present, so there is nothing to
                // commit.
                if (activeList.size() > 1) {
                    for (int i = 0; i < activeList.size() - 1; i++) {
                        RequestParams fileInfo = activeList.get(i);
                        if (UploadState.UPLOADING == fileInfo.getUploadState() || UploadState.NOT_UPLOADED == fileInfo.getUploadState()) {
                            showToast(R.string.upload_uploading);
                            isNoUploading = false;
                            break;
                        } else {
                            // 上传成功且审核状态不为2、3、1时表明有新上传成功的图片
                            if (UploadState.UPLOAD_SUCCESS == fileInfo.getUploadState()) {
                                // Example: [server item with check state 2, new upload with check
                                // state 0, +] sets isAnyUpload from the second entry and commits.
                                if (2 != fileInfo.getCheckState() && 3 != fileInfo.getCheckState() && 1 != fileInfo.getCheckState()) {
                                    isAnyUpload = true;
                                }
                            }
                        }
                    }
                } else {
                    showToast(R.string.upload_nothing_yet);
                    break;
                }
                if (isNoUploading) {
                    if (isAnyUpload) {
                        commitMaterials();
                    } else {
                        showToast(R.string.upload_nothing_yet);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Setup order matters: initData creates the lists and adapters that initViews and bindAdapters
     * use, listeners are set before changePage restyles the bottom button, and the network
     * requests come last, with judgePage2Show choosing the page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_medical_history);
        initData();
        initViews();
        registerMessages();
        bindAdapters();
        setListeners();
        requestFailureInfo();
        requestRelateRecords();
        judgePage2Show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without removing the listener, the upload manager would keep calling back into this
        // destroyed activity and its lists.
        uploadManager.removeListener(uploadListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from another screen, such as the picture viewer, always leaves select mode.
        cancelEditMode();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so EasyPermissions can call the granted or denied callbacks and
        // rerun the annotated requestPermissions method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * The rationale dialog's choices need no extra handling here; the outcome is reported through
     * onPermissionsGranted or onPermissionsDenied.
     */
    @Override
    public void onRationaleAccepted(int i) {

    }

    @Override
    public void onRationaleDenied(int i) {

    }
}
