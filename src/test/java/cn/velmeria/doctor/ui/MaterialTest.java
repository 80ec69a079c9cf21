/*
 * Exercises the material upload screens and the photo picker in Robolectric against the Host
 * backend fake. setUp starts the backend with one account, grants storage and camera permissions
 * and mounts external storage. tearDown stops the backend and drops the shared EventBus instance
 * so screens left from one test receive none of the next test's events. Upload tests hand each
 * screen the Intent extras it reads, add a photo through its source dialog with AppointTest's
 * helpers, and check the material the backend stored. Picker tests fill a fake media store through
 * MediaStoreImages and picture, open PhotoPickerUI via openPicker, and check what the picker and
 * its preview screen return.
 */
package cn.velmeria.doctor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.volley.reqresp.AppointmentResp;
import cn.velmeria.doctor.volley.reqresp.entity.Material;
import host.Backend;
import host.Host;

/** The material screens reached by their Intent (UploadDetailUI, UploadAddMaterialUI, ChoosePicUI, DicomUI) and the photo picker. */
@RunWith(RobolectricTestRunner.class)
public class MaterialTest {

    private Backend backend;
    /**
     * The single account setUp registers; upload tests log in with it and file appointments under
     * its id.
     */
    private Backend.Account account;

    @Before
    public void setUp() {
        backend = Host.start();
        account = backend.addAccount("13800000001", "secret1");
        // Granting these up front keeps screens from stopping at a runtime permission request, and
        // marking storage mounted lets picture write into the app's external files directory.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() throws Exception {
        Host.stop();
        // the pickers and previews of this test stay registered on the app's event bus and would
        // take the next test's photo selection; a new process starts with a new bus
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @Test
    public void uploadDetailAddsAPhotoFromTheAlbumToTheMaterial() throws Exception {
        Host.startLoggedIn(account);
        // The appointment id comes from the backend's reply, so the extras below and the later
        // material lookups refer to the same appointment.
        final int id = backend.addAppointment(account.id, 5001, 3, 0).getIntValue("appointment_id");
        AppointmentResp appointment = new AppointmentResp();
        appointment.appointment_id = id;
        appointment.doctor_user_id = 5001;
        Material material = new Material();
        material.material_id = 3;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadDetailUI.class);
        intent.putExtra(UploadDetailUI.KEY_APPOINTMENT, appointment);
        intent.putExtra(UploadDetailUI.KEY_MATERIAL, material);
        UploadDetailUI ui = Robolectric.buildActivity(UploadDetailUI.class, intent).setup().get();
        GridView grid = ui.findViewById(R.id.ui_uploaddetail_pic_gridview);
        // The grid fills asynchronously; its single cell is the one holding the add button tapped
        // below.
        assertTrue(Host.idleUntil(() -> grid.getChildCount() == 1, 5000));

        grid.getChildAt(0).findViewById(R.id.item_material_pic_list_add_btn).performClick();
        // The add button opens a dialog of photo sources; clickText must find and press the album
        // entry among that dialog's views.
        assertTrue(AppointTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                ui.getString(R.string.choose_from_album)));
        final String photo = AppointTest.photo("c.png", 0xff2266aa);
        AppointTest.pickPhotos(ui, photo);
        // The upload runs in the background, so this waits up to 10 s for the backend to hold
        // exactly one material, then checks it was filed under the material_id 3 that the intent's
        // Material carried.
        assertTrue(Host.idleUntil(() -> backend.appoint.materials(id).size() == 1, 10000));
        assertEquals(3, backend.appoint.materials(id).get(0).getIntValue("material_id"));
        // Success is judged by the upload-success text appearing anywhere among the screen's texts
        // within 5 s.
        assertTrue(Host.idleUntil(() -> Host.texts(ui).contains(ui.getString(R.string.upload_detail_upload_success)), 5000));
    }

    @Test
    public void addMaterialUploadsAPhotoToTheItem() throws Exception {
        Host.startLoggedIn(account);
        final int id = backend.addAppointment(account.id, 5001, 11, 0).getIntValue("appointment_id");
        cn.velmeria.doctor.volley.reqresp.AppointmentDetailNewResp detail = new cn.velmeria.doctor.volley.reqresp.AppointmentDetailNewResp();
        detail.appointment_id = id;
        detail.doctor_appointment_dt = new cn.velmeria.doctor.volley.reqresp.entity.LastDoctorInfo();
        detail.doctor_appointment_dt.doctor_info = new cn.velmeria.doctor.volley.reqresp.entity.DoctorInfo();
        detail.doctor_appointment_dt.doctor_info.user_id = 5001;
        Material material = new Material();
        material.material_id = 7;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadAddMaterialUI.class);
        // The extras use literal key strings, and the detail needs its doctor info filled in with
        // the doctor's user id alongside the appointment id.
        intent.putExtra("UploadDetailUI_appointment", detail);
        intent.putExtra("UploadDetailUI_material", material);
        intent.putExtra("UploadDetailUI_recure_num", 1);
        UploadAddMaterialUI ui = Robolectric.buildActivity(UploadAddMaterialUI.class, intent).setup().get();
        GridView grid = ui.findViewById(R.id.activity_upload_add_material_pic_sgv);
        assertTrue(Host.idleUntil(() -> grid.getChildCount() == 1, 5000));

        grid.getChildAt(0).findViewById(R.id.item_material_pic_list_add_btn).performClick();
        assertTrue(AppointTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                ui.getString(R.string.upload_detail_upload_type_phone)));
        final String photo = AppointTest.photo("d.png", 0xff66aa22);
        AppointTest.pickPhotos(ui, photo);
        assertTrue(Host.idleUntil(() -> backend.appoint.materials(id).size() == 1, 10000));
        // supplementary material goes under the fixed material id 1000000, with the re-consult number
        assertEquals(1000000, backend.appoint.materials(id).get(0).getIntValue("material_id"));
        assertEquals(1, backend.appoint.materials(id).get(0).getIntValue("recure_num"));
        // After the upload the grid shows the new photo beside the add cell, giving two children.
        assertTrue(Host.idleUntil(() -> grid.getChildCount() == 2, 5000));
    }

    @Test
    public void choosePicShowsItsPage() {
        // Built with no intent extras, the screen must still show its title.
        Activity ui = Robolectric.buildActivity(ChoosePicUI.class).setup().get();
        assertTrue(Host.texts(ui).contains(ui.getString(R.string.choose_pic_title)));
    }

    @Test
    public void dicomStartsFromItsStarter() {
        Activity from = Robolectric.buildActivity(ChoosePicUI.class).setup().get();
        // The starter only queues an intent on the source screen; Host.startNext has to yield an
        // activity from it that is a DicomUI showing its title.
        DicomUI.startActivity(from);
        Activity ui = Host.startNext();
        assertTrue(ui instanceof DicomUI);
        assertTrue(Host.texts(ui).contains(ui.getString(R.string.dicom_title)));
    }

    /** The device's media store: the pictures the gallery holds, newest first. */
    public static class MediaStoreImages extends android.content.ContentProvider {
        /**
         * Static so tests can fill it before Robolectric creates the provider; it is shared by the
         * provider's queries and the tests' checks on returned paths.
         */
        static final java.util.List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row fills the caller's projection by position with five values, so a projection
            // of any other length makes addRow throw IllegalArgumentException. For three paths the
            // last column reads 1000, 999 and 998, so p0 carries the largest value.
            android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
            for (int i = 0; i < paths.size(); i++) {
                c.addRow(new Object[]{i + 1, "1", "Camera", paths.get(i), 1000 - i});
            }
            return c;
        }

        @Override
        public String getType(android.net.Uri uri) {
            // The provider serves reads only: type, insert, delete and update report nothing and
            // change nothing.
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A camera picture of some size (the picker leaves out files under 10 KB). */
    static String picture(String name) throws Exception {
        // Files go under the app's external files directory, which relies on the mounted state
        // setUp sets.
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(120, 120, android.graphics.Bitmap.Config.ARGB_8888);
        // Seeding from the name's hash gives each picture the same noise on every run, and random
        // colors over 120 by 120 (14400) pixels keep the PNG from compressing to a small file, so
        // it stays above the picker's 10 KB floor.
        java.util.Random random = new java.util.Random(name.hashCode());
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 120; y++) {
                bitmap.setPixel(x, y, 0xff000000 | random.nextInt(0xffffff));
            }
        }
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 does not change the bytes written.
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The photo picker over a gallery of three pictures, once it shows them. */
    private static PhotoPickerUI openPicker() throws Exception {
        // The list is static and outlives each test, so it is emptied before the three new paths
        // go in.
        MediaStoreImages.paths.clear();
        for (String n : new String[]{"p0.png", "p1.png", "p2.png"}) {
            MediaStoreImages.paths.add(picture(n));
        }
        // Registers the fake under the authority "media", the one MediaStore content URIs use, so
        // the picker's queries reach it.
        Robolectric.setupContentProvider(MediaStoreImages.class, "media");
        PhotoPickerUI picker = Robolectric.buildActivity(PhotoPickerUI.class).setup().get();
        android.support.v7.widget.RecyclerView photos = picker.findViewById(R.id.activity_photo_picker_photos_rv);
        // Waits until the adapter holds all three pictures and the RecyclerView has laid out a
        // child for each, since the tests tap children by index 0 to 2.
        assertTrue(Host.idleUntil(() -> photos.getAdapter().getItemCount() == 3 && photos.getChildCount() == 3, 10000));
        return picker;
    }

    @Test
    public void photoPickerPreviewsTheTappedPhotoAndReturnsTheTickedOnes() throws Exception {
        PhotoPickerUI picker = openPicker();
        android.support.v7.widget.RecyclerView photos = picker.findViewById(R.id.activity_photo_picker_photos_rv);

        // a tap on the third photo opens the preview at that photo
        photos.getChildAt(2).findViewById(R.id.item_photo_mongolia_iv).performClick();
        // The condition never holds, so this just lets 300 ms of work run while the preview is
        // started for result.
        Host.idleUntil(() -> false, 300);
        assertTrue(!picker.isFinishing());
        // forResult hands the preview to the lambda; its pager must open at index 2, the position
        // of the tapped child.
        AppointTest.forResult(picker, preview -> {
            android.support.v4.view.ViewPager pager = preview.findViewById(R.id.activity_app_pic_preview_viewpager);
            assertEquals(2, pager.getCurrentItem());
            preview.finish();
        });

        // tick the first two and confirm
        photos.getChildAt(0).findViewById(R.id.item_photo_selected_iv).performClick();
        // Short pauses between the taps let each click's work run before the next one.
        Host.idleUntil(() -> false, 200);
        photos.getChildAt(1).findViewById(R.id.item_photo_selected_iv).performClick();
        Host.idleUntil(() -> false, 200);
        picker.findViewById(R.id.activity_photo_picker_btn_ok).performClick();
        assertTrue(picker.isFinishing());
        // The result list must equal the first two media store paths, p0 and p1, which are the two
        // ticked.
        assertEquals(MediaStoreImages.paths.subList(0, 2), shadowOf(picker).getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS"));
    }

    @Test
    public void photoPickerReturnsNothingWhenThePhotoWasUntickedInThePreview() throws Exception {
        PhotoPickerUI picker = openPicker();
        android.support.v7.widget.RecyclerView photos = picker.findViewById(R.id.activity_photo_picker_photos_rv);
        photos.getChildAt(0).findViewById(R.id.item_photo_selected_iv).performClick();
        Host.idleUntil(() -> false, 200);

        // the ticked photo is unticked in its preview, which is left with the back key
        photos.getChildAt(0).findViewById(R.id.item_photo_mongolia_iv).performClick();
        Host.idleUntil(() -> false, 300);
        AppointTest.forResult(picker, preview -> {
            preview.findViewById(R.id.activity_app_pic_preview_actionbar).findViewById(R.id.action_bar_right_btn).performClick();
            preview.onBackPressed();
        });

        android.view.View ok = picker.findViewById(R.id.activity_photo_picker_btn_ok);
        // After the untick in the preview the OK button stays enabled, yet pressing it must finish
        // the picker with RESULT_CANCELED.
        assertTrue(ok.isEnabled());
        ok.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    @Test
    public void photoPreviewRecreatedOnTurningKeepsItsPhotosAndReturnsTheTickedOne() throws Exception {
        PhotoPickerUI picker = openPicker();
        android.support.v7.widget.RecyclerView photos = picker.findViewById(R.id.activity_photo_picker_photos_rv);
        photos.getChildAt(1).findViewById(R.id.item_photo_mongolia_iv).performClick();
        Host.idleUntil(() -> false, 300);
        // Here the preview's intent is taken from the picker's queue and the screen is built by
        // hand so that it can be recreated.
        Intent intent = shadowOf(picker).getNextStartedActivityForResult().intent;
        org.robolectric.android.controller.ActivityController<AppPicPreviewUI> screen = Robolectric.buildActivity(AppPicPreviewUI.class, intent).setup();

        // the device turned: the screen saves its state and a new one is made from it
        android.os.Bundle state = new android.os.Bundle();
        // The controller goes through pause, state save, stop and destroy as on a rotation, and
        // the new screen is then set up from the saved Bundle with the same intent.
        screen.pause().saveInstanceState(state).stop().destroy();
        AppPicPreviewUI preview = Robolectric.buildActivity(AppPicPreviewUI.class, intent).setup(state).get();
        android.support.v4.view.ViewPager pager = preview.findViewById(R.id.activity_app_pic_preview_viewpager);
        // The recreated pager must still hold all three photos and sit on index 1, the child
        // tapped before the turn.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        preview.findViewById(R.id.activity_app_pic_preview_actionbar).findViewById(R.id.action_bar_right_btn).performClick();
        preview.findViewById(R.id.activity_app_pic_preview_btn_ok).performClick();
        assertTrue(preview.isFinishing());
        // The preview returns its choice as a serializable list of Photo objects under
        // EXTRA_DATA_KEY_SELECT; the one ticked entry must carry p1's path.
        java.util.List<?> chosen = (java.util.List<?>) shadowOf(preview).getResultIntent().getSerializableExtra(AppPicPreviewUI.EXTRA_DATA_KEY_SELECT);
        assertEquals(1, chosen.size());
        assertEquals(MediaStoreImages.paths.get(1), ((cn.velmeria.doctor.util.photo.Photo) chosen.get(0)).getPath());
    }
}
