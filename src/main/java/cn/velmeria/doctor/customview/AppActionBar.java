/*
 * Builds a reusable title bar that inflates its own layout and reads its setup from XML
 * attributes. It applies the colors, texts and drawables, and attaches click handlers that are
 * given as method names wrapped in InjectOnClickListener. The int field function is a bitmask of
 * the FUNCTION_ flags. setFunction, addFunction and removeFunction recompute which child views are
 * visible from it. Setters let code change any piece after construction.
 */
package cn.velmeria.doctor.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.device.DensityUtil;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctorlibrary.viewinject.InjectOnClickListener;

/**
 * description: 公共 头部导航条
 */
public class AppActionBar extends RelativeLayout {
    /**
     * Each flag is a separate power of two (1, 2, 4, 8, 16, 32), so flags can be combined with |
     * and tested with &.
     */
    public static final int FUNCTION_BUTTON_LEFT = 1;
    public static final int FUNCTION_BUTTON_RIGHT = FUNCTION_BUTTON_LEFT << 1;
    public static final int FUNCTION_TEXT_TITLE = FUNCTION_BUTTON_RIGHT << 1;
    public static final int FUNCTION_TEXT_LEFT = FUNCTION_TEXT_TITLE << 1;
    public static final int FUNCTION_TEXT_RIGHT = FUNCTION_TEXT_LEFT << 1;
    public static final int FUNCTION_PROGRESSBAR_TITLE= FUNCTION_TEXT_RIGHT << 1;

    private View rootView;
    private MyStatusBar statusBar;
    private ImageView leftBtn, rightBtn;
    private TextView titleView, leftText, rightText;
    private ProgressBar progressBar;
    private int function;

    public AppActionBar(Context context) {
        this(context, null);
    }

    public AppActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated without attaching it, then added as the single child below.
        View view = inflater.inflate(R.layout.layout_action_bar, this, false);

        statusBar = view.findViewById(R.id.action_bar_status_bar);
        leftBtn = view.findViewById(R.id.action_bar_left_btn);
        rightBtn = view.findViewById(R.id.action_bar_right_btn);
        titleView = view.findViewById(R.id.action_bar_title);
        leftText = view.findViewById(R.id.action_bar_left_text);
        rightText = view.findViewById(R.id.action_bar_right_text);
        progressBar = view.findViewById(R.id.action_bar_progress_bar);

        rootView = view;

        addView(rootView);

        // Each number passed to the array getters below is a position in R.styleable.AppActionBar,
        // so changing the declared attribute order changes what is read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AppActionBar);

        int bgColor = array.getColor(0,
                getResources().getColor(R.color.color_32b2c9) );
        setActionBarBackground(bgColor);

        String title = array.getString(15);
        int maxTitleLen = array.getInt(18, 0);
        // The title is cut to the maximum length read from the attributes. A value of 0 means no
        // limit.
        setTitleText(title, maxTitleLen);
        setTitleColor(array.getColor(16,
                getResources().getColor(R.color.white)));

        setLeftText(array.getString(11));
        setRightText(array.getString(13));

        // A color state list is preferred so state-based colors work. If it is absent, the plain
        // color with a white default is used.
        if(array.getColorStateList(12)!=null)
            setLeftTextColor(array.getColorStateList(12));
        else
            setLeftTextColor(array.getColor(12,
                    getResources().getColor(R.color.white)));

        if(array.getColorStateList(14)!=null)
            setRightTextColor(array.getColorStateList(14));
        else
           setRightTextColor(array.getColor(14,
                getResources().getColor(R.color.white)));
        setRightBtnImageDrawable(array.getDrawable(2));

        // If no status bar color is given, it defaults to black when the background equals any of
        // the three white values. Otherwise it defaults to 0, which is fully transparent.
        int statusBarColor = array.getColor(10,
                bgColor == getResources().getColor(R.color.color_white)
                        ||  bgColor == getResources().getColor(R.color.white)
                        ||  bgColor == Color.WHITE
                        ? getResources().getColor(R.color.color_black) : 0);
        setStatusBarColor(statusBarColor);

        Drawable leftBtnDrawable = array.getDrawable(1);
        // Without a left drawable attribute, the white return arrow is used.
        setLeftBtnImageDrawable(leftBtnDrawable == null
                ? getResources().getDrawable(R.drawable.bg_actionbar_white_return) : leftBtnDrawable);

        setRightTextDrawableLeft(array.getDrawable(8));
        // The status bar strip is shown unless the attribute turns it off.
        showStatusBar(array.getBoolean(9, true));

        // The default mask is FUNCTION_BUTTON_LEFT | FUNCTION_TEXT_TITLE = 5, so only the left
        // button and the title show.
        int function = array.getInt(3,
                FUNCTION_BUTTON_LEFT | FUNCTION_TEXT_TITLE);
        setFunction(function);

        String clickLeft = array.getString(4);
        // The left button always gets a handler, named onBackClick when no attribute gives one.
        // The other views get a handler only when a name is set.
        if(TextUtils.isEmpty(clickLeft))
            clickLeft = "onBackClick";
        setOnLeftClickListener(new InjectOnClickListener(clickLeft, context));

        String clickTitle = array.getString(17);
        if(!TextUtils.isEmpty(clickTitle))
            setOnTitleClickListener(new InjectOnClickListener(clickTitle, context));

        String clickLeftText = array.getString(5);
        if(!TextUtils.isEmpty(clickLeftText))
            setOnLeftTextClickListener(new InjectOnClickListener(clickLeftText, context));

        String clickRightText = array.getString(7);
        if(!TextUtils.isEmpty(clickRightText))
            setOnRightTextClickListener(new InjectOnClickListener(clickRightText, context));
        String clickRightBtn = array.getString(6);
        if(!TextUtils.isEmpty(clickRightBtn))
            setOnRightBtnClickListener(new InjectOnClickListener(clickRightBtn, context));
        // The array is recycled after the last read, so no attribute may be read below this line.
        array.recycle();
    }

    public void addFunction(int functionValue) {
        // Bits are OR'ed in. With mask 5, adding FUNCTION_TEXT_RIGHT (16) gives 21 and also shows
        // the right text.
        setFunction(function | functionValue);
    }

    public View getRightButton() {
        if(rightBtn!=null){
            return rightBtn;
        }
        return null;
    }
    public View getRightTextView() {
        if(rightText!=null){
            return rightText;
        }
        return null;
    }

    public String getTitleText() {
        // Returns an empty string whenever the title flag is off, even if the text view still
        // holds text.
        return isAddFunction(FUNCTION_TEXT_TITLE) ? titleView.getText().toString() : "";
    }

    public boolean isAddFunction(int functionValue) {
        // Every bit in the argument must be set. With mask 1, isAddFunction(1 | 2) is false.
        return (function & functionValue) == functionValue;
    }

    public void removeFunction(int functionValue) {
        // Bits are cleared. With mask 5, removing FUNCTION_BUTTON_LEFT gives 4, leaving only the
        // title.
        setFunction(function & (~functionValue));
    }

    public void setActionBarBackground(@ColorInt int color) {
        rootView.setBackgroundColor(color);
    }

    public void setFunction(int function) {
        this.function = function;
        // Visibility is recomputed from the whole mask, so any flag missing from the new value
        // hides its view.
        leftBtn.setVisibility((this.function & FUNCTION_BUTTON_LEFT) == FUNCTION_BUTTON_LEFT ? VISIBLE : GONE);
        rightBtn.setVisibility((this.function & FUNCTION_BUTTON_RIGHT) == FUNCTION_BUTTON_RIGHT ? VISIBLE : GONE);
        titleView.setVisibility((this.function & FUNCTION_TEXT_TITLE) == FUNCTION_TEXT_TITLE ? VISIBLE : GONE);
        leftText.setVisibility((this.function & FUNCTION_TEXT_LEFT) == FUNCTION_TEXT_LEFT ? VISIBLE : GONE);
        rightText.setVisibility((this.function & FUNCTION_TEXT_RIGHT) == FUNCTION_TEXT_RIGHT ? VISIBLE : GONE);
        progressBar.setVisibility((this.function & FUNCTION_PROGRESSBAR_TITLE) == FUNCTION_PROGRESSBAR_TITLE ? VISIBLE : GONE);
    }

    public void setLeftBtnImageDrawable(Drawable drawable) {
        leftBtn.setImageDrawable(drawable);
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    public void setLeftTextColor(@ColorInt int color) {
        leftText.setTextColor(color);
    }
    public void setLeftTextColor(ColorStateList colorStateList) {
        leftText.setTextColor(colorStateList);
    }

    /**
     * Click callback of the older screens: the id is 8 for the left (back) button; returning true
     * lets the button do its default, onBackClick.
     */
    public interface OnActionBarClickListerner {
        boolean onActionBarClickListener(int id);
    }

    public void setOnActionBarClickListerner(final OnActionBarClickListerner listener) {
        // This replaces the left-button handler set in the constructor, including one named in
        // XML.
        final OnClickListener back = new InjectOnClickListener("onBackClick", getContext());
        setOnLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener.onActionBarClickListener(8)) {
                    back.onClick(v);
                }
            }
        });
    }

    public void setOnLeftClickListener(OnClickListener clickListener) {
        leftBtn.setOnClickListener(clickListener);
    }

    public void setOnLeftTextClickListener(OnClickListener clickListener) {
        leftText.setOnClickListener(clickListener);
    }

    public void setOnRightBtnClickListener(OnClickListener clickListener) {
        rightBtn.setOnClickListener(clickListener);
    }

    public void setOnRightTextClickListener(OnClickListener clickListener) {
        rightText.setOnClickListener(clickListener);
    }

    public void setOnTitleClickListener(OnClickListener clickListener) {
        titleView.setOnClickListener(clickListener);
    }

    public void setRightBtnImageDrawable(Drawable drawable) {
        rightBtn.setImageDrawable(drawable);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    public void setRightTextColor(@ColorInt int color) {
        rightText.setTextColor(color);
    }
    public void setRightTextColor(ColorStateList colorStateList) {
        rightText.setTextColor(colorStateList);
    }

    public void setRightTextDrawableLeft(Drawable drawable) {
        // A null drawable leaves the current left drawable of the right text in place.
        if (drawable == null) return;
        // Bounds are set by hand because setCompoundDrawables uses the drawable's bounds as they
        // are. The padding between drawable and text is 5 dp.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rightText.setCompoundDrawables(drawable, null, null, null);
        rightText.setCompoundDrawablePadding(DensityUtil.dpToPx(AppApplication.getInstance(), 5.0F));
    }

    public void setStatusBarColor(@ColorInt int color) {
        statusBar.setBackgroundColor(color);
    }

    public void setTitleColor(@ColorInt int color) {
        titleView.setTextColor(color);
    }

    public void setTitleText(String text) {
        // A limit of 0 means the text is never cut.
        setTitleText(text, 0);
    }

    public void setTitleText(String text, int maxLen) {
        // Text longer than a positive limit keeps its first maxLen characters plus three dots.
        // With limit 4, "Dental" becomes "Dent...". Null text is never cut.
        if(maxLen>0&&text!=null&&text.length()>maxLen){
            text = text.substring(0,maxLen)+"...";
        }
        titleView.setText(text);
    }

    public void showStatusBar(boolean show) {
        statusBar.setVisibility(show ? VISIBLE : GONE);
    }
}
