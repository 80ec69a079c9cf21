/*
 * Adds no behaviour of its own: the three constructors pass straight to Button, so inflating it
 * from XML, with or without a default style attribute, works as for a plain Button.
 */
package cn.velmeria.doctor.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 带左侧图标的按钮：图标用 setCompoundDrawablesWithIntrinsicBounds 设置，文字用 setText
 */
public class IconButton extends Button {

    public IconButton(Context context) {
        super(context);
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
