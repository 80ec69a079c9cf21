/*
 * Lets the user pick which server entry host the app uses from a fixed set of radio options. On
 * start, the option matching ServerConfig.entryHost is checked, and the group's listener turns the
 * checked option into selectedAddress and a label. Tapping configTv saves a changed host, reloads
 * the server config, and moves a signed-in non-visitor user to a fresh visitor session before
 * opening MainUI and finishing. The host strings in the listener and in selectCurrentAddress must
 * match exactly for the current host to show as checked.
 */
package cn.velmeria.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import c.a.a.prefs.PreferenceUtils;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.customview.AppActionBar;
import cn.velmeria.doctor.entity.UserInfo;
import cn.velmeria.doctor.manager.LocalNotificationManager;

public class ChooseAddressUI extends BaseActivity {
    private TextView currentAddressTv;

    /**
     * At most one option in the group is checked at a time, and each option maps to one host
     * string.
     */
    private RadioGroup addressRadioGroup;
    private RadioButton beijingRadio;           //北京(正式)
    private RadioButton beijing39yiyuanRadio;
    private RadioButton iosAskRadio;
    private RadioButton beijingTestRadio;       //北京(体验)
    private RadioButton beijingTest39yiyuanRadio;
    private RadioButton sandboxRadio;            //沙箱服

    private TextView configTv;

    /**
     * Host of the option last checked; the check listener fills it, and it stays null until an
     * option is checked.
     */
    private String selectedAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initListeners must run before selectCurrentAddress, because checking a radio there fires
        // the listener that fills selectedAddress and the label.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_address);
        initViews();
        initListeners();
        selectCurrentAddress();
    }

    private void initViews() {
        AppActionBar bar = (AppActionBar) findViewById(R.id.choose_address_bar);
        currentAddressTv = (TextView) findViewById(R.id.choose_address_current_address_tv);

        addressRadioGroup = (RadioGroup) findViewById(R.id.choose_address_rg);
        beijingRadio = (RadioButton) findViewById(R.id.choose_address_beijing_rb);
        beijing39yiyuanRadio = (RadioButton) findViewById(R.id.choose_address_beijing_39yiyuan_rb);
        iosAskRadio = (RadioButton) findViewById(R.id.choose_address_iosask_rb);
        beijingTestRadio = (RadioButton) findViewById(R.id.choose_address_beijing_test_rb);
        beijingTest39yiyuanRadio = (RadioButton) findViewById(R.id.choose_address_beijing_test_39yiyuan_rb);
        sandboxRadio = (RadioButton) findViewById(R.id.choose_address_sandbox_rb);
        configTv = (TextView) findViewById(R .id.choose_address_config_tv);

    }

    private void initListeners() {
        // Each radio id maps to one host and one label string; any other id falls back to the test
        // host.
        addressRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            int info;
            switch (checkedId) {
                case R.id.choose_address_beijing_rb:
                    selectedAddress = "entry.mainsite.example";
                    info = R.string.choose_address_beijing;
                    break;
                case R.id.choose_address_beijing_test_rb:
                    selectedAddress = "test-entry.mainsite.example";
                    info = R.string.choose_address_beijing_test;
                    break;
                case R.id.choose_address_iosask_rb:
                    selectedAddress = "issue-entry.mainsite.example";
                    info = R.string.choose_address_iosask;
                    break;
                case R.id.choose_address_beijing_39yiyuan_rb:
                    selectedAddress = "entry.altsite.example";
                    info = R.string.choose_address_beijing_39yiyuan;
                    break;
                case R.id.choose_address_beijing_test_39yiyuan_rb:
                    selectedAddress = "test-entry.altsyte.example";
                    info = R.string.choose_address_beijing_test_39yiyuan;
                    break;
                case R.id.choose_address_sandbox_rb:
                    selectedAddress = "10.254.33.109";
                    info = R.string.choose_address_sandbox;
                    break;
                default:
                    selectedAddress = "test-entry.mainsite.example";
                    info = R.string.choose_address_beijing_test;
                    break;
            }
            currentAddressTv.setText(getString(info));
        });

        configTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is saved and the session is kept when the chosen host is already
                // current; for example, confirming while entry.mainsite.example is active only
                // reopens MainUI.
                if(!ServerConfig.entryHost.equals(selectedAddress)) {
                    // The new host is persisted under key_service_address, and ServerConfig is
                    // then asked to reload its entry host.
                    PreferenceUtils.putString("key_service_address", selectedAddress);
                    ServerConfig.reloadEntryHost();

                    // A signed-in user is switched to visitor, logged out and disconnected, then
                    // replaced by a new in-use UserInfo with user id 120; the latest appointment
                    // and all local notifications are cleared too.
                    if(!AppApplication.getInstance().getUserInfoUsing().isVisitor()){
                        AppApplication.getInstance().getUserManager().changeToVisitor();
                        AppApplication.getInstance().getUserManager().logOut(AppApplication.getInstance().getUserInfoUsing().userId);
                        AppApplication.getInstance().getUserManager().disconnect();
                        UserInfo userInfo = new UserInfo();
                        userInfo.setIsUsing(1);
                        userInfo.setUserId(120);
                        AppApplication.getInstance().setUserInfoUsing(userInfo);
                        AppApplication.getInstance().setLatestAppointment(null);
                        AppApplication.getInstance().getManager(LocalNotificationManager.class).cancleAllNotification();
                    }
                }

                // MainUI is opened with option type 1 and tab type 2 whether or not the host
                // changed, and this screen finishes.
                Intent intent = new Intent(getSelf(), MainUI.class);
                intent.putExtra(MainUI.EXTRA_OPTION_TYPE, 1);
                intent.putExtra(MainUI.EXTRA_TAB_TYPE, 2);
                startActivity(intent);
                getSelf().finish();
            }
        });
    }

    private void selectCurrentAddress() {

        int info;

        // Any host not in the list shows the test option as checked.
        switch (ServerConfig.entryHost){
            case "entry.mainsite.example":
                beijingRadio.setChecked(true);
                info = R.string.choose_address_beijing;
                break;
            case "test-entry.mainsite.example":
                beijingTestRadio.setChecked(true);
                info = R.string.choose_address_beijing_test;
                break;
            case "issue-entry.mainsite.example":
                iosAskRadio.setChecked(true);
                info = R.string.choose_address_iosask;
                break;
            case "entry.altsite.example":
                beijing39yiyuanRadio.setChecked(true);
                info = R.string.choose_address_beijing_39yiyuan;
                break;
            case "test-entry.altsyte.example":
                beijingTest39yiyuanRadio.setChecked(true);
                info = R.string.choose_address_beijing_test_39yiyuan;
                break;
            case "10.254.33.109":
                sandboxRadio.setChecked(true);
                info = R.string.choose_address_sandbox;
                break;

            default:
                beijingTestRadio.setChecked(true);
                info = R.string.choose_address_beijing_test;
                break;
        }
        // Sets the label from the matched case before the user changes anything.
        currentAddressTv.setText(getString(info));

    }

}
