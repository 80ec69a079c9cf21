/*
 * Offers four consultation choices. Each opens ExpertsDetailsUI with a consult-type number stored
 * under ApplyAppointmentUI.KEY_CONSULT_TYPE. onCreate binds the four layouts and registers this
 * activity as their click listener.
 */
package cn.velmeria.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.BaseActivity;

public class OneToOneActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout provincialLayout;
    private LinearLayout countriesLayout;
    private LinearLayout internationalLayout;
    private LinearLayout reportLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_to_one);

        initViews();
        bindClickListeners();
    }

    private void initViews() {
        provincialLayout = (LinearLayout) findViewById(R.id.activity_one_to_one_provincial_ll);
        countriesLayout = (LinearLayout) findViewById(R.id.activity_one_to_one_countries_ll);
        internationalLayout = (LinearLayout) findViewById(R.id.activity_one_to_one_international_ll);
        // Each of the four layouts maps to one consult-type value in onClick.
        reportLayout = (LinearLayout) findViewById(R.id.activity_one_to_one_report_ll);
    }

    private void bindClickListeners() {
        provincialLayout.setOnClickListener(this);
        countriesLayout.setOnClickListener(this);
        internationalLayout.setOnClickListener(this);
        // Only these four views get this listener, so every click reaching onClick sets one of the
        // four values.
        reportLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The same target screen is used for every choice, and only the extra differs: provincial
        // 4, countries 3, international 2, report 1.
        Intent intent = new Intent();
        intent.setClass(this, ExpertsDetailsUI.class);
        switch (v.getId()) {
            case R.id.activity_one_to_one_provincial_ll:
                intent.putExtra(ApplyAppointmentUI.KEY_CONSULT_TYPE, 4);
                break;
            case R.id.activity_one_to_one_countries_ll:
                intent.putExtra(ApplyAppointmentUI.KEY_CONSULT_TYPE, 3);
                break;
            case R.id.activity_one_to_one_international_ll:
                intent.putExtra(ApplyAppointmentUI.KEY_CONSULT_TYPE, 2);
                break;
            case R.id.activity_one_to_one_report_ll:
                intent.putExtra(ApplyAppointmentUI.KEY_CONSULT_TYPE, 1);
                break;
        }
        startActivity(intent);
    }
}
