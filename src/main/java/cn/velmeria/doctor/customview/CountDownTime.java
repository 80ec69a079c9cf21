/*
 * TextView that counts down from the time given to initTime once start is called, updating every
 * second and cancelling its timer when detached.
 */
package cn.velmeria.doctor.customview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时文字，显示剩余的 分:秒。
 */
public class CountDownTime extends TextView {

    private long timeMillis;
    private CountDownTimer timer;

    public CountDownTime(Context context) {
        super(context);
    }

    public CountDownTime(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initTime(long millis) {
        timeMillis = millis;
        show(millis);
    }

    public void start() {
        if (timer != null) {
            timer.cancel();
        }
        // Always counts from the initTime value, so a restart begins again at the full time;
        // without initTime the value is 0 and the timer finishes at once.
        timer = new CountDownTimer(timeMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                show(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                show(0);
            }
        }.start();
    }

    private void show(long millis) {
        // Rounds up to whole seconds: 59,001 ms gives 60 s, shown as 01:00, and 1 ms shows as
        // 00:01.
        long seconds = (millis + 999) / 1000;
        setText(String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
        }
    }
}
