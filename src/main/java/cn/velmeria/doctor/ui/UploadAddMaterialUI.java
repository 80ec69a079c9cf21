/*
 * Lets the user add photos of supporting material for an appointment and upload them. It shows
 * them in a grid backed by fileInfos, whose last element is always the "add" placeholder. onCreate
 * reads the appointment from the intent, builds the grid, and fills it first from queued upload
 * tasks and then from the server list. New photos come from the picker (request 100) or the camera
 * (request 101, after a permission check). startUpload copies or compresses them and submits a
 * MaterialUploadTask to the shared UploadManager. uploadListener then updates the matching grid
 * item as each file succeeds or fails.
 */
package cn.velmeria.doctor.ui;

import android.Manifest;
import android.app.Activity;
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
import android.view.View;
import android.widget.AdapterView;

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
import cn.velmeria.doctor.adatper.UploadMaterialAdapter;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.customview.CustomProgressDialog;
import cn.velmeria.doctor.customview.ScrollGridView;
import cn.velmeria.doctor.dialog.DialogItem;
import cn.velmeria.doctor.dialog.PopupDialogUtil;
import cn.velmeria.doctor.manager.SdManager;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.AppointmentDetailNewResp;
import cn.velmeria.doctor.volley.reqresp.MaterialListReq;
import cn.velmeria.doctor.volley.reqresp.MaterialListResp;
import cn.velmeria.doctor.volley.reqresp.entity.Material;
import cn.velmeria.doctor.volley.reqresp.entity.SingleMaterialInfo;
import app.common.HashUtil;
import app.device.Logger2;

import com.android.volley.VolleyError;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Acts as the grid's item-click and add-click handler and as the EasyPermissions callback target
 * for the camera permission request.
 */
public class UploadAddMaterialUI extends BaseActivity implements AdapterView.OnItemClickListener,
		UploadMaterialAdapter.OnAddClickListener, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

	public static final String TAG = UploadAddMaterialUI.class.getSimpleName();
	/**
	 * Filled in initViews; it must exist before initAdapter attaches the adapter to it.
	 */
	private ScrollGridView gridView;
	/**
	 * Grid data shared by the adapter and every callback. Loaded and server items are inserted at
	 * index 0, while new uploads go just before the trailing add placeholder.
	 */
	private ArrayList<RequestParams> fileInfos;
	private UploadMaterialAdapter adapter;
	/**
	 * Built lazily on the first add click and reused after that.
	 */
	private ArrayList<DialogItem> dialogItems;
	private AppointmentDetailNewResp appointmentDetail;
	private Material material;
	private int recureNum;//复诊单号
	/**
	 * Shared manager taken from the application. uploadListener is registered on it in onCreate
	 * and removed in onDestroy.
	 */
	private UploadManager uploadManager;
	private CustomProgressDialog progressDialog;//进度框

	/**
	 * Output file for the camera intent. openCamera sets it and onActivityResult reads it back for
	 * request 101.
	 */
	private String tempPhotoPath;
	/**
	 * Permissions checked together before the camera opens. The request code 1002 ties them to the
	 * annotated requestPermissions method.
	 */
	private final String[] permissions = {
			Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters here. The extras must be read before loading, because loading uses
		// appointment and material ids. initViews must run before initAdapter so gridView exists.
		// initAdapter creates fileInfos before anything is added to it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_add_material);

		readIntentExtras();
		initViews();
		setItemClickListener();
		initAdapter();
		loadUploadedFiles();
		sendInitMessage();

		uploadManager = AppApplication.getInstance().getManager(UploadManager.class);
		uploadManager.addListener(uploadListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the listener so the shared manager stops updating this activity's list after
		// it is gone.
		uploadManager.removeListener(uploadListener);
	}

	private void loadUploadedFiles() {
		// Each task's files are inserted at index 0, so a later task's files land ahead of earlier
		// ones. After the query returns, the server list is requested even when no tasks came
		// back.
		MaterialUploadTask.queryUploadTasks(appointmentDetail.appointment_id, material.material_id, new MaterialUploadTask.QueryCallback() {
			@Override
			public void onResult(List<MaterialUploadTask> taskList) {
				if (taskList != null && taskList.size() > 0) {
					for (MaterialUploadTask task : taskList) {
						if (task != null) {
							List<RequestParams> requestParams = task.getFileList();
							if (requestParams != null) {
								fileInfos.addAll(0, requestParams);
							}
						}
					}
					adapter.notifyDataSetChanged();
				}
				//先加载上传队列中的资料，再请求服务器上的资料
				requestMaterialList();
			}
		});
	}

	/**
	 * 将已上传成功的图片复制到预约图片目录
	 *
	 * @param fileInfo  已上传的文件信息
	 * @param appointId 预约id
	 */
	private void downloadPicToLocal(final RequestParams fileInfo, final int appointId) {
		// Runs only for files already uploaded. It copies the local file in the background into
		// the appointment picture directory under its server file name, which is the same path
		// requestMaterialList later uses for server items.
		if (fileInfo != null && fileInfo.getUploadState() == UploadState.UPLOAD_SUCCESS) {
			new BackgroundTask() {

				@Override
				protected void runOnBackground(TaskResult taskResult) {
					FileUtils.copyFile(fileInfo.getLocalPath(),
							SdManager.getInstance().getOrderPicPath(fileInfo.getServerFileName(), appointId));
				}

				@Override
				protected void runOnUIThread(TaskResult taskResult) {

				}
			}.execute();
		}
	}

	/**
	 * 加载初始化我的资料
	 *
	 */
	private void requestMaterialList() {
		// The progress dialog is dismissed on both success and error. Each server item is inserted
		// at index 0, so a response [a, b, c] ends up in the grid as c, b, a, ahead of the queued
		// items.
		progressDialog.show();
		VolleyManager.addRequest(new MaterialListReq(appointmentDetail.appointment_id, material.material_id, new ResponseListener<MaterialListResp>() {
			@Override
			public void onResponse(MaterialListResp response) {
				super.onResponse(response);
				progressDialog.dismissWithSuccess();
				logInfo(TAG, TAG + "->requestMaterialList()->response:" + response);
				if (response.isSucceed()) {
					List<SingleMaterialInfo> materialInfoList = response.list;
					if (materialInfoList != null && materialInfoList.size() > 0) {
						for (SingleMaterialInfo materialInfo : response.list) {
							// Server items use session id "0" and start out as uploaded and
							// deletable. Their local path points into the appointment picture
							// directory.
							RequestParams fileInfo = new RequestParams("0", SdManager.getInstance().getOrderPicPath(materialInfo.material_pic, appointmentDetail.appointment_id));
							fileInfo.setServerFileName(materialInfo.material_pic);
							fileInfo.setLocalPath(SdManager.getInstance().getOrderPicPath(materialInfo.material_pic, appointmentDetail.appointment_id));
							fileInfo.setServerFileName(materialInfo.material_pic);
							fileInfo.setUploadState(UploadState.UPLOAD_SUCCESS);
							fileInfo.setDeletable(true);
							fileInfo.setCheckState(materialInfo.check_state);
							fileInfos.add(0, fileInfo);
						}
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				progressDialog.dismissWithFailure();
			}
		}));
	}

	/**
	 * 获取照片的URI
	 * <p>该方法只供拍照材料上传使用</p>
	 * <p>7.0及以上用FileProvider获取，7.0以下用Uri.fromFile()</p>
	 *
	 * @param context  上下文
	 * @param cameraPhotoFile 拍照照片在本地存储地址
	 * @return 获取到的Uri
	 */
	private Uri getFileUri(FragmentActivity context, File cameraPhotoFile) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider4Camera", cameraPhotoFile);
		} else {
			Uri uri = Uri.fromFile(cameraPhotoFile);
			return uri;
		}
	}

	private void initAdapter() {
		fileInfos = new ArrayList<>();
		// Add placeholder with session id "-1" and an empty path. It stays last, and onItemClick
		// and startUpload rely on that.
		RequestParams fileInfo = new RequestParams("-1", "");
		fileInfos.add(fileInfo);
		adapter = new UploadMaterialAdapter(this, fileInfos);
		adapter.setOnAddClickListener(this);
		gridView.setAdapter(adapter);
	}

	private UploadListener uploadListener = new UploadListener() {
		@Override
		public void onTaskResult(UploadTask task, Object result) {
			logInfo(TAG, TAG + "->onTaskSuccessful()->task:" + task);
		}

		@Override
		public void onTaskFailed(UploadTask task, Throwable e) {
			logInfo(TAG, TAG + "->onTaskFailed()->task:" + task);
		}

		@Override
		public void onFileUploadStart(UploadTask task, RequestParams fileInfo) {

		}

		@Override
		public void onFileUploadSuccess(UploadTask task, RequestParams fileInfo) {
			logInfo(TAG, TAG + "->onFileUploadSuccess()->task:" + task + "->fileInfo:" + fileInfo);
			// Scans from the end for the first item with the same session id. It swaps in the
			// manager's object so the grid shows its new state, then copies the file into the
			// appointment directory.
			for (int i = fileInfos.size() - 1; i >= 0; i--) {
				if (fileInfos.get(i).getSessionId().equals(fileInfo.getSessionId())) {
					fileInfos.remove(i);
					fileInfos.add(i, fileInfo);
					adapter.notifyDataSetChanged();
					downloadPicToLocal(fileInfo, appointmentDetail.appointment_id);
					break;
				}
			}
		}

		@Override
		public void onFileUploadProgress(UploadTask task, RequestParams fileInfo) {

		}

		@Override
		public void onFileUploadFailed(UploadTask task, RequestParams fileInfo, Throwable e) {
			logInfo(TAG, TAG + "->onFileUploadFailed()->task:" + task + "->fileInfo:" + fileInfo);
			// Marks the matching item as failed so that tapping it retries the upload, and shows a
			// toast. Only the first match from the end is changed.
			for (int i = fileInfos.size() - 1; i >= 0; i--) {
				if (fileInfos.get(i).getSessionId().equals(fileInfo.getSessionId())) {
					fileInfos.get(i).setUploadState(UploadState.UPLOAD_FAILED);
					adapter.notifyDataSetChanged();
					showToast(R.string.upload_detail_upload_failed);
					break;
				}
			}
		}
	};

	private void readIntentExtras() {
		// No default is applied to the appointment, but a missing material becomes an empty
		// Material. The re-visit number defaults to 0.
		appointmentDetail = (AppointmentDetailNewResp) getIntent().
				getSerializableExtra("UploadDetailUI_appointment");
		material = (Material) getIntent().getSerializableExtra("UploadDetailUI_material");
		if (material == null) {
			material = new Material();
		}
		//材料id固定为1000000
		material.material_id = 1000000;
		recureNum = getIntent().getIntExtra("UploadDetailUI_recure_num", 0);
	}

	private void initViews() {
		gridView = (ScrollGridView) findViewById(R.id.activity_upload_add_material_pic_sgv);
		progressDialog = new CustomProgressDialog(this);
	}

	private void sendInitMessage() {
		// Registers for message 7, which onMessage handles by removing a grid item.
		registerMessage(7);
	}

	private void setItemClickListener() {
		gridView.setOnItemClickListener(this);
	}

	private void showUploadTypeDialog() {
		if (dialogItems == null) {
			dialogItems = new ArrayList<>();
			// Camera choice: it goes through the permission check before openCamera.
			dialogItems.add(new DialogItem(getString(R.string.upload_detail_upload_type_camera), R.layout.custom_dialog_normal) {
				@Override
				public void onClick() {
					requestPermissions();
				}
			});
			dialogItems.add(new DialogItem(getString(R.string.upload_detail_upload_type_phone), R.layout.custom_dialog_normal) {
				@Override
				public void onClick() {
					Intent intent = new Intent(UploadAddMaterialUI.this, PhotoPickerUI.class);
					// Request code 100 is matched in onActivityResult to read the picker's
					// selected paths.
					startActivityForResult(intent, 100);
				}
			});
			// Cancel item has no click override.
			dialogItems.add(new DialogItem(getString(R.string.cancel), R.layout.custom_dialog_cancel));
		}
		// One colour per dialog item, all black.
		List<Integer> colors = new ArrayList<>();
		for (int i = 0; i < dialogItems.size(); i++) {
			colors.add(R.color.color_black);
		}
		PopupDialogUtil.createPopupDialog(this, dialogItems, colors).setCanceledOnTouchOutside(true);
	}

	@Override
	public void onAddClick() {
		showUploadTypeDialog();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A failed item is reset to not-uploaded and retried by session id instead of being
		// opened. Any other tap opens the browser at the same position.
		UploadState uploadState = fileInfos.get(position).getUploadState();
		logInfo(TAG, TAG + "->onItemClick()->singleFileInfo:" + fileInfos.get(position));
		if (uploadState == UploadState.UPLOAD_FAILED) {
			fileInfos.get(position).setUploadState(UploadState.NOT_UPLOADED);
			adapter.notifyDataSetChanged();
			uploadManager.retryFile(fileInfos.get(position).getSessionId());
		} else {
			if (position >= 0) {
				ArrayList<String> localFilePaths = new ArrayList<>();
				ArrayList<String> serverUrls = new ArrayList<>();
				ArrayList<Integer> deletables = new ArrayList<>();
				ArrayList<UploadState> uploadStates = new ArrayList<>();
				//最后一项是添加项，不参与浏览
				for (int i = 0; i < fileInfos.size() - 1; i++) {
					RequestParams singleFileInfo = fileInfos.get(i);
					uploadStates.add(singleFileInfo.getUploadState());
					if (singleFileInfo.getUploadState() == UploadState.UPLOAD_SUCCESS) {
						localFilePaths.add(SdManager.getInstance().getMaterialOriginalPicLocalPath(singleFileInfo.getServerFileName()));
						serverUrls.add(ServerConfig.service3004Url + singleFileInfo.getServerFileName());
						// With material_id set to 1000000 in readIntentExtras, uploaded items get
						// 0 here. Non-uploaded items get 0 only when failed.
						if (material.material_id != 1000000 && singleFileInfo.getCheckState() == 1) {
							deletables.add(1);
						} else {
							deletables.add(0);
						}
					} else {
						// Items not yet uploaded have no server name, so their local path is used
						// instead and the server URL is left empty.
						localFilePaths.add(SdManager.getInstance().getMaterialOriginalPicLocalPath(singleFileInfo.getLocalPath()));
						serverUrls.add("");
						if (singleFileInfo.getUploadState() == UploadState.UPLOAD_FAILED) {
							deletables.add(0);
						} else {
							deletables.add(1);
						}
					}
				}
				logInfo(TAG, TAG + "->onItemClick()->localFilePaths:" + localFilePaths);
				logInfo(TAG, TAG + "->onItemClick()->serverUrls:" + serverUrls);
				//进入浏览界面
				Intent intent = new Intent(UploadAddMaterialUI.this, AppPicBrowseUI.class);
				intent.putExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_localpaths", localFilePaths);
				intent.putExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_serverurls", serverUrls);
				intent.putExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_appointid", appointmentDetail.appointment_id);
				intent.putExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_materialid", material.material_id);
				intent.putExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_index", position);
				intent.putExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_delable", deletables);//与localFilePaths一一对应的可删除标记
				intent.putExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_upload_state", uploadStates);
				intent.putExtra("cn.velmeria.doctor.ui.apppicbrowseui.extra_data_key_is_recure", true);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker result needs data for its path list. The camera result (101) doesn't check
		// data, because the image was written to tempPhotoPath through EXTRA_OUTPUT. Its temp file
		// is deleted after copying.
		if (requestCode == 100 && data != null && resultCode == Activity.RESULT_OK) {
			ArrayList<String> filePaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
			logInfo(TAG, TAG + "->onActivityResult->" + "相册照片的路径：" + (filePaths == null ? "null" : filePaths.toString()));
			//选中图片后，开始上传
			startUpload(filePaths, false);
		} else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			logInfo(TAG, TAG + "->onActivityResult->" + "拍摄照片结果（-1：成功）：" + resultCode);
			List<String> filePaths = Collections.singletonList(tempPhotoPath);
			startUpload(filePaths, true);
		}
	}

	/**
	 * 开始上传，拷贝图片
	 *
	 * @param paths            图片路径
	 * @param deleteSourceFile true 删除原文件  false 不删除
	 */
	private void startUpload(final List<String> paths, final boolean deleteSourceFile) {
		logInfo(TAG, TAG + "->startUpload()->" + (paths == null ? "paths == null" : paths.toString()));
		// A null or empty list creates no task.
		if (paths == null || paths.isEmpty()) {
			return;
		}
		//创建父任务
		final MaterialUploadTask task = new MaterialUploadTask(appointmentDetail.appointment_id, material.material_id);
		final List<RequestParams> newFiles = new ArrayList<>();
		new BackgroundTask<Void>() {

			@Override
			protected void runOnBackground(TaskResult<Void> taskResult) {
				super.runOnBackground(taskResult);
				for (String filePath : paths) {
					if (TextUtils.isEmpty(filePath)) {
						continue;
					}
					// The new name is a hash of the time and a random number, followed by the
					// original path's tail from its last separator onward. This way repeated picks
					// of one photo don't collide.
					String fileName = HashUtil.digestOfString("" + System.currentTimeMillis() + Math.random() * 1000)
							+ filePath.substring(filePath.lastIndexOf(File.separator));
					String newFilePath = SdManager.getInstance().getOrderPicPath(fileName, appointmentDetail.appointment_id);
					// The suffix is the text after the last dot. For example, "IMG_1.PNG" matches
					// case-insensitively, gets a "jpg" suffix and is compressed. Other formats are
					// copied as they are.
					String suffix = newFilePath.substring(newFilePath.lastIndexOf(".") + 1);
					Logger2.log(TAG, TAG + "->" + "startUpload()->" + "文件后缀名:" + suffix);
					if (suffix.matches("[pP][nN][gG]") || suffix.matches("[jJ][pP][eE][gG]") || suffix.matches("[jJ][pP][gG]")) {
						newFilePath = newFilePath.replace(suffix, "jpg");
						//转换图片
						ImageFiles.compress(filePath, newFilePath);
					} else {
						FileUtils.copyFile(filePath, newFilePath);
					}
					//如果是命令照相机拍摄图片
					if (deleteSourceFile) {
						// Only camera shots are deleted, since their temp file has no further use
						// once copied. Picked gallery files are left alone.
						FileUtils.deleteFile(filePath);
					}
					//保存路径
					ImageFiles.createThumbnail(newFilePath);
					//从缓存中删除该图片
					ImageLoader2.getInstance().cancelByKey(newFilePath);
					newFiles.add(new RequestParams(task.getTaskId(), newFilePath));
				}
			}

			@Override
			protected void runOnUIThread(TaskResult<Void> taskResult) {
				super.runOnUIThread(taskResult);
				// If every path was empty, no task is submitted and the grid is unchanged.
				if (newFiles.isEmpty()) {
					return;
				}
				//提交上传任务
				task.setRecureNum(recureNum);//复诊单号
				task.setFileList(newFiles);
				task.setDoctorId(appointmentDetail.doctor_appointment_dt.doctor_info.user_id);
				uploadManager.addTask(task);
				// Inserts before the add placeholder so it stays last.
				fileInfos.addAll(fileInfos.size() - 1, newFiles);//插入到末尾的添加项之前
				adapter.notifyDataSetChanged();
			}
		}.execute();
	}

	/**
	 * 请求相关权限
	 */
	@AfterPermissionGranted(1002)
	private void requestPermissions() {
		getSelf();
		// EasyPermissions calls this method again when code 1002 is fully granted, so openCamera
		// runs either at once or after the grant.
		if (EasyPermissions.hasPermissions(this, permissions)) {
			openCamera();
		} else {
			PermissionRequest.Builder builder = new PermissionRequest.Builder(this, 1002, permissions);
			builder.setRationale("示例诊疗平台想访问您的相机以及存储，为了能正常使用拍照和上传图片等功能");
			builder.setPositiveButtonText(R.string.confirm);
			builder.setNegativeButtonText(R.string.cancle);
			builder.setTheme(R.style.Permission_Dialog);
			EasyPermissions.requestPermissions(builder.build());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the result so EasyPermissions can dispatch to the callbacks below and to the
		// annotated method.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onRationaleAccepted(int requestCode) {

	}

	@Override
	public void onRationaleDenied(int requestCode) {

	}

	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		// The camera is opened by the method annotated with AfterPermissionGranted once all are granted.
	}

	/**
	 * 打开相机
	 */
	private void openCamera() {
		Intent openCameraIntent = new Intent();
		openCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		openCameraIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// Named with the current time in milliseconds. Any existing file at that path is removed
		// first so the camera writes a fresh one.
		tempPhotoPath = SdManager.getInstance().getTempPath() + System.currentTimeMillis() + ".jpg";
		File file = new File(tempPhotoPath);
		if (file.exists()) {
			file.delete();
		}
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				getFileUri(getSelf(), file));
		// Request code 101 is matched in onActivityResult, which uploads tempPhotoPath.
		startActivityForResult(openCameraIntent, 101);
	}

	@Override
	public void onMessage(Message message) {
		super.onMessage(message);
		switch (message.what) {
			case 7:
				int position = message.arg1;
				logInfo(TAG, TAG + "->" + "收到删除辅助资料成功消息,位置:" + position);
				// arg1 is taken as an index into fileInfos, and the item there is removed.
				fileInfos.remove(position);
				adapter.notifyDataSetChanged();
				break;
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		// The settings dialog appears only when a permission was permanently denied. A plain
		// denial does nothing, and the camera choice can be tried again.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
			builder.setTitle("权限授予");
			builder.setRationale("在设置-应用管理-权限中开启相机权限，才能正常使用拍照功能");
			builder.setNegativeButton(R.string.cancel);
			builder.setPositiveButton(R.string.confirm);
			builder.build().show();
		}
	}
}
