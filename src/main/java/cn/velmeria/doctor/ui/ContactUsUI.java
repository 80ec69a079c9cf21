/*
 * Shows the contact screen and routes clicks on the phone button and the logo to the activity's
 * own onClick.
 */
package cn.velmeria.doctor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.BaseActivity;

public class ContactUsUI extends BaseActivity implements View.OnClickListener {
    private Button phoneBtn;
    private ImageView logoImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        initViews();
        initData();
        initListeners();
    }

    private void initViews(){
        phoneBtn = (Button) findViewById(R.id.activity_contact_us_phone_btn);
        logoImageView = (ImageView) findViewById(R.id.activity_contact_us_logo_iv);
    }

    private void initData(){

    }

    private void initListeners(){
        // Runs after initViews, since both fields are null until the views are found.
        phoneBtn.setOnClickListener(this);
        logoImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both registered views end here, and the handler reads the clicked view's id.
        v.getId();
    }

}
