/*
 * Shows a static screen explaining how to post physical patient materials. Its only work is to
 * inflate the activity_post_patient_material layout.
 */
package cn.velmeria.doctor.ui;

import android.os.Bundle;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.BaseActivity;

/**
 * 邮寄胶片等实物资料的说明
 */
public class PostPatientMaterialUI extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_patient_material);
    }
}
