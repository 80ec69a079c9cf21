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

/** The material screens reached only by their Intent: UploadDetailUI, ChoosePicUI, DicomUI. */
@RunWith(RobolectricTestRunner.class)
public class MaterialTest {

    private Backend backend;
    private Backend.Account account;

    @Before
    public void setUp() {
        backend = Host.start();
        account = backend.addAccount("13800000001", "secret1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void uploadDetailAddsAPhotoFromTheAlbumToTheMaterial() throws Exception {
        Host.startLoggedIn(account);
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
        assertTrue(Host.idleUntil(() -> grid.getChildCount() == 1, 5000));

        grid.getChildAt(0).findViewById(R.id.item_material_pic_list_add_btn).performClick();
        assertTrue(AppointTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                ui.getString(R.string.choose_from_album)));
        final String photo = AppointTest.photo("c.png", 0xff2266aa);
        AppointTest.forResult(ui, picker -> {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(photo);
            picker.setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths));
            picker.finish();
        });
        assertTrue(Host.idleUntil(() -> backend.appoint.materials(id).size() == 1, 10000));
        assertEquals(3, backend.appoint.materials(id).get(0).getIntValue("material_id"));
        assertTrue(Host.idleUntil(() -> Host.texts(ui).contains(ui.getString(R.string.upload_detail_upload_success)), 5000));
    }

    @Test
    public void choosePicShowsItsPage() {
        Activity ui = Robolectric.buildActivity(ChoosePicUI.class).setup().get();
        assertTrue(Host.texts(ui).contains(ui.getString(R.string.choose_pic_title)));
    }

    @Test
    public void dicomStartsFromItsStarter() {
        Activity from = Robolectric.buildActivity(ChoosePicUI.class).setup().get();
        DicomUI.startActivity(from);
        Activity ui = Host.startNext();
        assertTrue(ui instanceof DicomUI);
        assertTrue(Host.texts(ui).contains(ui.getString(R.string.dicom_title)));
    }
}
