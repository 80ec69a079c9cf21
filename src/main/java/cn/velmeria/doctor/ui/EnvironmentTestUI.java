/*
 * Runs the device environment test and shows its outcome. Opening the screen starts a
 * DeviceCheckTask at once. The task later calls showResult through a posted ShowResultRunnable,
 * which swaps the testing view for per-item results and a summary line. Retest puts the screen
 * back in its testing state and starts a new task, while finish and cancel close the screen.
 */
package cn.velmeria.doctor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.BaseActivity;

public class EnvironmentTestUI extends BaseActivity implements View.OnClickListener {
    private TextView resultText;// 结果文本显示
    private TextView networkResultText;// 设备网络检测测试结果文本显示
    private TextView cameraResultText;// 设备摄像头检测测试结果文本显示
    private TextView microphoneResultText;// 设备麦克风检测测试结果文本显示
    private TextView makeSureTipText;// 提示语

    private ImageView resultIcon;// 结果icon显示
    private ImageView testingIcon;// 转动中的icon显示
    private ImageView networkResultIcon;// 设备网络测试结果图标显示
    private ImageView cameraResultIcon;// 设备摄像头测试结果图标显示
    private ImageView microphoneResultIcon;// 设备麦克风测试结果图标显示

    private LinearLayout resultLayout;// 测试结果界面
    private LinearLayout networkExceptionDesc;// 显示网络异常
    private LinearLayout cameraExceptionDesc;// 摄像头异常
    private LinearLayout microphoneExceptionDesc;// 麦克风异常

    private Button finishBtn;// 完成按钮
    private Button retestBtn;// 重测按钮
    private Button contactServerBtn;// 联系客服按钮
    private Button cancelBtn;// 取消按钮

    private LinearLayout failedBtnsLayout;// 测试失败时的按钮父控件

    private RelativeLayout testingLayout;// 正在测试
    private RelativeLayout itemsLayout;// 设备测试结果父界面

    /**
     * Package-private so the posted ShowResultRunnable in the same package can call it; it changes
     * views, so it runs from the handler post rather than from the background step. Each failed
     * check shows the exception icon and text, reveals that item's description row and adds one to
     * exceptionCount.
     */
    final void showResult(boolean networkOk, boolean cameraOk, boolean micOk) {
        makeSureTipText.setVisibility(View.GONE);
        testingLayout.setVisibility(View.GONE);
        itemsLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.VISIBLE);

        // Counts how many of the three checks failed, from 0 to 3.
        int exceptionCount = 0;
        if (networkOk) {
            networkResultIcon
                    .setImageResource(R.drawable.ic_environment_working);
            networkResultText.setText(R.string.normal);
            networkExceptionDesc.setVisibility(View.GONE);
        } else {
            exceptionCount++;
            networkResultIcon
                    .setImageResource(R.drawable.ic_environment_exception);
            networkResultText.setText(R.string.exception);
            networkExceptionDesc.setVisibility(View.VISIBLE);
        }
        if (cameraOk) {
            cameraResultIcon
                    .setImageResource(R.drawable.ic_environment_working);
            cameraResultText.setText(R.string.normal);
            cameraExceptionDesc.setVisibility(View.GONE);
        } else {
            exceptionCount++;
            cameraResultIcon
                    .setImageResource(R.drawable.ic_environment_exception);
            cameraResultText.setText(R.string.exception);
            cameraExceptionDesc.setVisibility(View.VISIBLE);
        }
        if (micOk) {
            microphoneResultIcon
                    .setImageResource(R.drawable.ic_environment_working);
            microphoneResultText.setText(R.string.normal);
            microphoneExceptionDesc.setVisibility(View.GONE);
        } else {
            exceptionCount++;
            microphoneResultIcon
                    .setImageResource(R.drawable.ic_environment_exception);
            microphoneResultText.setText(R.string.exception);
            microphoneExceptionDesc.setVisibility(View.VISIBLE);
        }

        // The summary depends on the failure count. With no failures, only the finish button
        // shows. Otherwise the failed-test buttons show and the count fills the format string, so
        // a network failure alone gives 1 and all three failing gives 3.
        if (exceptionCount == 0) {
            failedBtnsLayout.setVisibility(View.GONE);
            finishBtn.setVisibility(View.VISIBLE);
            resultIcon.setImageResource(R.drawable.ic_environment_working);
            resultText.setText(R.string.test_finish_no_exception);
        } else {
            finishBtn.setVisibility(View.GONE);
            failedBtnsLayout.setVisibility(View.VISIBLE);
            resultIcon.setImageResource(R.drawable.ic_environment_exception);
            resultText.setText(String.format(
                    getString(R.string.test_finish_find_exception),
                    exceptionCount));
        }
    }

    /**
     * 初始化界面元素
     */
    private void initViews() {
        // Must run after setContentView, since every lookup is in the activity_environment_test
        // layout.
        makeSureTipText = (TextView) findViewById(R.id.activity_environment_test_make_sure_tip_tv);
        resultLayout = (LinearLayout) findViewById(R.id.activity_environment_test_result_ll);
        resultIcon = (ImageView) findViewById(R.id.activity_environment_test_result_iv);
        resultText = (TextView) findViewById(R.id.activity_environment_test_result_tv);
        testingLayout = (RelativeLayout) findViewById(R.id.activity_environment_test_testing_rl);
        testingIcon = (ImageView) findViewById(R.id.activity_environment_test_testing_iv);
        cancelBtn = (Button) findViewById(R.id.activity_environment_test_cancle_btn);
        itemsLayout = (RelativeLayout) findViewById(R.id.activity_environment_test_items_rl);
        networkResultIcon = (ImageView) findViewById(R.id.activity_environment_test_network_result_iv);
        networkResultText = (TextView) findViewById(R.id.activity_environment_test_network_result_tv);
        networkExceptionDesc = (LinearLayout) findViewById(R.id.activity_environment_test_newwork_exception_desc_rl);
        cameraResultIcon = (ImageView) findViewById(R.id.activity_environment_test_camera_result_iv);
        cameraResultText = (TextView) findViewById(R.id.activity_environment_test_camera_result_tv);
        cameraExceptionDesc = (LinearLayout) findViewById(R.id.activity_environment_test_camera_exception_desc_rl);
        microphoneResultIcon = (ImageView) findViewById(R.id.activity_environment_test_microphone_result_iv);
        microphoneResultText = (TextView) findViewById(R.id.activity_environment_test_microphone_result_tv);
        microphoneExceptionDesc = (LinearLayout) findViewById(R.id.activity_environment_test_microphoe_exception_desc_rl);
        finishBtn = (Button) findViewById(R.id.activity_environment_finish_btn);
        failedBtnsLayout = (LinearLayout) findViewById(R.id.activity_environment_test_failed_btns_ll);
        retestBtn = (Button) findViewById(R.id.activity_environment_test_again_btn);
        contactServerBtn = (Button) findViewById(R.id.activity_environment_contact_server_btn);
    }

    /**
     * 绑定listener
     */
    private void bindListeners() {
        // All four buttons share onClick, which tells them apart by view id.
        cancelBtn.setOnClickListener(this);
        finishBtn.setOnClickListener(this);
        retestBtn.setOnClickListener(this);
        contactServerBtn.setOnClickListener(this);
    }

    /**
     * 开始测试
     */
    private void startTest() {
        // A new task is built for every run, so its camera and microphone flags start as passing
        // and the network state is read again.
        DeviceCheckTask task = new DeviceCheckTask(this);
        task.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_environment_finish_btn:
                finish();
                break;

            // Cancel behaves exactly like finish and closes the screen.
            case R.id.activity_environment_test_cancle_btn:
                finish();
                break;

            case R.id.activity_environment_test_again_btn:
                // Hides the old results and shows the testing views again before starting a new
                // check, so showResult can later reverse the same switch.
                itemsLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.GONE);
                testingLayout.setVisibility(View.VISIBLE);
                makeSureTipText.setVisibility(View.VISIBLE);
                // Resets the rotating testing icon shown while the task runs.
                testingIcon.setImageResource(R.drawable.ic_environment_testing);
                startTest();
                break;

            // Clicks on the contact-service button, and on any other id, are ignored.
            case R.id.activity_environment_contact_server_btn:
            default:
                break;
        }
    }

    // 进入该界面调用
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_environment_test);
        // Views must be found before listeners are bound and before the test starts, because
        // showResult later writes to the same fields.
        initViews();
        bindListeners();
        startTest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
