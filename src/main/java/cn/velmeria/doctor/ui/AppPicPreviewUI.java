/*
 * Previews photos from a picker in a pager and lets the user toggle each photo's selection, capped
 * at 9. The photo list, the selection and the starting page arrive in a sticky PhotoSelection
 * event that EventBus delivers during register in onCreate, or come from saved state after
 * recreation. The confirm button returns the selection as an activity result with operate type 2.
 * The back action posts a new PhotoSelection with both lists and then finishes. Selection is kept
 * both in each Photo's selected flag and in selectedPhotos, and every toggle updates both.
 */
package cn.velmeria.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import c.a.a.photo.PhotoSelection;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.adatper.AppPicPreviewAdapter;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.AppActionBar;
import cn.velmeria.doctor.util.photo.Photo;
import app.device.Logger2;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.senab.photoview.HackyViewPager;

/**
 * 用来展示浏览大图及浏览后 /返回上一页 结果反馈
 */
public class AppPicPreviewUI extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private final String TAG = AppPicBrowseUI.class.getSimpleName();

    public static final String EXTRA_DATA_KEY_SELECT = AppPicPreviewUI.class.getCanonicalName() + ".extra_data_key_select";
    public static final String EXTRA_DATA_KEY_OPERATE_TYPE = AppPicPreviewUI.class.getCanonicalName() + ".extra_data_key_operate_type";

    private AppActionBar actionBar;
    private HackyViewPager viewPager;
    private AppPicPreviewAdapter adapter;
    private TextView confirmButton;

    private List<Photo> photoList;
    private int currentPosition;
    private List<Photo> selectedPhotos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // photoList, selectedPhotos and currentPosition are filled by onMessageEvent, or after a
        // recreation from the saved state. initViews reads them, so the PhotoSelection has to be
        // delivered before initViews runs.
        EventBus.getDefault().register(this);
        // Saved values are read after register, so on recreation they override anything delivered
        // there.
        if (savedInstanceState != null) {
            photoList = (List<Photo>) savedInstanceState.getSerializable("photo_list");
            selectedPhotos = (List<Photo>) savedInstanceState.getSerializable(EXTRA_DATA_KEY_SELECT);
            currentPosition = savedInstanceState.getInt("current_position");
        }
        setContentView(R.layout.activity_app_pic_preview);

        initData();
        initViews();
        bindListeners();
        initViewPager();
    }


    private void initData() {
    }

    private void initViews() {
        actionBar = findViewById(R.id.activity_app_pic_preview_actionbar);
        viewPager = findViewById(R.id.activity_app_pic_preview_viewpager);
        confirmButton = findViewById(R.id.activity_app_pic_preview_btn_ok);
        // The right button icon mirrors the selected flag of the starting photo.
        if (photoList.get(currentPosition).isSelected()) {
            actionBar.setRightBtnImageDrawable(getResources().getDrawable(R.drawable.ic_preview_chose));
        } else {
            actionBar.setRightBtnImageDrawable(getResources().getDrawable(R.drawable.ic_preview_normal));
        }
        updateConfirmButton(selectedPhotos.size());
    }

    /**
     * The label formats the count and the maximum 9 into photo_picker_count; e.g. three selected
     * shows 3 with 9, in white on the chosen background, and enables the button, while zero greys
     * the button out and disables it.
     */
    private void updateConfirmButton(int size) {
        if (size <= 0) {
            confirmButton.setText(getString(R.string.photo_picker_count, 0,
                    9));
            confirmButton.setTextColor(getResources().getColor(R.color.color_999999));
            confirmButton.setBackgroundResource(R.drawable.ic_confirm_normal);
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setText(getString(R.string.photo_picker_count, size,
                    9));
            confirmButton.setTextColor(getResources().getColor(R.color.color_white));
            confirmButton.setBackgroundResource(R.drawable.ic_confirm_chose);
            confirmButton.setEnabled(true);
        }

    }

    private void initViewPager() {
        adapter = new AppPicPreviewAdapter(this, photoList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPosition);
    }

    private void bindListeners() {
        viewPager.setOnPageChangeListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // currentPosition follows the pager so the icon and the saved state match the visible
        // photo.
        currentPosition = i;
        if (photoList.get(currentPosition).isSelected()) {
            actionBar.setRightBtnImageDrawable(getResources().getDrawable(R.drawable.ic_preview_chose));
        } else {
            actionBar.setRightBtnImageDrawable(getResources().getDrawable(R.drawable.ic_preview_normal));
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onClick(View v) {
        // Returns the selected photos and operate type 2 as the result.
        if (v.getId() == R.id.activity_app_pic_preview_btn_ok) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_DATA_KEY_SELECT, (Serializable) selectedPhotos);
            intent.putExtra(EXTRA_DATA_KEY_OPERATE_TYPE, 2);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    public void rightClick(View v) {
        // The photo is taken from the pager's current item rather than from currentPosition.
        Photo photo = photoList.get(viewPager.getCurrentItem());
        if (photo.isSelected()) {
            photo.setSelected(false);
            selectedPhotos.remove(photo);
            actionBar.setRightBtnImageDrawable(getResources().getDrawable(R.drawable.ic_preview_normal));
        } else {
            // With 9 already selected, an unselected photo stays unselected and a toast shows the
            // limit.
            if (selectedPhotos.size() < 9) {
                photo.setSelected(true);
                selectedPhotos.add(photo);
                actionBar.setRightBtnImageDrawable(getResources().getDrawable(R.drawable.ic_preview_chose));
            } else {
                showToast(getString(R.string.photo_picker_max_count_, 9));
            }
        }
        updateConfirmButton(selectedPhotos.size());

    }

    public void leftClick(View view) {
        PhotoSelection photoSelection = new PhotoSelection();
        photoSelection.setImageList(photoList);
        photoSelection.setSelectedImages(selectedPhotos);
        // The posted selection carries both lists with current index 1.
        photoSelection.setCurrentIndex(1);
        EventBus.getDefault().post(photoSelection);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The sticky selection was removed on delivery, so a recreated screen reads these instead.
        outState.putSerializable("photo_list", (Serializable) photoList);
        outState.putSerializable(EXTRA_DATA_KEY_SELECT, (Serializable) selectedPhotos);
        outState.putInt("current_position", currentPosition);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the bus from delivering events to the finished screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PhotoSelection photoSelection) {
        photoList = photoSelection.getImageList();
        selectedPhotos = photoSelection.getSelectedImages();
        Logger2.log(TAG, "initData->mPhoneList:" + photoList);
        // The starting page is the index the sender put into the current index.
        currentPosition = photoSelection.getCurrentIndex();
        // Removing the sticky event keeps the same selection from being delivered to a later
        // registration.
        EventBus.getDefault().removeStickyEvent(PhotoSelection.class);
    }


}
