/*
 * Shows the pick-image layout and logs every result that returns to this activity, whatever its
 * request or result code.
 */
package cn.velmeria.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.BaseActivity;
import app.device.Logger2;

public class ChoosePicUI extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_pic);
        initViews();
        initPlaceholder();
    }

    private void initViews(){
        TextView tv = (TextView) findViewById(R.id.activity_choose_tv);
    }

    private void initPlaceholder(){

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.log("ChoosePicUI","选择图片返回");
    }


}
