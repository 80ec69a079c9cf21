/*
 * A labelled text-entry row built as a FrameLayout around an inflated layout holding a title
 * TextView and an EditText. All constructors chain to the three-argument one, which inflates,
 * binds both views and then applies the optional XML attributes for title, hint, input type and
 * max length through the same public setters callers use later. getContentText() returns the
 * trimmed entry, so "  abc " reads as "abc".
 */
package cn.velmeria.doctor.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.velmeria.doctor.R;

public class UserEditItem extends FrameLayout{

    public UserEditItem(Context context) {
        this(context, null);
    }

    private TextView mTitleTv;
    private EditText mContentEt;

    public String getContentText(){
        return mContentEt.getText().toString().trim();
    }

    public void setContentHint(String hint){
        mContentEt.setHint(hint);
    }

    /**
     * Zero is the default the constructor uses when the attribute is absent, so 0 leaves the
     * EditText's own input type unchanged. A null Integer throws on unboxing.
     */
    public void setEditInputType(Integer type){
        if(type == 0){
            return;
        }
        mContentEt.setInputType(type);
    }

    /**
     * setFilters replaces every existing filter; for example, 11 limits input to 11 characters.
     * Zero keeps the current filters.
     */
    public void setEditMaxLength(Integer maxLength){
        if(maxLength == 0){
            return;
        }
        mContentEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setTextContentEt(String content) {
        mContentEt.setText(content);
    }

    public void setTitle(String title){
        mTitleTv.setText(title);
    }

    public UserEditItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserEditItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with attachToRoot false and added explicitly, so the layout root becomes this
        // FrameLayout's only child.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_user_edit_item, this, false);
        mTitleTv = (TextView) view.findViewById(R.id.layout_user_edit_item_title);
        mContentEt = (EditText) view.findViewById(R.id.layout_user_edit_item_content);
        addView(view);

        // styleable indices: 0 hint, 1 input type, 2 max length, 3 title
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserEditItem);
        // Missing string attributes come back as null, which leaves the title or hint empty.
        setTitle(typedArray.getString(3));
        setContentHint(typedArray.getString(0));
        setEditInputType(typedArray.getInt(1, 0));
        setEditMaxLength(typedArray.getInt(2, 0));
        // recycle() must come after every read; the TypedArray cannot be used afterwards.
        typedArray.recycle();
    }
}
