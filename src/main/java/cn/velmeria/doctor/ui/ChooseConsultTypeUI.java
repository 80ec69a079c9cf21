/*
 * Forwards the context it was started with to the next consultation screen, chosen by the clicked
 * view. onClick copies the form source, hospital list, list position and doctor info extras into a
 * new intent, and the view id then sets the target class: the instruction view opens
 * OneToOneActivity, while four other ids open ApplyAppointmentUI with consult types 3, 2, 1 and 4.
 */
package cn.velmeria.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.BaseActivity;

public class ChooseConsultTypeUI extends BaseActivity implements View.OnClickListener{
    private TextView instructionTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_consult_type);
        initViews();
        initListeners();
    }
    private void initViews() {
        instructionTv= (TextView) findViewById(R.id.activity_choose_consult_type_instruction);
    }
    private void initListeners() {
        instructionTv.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Int extras default to 0 when missing, and the serializable extras are copied as
        // received, null when absent.
        Intent intent = new Intent();
        intent.putExtra(ApplyAppointmentUI.PATH_ADD_FORM_WHERE,getIntent().getIntExtra(ApplyAppointmentUI.PATH_ADD_FORM_WHERE, 0));
        intent.putExtra(ApplyAppointmentUI.KEY_HOME_HOSPITAL_LIST,getIntent().getSerializableExtra(ApplyAppointmentUI.KEY_HOME_HOSPITAL_LIST));
        intent.putExtra(ApplyAppointmentUI.KEY_HOME_HOSPITAL_LIST_POSITION,getIntent().getIntExtra(ApplyAppointmentUI.KEY_HOME_HOSPITAL_LIST_POSITION,0));
        intent.putExtra(ApplyAppointmentUI.KEY_DOCTOR_INFO,getIntent().getSerializableExtra(ApplyAppointmentUI.KEY_DOCTOR_INFO));
        // Only the target class and the consult type depend on the view; the copied extras are the
        // same for every case.
        switch (v.getId()) {
            case R.id.activity_choose_consult_type_instruction:
                intent.setClass(getSelf(), OneToOneActivity.class);
                break;

            case R.id.apply_consultation_national_instruction_ll:
                intent.setClass(getSelf(), ApplyAppointmentUI.class);
                intent.putExtra(ApplyAppointmentUI.KEY_CONSULT_TYPE, 3);
                break;

            case R.id.apply_consultation_international_instruction_ll:
                intent.setClass(getSelf(), ApplyAppointmentUI.class);
                intent.putExtra(ApplyAppointmentUI.KEY_CONSULT_TYPE, 2);
                break;

            case R.id.apply_consultation_famous_doctor_instruction_ll:
                intent.setClass(getSelf(), ApplyAppointmentUI.class);
                intent.putExtra(ApplyAppointmentUI.KEY_CONSULT_TYPE, 1);
                break;

            case R.id.apply_consultation_provincial_instruction_ll:
                intent.setClass(getSelf(), ApplyAppointmentUI.class);
                intent.putExtra(ApplyAppointmentUI.KEY_CONSULT_TYPE, 4);
                break;
        }
        startActivity(intent);
    }
}
