/*
 * Shows a set of appointment material pictures full screen in a pager and lets the user delete or
 * replace them. Per-picture data arrives in the launching intent as parallel lists: local path,
 * server URL, check state, audit text, material id and upload state. All of them are addressed by
 * currentIndex, so every add or removal must touch each list at the same position. Deleting a
 * picture that has a server copy sends a DelMaterialReq; on success removePicture deletes the
 * local and upload files and dispatches message 7 with the removed index. A replacement from the
 * camera or the photo picker is appended, the current picture is deleted, and the new path is sent
 * as message 15.
 */
package cn.velmeria.doctor.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.a.a.upload.UploadManager;
import c.a.a.upload.UploadState;
import app.common.FileUtils;
import app.mainthread.HandlerRegistry;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.adatper.AppPicBrowseAdapter;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.AppActionBar;
import cn.velmeria.doctor.customview.CommonDialog;
import cn.velmeria.doctor.customview.CustomProgressDialog;
import cn.velmeria.doctor.dialog.PopupDialogUtil;
import cn.velmeria.doctor.dialog.DialogItem;
import cn.velmeria.doctor.manager.SdManager;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.DelMaterialReq;
import cn.velmeria.doctor.volley.reqresp.DelMaterialResp;

import com.android.volley.VolleyError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

import uk.co.senab.photoview.HackyViewPager;

public class AppPicBrowseUI extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    private final String TAG = AppPicBrowseUI.class.getSimpleName();
    private AppActionBar actionBar;
    private HackyViewPager viewPager;
    private TextView failText;
    private LinearLayout bottomLayout;
    private Button uploadButton;
    /**
     * Local file paths, one per page; defaulted to an empty list when the intent has none, and the
     * pager adapter is built from this list.
     */
    private ArrayList<String> localPaths;
    /**
     * Server URLs parallel to localPaths; an empty string marks a picture with no server copy,
     * which is then removed locally without any request.
     */
    private ArrayList<String> serverUrls;
    /**
     * 图片审核状态
     */
    private ArrayList<Integer> checkStates;
    private ArrayList<String> auditDescs;
    /**
     * Upload state per picture; a picture still UPLOADING cannot be deleted from the dialog, and
     * replacement pictures are added as UPLOADING.
     */
    private ArrayList<UploadState> uploadStates;
    private CustomProgressDialog progressDialog;
    private AppPicBrowseAdapter adapter;

    private int appointId;
    /**
     * Server material ids parallel to localPaths and sent with DelMaterialReq; replacement
     * pictures are appended with 0.
     */
    private ArrayList<Integer> materialIds;
    /**
     * Position of the page on screen; onPageSelected updates it, and every delete path reads it.
     */
    private int currentIndex;
    private ArrayList<DialogItem> actionSheetItems;
    /**
     * Target file of the last camera launch, read back when request 101 returns.
     */
    private String  cameraPhotoPath;
    /**
     * When set, the check state is not consulted for deletion, the action bar keeps function 2,
     * and server deletes send a fixed material id.
     */
    private boolean isRecure;
    /**
     * The camera opens only once all three of these are granted.
     */
    private final String[] permissions={
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_pic_browse);

        // Order matters: initViews reads checkStates, isRecure and localPaths, and bindListeners
        // and initViewPager need the views that initViews finds.
        readIntentExtras();
        initViews();
        bindListeners();
        initViewPager();
    }

    private void readIntentExtras(){
        localPaths = getIntent().getStringArrayListExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_localpaths");
        serverUrls = getIntent().getStringArrayListExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_serverurls");
        checkStates = getIntent().getIntegerArrayListExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_check_state");
        auditDescs = getIntent().getStringArrayListExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_audit_desc");
        uploadStates = (ArrayList<UploadState>) getIntent().getSerializableExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_upload_state");
        appointId = getIntent().getIntExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_appointid",0);
        materialIds = getIntent().getIntegerArrayListExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_materialid");
        currentIndex = getIntent().getIntExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_index",0);
        isRecure = getIntent().getBooleanExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_is_recure",false);
        // Only the two path lists get empty defaults; the other lists stay null when the intent
        // lacks them.
        if (localPaths == null) {
            localPaths = new ArrayList<String>();
        }
        if (serverUrls == null) {
            serverUrls = new ArrayList<String>();
        }
        progressDialog = new CustomProgressDialog(this);
    }

    private void initViews() {
        actionBar = findViewById(R.id.activity_app_pic_browse_actionbar);
        viewPager = findViewById(R.id.activity_app_pic_browse_viewpager);
        failText = findViewById(R.id.activity_app_pic_browse_fail_tv);
        bottomLayout = findViewById(R.id.activity_app_pic_browse_bottom_ll);
        uploadButton = findViewById(R.id.activity_app_pic_browse_upload_btn);
        // With no check states and no recure flag, function 2 is removed from the action bar.
        if ( (checkStates == null || checkStates.isEmpty()) && !isRecure) {
            actionBar.removeFunction(2);
        }
        refreshPageState();
    }



    private void initViewPager() {
        adapter = new AppPicBrowseAdapter(this, localPaths, serverUrls);
        // With the tap-close extra set, tapping a photo closes the screen with a fade transition.
        boolean isTapClose = getIntent().getBooleanExtra("cn.velmeria.doctor.ui.apppicbrowseui.EXTRA_DATA_KEY_IS_TAP_CLOSE", false);
        if (isTapClose) {
            adapter.setPhotoTapListener(new uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });
        }
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentIndex);
    }

    private void bindListeners() {
        viewPager.setOnPageChangeListener(this);
        uploadButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the photo picker; only the first selected path becomes a page, while the
        // whole list goes into the bundle.
        if(requestCode == 100 && data != null&& resultCode == Activity.RESULT_OK){
            ArrayList<String> mSelectImg = data.getStringArrayListExtra("SELECTED_PHOTOS");
            logInfo(TAG, TAG + "->onActivityResult->相册照片的路径：" + (mSelectImg == null ? "null" : mSelectImg.toString()));
            adapter.addPaths(mSelectImg.get(0),"");
            adapter.notifyDataSetChanged();
            // The new picture's parallel entries are appended before deleteCurrentPic runs, so the
            // lists stay aligned when it removes the entry at currentIndex; the net effect is that
            // the shown picture is replaced by the new one.
            checkStates.add(0);
            materialIds.add(0);
            auditDescs.add("");
            uploadStates.add(UploadState.UPLOADING);
            deleteCurrentPic();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_pic_path", mSelectImg);
            bundle.putBoolean("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_is_photo",false);
            // Message 15 carries the path list and whether the picture came from the camera, false
            // here.
            HandlerRegistry.sendWithData(15, bundle);

        }else if(requestCode == 101 && resultCode == Activity.RESULT_OK){
            logInfo(TAG, TAG + "->onActivityResult->拍摄照片结果（-1：成功）：" + resultCode);
            adapter.addPaths(cameraPhotoPath,"");
            adapter.notifyDataSetChanged();
            checkStates.add(0);
            materialIds.add(0);
            auditDescs.add("");
            uploadStates.add(UploadState.UPLOADING);
            // As with the picker, the entry at currentIndex is deleted so the photo takes its
            // place, and the flag sent is true.
            deleteCurrentPic();
            Bundle bundle = new Bundle();
            ArrayList<String> strings = new ArrayList<>();
            strings.add(cameraPhotoPath);
            bundle.putStringArrayList("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_pic_path",strings);
            bundle.putBoolean("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_is_photo",true);
            HandlerRegistry.sendWithData(15, bundle);
        }
    }

    private void deleteCurrentPic() {
        /**
         * 删除当前图片，不显示进度框
         */
        final String localPath = localPaths.get(currentIndex);
        // The file name is the text after the last separator, e.g. "/a/b/c.jpg" gives "c.jpg"; it
        // names the upload file to delete.
        final String fileName = localPath.substring(localPath.lastIndexOf(File.separator) + 1);
        // A picture that was never uploaded is removed locally at once, with no request and no
        // progress dialog.
        if ("".equals(serverUrls.get(currentIndex))) {
            removePicture(localPath, fileName);
        } else {
                        DelMaterialReq req;
                        // The index is captured so that a page change during the request does not
                        // delete a different entry; it is restored before removePicture runs.
                        final int index = currentIndex;
                        req = new DelMaterialReq(appointId, materialIds.get(currentIndex), fileName, new ResponseListener<DelMaterialResp>() {

                            @Override
                            public void onResponse(DelMaterialResp response) {
                                super.onResponse(response);
                                if (response.isSucceed()) {
                                    currentIndex = index;
                                    removePicture(localPath, fileName);
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On an error or an unsuccessful response the picture stays and no
                                // message is shown.
                                super.onErrorResponse(error);
                            }
                        });
                        VolleyManager.addRequest(req);

        }
    }

    /**
     * When shown, the text comes from auditDescs at index, with null turned into an empty string,
     * and the bottom bar holding the upload button appears; when hidden, both views go and index
     * is ignored.
     */
    private void showCheckFail(boolean show, int index) {
        if (show) {
            failText.setVisibility(View.VISIBLE);
            failText.setText(getString(R.string.check_fail_reason, auditDescs.get(index) == null ? "" : auditDescs.get(index)));
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            failText.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    private void refreshPageState() {
        // The title is the one-based position over the total, e.g. index 0 of 3 pictures gives
        // "(1/3)".
        actionBar.setTitleText("(" + (currentIndex + 1) + "/" + localPaths.size() + ")");
        // Without check states the failure views keep their layout visibility.
        if (checkStates != null && !checkStates.isEmpty()) {
            int checkState = checkStates.get(currentIndex);
            if (checkState == 2) {
                showCheckFail(true, currentIndex);
            } else {
                showCheckFail(false, 0);
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Keeping currentIndex on the visible page makes the title, the failure panel and deletion
        // act on that page.
        currentIndex = i;
        refreshPageState();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Opens the delete dialog for the page at currentIndex.
     */
    public void rightClick(View view) {
        showDeleteDialog();
    }

    private void showDeleteDialog() {
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(this);
        // -1 matches none of the blocked states, so in recure mode only the upload state can block
        // deletion.
        int status = -1;
        if (!isRecure) {
            status = checkStates.get(currentIndex);
        }
        // A picture that is still uploading gets an information dialog whose only button does
        // nothing.
        if (uploadStates.get(currentIndex) == UploadState.UPLOADING) {
            builder.title(R.string.not_delete_dialog_title);
            builder.message(R.string.not_delete_uploading);
            builder.centerMessage(true);
            builder.positiveButton(R.string.delete_dialog_ok, new CommonDialog.CommonPositiveListener() {
                @Override
                public void onPositiveBtnClicked() {
                }
            });
            builder.show();
        } else if (status == 3 || status == 1) {
            builder.title(R.string.not_delete_dialog_title);
            builder.message(R.string.not_delete_dialog_message);
            builder.centerMessage(true);
            builder.positiveButton(R.string.delete_dialog_ok, new CommonDialog.CommonPositiveListener() {
                @Override
                public void onPositiveBtnClicked() {
                }
            });
            builder.show();
        } else {
            builder.title(R.string.delete_dialog_title);
            builder.message(R.string.delete_dialog_message);
            builder.centerMessage(true);
            builder.positiveButton(R.string.delete_dialog_ok, new CommonDialog.CommonPositiveListener() {
                @Override
                public void onPositiveBtnClicked() {
                    /**
                     * 1.删除服务器上的
                     * 2.删除本地上传的图片
                     * 3.发送删除消息
                     */
                    progressDialog.setMessage(getString(R.string.material_deleteing));
                    // The progress dialog cannot be cancelled; removePicture closes it on success,
                    // and the failure handlers close it otherwise.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    final String localPath = localPaths.get(currentIndex);
                    final String fileName = localPath.substring(localPath.lastIndexOf(File.separator) + 1);
                    if ("".equals(serverUrls.get(currentIndex))) {
                        removePicture(localPath, fileName);
                    } else {
                        int materialId;
                        if (isRecure) {
                            // In recure mode a fixed material id is sent in place of the list
                            // value.
                            materialId = 1000000;
                        }else {
                            materialId = materialIds.get(currentIndex);
                        }

                        DelMaterialReq req = new DelMaterialReq(appointId, materialId, fileName, new ResponseListener<DelMaterialResp>() {

                            @Override
                            public void onResponse(DelMaterialResp response) {
                                super.onResponse(response);
                                if (response.isSucceed()) {
                                    removePicture(localPath, fileName);
                                } else {
                                    // A rejected delete leaves every list and file untouched.
                                    progressDialog.dismissWithFailure(getString(R.string.material_del_failed));
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                super.onErrorResponse(error);
                                progressDialog.dismissWithFailure(getString(R.string.material_del_failed));
                            }
                        });
                        VolleyManager.addRequest(req);
                    }
                }
            });
            builder.negativeButton(R.string.delete_dialog_cancel, new CommonDialog.CommonNegativeListener() {
                @Override
                public void onNegativeBtnClicked() {
                }
            });
            builder.show();
        }

    }

    /**
     * Callers must set currentIndex to the entry to remove first; it is removed from every list
     * that is present, both files are deleted, the pager is refreshed and the page position is
     * adjusted.
     */
    public void removePicture(String localPath, String fileName) {
        localPaths.remove(currentIndex);
        serverUrls.remove(currentIndex);
        if (checkStates != null) {
            checkStates.remove(currentIndex);
        }
        if (auditDescs != null) {
            auditDescs.remove(currentIndex);
        }
        if (materialIds != null) {
            materialIds.remove(currentIndex);
        }
        if (uploadStates != null) {
            uploadStates.remove(currentIndex);
        }
        //删除本地图片
        FileUtils.deleteFile(localPath);
        /**删除本地上传的图片*/
        UploadManager.deleteUploadFile(fileName);
        // Message 7 is dispatched before currentIndex is adjusted, so arg1 holds the removed
        // position.
        Message message = new Message();
        message.arg1 = currentIndex;
        message.what = 7;
        HandlerRegistry.dispatch(message);
        adapter.notifyDataSetChanged();
        // Removing the last picture closes the screen.
        if (localPaths.size() == 0) {
            finish();
        } else {
            progressDialog.dismissWithSuccess(getString(R.string.material_del_success));
            //当前index为0时，显示第一页，最后一页的时候显示最后一页
            int i = currentIndex == 0 ? 0 : (currentIndex == localPaths.size() ? localPaths.size() - 1 : currentIndex);
            currentIndex = i;
            viewPager.setCurrentItem(i);
            refreshPageState();
        }

    }

    @Override
    public void onClick(View v) {
        // Only the upload button is bound to this listener.
        showUploadTypeDialog();

    }

    private void showUploadTypeDialog() {
        // The items are built once and reused on later opens; the cancel item has no click action
        // of its own.
        if (actionSheetItems == null) {
            actionSheetItems = new ArrayList<DialogItem>();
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
                    startActivityForResult(intent, 100);
                }
            });
            actionSheetItems.add(new DialogItem(getString(R.string.cancel), R.layout.custom_dialog_cancel));
        }
        // One text colour per item, all black.
        List<Integer> textColors = new ArrayList<Integer>();
        for (int i = 0; i < actionSheetItems.size(); i++) {
            textColors.add(R.color.color_black);
        }
        Dialog dialog = PopupDialogUtil.createPopupDialog(this, actionSheetItems, textColors);
        dialog.setCanceledOnTouchOutside(true);
    }

    private void launchCamera() {
        /**
         * 调用android的拍照功能
         */
        Intent getImageByCamera = new Intent();
        getImageByCamera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        getImageByCamera.addCategory(Intent.CATEGORY_DEFAULT);
        // The current time in milliseconds gives each shot its own name in the temp folder; any
        // existing file is deleted so the camera writes a fresh one.
        cameraPhotoPath = SdManager.getInstance().getTempPath() + System.currentTimeMillis() + ".jpg";
        File cameraPhoto = new File(cameraPhotoPath);
        if (cameraPhoto.exists()) {
            cameraPhoto.delete();
        }
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                getPhotoUri(getSelf(),cameraPhoto));
        startActivityForResult(getImageByCamera, 101);
    }
    /**
     * On API 24 and up, passing a file URI to another app throws, so a FileProvider content URI is
     * built; the authority must match a provider declared in the manifest.
     */
    private  Uri getPhotoUri(FragmentActivity activity,File file){
        Uri photoUri;
        if (Build.VERSION.SDK_INT>=24) {
            photoUri=FileProvider.getUriForFile(activity,activity.getPackageName()+
                    ".FileProvider4Camera",file);
        }else{
            photoUri=Uri.fromFile(file);
        }
        return photoUri;
    }

    @AfterPermissionGranted(1002)
    private void requestPermissions(){
        // When already granted, the camera opens directly; otherwise the permissions are requested
        // with a rationale under code 1002.
        if(EasyPermissions.hasPermissions(getSelf(),permissions)){
            launchCamera();
        }else{
            PermissionRequest.Builder builder=new PermissionRequest.Builder(this,1002,permissions);
            builder.setRationale("示例健康想访问您的相机以及存储，为了帮您拍照和上传图片等功能");
            builder.setPositiveButtonText(R.string.confirm);
            builder.setNegativeButtonText(R.string.cancle);
            builder.setTheme(R.style.Permission_Dialog);
            EasyPermissions.requestPermissions(builder.build());
        }
    }

    @Override
    public void onRationaleAccepted(int i) {

    }

    @Override
    public void onRationaleDenied(int i) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // The settings dialog appears only when a permission was denied permanently; a plain
        // denial does nothing further.
        if(EasyPermissions.somePermissionPermanentlyDenied(getSelf(),perms)){
            AppSettingsDialog.Builder builder=new AppSettingsDialog.Builder(this);
            builder.setTitle("权限授予");
            builder.setRationale("在设置-应用管理-权限中开启相机权限，才能正常使用拍照功能");
            builder.setNegativeButton(R.string.cancel);
            builder.setPositiveButton(R.string.confirm);
            builder.build().show();
        }
    }

    /**
     * 转发Activity中的处理结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull  String[] permissions,  @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result is what lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied and rerun the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
    }

    @Override
    public void onPermissionsGranted(int requestCode,  @NonNull List<String> perms) {
        // The annotated requestPermissions reruns and opens the camera once all are granted.
    }
}
