/*
 * Recommends doctors in the user's province and passes the choice on to DoctorDetailNewUI. locate
 * asks for coarse location permission through EasyPermissions and then for one network-provider
 * fix; onLocationChanged reverse geocodes that fix to its admin area and sends a DoctorProvinceReq
 * for it. showState switches the screen between locating (0), location failed (1), no doctors (2)
 * and the doctor list (3), and doctorProvinceResp holds the response that the list and item clicks
 * read. From the list or from the two fallback buttons, the user moves to DoctorDetailNewUI
 * carrying the doctorId this screen received, and this screen finishes.
 */
package cn.velmeria.doctor.ui;

import android.Manifest;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.adatper.ProvinceDoctorAdapter;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.DoctorProvinceReq;
import cn.velmeria.doctor.volley.reqresp.DoctorProvinceResp;

import java.io.IOException;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class ChooseFirstDoctorUI extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, LocationListener, EasyPermissions.PermissionCallbacks {
    private TextView titleTv;
    private TextView subTitleTv;
    private ImageButton refreshBtn;

    private RelativeLayout locatingLayout;
    private LinearLayout locateFailLayout;
    private Button registerAskBtn;
    private Button registerTriageBtn;

    private ListView doctorListView;

    /**
     * Last province response; state 3 builds the list from its data, and onItemClick indexes the
     * same list.
     */
    public DoctorProvinceResp doctorProvinceResp;
    /**
     * Doctor id from the launching intent, 0 when absent; passed on unchanged to every
     * DoctorDetailNewUI start.
     */
    private int doctorId;
    private Geocoder geocoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_frist_doctor);
        // Views are found before listeners are bound, and the geocoder is created before locate
        // because onLocationChanged uses it.
        initViews();
        readIntentData();
        initListeners();
        geocoder = new Geocoder(this);
        locate();
    }

    @Override
    protected void onDestroy() {
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
        super.onDestroy();
    }

    /**
     * Asks the network provider for one fix once the location permission is granted; the fix's
     * province (onLocationChanged) picks the doctors.
     */
    @AfterPermissionGranted(1011)
    private void locate() {
        // Each attempt, including a refresh, starts in the locating state with the refresh button
        // not clickable.
        showState(0);
        if (EasyPermissions.hasPermissions(getSelf(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
            ((LocationManager) getSystemService(LOCATION_SERVICE)).requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, null);
        } else {
            // Request code 1011 matches @AfterPermissionGranted, so EasyPermissions calls locate
            // again once the permission is granted.
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 1011, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .setRationale("示例健康想访问您的位置权限，为了能为您推荐所在省份的医生")
                    .setPositiveButtonText(R.string.confirm)
                    .setNegativeButtonText(R.string.cancle)
                    .setTheme(R.style.Permission_Dialog)
                    .build());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        List<Address> addresses = null;
        try {
            // Asks for at most one address; an IOException leaves addresses null, which ends in
            // the failure state just like an empty result.
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addresses == null || addresses.isEmpty()) {
            showState(1);
            return;
        }
        // The first address's admin area is both shown as the title and sent as the province in
        // the request.
        titleTv.setText(addresses.get(0).getAdminArea());
        subTitleTv.setText(R.string.choose_first_doctor_located);
        VolleyManager.addRequest(new DoctorProvinceReq(addresses.get(0).getAdminArea(), new ResponseListener<DoctorProvinceResp>() {
            @Override
            public void onResponse(DoctorProvinceResp response) {
                super.onResponse(response);
                doctorProvinceResp = response;
                // A null or empty doctor list shows state 2; otherwise state 3 builds the list.
                showState(response.data == null || response.data.isEmpty() ? 2 : 3);
            }
        }));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {
        // Disabling the provider is treated as a location failure.
        showState(1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and reruns the annotated locate on grant.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denied permission shows the location failure state.
        showState(1);
    }

    private void readIntentData(){
        doctorId = getIntent().getIntExtra(DoctorDetailNewUI.EXTRA_DOCTOR_ID, 0);
    }

    private void initViews() {
        titleTv = (TextView) findViewById(R.id.activity_choose_first_doctor_location_title_tv);
        subTitleTv = (TextView) findViewById(R.id.activity_choose_first_doctor_location_sub_title_tv);
        refreshBtn = (ImageButton) findViewById(R.id.activity_choose_first_doctor_refresh_btn);

        locatingLayout = (RelativeLayout) findViewById(R.id.activity_choose_first_doctor_locating_rl);
        locateFailLayout = (LinearLayout) findViewById(R.id.activity_choose_first_doctor_locate_fail_ll);

        registerAskBtn = (Button) locateFailLayout.findViewById(R.id.layout_choose_first_doctor_fail_register_ask_btn);
        registerTriageBtn = (Button) locateFailLayout.findViewById(R.id.layout_choose_first_doctor_fail_register_triage_btn);

        doctorListView = (ListView) findViewById(R.id.activity_choose_first_doctor_list_lv);
    }

    private void initListeners() {
        refreshBtn.setOnClickListener(this);
        registerAskBtn.setOnClickListener(this);
        registerTriageBtn.setOnClickListener(this);
        doctorListView.setOnItemClickListener(this);
    }

    /**
     * Status 1 shows the location failure tip; any other status, here 2, shows the no-doctor tip.
     */
    private void showFailTip(int status) {
        TextView tipTv = (TextView) locateFailLayout.findViewById(R.id.layout_choose_first_doctor_fail_tip_tv);
        if (status == 1){
            tipTv.setText(R.string.choose_first_doctor_location_fail_tip);
        } else{
            tipTv.setText(R.string.choose_first_doctor_no_doctor);
        }
    }

    private void showState(int status) {
        // Case 1 sets its own title texts and falls through into case 2, so both share the failure
        // layout and the clickable refresh.
        switch (status) {
            case 0:
                titleTv.setText(R.string.choose_first_doctor_get_location);
                subTitleTv.setText(R.string.choose_first_doctor_locating);

                refreshBtn.setClickable(false);
                locatingLayout.setVisibility(View.VISIBLE);
                locateFailLayout.setVisibility(View.GONE);
                doctorListView.setVisibility(View.GONE);
                break;

            case 1:
                titleTv.setText(R.string.choose_first_doctor_locate_fail_title);
                subTitleTv.setText(R.string.choose_first_doctor_locate_fail_sub_title);
                // 继续显示失败布局

            case 2:
                refreshBtn.setClickable(true);
                locatingLayout.setVisibility(View.GONE);
                locateFailLayout.setVisibility(View.VISIBLE);
                // Passes the original status so the tip matches the cause.
                showFailTip(status);
                doctorListView.setVisibility(View.GONE);
                break;

            case 3:
                refreshBtn.setClickable(true);
                locatingLayout.setVisibility(View.GONE);
                locateFailLayout.setVisibility(View.GONE);
                doctorListView.setVisibility(View.VISIBLE);
                // A new adapter is created from doctorProvinceResp.data each time state 3 is
                // shown.
                doctorListView.setAdapter(new ProvinceDoctorAdapter(this, doctorProvinceResp.data));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_choose_first_doctor_refresh_btn:
                // Refresh reruns the whole permission and location flow.
                locate();
                break;

            case R.id.layout_choose_first_doctor_fail_register_ask_btn:
                Intent intent_detail = new Intent(getSelf(), DoctorDetailNewUI.class);
                // The two fallback buttons differ only in the EXTRA_WHERE_COM value, 2 for this
                // one and 3 for the other, and both finish this screen.
                intent_detail.putExtra(DoctorDetailNewUI.EXTRA_WHERE_COM, 2);
                intent_detail.putExtra(DoctorDetailNewUI.EXTRA_DOCTOR_ID, doctorId);
                startActivity(intent_detail);
                finish();
                break;

            case R.id.layout_choose_first_doctor_fail_register_triage_btn:
                Intent intent_detail2 = new Intent(getSelf(), DoctorDetailNewUI.class);
                intent_detail2.putExtra(DoctorDetailNewUI.EXTRA_WHERE_COM, 3);
                intent_detail2.putExtra(DoctorDetailNewUI.EXTRA_DOCTOR_ID, doctorId);
                startActivity(intent_detail2);
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getSelf(), DoctorDetailNewUI.class);
        // position indexes the same data list the adapter was built from; EXTRA_WHERE_COM is 1 for
        // a list choice.
        intent.putExtra(DoctorDetailNewUI.EXTRA_FIRST_DOCTOR_ID, doctorProvinceResp.data.get(position).user_id);
        intent.putExtra(DoctorDetailNewUI.EXTRA_DOCTOR_ID, doctorId);
        intent.putExtra(DoctorDetailNewUI.EXTRA_WHERE_COM, 1);
        startActivity(intent);
        finish();
    }
}
