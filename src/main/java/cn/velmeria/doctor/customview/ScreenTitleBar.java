/*
 * Header for a filter screen with a title, a name and a right-hand toggle button that switches
 * between pick-up and pick-down text and arrow icons. The constructor inflates the layout, reads
 * XML attributes for the texts, the initial action status and the button's visibility and enabled
 * state, then installs the click handler. isOpen is the shared state: setActionStatus sets it from
 * flags, each click flips it, and the listener receives the value it had before the click.
 */
package cn.velmeria.doctor.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velmeria.doctor.R;

/**
 * 筛选头布局
 */
public class ScreenTitleBar extends LinearLayout {
    /**
     * Bit flags: PICK_UP maps to isOpen false with the up icon, PICK_DOWN to isOpen true with the
     * down icon.
     */
    public static final int ACTION_STATUS_PICK_UP = 0x00000002;
    public static final int ACTION_STATUS_PICK_DOWN = 0x00000004;

    private TextView screenTitle, screenName, rightBtn;
    private boolean isOpen = false;
    private int actionStatus;
    private RightBtnClickListener mRightBtnClickListener;

    public ScreenTitleBar(Context context) {
        this(context, null);
    }

    public ScreenTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated against this view to get its layout params, then attached explicitly with
        // addView.
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_screen_title_bar, this, false);
        screenTitle = (TextView) layout.findViewById(R.id.layout_screen_title_bar_title_tv);
        screenName = (TextView) layout.findViewById(R.id.layout_screen_title_bar_name_tv);
        rightBtn = (TextView) layout.findViewById(R.id.layout_screen_title_bar_right_btn_tv);
        addView(layout);
        // Attributes are read by index within the ScreenTitleBar styleable; missing values give a
        // null title or name, PICK_DOWN, and a visible, enabled button.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScreenTitleBar);
        setTitle(typedArray.getString(4));
        setName(typedArray.getString(3));
        actionStatus = typedArray.getInt(0, ACTION_STATUS_PICK_DOWN);
        setRightBtnVisible(typedArray.getBoolean(2, true));
        setRightBtnEnable(typedArray.getBoolean(1, true));
        // Runs after the views are found, so the button's text and icon are set right away.
        setActionStatus(actionStatus);
        addRightBtnClickListener();
        typedArray.recycle();
    }

    /**
     * add right btn click listener
     */
    private void addRightBtnClickListener() {
        rightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the value from before the toggle: a click while open reports
                // true and leaves isOpen false, showing pick-up.
                if (isOpen) {
                    rightBtn.setText(R.string.screen_pick_up);
                    setRightBtnDrawableRight(getResources().getDrawable(R.drawable.ic_screen_up));
                    if (mRightBtnClickListener != null) {
                        mRightBtnClickListener.onPickChanged(isOpen);
                    }
                    isOpen = false;
                } else {
                    rightBtn.setText(R.string.screen_pick_down);
                    setRightBtnDrawableRight(getResources().getDrawable(R.drawable.ic_screen_down));
                    if (mRightBtnClickListener != null) {
                        mRightBtnClickListener.onPickChanged(isOpen);
                    }
                    isOpen = true;
                }
            }
        });
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * 设置title
     */
    public void setTitle(String title) {
        screenTitle.setText(title);
    }

    /**
     * set name
     */
    public void setName(String name) {
        screenName.setText(name);
    }

    /**
     * set right btn action
     */
    public void setActionStatus(int actionStatus) {
        this.actionStatus = actionStatus;
        // If both flags are set, PICK_UP wins; if neither is set, isOpen, text and icon stay as
        // they were.
        if ((actionStatus & ACTION_STATUS_PICK_UP) == ACTION_STATUS_PICK_UP) {
            isOpen = false;
            rightBtn.setText(R.string.screen_pick_up);
            setRightBtnDrawableRight(getResources().getDrawable(R.drawable.ic_screen_up));
        } else if ((actionStatus & ACTION_STATUS_PICK_DOWN) == ACTION_STATUS_PICK_DOWN) {
            isOpen = true;
            rightBtn.setText(R.string.screen_pick_down);
            setRightBtnDrawableRight(getResources().getDrawable(R.drawable.ic_screen_down));
        }
    }

    /**
     * set right btn enable
     */
    public void setRightBtnEnable(boolean enable) {
        rightBtn.setEnabled(enable);
    }

    /**
     * set right btn visible
     */
    public void setRightBtnVisible(boolean visibility) {
        rightBtn.setVisibility(visibility ? VISIBLE : GONE);
    }

    /**
     * set right btn drawable right
     */
    public void setRightBtnDrawableRight(Drawable right) {
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to its minimum size first.
        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
        rightBtn.setCompoundDrawables(null, null, right, null);
    }

    /**
     * set on right btn listener
     */
    public void setOnRightBtnClickListener(RightBtnClickListener listener) {
        this.mRightBtnClickListener = listener;
    }

    public interface RightBtnClickListener {
        void onPickChanged(boolean isPick);
    }
}
