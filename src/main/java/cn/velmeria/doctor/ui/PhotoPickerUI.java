/*
 * Lets the user pick up to maxCount photos from the device in a four-column grid and returns their
 * paths. Storage permission comes first. The UI is built only once the permission is held, either
 * at once or when EasyPermissions calls requestPermissions again after a grant. Tapping a photo
 * opens AppPicPreviewUI and posts a PhotoSelection as a sticky EventBus event. The preview's
 * outcome comes back either as an activity result or as another PhotoSelection event. On both
 * paths an operate type of 1 refreshes the grid and the counter, and 2 finishes with the
 * selection.
 */
package cn.velmeria.doctor.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import app.common.CommonUtils;

import c.a.a.photo.PhotoSelection;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.adatper.PhotoGridAdapter;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.util.photo.Photo;
import cn.velmeria.doctor.util.photo.PhotoDirectories;
import cn.velmeria.doctor.util.photo.PhotoDirectory;
import cn.velmeria.doctor.util.photo.PhotoSelectListener;
import cn.velmeria.doctor.util.photo.PhotosListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class PhotoPickerUI extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {


    /**
     * Both storage permissions must be held before the grid is built.
     */
    private final String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private RecyclerView photoRecycler;
    private TextView okButton;
    private PhotoGridAdapter photoAdapter;
    private List<Photo> photos;

    /**
     * Directories from the last load; only the first directory's photos are shown.
     */
    private List<PhotoDirectory> albums = new ArrayList<>();
    /**
     * Photos chosen so far, in the order they were picked; replaced by the lists the preview sends
     * back.
     */
    private List<Photo> selectedPhotos;

    /**
     * The selection limit, used both for the refusal check and for the counter text.
     */
    private int maxCount = 9;
    /** 打开预览时发出的选择 */
    private PhotoSelection previewSelection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the permission check, so the subscription exists even if init never
        // runs; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_photo_picker);
        requestPermissions();
    }

    /**
     * EasyPermissions calls this method again once every permission requested with code 1008 is
     * granted, and that is how init runs after the system dialog.
     */
    @AfterPermissionGranted(1008)
    private void requestPermissions() {
        if (EasyPermissions.hasPermissions(getSelf(), permissions)) {
            init();
        } else {
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(PhotoPickerUI.this, 1008, permissions)
                    .setRationale("示例健康想访问您的存储权限，为了能正常使用图片显示、上传图片等选择相册图片功能")
                    .setPositiveButtonText(R.string.confirm)
                    .setNegativeButtonText(R.string.cancle)
                    .setTheme(R.style.Permission_Dialog)
                    .build());
        }
    }

    /**
     * The order matters. Views must exist before initData sets up the button, and the photos list
     * must exist before the adapter is built on it. The adapter must exist before loadAlbums
     * notifies it and before setListeners attaches to it.
     */
    private void init() {

        initViews();
        initData();
        initAdapter();
        loadAlbums();
        setListeners();
    }


    private void initAdapter() {
        photoAdapter = new PhotoGridAdapter(getSelf(), photos);

        // Four columns, laid out vertically; item animations are turned off just below.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(4, LinearLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);

        photoRecycler.setLayoutManager(staggeredGridLayoutManager);
        photoRecycler.setItemAnimator(null);
        photoRecycler.setAdapter(photoAdapter);
    }


    private void loadAlbums() {
        PhotoDirectories.loadPhotoDirectories(getSelf(), new PhotoDirectories.DirectoryCallback() {
            @Override
            public void onResultCallback(List<PhotoDirectory> directories) {
                // Replaces the album list, refills the list that was handed to the adapter and
                // notifies the adapter, so the grid shows the first directory's photos.
                albums.clear();
                albums.addAll(directories);

                photos.clear();
                photos.addAll(albums.get(0).getPhotos());
                photoAdapter.notifyDataSetChanged();
            }
        });

    }

    private void initData() {
        photos  = new ArrayList<>();
        selectedPhotos = new ArrayList<>();
        // Starts with nothing selected; the label is formatted with a count of 0.
        okButton.setClickable(false);
        okButton.setText(String.format(getString(R.string.pick_image_confirm), 0));
    }

    private void initViews() {
        photoRecycler = (RecyclerView) findViewById(R.id.activity_photo_picker_photos_rv);
        okButton = (TextView) findViewById(R.id.activity_photo_picker_btn_ok);
        photoRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each cell gets 5 dp of space above it and to its right.
                outRect.top = outRect.right = CommonUtils.dpToPx(getSelf(), 5.0F);
            }
        });
    }

    private void updateConfirmButton(int selectCount){
        // A count of zero or less gives a grey, disabled button. Otherwise the button is enabled
        // with white text on the chosen background and shows, for example, 3 of 9 when maxCount is
        // 9.
        if (selectCount <= 0) {
            okButton.setText(getString(R.string.photo_picker_count, 0, maxCount));
            okButton.setTextColor(getResources().getColor(R.color.color_999999));
            okButton.setBackgroundResource(R.drawable.ic_confirm_normal);
            okButton.setEnabled(false);
        } else {
            okButton.setText(getString(R.string.photo_picker_count, selectCount, maxCount));
            okButton.setTextColor(getResources().getColor(R.color.color_white));
            okButton.setBackgroundResource(R.drawable.ic_confirm_chose);
            okButton.setEnabled(true);
        }
    }

    private void returnSelectedPhotos() {
        Intent data = new Intent();
        ArrayList<String> paths = new ArrayList<>();
        for (Photo selectPhoto : selectedPhotos) {
            paths.add(selectPhoto.getPath());
        }
        // With nothing selected, the screen closes without calling setResult, so the caller
        // receives no paths.
        if (paths.isEmpty()) {
            finish();
            return;
        }
        // Paths go back in selection order under the "SELECTED_PHOTOS" key.
        data.putStringArrayListExtra("SELECTED_PHOTOS", paths);

        setResult(RESULT_OK, data);
        finish();
    }

    private void setListeners() {
        okButton.setOnClickListener(this);
        photoAdapter.setOnSelectListener(new PhotoSelectListener() {
            @Override
            public boolean onSelectChanged(int position, Photo photo, boolean isChecked) {
                // isChecked is the photo's state before the tap: a checked photo is removed, and
                // an unchecked one is added unless the limit is reached.
                if (isChecked) {
                    selectedPhotos.remove(photo);
                } else {
                    // With maxCount 9 and 9 already chosen, a tenth tap shows the limit toast and
                    // returns true without touching the selection or the counter. Every other path
                    // returns false.
                    if (selectedPhotos.size() >= maxCount) {
                        showToast(getString(R.string.photo_picker_max_count_, maxCount));
                        return true;
                    } else {
                        selectedPhotos.add(photo);
                    }
                }
                updateConfirmButton(selectedPhotos.size());
                return false;
            }
        });

        photoAdapter.setOnItemClickListener(new PhotosListener() {
            @Override
            public void onPhotosLoaded(int position, List<Photo> result) {
                // The preview receives the tapped list, the current selection and the tapped index
                // in one PhotoSelection.
                Intent intent = new Intent(getSelf(), AppPicPreviewUI.class);
                PhotoSelection photoSelection = new PhotoSelection();
                photoSelection.setImageList(result);
                photoSelection.setSelectedImages(selectedPhotos);
                photoSelection.setCurrentIndex(position);
                // Kept so onMessageEvent can recognise this same object when EventBus delivers it
                // back here.
                previewSelection = photoSelection;
                // A sticky post also reaches this activity's own sticky subscriber, which is why
                // previewSelection is kept.
                EventBus.getDefault().postSticky(photoSelection);
                PhotoPickerUI.this.startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // Only request 1 with RESULT_OK is handled. The returned selection replaces
                // selectedPhotos before either branch runs, and any other operate type just keeps
                // it.
                int operateType = data.getIntExtra(AppPicPreviewUI.EXTRA_DATA_KEY_OPERATE_TYPE, 0);
                selectedPhotos = (List<Photo>) data.getSerializableExtra(AppPicPreviewUI.EXTRA_DATA_KEY_SELECT);
                if(operateType == 1)
                {
                    // Type 1 passes the new selection count to the adapter and updates the
                    // counter; type 2 finishes with the returned selection.
                    photoAdapter.setData(photos, selectedPhotos.size());
                    updateConfirmButton(selectedPhotos.size());
                }else if(operateType ==2)
                {
                    returnSelectedPhotos();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so EasyPermissions can call the granted or denied callbacks and the
        // @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanently denied permission opens the settings dialog; an ordinary denial
        // leaves the screen without a grid.
        if (EasyPermissions.somePermissionPermanentlyDenied(getSelf(), perms)) {
            new AppSettingsDialog.Builder(getSelf())
                    .setTitle("权限授予")
                    .setRationale("在设置-应用管理-权限中开启存储权限，以正常使用图片显示、上传图片等选择相册图片功能")
                    .setNegativeButton(R.string.cancel)
                    .setPositiveButton(R.string.confirm)
                    .build().show();
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // init() is reached through the @AfterPermissionGranted method once all are granted.
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_photo_picker_btn_ok:
                returnSelectedPhotos();
                break;
            default:
                break;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PhotoSelection event) {
        // 自己发给预览页的选择（粘性事件）不是预览页的回传
        if (event == previewSelection) {
            return;
        }
        // Here the event's current index carries the operate type, with the same meanings for 1
        // and 2 as in onActivityResult.
        int operateType = event.getCurrentIndex();
        // Both the photo list and the selection are replaced by the event's lists before the grid
        // is refreshed.
        photos = event.getImageList();
        selectedPhotos = event.getSelectedImages();
        if(operateType == 1)
        {
            photoAdapter.setData(photos, selectedPhotos.size());
            updateConfirmButton(selectedPhotos.size());
        }else if(operateType ==2)
        {
            returnSelectedPhotos();
        }
    }
}
