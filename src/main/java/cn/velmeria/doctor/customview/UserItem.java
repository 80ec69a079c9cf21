/*
 * Compound row that inflates a fixed layout holding a left icon, a title, a content text and a
 * right icon, then fills the left icon, title and content from XML attributes at construction. The
 * one- and two-argument constructors forward to the three-argument one. That constructor inflates
 * the layout, looks up the child views and attaches them before it reads any attribute, because
 * the setters write straight into those child views. The public setters can replace the same
 * values from code later.
 */
package cn.velmeria.doctor.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velmeria.doctor.R;

public class UserItem extends FrameLayout {
    private ImageView mLeftIconIv;
    private TextView mTitleTv;
    private TextView mContentTv;
    private ImageView mRightIconIv;

    public UserItem(Context context) {
        this(context, null, 0);
    }

    public UserItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated with attachToRoot false and then added by addView below, so the layout root
        // becomes the one child of this FrameLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_user_item, this, false);
        mLeftIconIv = (ImageView) view.findViewById(R.id.user_item_left_icon);
        mTitleTv = (TextView) view.findViewById(R.id.user_item_title);
        mContentTv = (TextView) view.findViewById(R.id.user_item_content_text);
        mRightIconIv = (ImageView) view.findViewById(R.id.user_item_right_icon);
        addView(view);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.UserItem);

        // Attribute indices within the UserItem styleable
        setLeftIcon(ta.getDrawable(2));
        setTitle(ta.getString(4));
        // When the attributes are absent, the title and content colours both fall back to this
        // same resource colour.
        int defColor = getResources().getColor(R.color.color_333333);
        setTitleColor(ta.getColor(3, defColor));
        setContent(ta.getString(1));
        setContentColor(ta.getColor(0, defColor));

        // The attributes are returned to the framework here, so every read from ta has to happen
        // above this line.
        ta.recycle();
    }

    public void setLeftIcon(Drawable drawable) {
        mLeftIconIv.setImageDrawable(drawable);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setTitleColor(@ColorInt int color) {
        mTitleTv.setTextColor(color);
    }

    public void setContent(String content) {
        mContentTv.setText(content);
    }

    public void setContentColor(@ColorInt int color) {
        mContentTv.setTextColor(color);
    }

}
