/*
 * A frame that inflates a child layout holding a text view and a loading row, then switches
 * between them: showLoading hides the text and shows the row, and showButtonText does the reverse.
 * The loading state is read back from the row's visibility rather than kept in a field, so
 * isLoadingShowing always matches whichever of the two calls ran last.
 */
package cn.velmeria.doctor.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.velmeria.doctor.R;

/**
 * 带加载状态的按钮：平时显示按钮文字（布局里的 android:text 或 setText），
 * showLoading 后显示进度圈和加载文字。
 */
public class LoadingButton extends FrameLayout {

    private TextView textTv;
    private View loadingLayout;
    private TextView loadingTv;

    public LoadingButton(Context context) {
        this(context, null);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.loading_button, this, true);
        textTv = (TextView) findViewById(R.id.loading_button_text_tv);
        loadingLayout = findViewById(R.id.loading_button_loading_ll);
        loadingTv = (TextView) findViewById(R.id.loading_button_loading_tv);
        // Only android:text is read from XML. Index 0 is the single entry in the requested array,
        // and a missing attribute leaves the text null.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            textTv.setText(array.getText(0));
            array.recycle();
        }
        // A FrameLayout is not clickable by default, so this lets the whole frame take presses and
        // click listeners.
        setClickable(true);
    }

    public void setText(CharSequence text) {
        textTv.setText(text);
    }

    public void setLoadingText(CharSequence text) {
        loadingTv.setText(text);
    }

    public void showLoading() {
        textTv.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void showButtonText() {
        loadingLayout.setVisibility(View.GONE);
        textTv.setVisibility(View.VISIBLE);
    }

    public boolean isLoadingShowing() {
        return loadingLayout.getVisibility() == View.VISIBLE;
    }
}
