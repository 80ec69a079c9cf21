/*
 * Shows the app's version name and a "check update" label. Tapping the label compares the current
 * client version with a lower limit and a latest version from VersionManager, then either starts
 * an upgrade or reports that the app is up to date.
 */
package cn.velmeria.doctor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.common.CommonUtils;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.manager.VersionManager;

public class VersionUI extends BaseActivity implements View.OnClickListener {

    private TextView checkUpdateView;

    /*************************************************************
     *通过版本管理统一在{@link VersionManager}中管理升级 *
     *************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        initViews();
        setListeners();
    }

    private void initViews() {
        TextView versionView = (TextView) findViewById(R.id.activity_version_tv);
        // Fills the version string resource's format argument with the name from CommonUtils.
        versionView.setText(getString(R.string.version_name, CommonUtils.getVersionName()));
        checkUpdateView = (TextView) findViewById(R.id.activity_version_check_tv);
    }

    private void setListeners() {
        checkUpdateView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both lower branches start the same upgrade. For example, with current 5, limit 3 and
        // latest 7, the first check fails, the second passes and the upgrade starts. With current
        // 7 the toast is shown.
        if (v.getId() == R.id.activity_version_check_tv) {
            int curentVersion = VersionManager.getInstance().getCurentClientVersion();
            if (curentVersion < VersionManager.getClientVersionLimit()) {//当前版本低于下限，升级客户端
                VersionManager.getInstance().upgrade(this);
            } else if (curentVersion < VersionManager.getClientVersionLatest()) {//当前版本低于最新版本，升级客户端
                VersionManager.getInstance().upgrade(this);
            } else {
                showToast(R.string.version_already_latest);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Adds nothing beyond the base class.
        super.onDestroy();
    }
}
